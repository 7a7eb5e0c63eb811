/*
 * Stand-in for Google Play services' ConnectionResult (the Play services library and app cannot be had here;
 * see README "Stand-ins"). Only the success code is used.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
