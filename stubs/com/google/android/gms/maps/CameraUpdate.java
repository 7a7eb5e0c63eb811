/*
 * Stand-in for Google Play services' CameraUpdate (the Play services library and app cannot be had here;
 * see README "Stand-ins"). Computes the new camera from the current one and the map's size.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current, float widthDp, float heightDp);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
