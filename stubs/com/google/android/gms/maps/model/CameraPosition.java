/*
 * Stand-in for Google Play services' CameraPosition (the Play services library and app cannot be had here;
 * see README "Stand-ins").
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
