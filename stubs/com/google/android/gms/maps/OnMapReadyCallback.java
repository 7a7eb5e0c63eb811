/*
 * Stand-in for Google Play services' OnMapReadyCallback (the Play services library and app cannot be had here;
 * see README "Stand-ins").
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
