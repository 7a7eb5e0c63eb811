/*
 * Stand-in for Google Play services' CameraUpdateFactory (the Play services library and app cannot be had here;
 * see README "Stand-ins"). Bounds are fitted with Web Mercator and 256 dp tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(latLng, current.zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(current.target, zoom));
    }

    /**
     * The largest zoom at which the bounds fit in width x height pixels less the padding.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, w, h) -> {
            double density = Projection.density();
            double fitW = Math.max(1, (width - 2 * padding) / density);
            double fitH = Math.max(1, (height - 2 * padding) / density);
            double lngFraction = Math.max(1e-9, (bounds.northeast.longitude - bounds.southwest.longitude) / 360);
            double latFraction = Math.max(1e-9, Projection.mercatorY(bounds.southwest.latitude) - Projection.mercatorY(bounds.northeast.latitude));
            double zoom = Math.min(Math.log(fitW / 256 / lngFraction), Math.log(fitH / 256 / latFraction)) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), (float) Math.max(2, Math.min(21, zoom)));
        });
    }
}
