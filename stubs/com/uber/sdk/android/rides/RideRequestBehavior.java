/*
 * Stand-in for the Uber rides SDK's RideRequestBehavior (the SDK is not served here; see README "Stand-ins").
 */
package com.uber.sdk.android.rides;

import android.content.Context;

public interface RideRequestBehavior {
    void requestRide(Context context, RideParameters params);
}
