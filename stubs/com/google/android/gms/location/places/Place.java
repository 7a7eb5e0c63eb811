/*
 * Stand-in for Google Play services' Place (the Play services library and app cannot be had here;
 * see README "Stand-ins"). One place of the stand-in's data file.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class Place {
    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;

    Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public Place freeze() {
        return this;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * About 500 m around the place.
     */
    public LatLngBounds getViewport() {
        return new LatLngBounds(new LatLng(latLng.latitude - 0.0045, latLng.longitude - 0.0057),
                new LatLng(latLng.latitude + 0.0045, latLng.longitude + 0.0057));
    }
}
