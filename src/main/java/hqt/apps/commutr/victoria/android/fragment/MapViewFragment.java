/*
 * Base class for map screens that draw transport stops as markers and show the selected stop in a
 * sliding details panel. The Google map arrives asynchronously: onMapReady stores it, centres the
 * camera and counts down mapReadyLatch, and activate counts down mapLocationListenerReadyLatch, so
 * onLocationUpdate can wait up to a second for each. With POI fetching on, camera moves call
 * fetchPOIData, which asks the transport repository for stops and clusters in the visible box; the
 * response clears the lookup maps and redraws the markers through addMarkers and processStop.
 * Tapping a marker selects it and fills StopDetailsView, which loads departures for stops with a
 * route type and reloads them when a departure timer ends. Network callbacks hold the fragment
 * weakly and ignore results once it has been collected.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Bus;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.ShowsDialog;
import hqt.apps.commutr.victoria.android.activity.DetailContainer;
import hqt.apps.commutr.victoria.android.activity.LocationEnabled;
import hqt.apps.commutr.victoria.android.activity.StopsContainer;
import hqt.apps.commutr.victoria.android.fragment.dialog.UpdateFavouriteDialogFragment;
import hqt.apps.commutr.victoria.android.model.Favourite;
import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.android.view.DepartureTimeItemView;
import hqt.apps.commutr.victoria.android.view.StopDetailsView;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.exception.NoInternetException;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Departures;
import hqt.apps.commutr.victoria.data.model.external.PointsOfInterest;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;
import hqt.apps.commutr.victoria.event.FavouriteAddedEvent;
import hqt.apps.commutr.victoria.event.FavouriteDeletedEvent;
import hqt.apps.commutr.victoria.event.LocationUpdateEvent;
import hqt.apps.commutr.victoria.utils.NetworkUtils;
import hqt.apps.commutr.victoria.utils.TransportUtils;
import hqt.apps.commutr.victoria.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public abstract class MapViewFragment extends BaseFragment implements
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnCameraChangeListener,
        LocationSource {

    private static final String TAG = MapViewFragment.class.getSimpleName();
    /**
     * Key of the nested bundle that holds the MapView's own saved state inside the fragment's
     * state.
     */
    protected static final String MAP_VIEW_SAVE_STATE = "MAP_VIEW_SAVE_STATE";
    private static final String LOCATION_SAVE_STATE = "LOCATION_SAVE_STATE";
    protected static final String FETCH_POIS_ENABLED = "FETCH_POIS_ENABLED";
    protected static final String USE_POI_TRANSPORT_TYPE_FILTER = "USE_POI_TRANSPORT_TYPE_FILTER";
    /**
     * Camera centre used by onMapReady when no location was restored.
     */
    protected static final double DEFAULT_LAT = -37.814107;
    protected static final double DEFAULT_LON = 144.96328;
    protected static final float DEFAULT_ZOOM_LEVEL = 15.5f;
    /**
     * Minimum gap in milliseconds between POI fetches triggered by camera changes; see
     * onCameraChange for how skipped calls move the window.
     */
    protected static final int CAMERA_MOVE_REACT_THRESHOLD_MS = 100;

    /**
     * Last POI response; set to null in onPause when fetching is on, so clusters are drawn only
     * from a current response.
     */
    protected PointsOfInterest pointsOfInterest;
    /**
     * Read from the fragment arguments in onCreate; when false, every POI path in this class
     * becomes a no-op or just hides the loading views.
     */
    protected boolean fetchPOIsEnabled = false;
    /**
     * Only checked by fetchPOIsDataFromResume, so it suppresses the refetch after a pause but not
     * fetches caused by camera moves.
     */
    protected boolean temporaryDisableFetchPOIs = false;
    protected boolean usePOITransportTypeFilter = false;
    /**
     * True while the details panel shows a stop with a route type; the departure listeners drop
     * their responses when it is false.
     */
    protected boolean showingDepartures = false;

    /**
     * These views are assigned by MapViewFragment$$ViewBinder and set to null by its unbinder, so
     * code running after unbind sees null fields.
     */
    @BindView(R.id.mapview)
    MapView mapView;
    @BindView(R.id.myLocationButton)
    ImageButton myLocationButton;
    @BindView(R.id.slidingUpPanelProgressBar)
    View slidingUpPanelProgressBar;
    @BindView(R.id.mapLoadingText)
    View mapLoadingText;
    @BindView(R.id.stopDetailsView)
    StopDetailsView stopDetailsView;
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout slidingUpPanel;

    private MapRequestListener mapRequestListener;
    private MapsErrorListener mapsErrorListener;

    @Inject
    Bus bus;
    @Inject
    FavouritesManager favouritesManager;
    @Inject
    TransportRepository transportRepository;

    /**
     * Stops grouped by their exact coordinates; the list for a position is passed to
     * TransportUtils.getOffsetBounds to place the marker of each stop that shares it.
     */
    protected Map<LatLng, List<Stop>> sameLocationMap;
    /**
     * Keyed by TransportUtils.getStopKey; processStop skips any stop whose key is already here, so
     * this map must be cleared before a redraw.
     */
    protected Map<String, Stop> stopsMap;
    protected LatLngBounds currentCameraBounds;
    protected Location currentLocation;
    protected GoogleMap map;
    /**
     * Both latches are created in onCreate only when arguments exist, and count down once; onPause
     * also counts them down to release any waiting onLocationUpdate.
     */
    protected CountDownLatch mapReadyLatch;
    protected CountDownLatch mapLocationListenerReadyLatch;
    protected boolean firstPOIRequest;
    /**
     * Stops whose id is in this set are still processed and stored, but get no marker.
     */
    protected Set<Integer> stopIdsNotToAddAsMarker;
    /**
     * Set in onPause so onResume refetches POIs only when coming back from a pause, not on the
     * first resume.
     */
    protected boolean hasBeenPaused;
    protected boolean moveOnLocationUpdate;
    private OnLocationChangedListener mapOnLocationChangedListener;
    /**
     * Marker id to stop, used by onMarkerClick; cluster markers are never added, so tapping one
     * finds no stop.
     */
    protected Map<String, Stop> markerStopsMap;
    protected Map<String, Marker> markerMap;
    protected Marker currentSelectedMarker;
    protected Stop currentSelectedStop;
    protected Snackbar errorSnackBar;

    /**
     * Starting at Long.MIN_VALUE makes the first throttle check pass: MIN_VALUE + 100 is still far
     * below any real clock value and does not overflow.
     */
    private long lastCallMs = Long.MIN_VALUE;

    /**
     * Builds the four response listeners once for this instance and reads the POI flags and
     * latches from the arguments; without arguments both flags stay false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasBeenPaused = false;
        firstPOIRequest = true;
        mapRequestListener = new MapRequestListener(this);
        mapsErrorListener = new MapsErrorListener(this);

        if (getArguments() != null) {
            mapReadyLatch = new CountDownLatch(1);
            mapLocationListenerReadyLatch = new CountDownLatch(1);
            fetchPOIsEnabled = getArguments().getBoolean(FETCH_POIS_ENABLED, false);
            usePOITransportTypeFilter = getArguments().getBoolean(USE_POI_TRANSPORT_TYPE_FILTER, false);
        }

    }

    /**
     * MapView must get its own onCreate with only its nested state before getMapAsync; onMapReady
     * then runs later, once the map exists.
     */
    @Override
    void onCreateView(Bundle savedInstanceState) {
        // Null on first creation, when there is nothing to restore.
        Bundle mapViewSavedInstanceState = (savedInstanceState != null) ? savedInstanceState.getBundle(MAP_VIEW_SAVE_STATE) : null;
        if (savedInstanceState != null) {
            currentLocation = savedInstanceState.getParcelable(LOCATION_SAVE_STATE);
        }

        mapView.onCreate(mapViewSavedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        bus.register(this);

        mapView.onResume();

        if (hasBeenPaused) {
            fetchPOIsDataFromResume();
        }
    }

    /**
     * new Bundle(outState) copies the entries outState already has; the MapView then writes into
     * that copy, which is stored under MAP_VIEW_SAVE_STATE. The location is saved only while the
     * map view is bound, and the subclass hook runs before the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle mapViewSaveState = new Bundle(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(mapViewSaveState);
            outState.putBundle(MAP_VIEW_SAVE_STATE, mapViewSaveState);
            outState.putParcelable(LOCATION_SAVE_STATE, currentLocation);
        }

        doOnSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    public abstract void doOnSaveInstanceState(Bundle outState);

    @Override
    public void onPause() {
        if (mapReadyLatch != null) {
            mapReadyLatch.countDown();
        }

        if (mapLocationListenerReadyLatch != null) {
            mapLocationListenerReadyLatch.countDown();
        }

        super.onPause();

        hasBeenPaused = true;
        if (fetchPOIsEnabled) {
            markerMap.clear();
            pointsOfInterest = null;
        }

        try {
            bus.unregister(this);
        } catch (Exception e) {
            // unregistering fails if the fragment is not registered
        }

        mapView.onPause();
        // Turns off the map's my-location layer while paused; onLocationUpdate turns it back on
        // when a fix arrives.
        toggleMapLocationEnabled(false);
    }

    /**
     * Does nothing until onMapReady has set the map. On Android M and later the layer changes only
     * when both fine and coarse location are granted, otherwise the call is silently skipped;
     * below M it is applied directly.
     */
    protected void toggleMapLocationEnabled(boolean enable) {
        if (map != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission
                        (getActivity(),
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(enable);
                }
            } else {
                map.setMyLocationEnabled(enable);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
            toggleMapLocationEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stopIdsNotToAddAsMarker = new HashSet<>();
        markerStopsMap = new HashMap<>();
        stopsMap = new HashMap<>();
        sameLocationMap = new HashMap<>();
        markerMap = new HashMap<>();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setLocationSource(this);
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);

        //turn off the google maps location button
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setIndoorEnabled(false);

        toggleMapLocationEnabled(true);

        CameraUpdate cameraUpdate;
        if (currentLocation != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                    DEFAULT_ZOOM_LEVEL);
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(DEFAULT_LAT, DEFAULT_LON),
                    DEFAULT_ZOOM_LEVEL);
        }

        map.moveCamera(cameraUpdate);

        // Releases an onLocationUpdate that is waiting for the map.
        mapReadyLatch.countDown();

        boolean hasLocationPermission = true;
        // Activities that do not implement LocationEnabled are treated as having permission.
        if (getActivity() instanceof LocationEnabled) {
            LocationEnabled locationEnabled = (LocationEnabled) getActivity();
            hasLocationPermission = locationEnabled.hasLocationPermission();
        }

        // Normally onLocationUpdate attaches the camera listener and moves the camera, which leads
        // to the first fetch; without location services or permission that path may not run, so
        // the fetch and listener are set up here instead.
        if (!NetworkUtils.isLocationServicesEnabled(getContext()) || !hasLocationPermission) {
            if (fetchPOIsEnabled) {
                Timber.w("Location service is not enabled or does not have location permission. Requesting data.");
                fetchPOIsData();
            }
            map.setOnCameraChangeListener(this);
        }
    }

    /**
     * Stores the fix and, with POIs on, waits up to a second for the map. On the first fix, or
     * before the first POI request, it attaches the camera listener and jumps the camera to the
     * fix, and that camera change starts the first fetch. It then waits up to a second for the
     * map's location listener and forwards the fix so the blue dot moves.
     */
    public void onLocationUpdate(LocationUpdateEvent event) {
        Timber.w("onlocation update");
        if (getActivity() == null) {
            return;
        }

        // Read before currentLocation is overwritten: true only when no location was known,
        // neither restored nor from an earlier event.
        boolean wasNotSet = lastLocationWasNotSet();
        currentLocation = event.getLocation();
        if (fetchPOIsEnabled) {
            try {
                //wait briefly for the map to become ready
                if (map == null) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Returns after one second or once onMapReady or onPause counts down; the map
                    // can still be null afterwards, which the next check handles.
                    mapReadyLatch.await(1, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (map != null) {
                toggleMapLocationEnabled(true);
                if (wasNotSet || firstPOIRequest) {
                    firstPOIRequest = false;
                    map.setOnCameraChangeListener(this);
                    moveToMyLocation(false);
                }
            }
        }

        try {
            //wait briefly for the map location listener to be activated
            if (mapOnLocationChangedListener == null) {
                if (getActivity() == null) {
                    return;
                }
                // Once activate or onPause has counted this latch down, later waits return at
                // once, even after deactivate has cleared the listener.
                mapLocationListenerReadyLatch.await(1, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The event may carry a null location; then nothing is forwarded, though currentLocation
        // is still overwritten with null.
        if (mapOnLocationChangedListener != null && event.getLocation() != null) {
            mapOnLocationChangedListener.onLocationChanged(event.getLocation());
        }
    }

    protected boolean lastLocationWasNotSet() {
        return currentLocation == null;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.mapOnLocationChangedListener = onLocationChangedListener;
        mapLocationListenerReadyLatch.countDown();

        if (currentLocation != null) {
            onLocationChangedListener.onLocationChanged(currentLocation);
        }
    }

    /**
     * Sets moveOnLocationUpdate only when the button is bound; the inactive variant leaves the
     * flag alone, so callers clear it themselves.
     */
    protected void setMyLocationButtonActive() {
        if (myLocationButton != null) {
            myLocationButton.setImageResource(R.drawable.ic_my_location_active);
            moveOnLocationUpdate = true;
        }
    }

    protected void setMyLocationButtonInactive() {
        if (myLocationButton != null) {
            myLocationButton.setImageResource(R.drawable.ic_my_location_black_24dp);
        }
    }

    @OnClick(R.id.myLocationButton)
    public void onMyLocationButtonClick(View v) {
        NetworkUtils.checkLocationServicesEnabled(getActivity());
        boolean hasLocationPermission = Utils.requestLocationPermission(getActivity());

        if (hasLocationPermission) {
            moveToMyLocation(true);
            setMyLocationButtonActive();
        }
    }

    /**
     * Returns false and leaves the camera alone when the map or the location is missing; animate
     * chooses an animated move over an instant jump.
     */
    protected boolean moveToMyLocation(boolean animate) {
        boolean success = false;
        if (map != null && currentLocation != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                    DEFAULT_ZOOM_LEVEL);

            if (animate) {
                map.animateCamera(cameraUpdate);
            } else {
                map.moveCamera(cameraUpdate);
            }
            success = true;
        }

        return success;
    }

    protected void fetchPOIsDataFromResume() {
        Timber.w("fetchPOIsDataFromResume()");
        if (fetchPOIsEnabled && !temporaryDisableFetchPOIs) {
            fetchPOIsData();
        }
    }

    /**
     * Synchronized with addMarkers, so a fetch request is not issued while markers are being
     * rebuilt on another thread holding the lock. Nothing happens before onMapReady.
     */
    protected synchronized void fetchPOIsData() {
        Timber.w("fetchPOIsData()");
        if (map != null) {
            fetchPOIData(map.getCameraPosition());
        }
    }

    /**
     * Sends the visible box to the repository, with a limit and cluster depth chosen from the
     * rounded zoom. Math.round rounds half up: zoom 15.5 gives 16, so limit 1000, depth 20 and the
     * bottom edge moved 0.0005 degrees south; 14.6 gives 15, the same limit and depth without the
     * move; 14.4 gives 14, so limit 3 and depth 3. map must already be set.
     */
    protected void fetchPOIData(CameraPosition cameraPosition) {
        Timber.w("fetchPOIData()");
        if (fetchPOIsEnabled) {
            int limit;
            int clusterGridDepth;
            VisibleRegion vr = map.getProjection().getVisibleRegion();
            double left = vr.latLngBounds.southwest.longitude;
            double top = vr.latLngBounds.northeast.latitude;
            double right = vr.latLngBounds.northeast.longitude;
            double bottom = vr.latLngBounds.southwest.latitude;

            int zoom = Math.round(cameraPosition.zoom);
            if (zoom >= 15) {
                limit = 1000;
                clusterGridDepth = 20;
                if (zoom >= 16) {
                    bottom -= 0.0005;
                }
            } else {
                limit = 3;
                clusterGridDepth = 3;
            }


            // The loading text shown here is hidden by onMapRequestListenerResponse or
            // onMapErrorListenerResponse.
            if (getActivity() != null) {
                mapLoadingText.setVisibility(View.VISIBLE);
                Timber.w("getPOIsByMap");
                transportRepository.getPOIsByMap(usePOITransportTypeFilter ?
                                getFilteredTransportIdsToFetch() :
                                TransportUtils.getDefaultTransportIdsToFetch(getActivity())
                        , top, left, bottom, right, clusterGridDepth, limit, mapRequestListener,
                        mapsErrorListener);
            }
        }
    }

    /**
     * Overridable source of transport ids, used only when usePOITransportTypeFilter is set.
     */
    protected int[] getFilteredTransportIdsToFetch() {
        return TransportUtils.getTransportIdsToFetch("STOPS_MAP_TRANSPORT_FILTER_LIST",
                getActivity());
    }

    @Override
    public void deactivate() {
        this.mapOnLocationChangedListener = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        moveOnLocationUpdate = false;

        Stop stop = markerStopsMap.get(marker.getId());

        if (currentSelectedMarker != null) {
            Stop previousSelectedStop = markerStopsMap.get(currentSelectedMarker.getId());
            if (previousSelectedStop == null || stop == null) {
                stopDetailsView.clearDeparturesAndMessages();
            } else if (previousSelectedStop.getStopId() != stop.getStopId()) {
                stopDetailsView.clearDeparturesAndMessages();
            }
        }

        resetCurrentSelectedStopMarker();
        if (stop != null) {
            showActiveMarker(stop, marker, true);
        }

        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        LatLng mapCenterLoc = map.getProjection().getVisibleRegion().latLngBounds.getCenter();
        // A Location without a provider is built only so distanceTo can measure metres to the map
        // centre.
        Location mapCenter = new Location("");
        mapCenter.setLatitude(mapCenterLoc.latitude);
        mapCenter.setLongitude(mapCenterLoc.longitude);

        if (currentLocation != null) {
            if (currentLocation.distanceTo(mapCenter) > 20) {
                moveOnLocationUpdate = false;
                setMyLocationButtonInactive();
            } else {
                moveOnLocationUpdate = true;
                setMyLocationButtonActive();
            }
        } else {
            moveOnLocationUpdate = false;
            setMyLocationButtonInactive();
        }

        if (fetchPOIsEnabled) {
            LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

            // compare to prevent unnecessary calls
            if (currentCameraBounds == null
                    || currentCameraBounds.northeast.latitude != bounds.northeast.latitude
                    || currentCameraBounds.northeast.longitude != bounds.northeast.longitude
                    || currentCameraBounds.southwest.latitude != bounds.southwest.latitude
                    || currentCameraBounds.southwest.longitude != bounds.southwest.longitude) {

                long now = System.currentTimeMillis();
                // A skipped call still moves lastCallMs, so the window restarts. Changes at 0, 50
                // and 120 ms fetch only at 0: at 50, 0 + 100 > 50; at 120, 50 + 100 > 120. A
                // change at 300 fetches. currentCameraBounds is not updated on a skip, so the same
                // bounds can fetch later.
                if (lastCallMs + CAMERA_MOVE_REACT_THRESHOLD_MS > now) {
                    //not enough elapsed time
                    lastCallMs = now;
                    return;
                }

                Timber.w("onCameraChanged");
                fetchPOIData(cameraPosition);
                lastCallMs = now;
                currentCameraBounds = bounds;
            }
        }
    }

    /**
     * Handles only stops whose key is not in stopsMap yet. Such a stop is added to its coordinate
     * group, gets its marker position from that group, its distance from currentLocation and its
     * favourite flags. With addMarker it is stored in stopsMap and, unless its id is excluded,
     * gets a marker. Cluster stops pass false, so they never enter stopsMap and are processed
     * again on later calls.
     */
    protected void processStop(Stop stop, boolean addMarker) {
        //process the favourites, distance and marker of a stop not seen yet
        String stopKey = TransportUtils.getStopKey(stop);
        Stop mapStop = stopsMap.get(stopKey);

        if (mapStop == null) {
            LatLng latLng = new LatLng(stop.getLat(), stop.getLon());
            List<Stop> sameLocationStops = sameLocationMap.get(latLng);
            if (sameLocationStops == null) {
                sameLocationStops = new ArrayList<>();
            }
            sameLocationStops.add(stop);
            // Put back in every case so a list that was just created is stored.
            sameLocationMap.put(latLng, sameLocationStops);

            // The list already contains this stop, so the offset position accounts for every stop
            // seen so far at these coordinates.
            latLng = TransportUtils.getOffsetBounds(stop, sameLocationStops);
            TransportUtils.updateStopDistance(currentLocation, stop);
            Pair<Boolean, List<Integer>> favourite = favouritesManager.isFavourite(stop.getStopId(),
                    stop.getRouteType(), null);
            stop.setIsFavourite(favourite.first);
            stop.setFavouriteLineDirIds(favourite.second);
            // Excluded ids are still stored here, so they are skipped on later calls even though
            // they have no marker.
            if (addMarker) {
                stopsMap.put(stopKey, stop);
            }

            if (addMarker && !stopIdsNotToAddAsMarker.contains(stop.getStopId())) {
                Marker m = map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory
                                .fromResource(TransportUtils.getTransportMarkerDrawable(stop.getRouteType()))));

                markerStopsMap.put(m.getId(), stop);
                markerMap.put(stopKey, m);

                // After a redraw, the selected stop gets its selected icon back when its id and
                // location name match and its route type matches or is null; populate is false, so
                // the open panel is not reloaded.
                if (this.currentSelectedStop != null
                        && this.currentSelectedStop.getStopId() == stop.getStopId()
                        && this.currentSelectedStop.getLocationName().equals(stop.getLocationName())) {
                    if (this.currentSelectedStop.getRouteType() != null
                            && this.currentSelectedStop.getRouteType() == stop.getRouteType()) {

                        this.showActiveMarker(stop, m, false);

                    } else if (this.currentSelectedStop.getRouteType() == null) {

                        this.showActiveMarker(stop, m, false);

                    }
                }
            }
        }
    }

    /**
     * Records the selection and swaps the marker icon; populate also fills and opens the details
     * panel.
     */
    protected void showActiveMarker(Stop stop, Marker m, boolean populate) {
        currentSelectedMarker = m;
        currentSelectedStop = stop;
        ViewUtils.setSelectedMarkerIcon(currentSelectedMarker, stop);

        if (populate) {
            showStopInfo(stop);
        }
    }

    /**
     * Timers from the previous stop are cancelled before the panel is refilled. A stop with a
     * route type shows departures: tapping the panel opens the stop's departures in the host,
     * tapping a departure opens its route, a finished timer reloads the list and the favourite
     * button opens the update dialog. A stop without a route type is shown as ticket outlet info.
     */
    protected void showStopInfo(Stop stop) {
        Timber.i("populateStopInfo");
        stopDetailsView.setCloseButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStopInfo();
            }
        });

        stopDetailsView.cancelAllTimers();

        // The sliding panel must know which inner view scrolls so its drag does not fight the
        // departures list.
        slidingUpPanel.setScrollableView(stopDetailsView.getScrollableView());
        slidingUpPanelProgressBar.setVisibility(View.GONE);
        stopDetailsView.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stopDetailsView.setTransitionName(StopScheduleFragment.getStopTransitionName(stop.getStopId()));
        }

        stopDetailsView.populateStopInfo(stop);

        stopDetailsView.showProgressBar(true);

        if (stop.getRouteType() != null) {
            // Set before the request so its response is accepted by StopDeparturesRequestListener.
            showingDepartures = true;
            stopDetailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStopDepartures(stop, null, v);
                }
            });

            stopDetailsView.setOnDepartureItemClickListener(new StopDetailsView.OnDepartureClickListener() {
                @Override
                public void onDepartureClick(Departure departure, View view) {
                    // Only StopsContainer and DetailContainer hosts react; any other host ignores
                    // the tap.
                    if (getActivity() instanceof StopsContainer) {
                        StopsContainer stopsContainer = (StopsContainer) getActivity();
                        stopsContainer.showRouteDeparturesActivity(stop, null, departure, view);
                    } else if (getActivity() instanceof DetailContainer) {
                        DetailContainer detailContainer = (DetailContainer) getActivity();
                        detailContainer.showRouteDepartures(stop, null, departure, view, MapViewFragment.this);
                    }
                }
            });

            // Weak references keep a pending timer from holding the fragment or the stop in
            // memory.
            stopDetailsView.setOnDepartureTimerFinish(new DepartureTimerFinish(this, stop));

            stopDetailsView.enableFavButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity instanceof ShowsDialog) {
                        ShowsDialog showsDialog = (ShowsDialog) activity;
                        showsDialog.showDialogFragment(
                                UpdateFavouriteDialogFragment.newInstance(stop)
                        );
                    }
                }
            }, favouritesManager.isFavourite(stop.getStopId(), stop.getRouteType(), null).first);

            slidingUpPanel.setPanelHeight((int) getResources().getDimension(R.dimen.nearby_map_fragment_stop_info_sliding_up_panel_height));
            slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            Timber.w("getBroadNextDepartures");
            this.fetchDepartures(stop);
        } else {
            stopDetailsView.setOnClickListener(null);
            showTicketOutletInfo(stop);
        }
    }



    /**
     * Opens the stop's departures through whichever container the host implements; callers in this
     * class pass a null favouriteStop.
     */
    private void showStopDepartures(Stop stop, FavouriteStop favouriteStop, View view) {
        if (getActivity() instanceof StopsContainer) {
            StopsContainer stopsContainer = (StopsContainer) getActivity();
            stopsContainer.showStopDeparturesActivity(stop, favouriteStop,  view);
        } else if (getActivity() instanceof DetailContainer){
            DetailContainer detailContainer = (DetailContainer) getActivity();
            detailContainer.showStopDepartures(stop, favouriteStop, view,this);
        }
    }

    /**
     * Requests the next departures for the stop's route type from the current time; both listeners
     * hold this fragment weakly.
     */
    protected void fetchDepartures(Stop stop) {
        transportRepository.getBroadNextDepatures(stop.getRouteType(), stop.getStopId(),
                1, new Date(), new StopDeparturesRequestListener(this),
                new StopDeparturesErrorListener(this));
    }

    /**
     * Cancels running timers and hides the progress bar before showing either the no-lines
     * message, for a null or empty list, or the sorted departures.
     */
    private void onStopDeparturesListenerResponse(Departures departures) {
        if (stopDetailsView != null) {
            stopDetailsView.cancelAllTimers();

            stopDetailsView.showProgressBar(false);

            List<Departure> departureList = departures.getDepartures();
            if (departureList == null || departureList.isEmpty()) {
                stopDetailsView.showNoActiveLinesMessage();
            } else {
                TransportUtils.sortDepartures(departureList);
                stopDetailsView.populateDepartures(departureList);
            }
        }
    }

    /**
     * showingDepartures is cleared first, so a departure request still in flight is ignored when
     * it returns.
     */
    protected void hideStopInfo() {
        showingDepartures = false;
        stopDetailsView.cancelAllTimers();
        stopDetailsView.setVisibility(View.GONE);
        stopDetailsView.clearDeparturesAndMessages();
        resetCurrentSelectedStopMarker();
    }

    protected void showTicketOutletInfo(Stop stop) {
        stopDetailsView.showTicketInfo(stop);
        slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * If POI fetching was turned off while the request ran, only the loading views are hidden.
     * Otherwise stopsMap, sameLocationMap and markerMap are cleared, because processStop skips
     * known keys and markers removed by map.clear would not be redrawn. The markers are then
     * rebuilt; a null response just empties the map. Any retry snackbar is dismissed.
     */
    protected void onMapRequestListenerResponse(PointsOfInterest pointsOfInterest) {
        if (!fetchPOIsEnabled) {
            if (mapLoadingText != null) {
                mapLoadingText.setVisibility(View.GONE);
            }

            if (slidingUpPanelProgressBar != null) {
                slidingUpPanelProgressBar.setVisibility(View.GONE);
            }

            return;
        }

        Timber.w("stopsMap and markerMap cleared");
        stopsMap.clear();
        sameLocationMap.clear();
        markerMap.clear();
        this.pointsOfInterest = pointsOfInterest;
        addMarkers(true, pointsOfInterest == null ? null : pointsOfInterest.getLocations());

        if (mapLoadingText != null) {
            mapLoadingText.setVisibility(View.GONE);
            slidingUpPanelProgressBar.setVisibility(View.GONE);
            if (errorSnackBar != null) {
                errorSnackBar.dismiss();
            }
        }
    }

    /**
     * Reverts the selected marker's icon through ViewUtils and forgets the selection; it is also
     * called when nothing is selected, with both values null.
     */
    protected void resetCurrentSelectedStopMarker() {
        ViewUtils.resetSelectedMarker(currentSelectedMarker, currentSelectedStop);
        currentSelectedMarker = null;
        currentSelectedStop = null;
    }

    /**
     * Clusters are handled first: each gets a marker labelled with its stop count at its weighted
     * centre, and its stops are processed without markers. Those stops enter sameLocationMap
     * before the listed stops, so they are in the lists passed to getOffsetBounds for later stops
     * at the same coordinates. Listed stops are then processed with markers.
     */
    protected synchronized void addMarkers(boolean clearMap, List<Stop> stops) {
        if (clearMap) {
            Timber.w("map cleared");
            map.clear();
        }

        Timber.w("processStops before");
        List<PointsOfInterest> clusters = (pointsOfInterest == null) ? null : pointsOfInterest.getClusters();
        if (clusters != null && fetchPOIsEnabled) {
            for (PointsOfInterest cluster : clusters) {
                map.addMarker(new MarkerOptions()
                        .position(new LatLng(cluster.getWeightedLat(), cluster.getWeightedLong()))
                        .title("Group of " + cluster.getTotalLocations())
                        .snippet("Zoom in to show.")
                        .icon(BitmapDescriptorFactory.fromBitmap(ViewUtils.writeTextOnDrawable(
                                getActivity(),
                                R.drawable.cluster_marker,
                                cluster.getTotalLocations() + "",
                                8))));
                if (cluster.getLocations() != null) {
                    Timber.w("processStops for cluster" + cluster.getLocations().size() );
                    for (Stop stop : cluster.getLocations()) {
                        processStop(stop, false);
                    }
                }
            }
        }

        if (stops != null && fetchPOIsEnabled) {
            Timber.w("processStops: " + stops.size());
            for (Stop stop : stops) {
                processStop(stop, true);
            }
        }
    }

    /**
     * Hides the loading views and, with POIs on, shows an indefinite snackbar whose Retry calls
     * refreshData; NoInternetException gets its own message. The snackbar is kept so the next
     * successful response can dismiss it.
     */
    protected void onMapErrorListenerResponse(VolleyError response) {
        // Dropped once the view is destroyed, as when the fragment waits on the back stack.
        if (getView() == null) {
            return;
        }
        mapLoadingText.setVisibility(View.GONE);
        slidingUpPanelProgressBar.setVisibility(View.GONE);

        if (fetchPOIsEnabled) {
            String message = "Error loading data";
            if (response instanceof NoInternetException) {
                message = "No internet connection";
            }

            errorSnackBar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshData();
                        }
                    });
            errorSnackBar.show();
        }
    }

    /**
     * Refetches POIs and, if a stop's departures were showing, reopens its panel, which reloads
     * its departures.
     */
    protected void refreshData() {
        if (fetchPOIsEnabled) {
            fetchPOIsData();
            resumeCurrentSelectedStop();
        }
    }

    /**
     * Returns true only when the panel was reopened for the selected stop.
     */
    protected boolean resumeCurrentSelectedStop() {
        boolean showingInfo = false;
        if (currentSelectedStop != null && showingDepartures) {
            this.showStopInfo(currentSelectedStop);
            showingInfo = true;
        }
        return showingInfo;
    }

    /**
     * Removes the first FavouriteStop whose id matches the event from the list getFavourites
     * returns, then refetches POIs so favourite flags are recomputed in processStop. The map must
     * already be ready.
     */
    public void onFavouriteDeleted(FavouriteDeletedEvent event) {
        List<Favourite> favourites = favouritesManager.getFavourites();
        for (int i = 0; i < favourites.size(); i++) {
            if (favourites.get(i) instanceof FavouriteStop
                    && event.getFavouriteId() == ((FavouriteStop) favourites.get(i)).getId().longValue()) {
                favourites.remove(i);
                break;
            }
        }
        fetchPOIData(map.getCameraPosition());
    }

    /**
     * Finds the stop's marker by its stop key; with no marker, such as before the POIs load or for
     * an excluded id, nothing happens. Otherwise the camera animates to the marker and the stop
     * becomes the selection with its panel filled.
     */
    protected void showActiveMarker(Stop stop) {
        Marker marker = markerMap.get(TransportUtils.getStopKey(stop));
        if (marker != null) {
            map.animateCamera(
                    CameraUpdateFactory
                            .newLatLngZoom(new LatLng(marker.getPosition().latitude,
                                    marker.getPosition().longitude),
                                    DEFAULT_ZOOM_LEVEL));

            resetCurrentSelectedStopMarker();
            showActiveMarker(stop, marker, true);
        }
    }

    /**
     * Confirms with a short snackbar, then refetches so the new favourite is reflected in the
     * markers.
     */
    public void onFavouriteAdded(FavouriteAddedEvent event) {
        Snackbar.make(getView(), R.string.nearby_fragment_fav_added_snackbar,
                Snackbar.LENGTH_SHORT)
                .show();

        fetchPOIData(map.getCameraPosition());
    }

    /**
     * Holds the fragment weakly so a queued request does not keep it alive, and drops the response
     * once the fragment is collected or detached.
     */
    private static class MapRequestListener implements Response.Listener<PointsOfInterest> {

        private WeakReference<MapViewFragment> mapViewFragment;

        public MapRequestListener(MapViewFragment mapViewFragment) {
            this.mapViewFragment = new WeakReference<>(mapViewFragment);
        }

        @Override
        public void onResponse(PointsOfInterest response) {
            if (mapViewFragment.get() != null && mapViewFragment.get().getActivity() != null) {
                Timber.w("MapRequestListenerResponse()");
                mapViewFragment.get().onMapRequestListenerResponse(response);
            }
        }
    }

    /**
     * Same weak-reference guard as MapRequestListener, for failed POI requests.
     */
    private static class MapsErrorListener implements Response.ErrorListener {
        private WeakReference<MapViewFragment> mapViewFragment;

        public MapsErrorListener(MapViewFragment mapViewFragment) {
            this.mapViewFragment = new WeakReference<>(mapViewFragment);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (mapViewFragment.get() != null && mapViewFragment.get().getActivity() != null) {
                mapViewFragment.get().onMapErrorListenerResponse(error);
            }
        }
    }

    /**
     * Also drops the response when the panel no longer shows departures, for example after
     * hideStopInfo.
     */
    private static class StopDeparturesRequestListener implements Response.Listener<Departures> {
        private WeakReference<MapViewFragment> mapViewFragment;

        public StopDeparturesRequestListener(MapViewFragment mapViewFragment) {
            this.mapViewFragment = new WeakReference<>(mapViewFragment);
        }


        @Override
        public void onResponse(Departures response) {
            if (mapViewFragment.get() != null && mapViewFragment.get().getActivity() != null
                    && mapViewFragment.get().showingDepartures) {
                mapViewFragment.get().onStopDeparturesListenerResponse(response);
            }
        }
    }

    private static class StopDeparturesErrorListener implements Response.ErrorListener {
        private WeakReference<MapViewFragment> mapViewFragment;

        public StopDeparturesErrorListener(MapViewFragment mapViewFragment) {
            this.mapViewFragment = new WeakReference<>(mapViewFragment);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Does not check for an attached activity; it only needs the fragment, the panel
            // state and a bound details view.
            if (mapViewFragment.get() != null && mapViewFragment.get().showingDepartures
                    && mapViewFragment.get().stopDetailsView != null) {
                mapViewFragment.get().stopDetailsView.handleResponseError(error);
                mapViewFragment.get().stopDetailsView.showProgressBar(false);
            }
        }
    }

    /**
     * Reloads the same stop's departures when a departure countdown ends, doing nothing if either
     * weakly held object has been collected.
     */
    private static class DepartureTimerFinish implements DepartureTimeItemView.OnDepartureTimerFinish {
        private WeakReference<MapViewFragment> mapViewFragment;
        private WeakReference<Stop> stop;

        DepartureTimerFinish(MapViewFragment mapViewFragment, Stop stop) {
            this.mapViewFragment = new WeakReference<>(mapViewFragment);
            this.stop = new WeakReference<>(stop);
        }

        @Override
        public void onDepartureTimerFinish(Departure departure) {
            if (mapViewFragment.get() != null && stop.get() != null) {
                mapViewFragment.get().fetchDepartures(this.stop.get());
            }
        }
    }
}
