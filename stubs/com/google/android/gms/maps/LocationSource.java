/*
 * Stand-in for Google Play services' LocationSource (the Play services library and app cannot be had here;
 * see README "Stand-ins").
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
