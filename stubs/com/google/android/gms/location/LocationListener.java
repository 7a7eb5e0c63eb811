/*
 * Stand-in for Google Play services' LocationListener (the Play services library and app cannot be had here;
 * see README "Stand-ins").
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
