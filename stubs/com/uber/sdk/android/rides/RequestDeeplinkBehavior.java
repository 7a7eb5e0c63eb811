/*
 * Stand-in for the Uber rides SDK's RequestDeeplinkBehavior (the SDK is not served here; see
 * README "Stand-ins"). Starts a VIEW intent for a ride-request deep link built from the ride
 * parameters.
 */
package com.uber.sdk.android.rides;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.uber.sdk.rides.client.SessionConfiguration;

public class RequestDeeplinkBehavior implements RideRequestBehavior {
    private final SessionConfiguration configuration;

    public RequestDeeplinkBehavior(SessionConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void requestRide(Context context, RideParameters params) {
        Uri.Builder uri = new Uri.Builder().scheme("uber").authority("")
                .appendQueryParameter("client_id", configuration.getClientId())
                .appendQueryParameter("action", "setPickup");
        if (params.getPickupLatitude() != null) {
            uri.appendQueryParameter("pickup[latitude]", params.getPickupLatitude().toString())
                    .appendQueryParameter("pickup[longitude]", params.getPickupLongitude().toString());
        } else {
            uri.appendQueryParameter("pickup", "my_location");
        }
        if (params.getDropoffLatitude() != null) {
            uri.appendQueryParameter("dropoff[latitude]", params.getDropoffLatitude().toString())
                    .appendQueryParameter("dropoff[longitude]", params.getDropoffLongitude().toString());
            if (params.getDropoffNickname() != null) {
                uri.appendQueryParameter("dropoff[nickname]", params.getDropoffNickname());
            }
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }
}
