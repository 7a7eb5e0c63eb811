/*
 * Stand-in for the Uber rides SDK's RideRequestButtonView (the SDK is not served here; see README "Stand-ins").
 */
package com.uber.sdk.android.rides.internal;

import com.uber.sdk.rides.client.model.PriceEstimate;
import com.uber.sdk.rides.client.model.TimeEstimate;

public interface RideRequestButtonView {
    void showEstimate(TimeEstimate timeEstimate);

    void showEstimate(TimeEstimate timeEstimate, PriceEstimate priceEstimate);

    void showDefaultView();
}
