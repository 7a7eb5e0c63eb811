/*
 * Stand-in for Google Play services' AdRequest (the Play services library and app cannot be had here;
 * see README "Stand-ins").
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
