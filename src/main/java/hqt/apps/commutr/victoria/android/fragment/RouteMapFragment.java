/*
 * Shows one run's stopping pattern as a line of stop markers on a map, with a matching stop list
 * in a sliding panel and optional nearby points of interest. newInstance stores the chosen
 * departure in the arguments. onResume calls fetchData, which requests the stopping pattern
 * through weakly referenced callbacks. The response marks the selected stop, records a later stop
 * to use for the next request, fills the list adapter and calls populateMap, which redraws
 * everything through addMarkers. List clicks, bottom-sheet actions and marker clicks all go
 * through currentSelectedRouteStop and currentSelectedMarker, so only one route stop is
 * highlighted at a time.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.dalmerel.roundedletterview.RoundedLetterView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.ShowsDialog;
import hqt.apps.commutr.victoria.android.activity.DetailContainer;
import hqt.apps.commutr.victoria.android.activity.LocationEnabled;
import hqt.apps.commutr.victoria.android.adapter.RouteStopsAdapter;
import hqt.apps.commutr.victoria.android.adapter.util.RecyclerViewLastItemSpacingDecoration;
import hqt.apps.commutr.victoria.android.fragment.dialog.TransportFilterDialogFragment;
import hqt.apps.commutr.victoria.android.model.Place;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Departures;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.event.FavouriteAddedEvent;
import hqt.apps.commutr.victoria.event.LocationUpdateEvent;
import hqt.apps.commutr.victoria.event.RouteMapTransportFilterListChanged;
import hqt.apps.commutr.victoria.utils.StringUtils;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteMapFragment extends MapViewFragment implements BackPressedHandler {
    public static final String TAG = "RouteMapFragment";
    /**
     * Passed with the activity to RecyclerViewLastItemSpacingDecoration in onCreateView as the
     * spacing after the last stop row.
     */
    private static final int LAST_RECYCLER_ITEM_PADDING_DP = 350;
    /**
     * These keys serve both the arguments bundle and the saved state; FILTER_CHECKED_LIST is
     * written by newInstance and by doOnSaveInstanceState.
     */
    private static final String SELECTED_STOP_DEPARTURE = "SELECTED_STOP_DEPARTURE";
    private static final String ORIGINAL_STOP_DEPARTURE = "ORIGINAL_STOP_DEPARTURE";
    private static final String BEST_STOP_ID = "BEST_STOP_ID";
    private static final String TRANSPORT_FILTER_LIST = "TRANSPORT_FILTER_LIST";
    private final static String FILTER_CHECKED_LIST = "FILTER_CHECKED_LIST";
    @BindView(R.id.lineNumber)
    RoundedLetterView lineNumber;
    @BindView(R.id.directionName)
    TextView routeTitle;
    @BindView(R.id.routeStopsRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.numStops)
    TextView numStopsView;
    @BindView(R.id.titlePanel)
    RelativeLayout titlePanel;
    @BindView(R.id.stopDetailsTitlePanel)
    TextView stopDetailsTitlePanel;
    @BindView(R.id.dividerLine)
    View dividerLine;
    /**
     * Required: onActivityCreated, onCreateView, fetchData and onMapReady all dereference it
     * without a null check.
     */
    private Departure originalStopDeparture;
    /**
     * The list's selected stop, whose isSelected flag is true; resetCurrentSelectedRouteStopMarker
     * clears both the flag and this field.
     */
    private Departure currentSelectedRouteStop;
    private Marker currentSelectedMarker;
    /**
     * Null until the first response arrives. addMarkers draws the route only when it is set, and
     * the bottom-sheet listener indexes into it by list position.
     */
    private Departures departures;
    /**
     * Rebuilt on each populateMap, so a list row can find the marker of its stop.
     */
    private Map<Integer, Marker> stopIdMarkerMap = new HashMap<>();
    /**
     * Lets onMarkerClick tell a route stop marker, which is found here, from a search or
     * point-of-interest marker, which gives null.
     */
    private Map<String, Departure> markerIdDepartureMap = new HashMap<>();
    /**
     * Created once per fragment and reused for every fetchData; each holds the fragment only
     * weakly.
     */
    private StoppingPatternRequestError stoppingPatternRequestError =
            new StoppingPatternRequestError(this);
    private StoppingPatternRequestListener stoppingPatternRequestListener =
            new StoppingPatternRequestListener(this);
    /**
     * Ids for which points of interest are fetched; onCreate starts it empty, and the filter event
     * or saved state replaces it.
     */
    private int[] transportFilterList;
    private boolean[] filterCheckedList;
    /**
     * Zero means no stop has been chosen yet, and fetchData then uses the original departure's
     * stop.
     */
    private int bestStopId;
    /**
     * Set directly by newInstance rather than through the arguments or saved state;
     * setSharedTransitionNames applies them to the views.
     */
    private String lineNumberTransitionName;
    private String routeTitleTransitionName;
    /**
     * Kept so that each redraw in addMarkers can put the search marker back after map.clear.
     */
    private Place searchResultPlace;
    /**
     * Makes the first redraw after showLocationResult open the search marker's info window, then
     * resets itself.
     */
    private boolean movingToSearchResult;

    public RouteMapFragment() {
    }

    public static RouteMapFragment newInstance(final Departure departure,
                                               final String lineNumberTransitionName,
                                               final String routeTitleTransitionName) {
        final RouteMapFragment routeMapFragment = new RouteMapFragment();
        final Bundle args = new Bundle();
        args.putSerializable(ORIGINAL_STOP_DEPARTURE, departure);
        // Point-of-interest fetching starts off and is turned on only by a non-empty filter event
        // or by a restored state.
        args.putBoolean("FETCH_POIS_ENABLED", false);
        args.putBoolean("USE_POI_TRANSPORT_TYPE_FILTER", true);
        args.putBooleanArray(FILTER_CHECKED_LIST, TransportUtils.getRouteMapDefaultCheckedTransportTypes());
        routeMapFragment.lineNumberTransitionName = lineNumberTransitionName;
        routeMapFragment.routeTitleTransitionName = routeTitleTransitionName;
        routeMapFragment.setArguments(args);
        return routeMapFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The saved state below can override filterCheckedList, but the departure always comes
            // from the arguments.
            this.originalStopDeparture = (Departure) getArguments().getSerializable(ORIGINAL_STOP_DEPARTURE);
            this.filterCheckedList = getArguments().getBooleanArray(FILTER_CHECKED_LIST);
        }
        this.transportFilterList = new int[0];
        if (savedInstanceState != null) {
            this.currentSelectedRouteStop = (Departure) savedInstanceState.getSerializable(SELECTED_STOP_DEPARTURE);
            // The same literal key newInstance puts into the arguments, here read from the saved
            // state.
            this.fetchPOIsEnabled = savedInstanceState.getBoolean("FETCH_POIS_ENABLED");
            this.bestStopId = savedInstanceState.getInt(BEST_STOP_ID);
            this.transportFilterList = savedInstanceState.getIntArray(TRANSPORT_FILTER_LIST);
            this.filterCheckedList = savedInstanceState.getBooleanArray(FILTER_CHECKED_LIST);
        }
    }

    @Override
    protected int[] getFilteredTransportIdsToFetch() {
        return transportFilterList;
    }

    @OnClick(R.id.mapFilterButton)
    public void onMapFilterButtonClick(final View view) {
        // When the activity does not implement ShowsDialog, the click has no effect.
        if (getActivity() instanceof ShowsDialog) {
            final ShowsDialog showsDialog = (ShowsDialog) getActivity();
            showsDialog.showDialogFragment(TransportFilterDialogFragment.newInstance(2, filterCheckedList));
        }
    }

    @Subscribe
    public void onFilterChanged(final RouteMapTransportFilterListChanged event) {
        this.transportFilterList = event.getTransportIdsToFetch();
        this.filterCheckedList = event.getCheckedList();
        // With an empty selection, fetching stops, any loading indicators still bound are hidden,
        // the map is redrawn from the cached departures and open stop details close. With at least
        // one id, fetching turns on and a new fetch starts.
        if (event.getTransportIdsToFetch().length == 0) {
            fetchPOIsEnabled = false;
            if (mapLoadingText != null) {
                mapLoadingText.setVisibility(View.GONE);
            }
            if (slidingUpPanelProgressBar != null) {
                slidingUpPanelProgressBar.setVisibility(View.GONE);
            }
            // If no response has arrived yet, departures is null, so this redraw leaves only the
            // search marker.
            populateMap(departures);
            hideStopInfo();
        } else {
            fetchPOIsEnabled = true;
            fetchPOIsData();
        }
    }

    public void showLocationResult(final Place locationResult) {
        this.searchResultPlace = locationResult;
        addSearchResultMarker();
        // The flag is set after the marker is added, so this first add opens no info window; the
        // next addMarkers redraw re-adds the marker, opens its window and clears the flag.
        map.animateCamera(CameraUpdateFactory.newLatLng(locationResult.getLatLng()));
        movingToSearchResult = true;
    }

    private void addSearchResultMarker() {
        if (searchResultPlace != null) {
            // Each call adds a new marker; addMarkers calls this right after clearing the map.
            final Marker marker = map.addMarker(new MarkerOptions()
                    .position(searchResultPlace.getLatLng())
                    .icon(BitmapDescriptorFactory.defaultMarker())
                    .title(searchResultPlace.getName())
                    .snippet(searchResultPlace.getAddress()));
            if (movingToSearchResult) {
                marker.showInfoWindow();
                movingToSearchResult = false;
            }
        }
    }

    @Override
    public void onResume() {
        // Set before the parent's resume runs; populateMap clears it again once the route is
        // drawn, provided fetching is enabled.
        temporaryDisableFetchPOIs = true;
        super.onResume();
        if (map != null) {
            if (getActivity() instanceof LocationEnabled) {
                final LocationEnabled locationEnabled = (LocationEnabled) getActivity();
                locationEnabled.postLastKnownLocation();
            }
            toggleMapLocationEnabled(true);
        }
        // Hidden again by the response or error handler of the fetch started next.
        slidingUpPanelProgressBar.setVisibility(View.VISIBLE);
        fetchData();
        if (resumeCurrentSelectedStop()) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter's timers are cleared while paused; onResume refetches and refills the list.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((RouteStopsAdapter) recyclerView.getAdapter()).clearAllTimers();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Assumes the menu already holds menu_item_pick_date; findItem returns null otherwise and
        // this line throws.
        menu.findItem(R.id.menu_item_pick_date).setVisible(false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof DetailContainer) {
            final DetailContainer detailContainer = (DetailContainer) getActivity();
            // The toolbar colour and title follow the route type of the original departure's stop.
            final int routeType = originalStopDeparture.getPlatform().getStop().getRouteType();
            detailContainer.setToolbarColor(routeType);
            detailContainer.setToolbarTitle(getString(R.string.route_map_fragment_title,
                    StringUtils.capitalize(TransportUtils.getRouteTypeString(routeType))));
        }
    }

    @Override
    void onCreateView(final Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // Needs lineNumber and routeTitle to be bound, so it runs after the parent's onCreateView.
        this.setSharedTransitionNames();
        this.setHasOptionsMenu(true);
        final String lineNumberStr = originalStopDeparture.getPlatform().getDirection().getLine()
                .getLineNumber();
        ViewUtils.setRouteTitleIconView(this.lineNumber, lineNumberStr);
        this.routeTitle.setText(getContext().getString(R.string.route_map_fragment_route_title, originalStopDeparture
                .getPlatform().getDirection().getDirectionName()));
        recyclerView.addItemDecoration(new RecyclerViewLastItemSpacingDecoration(getActivity(),
                LAST_RECYCLER_ITEM_PADDING_DP));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; onStoppingPatternRequestListenerResponse supplies the stops.
        recyclerView.setAdapter(new RouteStopsAdapter(new ArrayList<>()));
        ((RouteStopsAdapter) recyclerView.getAdapter()).setOnBottomSheetItemClickListener((position, v, id) -> {
            // Position indexes departures directly, which works because the adapter was given that
            // same list in the same order.
            final Departure departure = departures.getDepartures().get(position);
            switch (id) {
                case R.id.route_stop_bottom_sheet_stop_schedule:
                    // Selecting the stop first makes it the highlighted route stop; showStopInfo
                    // then labels it as on the route.
                    setStopAsSelected(departure, position);
                    showStopInfo(departure.getPlatform().getStop());
                    break;
                case R.id.route_stop_bottom_sheet_line_schedule:
                    if (getActivity() instanceof DetailContainer) {
                        final DetailContainer detailContainer = (DetailContainer) getActivity();
                        detailContainer.showRouteDepartures(departure.getPlatform().getStop(), null, departure, titlePanel, this);
                    }
                    break;
            }
        });
        ((RouteStopsAdapter) recyclerView.getAdapter()).setOnItemClickListener((stop, view, position) -> setStopAsSelected(stop, position));
    }

    private void setStopAsSelected(final Departure departure, final int position) {
        // Stop following the user's location so the camera stays on the chosen stop. The old
        // highlight is cleared before the new stop is marked, and the marker lookup may return
        // null if the map has not been populated yet.
        this.moveOnLocationUpdate = false;
        this.collapseSlidingUpPanel();
        this.resetSelectedMarker();
        this.markStopAsSelectedInList(departure, position, true);
        recyclerView.getAdapter().notifyDataSetChanged();
        final Marker marker = stopIdMarkerMap.get(departure.getPlatform().getStop().getStopId());
        highlightSelectedMarker(departure, marker);
    }

    @Override
    public void doOnSaveInstanceState(final Bundle outState) {
        // Each value here is read back under the same key in onCreate.
        outState.putSerializable(SELECTED_STOP_DEPARTURE, currentSelectedRouteStop);
        outState.putBoolean("FETCH_POIS_ENABLED", this.fetchPOIsEnabled);
        outState.putInt(BEST_STOP_ID, this.bestStopId);
        outState.putIntArray(TRANSPORT_FILTER_LIST, this.transportFilterList);
        outState.putBooleanArray(FILTER_CHECKED_LIST, this.filterCheckedList);
    }

    @Override
    @Subscribe
    public void onLocationUpdate(final LocationUpdateEvent locationUpdateEvent) {
        // Cleared before the parent handles the update. The camera moves to the user only if it is
        // still false afterwards, following is still on, no nearby stop is open and no search
        // result is shown.
        firstPOIRequest = false;
        super.onLocationUpdate(locationUpdateEvent);
        if (!firstPOIRequest && moveOnLocationUpdate && currentSelectedStop == null &&
                this.searchResultPlace == null) {
            this.moveToMyLocation(true);
        }
    }

    @Override
    protected boolean lastLocationWasNotSet() {
        // Always false for this fragment.
        return false;
    }

    @Override
    public void onMapReady(final GoogleMap gMap) {
        super.onMapReady(gMap);
        map.setOnCameraChangeListener(this);
        if (getActivity() instanceof LocationEnabled) {
            final LocationEnabled locationEnabled = (LocationEnabled) getActivity();
            locationEnabled.postLastKnownLocation();
        }
        // The camera target is, in order of priority, an open nearby stop, then the selected route
        // stop, then the original stop, at zoom 15.5.
        double lat = originalStopDeparture.getPlatform().getStop().getLat();
        double lon = originalStopDeparture.getPlatform().getStop().getLon();
        if (currentSelectedStop != null) {
            lat = currentSelectedStop.getLat();
            lon = currentSelectedStop.getLon();
        } else if (currentSelectedRouteStop != null) {
            lat = currentSelectedRouteStop.getPlatform().getStop().getLat();
            lon = currentSelectedRouteStop.getPlatform().getStop().getLon();
        }

        final CameraUpdate cameraUpdate = CameraUpdateFactory
                .newLatLngZoom(new LatLng(lat, lon),
                        15.5f);
        map.moveCamera(cameraUpdate);
    }

    @Override
    protected void showStopInfo(final Stop stop) {
        this.moveOnLocationUpdate = false;
        super.showStopInfo(stop);
        // The stop list and title give way to the stop details, and the divider moves down to the
        // details' top margin.
        this.recyclerView.setVisibility(View.GONE);
        this.titlePanel.setVisibility(View.GONE);
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dividerLine.getLayoutParams();
        layoutParams.setMargins(0,
                (int) getResources().getDimension(R.dimen.route_map_fragment_sliding_up_panel_stop_details_top_margin), 0, 0);
        // The label depends on whether the selected route stop's id occurs among the departures,
        // not on the stop passed in. With no route stop selected, or before data arrives, the
        // label reads NEARBY.
        boolean isStopInRoute = false;
        if (currentSelectedRouteStop != null && departures != null) {
            for (final Departure departure : departures.getDepartures()) {
                if (departure.getPlatform().getStop().getStopId() ==
                        currentSelectedRouteStop.getPlatform().getStop().getStopId()) {
                    isStopInRoute = true;
                    break;
                }
            }
        }

        if (isStopInRoute) {
            this.stopDetailsTitlePanel.setText("STOP ON ROUTE");
        } else {
            // A ticket outlet, with no route type, gets the ticket outlet label alone.
            this.stopDetailsTitlePanel.setText("NEARBY " + TransportUtils.getStopString(stop));
        }
        this.stopDetailsTitlePanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideStopInfo() {
        super.hideStopInfo();
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dividerLine.getLayoutParams();
        // The divider goes back to the list's margin, and the panel's scrollable view points at
        // the list again so dragging works on it.
        layoutParams.setMargins(0,
                (int) getResources().getDimension(R.dimen.route_map_fragment_sliding_up_panel_recycler_view_top_margin), 0, 0);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.slidingUpPanel.setScrollableView(this.recyclerView);
        this.titlePanel.setVisibility(View.VISIBLE);
        this.stopDetailsTitlePanel.setVisibility(View.GONE);
        resetCurrentSelectedStopMarker();
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // The previous route selection is reset for every marker click, so clicking a search or
        // point-of-interest marker also unselects the route stop.
        final Departure departure = markerIdDepartureMap.get(marker.getId());
        this.resetCurrentSelectedRouteStopMarker();
        if (departure != null) {
            highlightSelectedMarker(departure, marker);
            // The list row is found by identity in the adapter's list, which is the list the
            // markers were built from. The camera is not moved here because the map handles the
            // click itself.
            markStopAsSelectedInList(currentSelectedRouteStop,
                    ((RouteStopsAdapter) recyclerView.getAdapter()).getRouteStops().indexOf
                            (currentSelectedRouteStop), false);
            recyclerView.getAdapter().notifyDataSetChanged();
            hideStopInfo();
        }
        super.onMarkerClick(marker);
        // Returning false lets the map run its default marker-click behaviour as well.
        return false;
    }

    @Override
    protected void setScreenOnFlag() {
        super.enableKeepScreenOn();
    }

    @Override
    protected synchronized void addMarkers(final boolean clearMap, final List<Stop> stopsToAddMarkers) {
        // The route is redrawn in full: the map is cleared, the search marker is re-added, a
        // polyline in the route type's transparent colour joins the stops in order, and each stop
        // gets a marker that is recorded in both lookup maps.
        if (clearMap) {
            try {
                map.clear();
            } catch (final Exception e) {
            }
        }
        this.addSearchResultMarker();
        if (departures != null) {
            final int routeType = originalStopDeparture.getPlatform().getStop().getRouteType();
            final PolylineOptions line = new PolylineOptions()
                    .width(getResources().getDimension(R.dimen.map_stop_route_line_width))
                    .color(getResources().getColor(TransportUtils.getTransportTypeTransparentColorRes(routeType)));
            for (final Departure departure : this.departures.getDepartures()) {
                final LatLng latLng = new LatLng(departure.getPlatform().getStop().getLat(),
                        departure.getPlatform().getStop().getLon());
                line.add(latLng);
                final Marker marker = map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(TransportUtils.getTransportMarkerDrawable(routeType))));
                this.stopIdMarkerMap.put(departure.getPlatform().getStop().getStopId(), marker);
                // Registering the stop id here keeps the parent's point-of-interest pass from
                // adding a second marker for a route stop.
                this.stopIdsNotToAddAsMarker.add(departure.getPlatform().getStop().getStopId());
                this.markerIdDepartureMap.put(marker.getId(), departure);
                // Identity comparison works because the response handler sets
                // currentSelectedRouteStop to an element of this same list.
                if (departure == currentSelectedRouteStop) {
                    highlightSelectedMarker(departure, marker);
                }
            }
            map.addPolyline(line);
        }
        if (departures != null) {
            // Points of interest are added without clearing again, and only once a stopping
            // pattern exists.
            super.addMarkers(false, stopsToAddMarkers);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_refresh:
                refreshData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void refreshData() {
        // Skipped while the view is unbound. The parent refresh runs with point-of-interest
        // fetching held off, and then the route is fetched again.
        if (slidingUpPanelProgressBar != null) {
            slidingUpPanelProgressBar.setVisibility(View.VISIBLE);
            temporaryDisableFetchPOIs = true;
            super.refreshData();
            fetchData();
        }
    }

    @Override
    int getLayoutResource() {
        return R.layout.fragment_route_map;
    }

    @Override
    public void inject() {
        getComponent(ActivityComponent.class).inject(this);
    }

    public void setSharedTransitionNames() {
        // Transition names exist only from Lollipop on, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.lineNumber.setTransitionName(this.lineNumberTransitionName);
            this.routeTitle.setTransitionName(this.routeTitleTransitionName);
        }
    }

    private void markStopAsSelectedInList(final Departure departure, final int position, boolean
            moveCamera) {
        // Clears the old flag before setting the new one, so at most one departure stays marked
        // through this path.
        if (currentSelectedRouteStop != null) {
            this.currentSelectedRouteStop.setIsSelected(false);
        }
        this.currentSelectedRouteStop = departure;
        departure.setIsSelected(true);
        if (moveCamera) {
            final LatLng latLng = new LatLng(departure.getPlatform().getStop().getLat(),
                    departure.getPlatform().getStop().getLon());
            this.map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    @Override
    public boolean onBackPressed() {
        boolean result = true;
        // An expanded panel collapses first; otherwise open stop details close. Returning false
        // leaves the back press to the caller.
        if (this.slidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            collapseSlidingUpPanel();
        } else if (stopDetailsView.getVisibility() == View.VISIBLE) {
            this.hideStopInfo();
        } else {
            result = false;
        }
        return result;
    }

    private void collapseSlidingUpPanel() {
        slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void fetchData() {
        int stopId;
        // Example: with bestStopId 0 the request uses the original departure's stop id; after a
        // response has set it to, say, 1071, later requests use 1071. The real-time UTC is used
        // when present, else the timetable time.
        if (this.bestStopId == 0) {
            stopId = originalStopDeparture.getPlatform().getStop().getStopId();
        } else {
            stopId = this.bestStopId;
        }
        this.mapLoadingText.setVisibility(View.VISIBLE);
        transportRepository.getStoppingPattern(
                originalStopDeparture.getPlatform().getStop().getRouteType(),
                originalStopDeparture.getRun().getRunId(),
                stopId,
                originalStopDeparture.getRealTimeUtc() == null ? originalStopDeparture
                        .getTimeTableUtc() : originalStopDeparture.getRealTimeUtc(),
                stoppingPatternRequestListener, stoppingPatternRequestError);
    }

    private void populateMap(final Departures departuresParam) {
        if (map != null) {
            // Does nothing while the map is null. The lookup maps are emptied before addMarkers
            // refills them so they never point at markers that map.clear removed.
            this.stopIdMarkerMap.clear();
            this.markerIdDepartureMap.clear();
            this.departures = departuresParam;
            this.addMarkers(true, this.pointsOfInterest == null ? null :
                    this.pointsOfInterest.getLocations());
            if (fetchPOIsEnabled) {
                // Re-allows the point-of-interest fetch that onResume and refreshData held off.
                temporaryDisableFetchPOIs = false;
                super.fetchPOIsDataFromResume();
            }
        }
    }

    private void resetSelectedMarker() {
        // Only one kind of selection is reset: an open nearby stop takes precedence over a route
        // stop.
        if (currentSelectedStop != null) {
            resetCurrentSelectedStopMarker();
        } else if (currentSelectedRouteStop != null) {
            resetCurrentSelectedRouteStopMarker();
        }
    }

    private void resetCurrentSelectedRouteStopMarker() {
        if (currentSelectedRouteStop != null) {
            currentSelectedRouteStop.setIsSelected(false);
            // The route stop's flag is cleared and its marker icon restored before both references
            // are dropped.
            ViewUtils.resetSelectedMarker(currentSelectedMarker, currentSelectedRouteStop.getPlatform().getStop());
            currentSelectedRouteStop = null;
            currentSelectedMarker = null;
        }
    }

    private void highlightSelectedMarker(final Departure departure, final Marker marker) {
        // Records both the marker and the departure so that later resets can restore that marker's
        // icon.
        this.currentSelectedMarker = marker;
        this.currentSelectedRouteStop = departure;
        ViewUtils.setSelectedMarkerIcon(currentSelectedMarker, currentSelectedRouteStop
                .getPlatform().getStop());
    }

    private void onStoppingPatternRequestListenerResponse(final Departures departuresParam) {
        // A null progress bar is treated as an unbound view, and the response is then ignored.
        if (slidingUpPanelProgressBar != null) {
            this.slidingUpPanelProgressBar.setVisibility(View.GONE);
            if (!fetchPOIsEnabled) {
                this.mapLoadingText.setVisibility(View.GONE);
            }
            if (errorSnackBar != null) {
                errorSnackBar.dismiss();
            }
            int i = 0;
            int selectedPosition = 0;
            // The selected stop is the current route selection if any, else the original stop.
            // Example: for stop ids 10, 20, 30 with 20 selected, selectedPosition becomes 1 and
            // the panel shows 3 Stops.
            int selectedStopId = originalStopDeparture.getPlatform().getStop().getStopId();
            if (currentSelectedRouteStop != null) {
                selectedStopId = currentSelectedRouteStop.getPlatform().getStop().getStopId();
            }
            boolean foundBest = false;
            for (final Departure departure : departuresParam.getDepartures()) {
                if (departure.getPlatform().getStop().getStopId() == selectedStopId) {
                    departure.setIsSelected(true);
                    currentSelectedRouteStop = departure;
                    selectedPosition = i;
                }
                final Date realTimeOrTimeTableUtcForDiff = departure.getRealTimeUtc() == null ?
                        departure.getTimeTableUtc() : departure.getRealTimeUtc();
                // bestStopId becomes the first stop whose getDiffInMillis for its real-time, or
                // else timetable, UTC exceeds 300000 ms; the next fetchData requests the pattern
                // from that stop.
                if (!foundBest && ViewUtils.getDiffInMillis(realTimeOrTimeTableUtcForDiff) >
                        300000L) {
                    this.bestStopId = departure.getPlatform().getStop().getStopId();
                    foundBest = true;
                }
                // The distance to each stop is updated from the last known location while the
                // departures are walked.
                TransportUtils.updateStopDistance(currentLocation, departure.getPlatform().getStop());
                i++;
            }
            this.numStopsView.setText(departuresParam.getDepartures().size() + " Stops");
            ((RouteStopsAdapter) recyclerView.getAdapter()).setRouteStops(departuresParam.getDepartures());
            recyclerView.scrollToPosition(selectedPosition);
            // The adapter and the map share departuresParam, so list positions match the
            // departures indexes.
            populateMap(departuresParam);
        }
    }

    private void onStoppingPatternRequestErrorResponse() {
        // Dropped once the view is destroyed, as when another detail screen is on top.
        if (getView() == null) {
            return;
        }
        this.mapLoadingText.setVisibility(View.GONE);
        slidingUpPanelProgressBar.setVisibility(View.GONE);
        // The indefinite snackbar stays until a later success dismisses it or until Retry calls
        // refreshData.
        this.errorSnackBar = Snackbar.make(getView(), "Error loading data", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", view -> refreshData());
        errorSnackBar.show();
    }

    @Override
    @Subscribe
    public void onFavouriteAdded(final FavouriteAddedEvent favouriteAddedEvent) {
        super.onFavouriteAdded(favouriteAddedEvent);
        // The parent handles the event first, then the details view's favourite button is enabled.
        this.stopDetailsView.enableFavButton();
    }

    private static class StoppingPatternRequestError implements Response.ErrorListener {
        /**
         * The request holds only a weak reference, so the response is delivered only while the
         * fragment still exists and is attached to an activity.
         */
        private WeakReference<RouteMapFragment> routeMapFragment;

        StoppingPatternRequestError(final RouteMapFragment routeMapFragment) {
            this.routeMapFragment = new WeakReference<>(routeMapFragment);
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            if (routeMapFragment.get() != null && routeMapFragment.get().getActivity() != null) {
                routeMapFragment.get().onStoppingPatternRequestErrorResponse();
            }
        }
    }

    private static class StoppingPatternRequestListener implements Response.Listener<Departures> {
        /**
         * Same guard as the error listener: a response is forwarded only to a fragment that is
         * still referenced and attached.
         */
        private WeakReference<RouteMapFragment> routeMapFragment;

        StoppingPatternRequestListener(final RouteMapFragment routeMapFragment) {
            this.routeMapFragment = new WeakReference<>(routeMapFragment);
        }

        @Override
        public void onResponse(final Departures departures) {
            if (routeMapFragment.get() != null && routeMapFragment.get().getActivity() != null) {
                routeMapFragment.get().onStoppingPatternRequestListenerResponse(departures);
            }
        }
    }

}
