/*
 * Static helpers shared by the app's data and UI code: connectivity checks, one of which also
 * reports being offline to a Volley error listener, request URL assembly, one shared Gson
 * instance, UTC timestamp formatting, and location-provider checks that can prompt the user with a
 * settings dialog. The Gson instance is the only state kept between calls. Every method that needs
 * the system takes a Context or Activity from its caller.
 */
package hqt.apps.commutr.victoria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.android.volley.Response;
import com.google.gson.Gson;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.data.exception.NoInternetException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NetworkUtils {

    /**
     * Plain Gson reads the API's "...Z" dates as UTC.
     */
    private static final Gson GSON = new Gson();

    public static boolean isOnline(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that case counts
        // as offline rather than failing.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * When offline, the error listener gets a NoInternetException, so callers waiting on it stop.
     */
    public static boolean isOnline(Context ctx, Response.ErrorListener errorListener) {
        boolean online = isOnline(ctx);
        // A null listener is allowed; the method then only reports the state.
        if (!online && errorListener != null) {
            errorListener.onErrorResponse(new NoInternetException());
        }
        return online;
    }

    /**
     * The base URL is replaced by the system property api_base_url when that is set.
     */
    public static String buildUrl(String baseUrl, String path, Context ctx) {
        // The path is appended unchanged, so it must carry its own separator. With the property
        // unset, baseUrl "A" and path "/x" give "A/x"; with it set, its value replaces "A".
        return System.getProperty("api_base_url", baseUrl) + path;
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String formatUtcDate(Date date) {
        // A new formatter is built per call, so no SimpleDateFormat instance is shared between
        // callers. Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // For new Date(0) this returns "1970-01-01T00:00:00Z".
        return format.format(date);
    }

    public static boolean isLocationServicesEnabled(Context ctx) {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on counts as enabled; the network provider is not checked when GPS
        // is on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks the user to turn location services on when they are off.
     */
    public static void checkLocationServicesEnabled(Activity activity) {
        if (isLocationServicesEnabled(activity)) return;
        // The positive button opens the system location settings screen; cancel has no listener
        // and only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.location_services_disabled)
                .setPositiveButton(R.string.location_settings, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
