/*
 * Stand-in for Google Play services' MarkerOptions (the Play services library and app cannot be had here;
 * see README "Stand-ins").
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * No info window is drawn here, so the snippet is not kept.
     */
    public MarkerOptions snippet(String snippet) {
        return this;
    }
}
