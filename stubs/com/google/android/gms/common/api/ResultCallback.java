/*
 * Stand-in for Google Play services' ResultCallback (the Play services library and app cannot be had here;
 * see README "Stand-ins").
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
