/*
 * Bound service that owns a Google Play services location client and publishes positions as
 * LocationUpdateEvent on an Otto bus. A client binds, gets the instance through
 * LocationServiceBinder, and calls connectClient with its bus. Once connected, onConnected posts
 * the last known location and starts fused updates, and onLocationChanged posts each fix that
 * Utils.isBetterLocation prefers over the current one. Binds raise clientCount and unbinds lower
 * it; at zero, updates stop and the client is disconnected and discarded.
 */
package hqt.apps.commutr.victoria.android.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.squareup.otto.Bus;

import hqt.apps.commutr.victoria.event.LocationUpdateEvent;
import hqt.apps.commutr.victoria.utils.Utils;

import timber.log.Timber;

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = LocationService.class.getSimpleName();

    /**
     * Fused updates are asked for every 7000 ms and accepted at most every 5000 ms.
     */
    private static final int DEFAULT_UPDATE_INTERVAL_MILLIS = 7000;
    private static final int DEFAULT_FASTEST_UPDATE_INTERVAL_MILLIS = 5000;

    private Location currentLocation;
    private Bus bus;
    private GoogleApiClient googleApiClient;
    private final IBinder binder = new LocationServiceBinder();
    /**
     * Counts bound clients; when onUnbind brings it to zero, the location client is torn down.
     */
    private int clientCount;
    private boolean requestingLocationUpdates = true;

    public LocationService() {
    }

    /**
     * Builds the client if absent and starts the connect. postLastKnownLocation, called from
     * onConnected, posts to bus without a null check, so a bus must be supplied here.
     */
    public void connectClient(Bus bus) {
        Timber.w("connectClient");
        buildGoogleApiClient();
        googleApiClient.connect();
        this.bus = bus;
    }

    /**
     * Publishes the last known location first so subscribers get a position at once, then asks for
     * ongoing updates.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Timber.w("onConnected()");
        postLastKnownLocation();
        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    /**
     * Updates are removed while still connected, since stopLocationUpdates does nothing once
     * disconnected. Nulling the client makes the next connectClient build a new one, and clearing
     * bus stops onLocationChanged from posting.
     */
    public void disconnectClient() {
        if (googleApiClient != null) {
            Timber.w("disconnectClient");
            stopLocationUpdates();
            googleApiClient.disconnect();
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.unregisterConnectionFailedListener(this);
            googleApiClient = null;
        }
        bus = null;
    }

    /**
     * Requests updates only on a connected client. Below API 23 there are no runtime permissions
     * to check; otherwise either fine or coarse permission is enough, and no request is made if
     * neither is granted.
     */
    public void startLocationUpdates() {
        if (googleApiClient != null && googleApiClient.isConnected() && requestingLocationUpdates) {
            Timber.w("start location updates");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        googleApiClient, createLocationRequest(), this);
            }
        }
    }

    private void stopLocationUpdates() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Timber.w("stop location updates");
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    googleApiClient, this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        clientCount += 1;
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        clientCount -= 1;
        Timber.w("onUnbind() " + clientCount);
        if (clientCount == 0) {
            stopLocationUpdates();
            disconnectClient();
        }
        return super.onUnbind(intent);
    }

    /**
     * Needs a connected client and a non-null bus; getLastLocation may return null, and then the
     * event carries null.
     */
    public void postLastKnownLocation() {
        Timber.w("postLastKnownLocation");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            bus.post(new LocationUpdateEvent(currentLocation));
        }
    }

    /**
     * Returns null when permission is missing. It also refreshes currentLocation, which changes
     * the baseline onLocationChanged compares against.
     */
    public Location getLastKnownLocation() {
        Location location = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            location = currentLocation;
        }
        return location;
    }

    @Override
    public void onConnectionSuspended(int i) {
        Timber.e("onconnectionsuspended");
    }

    /**
     * currentLocation moves only when a fix is posted, so rejected fixes never replace the
     * baseline used by isBetterLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
        Timber.w("onlocation changed");
        if (bus != null && Utils.isBetterLocation(location, currentLocation)) {
            bus.post(new LocationUpdateEvent(location));
            currentLocation = location;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Timber.e("onconnectionfailed");
    }

    /**
     * Asks for high-accuracy fixes at the given intervals in milliseconds.
     */
    private LocationRequest createLocationRequest(int updateIntervalMillis,
                                                  int fastestUpdateIntervalMillis) {
        Timber.d("creating location");
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(updateIntervalMillis);
        locationRequest.setFastestInterval(fastestUpdateIntervalMillis);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    private LocationRequest createLocationRequest() {
        return createLocationRequest(DEFAULT_UPDATE_INTERVAL_MILLIS,
                DEFAULT_FASTEST_UPDATE_INTERVAL_MILLIS);
    }

    /**
     * Synchronized and guarded by the null check, so only one client is built until
     * disconnectClient clears it.
     */
    protected synchronized void buildGoogleApiClient() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Gives bound clients in the same process the service instance itself, so they call its
     * methods directly.
     */
    public class LocationServiceBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }
}
