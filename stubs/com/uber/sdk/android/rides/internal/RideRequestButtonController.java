/*
 * Stand-in for the Uber rides SDK's RideRequestButtonController (the SDK is not served here; see
 * README "Stand-ins"). Estimates come from uber-estimates.tsv beside this file: the time from the
 * pickup's distance to the nearest listed car, the price range from the fare rule applied to the
 * pickup-to-drop-off distance. Results arrive on the main thread.
 */
package com.uber.sdk.android.rides.internal;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.uber.sdk.android.rides.RideParameters;
import com.uber.sdk.android.rides.RideRequestButtonCallback;
import com.uber.sdk.rides.client.Session;
import com.uber.sdk.rides.client.error.ApiError;
import com.uber.sdk.rides.client.model.PriceEstimate;
import com.uber.sdk.rides.client.model.TimeEstimate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RideRequestButtonController {
    /**
     * No car further than this from the pickup takes the ride.
     */
    private static final double MAX_PICKUP_KM = 25;

    private static String product;
    private static double baseFare, perKm, minimumFare, speedKmh;
    private static String currency;
    private static final List<double[]> cars = new ArrayList<>();

    private final RideRequestButtonView view;
    private final RideRequestButtonCallback callback;

    /**
     * The session is ignored in this stub, whereas the SDK's controller uses it to call the
     * estimates service.
     */
    public RideRequestButtonController(RideRequestButtonView view, Session session, RideRequestButtonCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    private static synchronized void load() {
        if (product != null) return;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                RideRequestButtonController.class.getResourceAsStream("uber-estimates.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (f[0].equals("product")) {
                    product = f[1];
                    baseFare = Double.parseDouble(f[2]);
                    perKm = Double.parseDouble(f[3]);
                    minimumFare = Double.parseDouble(f[4]);
                    currency = f[5];
                    speedKmh = Double.parseDouble(f[6]);
                } else if (f[0].equals("car")) {
                    cars.add(new double[]{Double.parseDouble(f[1]), Double.parseDouble(f[2])});
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        float[] metres = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, metres);
        return metres[0] / 1000.0;
    }

    public void loadRideInformation(RideParameters params) {
        load();
        Handler main = new Handler(Looper.getMainLooper());
        if (params.getPickupLatitude() == null) {
            main.post(() -> fail("A pickup location is needed for an estimate"));
            return;
        }
        double pickupLat = params.getPickupLatitude(), pickupLng = params.getPickupLongitude();
        double nearest = Double.MAX_VALUE;
        for (double[] car : cars) {
            nearest = Math.min(nearest, km(pickupLat, pickupLng, car[0], car[1]));
        }
        if (nearest > MAX_PICKUP_KM) {
            main.post(() -> fail("No cars available near the pickup"));
            return;
        }
        TimeEstimate time = new TimeEstimate((int) Math.round(nearest / speedKmh * 3600) + 60, product);
        if (params.getDropoffLatitude() == null) {
            main.post(() -> {
                view.showEstimate(time);
                if (callback != null) callback.onRideInformationLoaded();
            });
            return;
        }
        double fare = Math.max(minimumFare, baseFare + perKm * km(pickupLat, pickupLng,
                params.getDropoffLatitude(), params.getDropoffLongitude()));
        PriceEstimate price = new PriceEstimate(currency + (int) Math.floor(fare) + "-" + (int) Math.ceil(fare * 1.3), product);
        main.post(() -> {
            view.showEstimate(time, price);
            if (callback != null) callback.onRideInformationLoaded();
        });
    }

    private void fail(String message) {
        view.showDefaultView();
        if (callback != null) callback.onError(new ApiError(message));
    }
}
