/*
 * Stand-in for Google Play services' Projection (the Play services library and app cannot be had here;
 * see README "Stand-ins"). The visible region is computed from the camera and the map's size.
 */
package com.google.android.gms.maps;

import android.content.res.Resources;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final float widthDp;
    private final float heightDp;

    Projection(CameraPosition camera, float widthDp, float heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    static double density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Web Mercator y of a latitude, 0 at the top of the world and 1 at the bottom.
     */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    public VisibleRegion getVisibleRegion() {
        double worldDp = 256 * Math.pow(2, camera.zoom);
        double halfLng = widthDp / worldDp * 180;
        double y = mercatorY(camera.target.latitude);
        double halfY = heightDp / worldDp / 2;
        LatLng southwest = new LatLng(latitudeOf(y + halfY), camera.target.longitude - halfLng);
        LatLng northeast = new LatLng(latitudeOf(y - halfY), camera.target.longitude + halfLng);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
