/*
 * Stand-in for Google Play services' LocationServices (the Play services library and app cannot be had here;
 * see README "Stand-ins").
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api<?> API = new Api<>("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
