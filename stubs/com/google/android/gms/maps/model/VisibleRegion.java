/*
 * Stand-in for Google Play services' VisibleRegion (the Play services library and app cannot be had here;
 * see README "Stand-ins").
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
