/*
 * Stand-in for Google Play services' Marker (the Play services library and app cannot be had here;
 * see README "Stand-ins"). Each marker has a unique id.
 */
package com.google.android.gms.maps.model;

import java.util.concurrent.atomic.AtomicInteger;

public final class Marker {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String id = "m" + NEXT_ID.getAndIncrement();
    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private boolean removed;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * A removed marker refuses a new icon, as the real one does.
     */
    public void setIcon(BitmapDescriptor icon) {
        if (removed) throw new IllegalArgumentException("Unmanaged descriptor");
        this.icon = icon;
    }

    /**
     * No map is drawn here, so there is no info window to show.
     */
    public void showInfoWindow() {
    }

    public void remove() {
        removed = true;
    }
}
