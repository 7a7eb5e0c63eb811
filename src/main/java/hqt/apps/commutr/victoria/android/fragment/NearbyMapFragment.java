/*
 * Shows transit stops near the map's camera position in a list inside a sliding-up panel, on top
 * of the map and point-of-interest fetching inherited from MapViewFragment. Each POI response
 * reaches onMapRequestListenerResponse, which rebuilds nearbyStopsList from stopsMap, may add one
 * extra stop for a special route type, orders the list and hands it to StopsAdapter. Tapping a
 * list row calls showActiveMarker. A pending search in SearchData is consumed in onResume, drawn
 * as a marker and re-added after every addMarkers call. Event-bus subscribers react to location,
 * favourite and filter changes, while showStopInfo and hideStopInfo switch the panel between one
 * stop's details and the list.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.SearchData;
import hqt.apps.commutr.victoria.android.ShowsDialog;
import hqt.apps.commutr.victoria.android.activity.LocationEnabled;
import hqt.apps.commutr.victoria.android.activity.MainContainer;
import hqt.apps.commutr.victoria.android.adapter.StopsAdapter;
import hqt.apps.commutr.victoria.android.fragment.dialog.TransportFilterDialogFragment;
import hqt.apps.commutr.victoria.android.model.Place;
import hqt.apps.commutr.victoria.data.model.external.PointsOfInterest;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.event.FavouriteAddedEvent;
import hqt.apps.commutr.victoria.event.FavouriteDeletedEvent;
import hqt.apps.commutr.victoria.event.LocationUpdateEvent;
import hqt.apps.commutr.victoria.event.StopsMapTransportFilterListChanged;
import hqt.apps.commutr.victoria.utils.TransportUtils;
import hqt.apps.commutr.victoria.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/**
 * Allows user to view stops, departures and ticket outlet information nearby. Extends
 * {@link MapViewFragment} to handle and show map data.
 * <p>
 * In {@link #inject()} {@link ActivityComponent} injects the {@link SearchData}.
 * <p>
 * In {@link #getLayoutResource()} we return the nearby map layout.
 * <p>
 * In {@link #onCreateView(Bundle)} setup the {@link RecyclerView} layout manager and in
 * {@link #onActivityCreated(Bundle)} the {@link hqt.apps.commutr.victoria.android.adapter.StopsAdapter}
 * <p>
 * On button click for {@link #mapFilterButton} allow user to filter the transport types shown on the map
 */
public class NearbyMapFragment extends MapViewFragment implements BackPressedHandler {

    public static final String TAG = NearbyMapFragment.class.getSimpleName();

    @BindView(R.id.titlePanel)
    TextView titlePanel;
    @BindView(R.id.mapFilterButton)
    Button mapFilterButton;
    @Inject
    SearchData searchData;
    @BindView(R.id.noStopsNearbyText)
    TextView noStopsNearby;
    /**
     * The search result selected by the user, shown as a marker on the map
     */
    private Place searchResultPlace;
    @BindView(R.id.locations_recycler_view)
    RecyclerView recyclerView;
    /**
     * Replaced by a new list on every POI response, so the adapter is kept current through setData
     * rather than by sharing this reference.
     */
    private List<Stop> nearbyStopsList;

    public NearbyMapFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with two boolean arguments, FETCH_POIS_ENABLED and
     * USE_POI_TRANSPORT_TYPE_FILTER, both set to true.
     */
    public static NearbyMapFragment newInstance() {
        NearbyMapFragment fragment = new NearbyMapFragment();
        Bundle args = new Bundle();
        args.putBoolean("FETCH_POIS_ENABLED", true);
        args.putBoolean("USE_POI_TRANSPORT_TYPE_FILTER", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
   * Show new search result in the map and move the map to its location
   */
    public void showLocationResult(Place searchResult) {
        // zoom to search result
        searchResultPlace = searchResult;
        // The place is stored first so later addMarkers calls keep redrawing it. While map is
        // null, addSearchResultMarker does nothing and the camera move is skipped too.
        addSearchResultMarker();
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(searchResult.getLatLng()));
        }
        // Returns the panel to the nearby list so no earlier stop's details stay open over the new
        // location.
        hideStopInfo();
    }

    /**
     * When user presses the button that allows the user to filter which transport
     * type they want to see in the map show the transport filter dialog.
     */
    @OnClick(R.id.mapFilterButton)
    public void onFilterButtonClick(View view) {
        // Only a host activity implementing ShowsDialog can show the filter dialog; in any other
        // activity the click does nothing.
        if (getActivity() instanceof ShowsDialog) {
            ShowsDialog container = (ShowsDialog) getActivity();
            container.showDialogFragment(TransportFilterDialogFragment.newInstance(1));
        }
    }


    @Override
    int getLayoutResource() {
        return R.layout.fragment_nearby_map;
    }

    @Override
    public void inject() {
        getComponent(ActivityComponent.class).inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // All map-dependent steps are skipped while map is null; a pending search then stays in
        // SearchData until a later resume.
        if (map != null) {
            if (getActivity() instanceof LocationEnabled) {
                LocationEnabled container = (LocationEnabled) getActivity();
                container.postLastKnownLocation();
            }
            toggleMapLocationEnabled(true);

            // if we returning from a search show this
            if (searchData.getLastSearch() != null) {
                // The pending search is shown and the host switches to the map tab before the
                // search is cleared, so each search result is consumed once.
                showLocationResult(searchData.getLastSearch());
                if (getActivity() instanceof MainContainer) {
                    MainContainer mainContainer = (MainContainer) getActivity();
                    mainContainer.moveToMapTab();
                }
                searchData.clearLastSearch();
            }
        }
        // When no previously selected stop is restored, the panel is collapsed back to its list
        // height.
        if (!resumeCurrentSelectedStop()) {
            slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        super.onMapReady(map);
        // onResume requests a location only when the map already exists. So after a pause, a map
        // that becomes ready later asks for the last known location here.
        if (hasBeenPaused) {
            if (getActivity() instanceof LocationEnabled) {
                LocationEnabled container = (LocationEnabled) getActivity();
                container.postLastKnownLocation();
            }
        }
    }

    /**
     * Cancels the timers that update the {@link
     * hqt.apps.commutr.victoria.android.view.StopDetailsView} so they stop updating the view
     * while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Timers run only while departures of a selected stop are shown, so they are cancelled
        // only in that case.
        if (showingDepartures && currentSelectedStop != null) {
            stopDetailsView.cancelAllTimers();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and adapter are created here, after onCreateView set the layout manager.
        // onMapRequestListenerResponse clears this list, so it must exist before the first POI
        // response.
        nearbyStopsList = new ArrayList<>();
        recyclerView.setAdapter(new StopsAdapter(nearbyStopsList));
        // This is the collapsed panel height for list mode; hideStopInfo restores the same
        // dimension.
        slidingUpPanel.setPanelHeight((int) getResources().getDimension(R.dimen
                .nearby_map_fragment_list_sliding_up_panel_height));
        ((StopsAdapter) recyclerView.getAdapter()).setOnItemClickListener(new StopsAdapter
                .OnItemClickListener() {
            @Override
            public void onItemClick(View v, Stop nearbyStop) {
                // Rows without a stop are ignored; otherwise the map highlights that stop's
                // marker.
                if (nearbyStop != null) {
                    showActiveMarker(nearbyStop);
                }
            }
        });
        titlePanel.setText(R.string.nearby_fragment_sliding_up_panel_locations_title);
    }

    @Override
    void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setHasOptionsMenu(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The refresh item reloads data; any other item falls through to the parent handler.
            case R.id.menu_item_refresh:
                refreshData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void doOnSaveInstanceState(Bundle outState) {

    }

    /**
     * Move map to user's current location on a location update when no stop or search result
     * is being shown
     */
    @Subscribe
    @Override
    public void onLocationUpdate(LocationUpdateEvent locationUpdate) {
        super.onLocationUpdate(locationUpdate);
        // The camera follows the user only when this is not the first POI request,
        // moveOnLocationUpdate is set, and nothing else is on screen: no selected stop, no shown
        // search result and no pending search in SearchData. For example, once a search result has
        // been shown, location updates no longer move the map.
        if (!firstPOIRequest && moveOnLocationUpdate && currentSelectedStop == null &&
                searchResultPlace == null && searchData.getLastSearch() == null) {
            moveToMyLocation(true);
        }
    }

    @Override
    protected void fetchPOIData(CameraPosition currentCameraPosition) {
        // When the progress bar is null, the fetch itself is skipped, not just the spinner. The
        // spinner shows only in list mode and is hidden while departures are shown.
        if (slidingUpPanelProgressBar != null) {
            if (!showingDepartures) {
                slidingUpPanelProgressBar.setVisibility(View.VISIBLE);
            } else {
                slidingUpPanelProgressBar.setVisibility(View.GONE);
            }

            super.fetchPOIData(currentCameraPosition);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null && searchResultPlace != null) {
            // A tap counts as the search result marker when both latitude and longitude match the
            // stored place after Utils.round with 6 on each side, rather than by comparing the raw
            // doubles.
            boolean isSearchResultMarker = Double.compare(Utils.round
                    (marker.getPosition().latitude, 6), Utils.round(searchResultPlace
                    .getLatLng().latitude, 6)) == 0
                    && Double.compare(Utils.round(marker.getPosition().longitude, 6),
                    Utils.round(searchResultPlace.getLatLng().longitude, 6)) == 0;
            if (isSearchResultMarker) {
                hideStopInfo();
                // Returning false lets the map apply its default marker behaviour, such as opening
                // the info window, after stop details are closed.
                return false;
            }
        }
        return super.onMarkerClick(marker);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        // Any tap on the empty map closes stop details and shows the list again.
        hideStopInfo();
    }

    @Override
    protected void onMapRequestListenerResponse(PointsOfInterest response) {

        // The adapter is given the cleared list before the parent handles the response, so stale
        // stops are not shown while that runs.
        nearbyStopsList.clear();

        ((StopsAdapter) recyclerView.getAdapter()).setData(nearbyStopsList);

        super.onMapRequestListenerResponse(response);

        // Built from the stopsMap values as they stand after the parent handled the response.
        nearbyStopsList = new ArrayList<>(stopsMap.values());
        Stop uberStop = null;
        boolean showUberOnResult = false;
        // The extra stop is wanted only when the special route type is among the filtered ids; the
        // loop stops at the first match.
        for (int i : getFilteredTransportIdsToFetch()) {
            // The extra entry is added only when the Uber route type is among the filtered ids to
            // fetch.
            if (TransportUtils.ROUTE_TYPE_UBER == i) {
                showUberOnResult = true;
                break;
            }
        }

        if (showUberOnResult) {
            uberStop = new Stop();
            uberStop.setRouteType(TransportUtils.ROUTE_TYPE_UBER);
            // A fixed distance of 200 places this entry among the real stops once the list is
            // sorted by distance.
            uberStop.setDistance(200);
            uberStop.setIsFavourite(favouritesManager.hasUberFavourite());

            // Without a current location, the extra stop is built but not added here; the else
            // branch below adds it instead. With a location, it is added only if the camera target
            // is within 1000 of the user by TransportUtils.getDistanceTo, so panning far away
            // drops it.
            if (currentLocation != null) {
                uberStop.setLat(currentLocation.getLatitude());
                uberStop.setLon(currentLocation.getLongitude());
                if (map != null) {
                    if (TransportUtils.getDistanceTo(new LatLng(map.getCameraPosition().target
                                    .latitude, map.getCameraPosition().target.longitude),
                            new LatLng(currentLocation.getLatitude(), currentLocation
                                    .getLongitude())) <= 1000) {
                        nearbyStopsList.add(uberStop);
                    }
                }
            }
        }

        if (currentLocation != null) {
            // With a location, stops are ordered by ascending distance. For example, stops at 150
            // and 350 sit on either side of the extra stop at 200.
            Collections.sort(nearbyStopsList, new Comparator<Stop>() {
                @Override
                public int compare(Stop lhs, Stop rhs) {
                    return Double.compare(lhs.getDistance(), rhs.getDistance());
                }
            });

        } else {
            // Without a location, the extra stop, which was not added above, goes first with its
            // distance set to 0.
            if (uberStop != null && showUberOnResult) {
                uberStop.setDistance(0);
                nearbyStopsList.add(0, uberStop);
            }
        }

        ((StopsAdapter) recyclerView.getAdapter()).setData(nearbyStopsList);
        // With exactly one stop, a toast also suggests moving or zooming the map.
        if (nearbyStopsList == null || nearbyStopsList.isEmpty()) {
            // An empty list hides the recycler view and shows the no-stops text.
            toggleNearyByRecyclerView(true);
        } else if (nearbyStopsList.size() == 1){
            // only a single stop found
            Toast.makeText(getContext(), "Move or zoom the map to see more stops", Toast
                    .LENGTH_SHORT).show();
            toggleNearyByRecyclerView(false);
        } else {
            toggleNearyByRecyclerView(false);
        }
    }

    /**
     * While departures are shown, this only hides views: neither the list nor the no-stops text is
     * made visible then. hideStopInfo calls it again to restore list mode.
     */
    private void toggleNearyByRecyclerView(boolean noStops) {
        if (noStops) {
            recyclerView.setVisibility(View.GONE);
            if (!showingDepartures) noStopsNearby.setVisibility(View.VISIBLE);
        } else {
            if (!showingDepartures) recyclerView.setVisibility(View.VISIBLE);
            noStopsNearby.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onFavouriteDeleted(FavouriteDeletedEvent event) {
        super.onFavouriteDeleted(event);
        if (currentSelectedStop != null) {
            if (currentSelectedStop.getStopId() == event.getStopId()) {
                // The empty button is shown only when the deletion left no favourite for this stop
                // id and route type; the first value of the returned pair holds that check.
                if (!favouritesManager.isFavourite(event.getStopId(), event.getRouteType(), null)
                        .first) {
                    stopDetailsView.enableEmptyFavButton();
                }
            }
        }
    }


    @Subscribe
    public void onFavouriteAdded(FavouriteAddedEvent event) {
        super.onFavouriteAdded(event);
        stopDetailsView.enableFavButton();

    }

    /**
     * Each call adds a new default-icon marker titled with the place name and address. Its info
     * window opens only when the camera target equals the place, under the same rounded comparison
     * used in onMarkerClick.
     */
    private void addSearchResultMarker() {
        if (searchResultPlace != null && map != null) {
            Marker searchResultMarker = map.addMarker(new MarkerOptions().position
                    (searchResultPlace.getLatLng()).icon(BitmapDescriptorFactory
                    .defaultMarker()).title(searchResultPlace
                    .getName()).snippet(searchResultPlace.getAddress()));
            boolean isActiveMarker = Double.compare(Utils.round
                    (map.getCameraPosition().target.latitude, 6), Utils
                    .round(searchResultPlace
                            .getLatLng().latitude, 6)) == 0
                    && Double.compare(Utils.round(map.getCameraPosition().target
                            .longitude, 6), Utils.round(searchResultPlace.getLatLng()
                    .longitude, 6)) == 0;
            if (isActiveMarker) {
                searchResultMarker.showInfoWindow();
            }
        }
    }

    /**
     * Adds the stop markers to the map, then the search result marker
     *
     * @param stops       The {@link List <Stop>} to show on the map
     * @param clearMap    Clear existing markers from map if true, persist if false
     */
    @Override
    protected synchronized void addMarkers(boolean clearMap,
                                           List<Stop> stops) {
        // The search marker is added after the stop markers, so a redraw with clearMap true still
        // shows it.
        super.addMarkers(clearMap, stops);
        addSearchResultMarker();
    }

    @Override
    protected void showStopInfo(Stop stop) {
        super.showStopInfo(stop);
        // Details replace the list, and the filter button's bottom margin grows so the button
        // clears the details panel.
        recyclerView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapFilterButton
                .getLayoutParams();
        params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.margin_medium),
                getResources().getDimensionPixelSize(R.dimen
                        .map_filter_button_bottom_margin_stop_info_showing));
        mapFilterButton.requestLayout();        // update the layout params
        // Ticket outlets carry no route type, so for them the title is left for
        // showTicketOutletInfo to set.
        if (stop.getRouteType() != null) {
            titlePanel.setText(TransportUtils.getStopString(stop));
        }

    }

    @Override
    protected void showTicketOutletInfo(Stop stop) {
        super.showTicketOutletInfo(stop);
        titlePanel.setText(R.string.nearby_fragment_sliding_up_panel_ticket_outlet_title);
        // Ticket outlets use the taller stop-info panel height.
        slidingUpPanel.setPanelHeight((int) getResources().getDimension(R.dimen
                .nearby_map_fragment_stop_info_sliding_up_panel_height));
    }

    @Override
    protected void hideStopInfo() {
        // Undoes showStopInfo in this order: filter button margin back to margin_large, list
        // title, list or empty text chosen by adapter count, recycler view as the panel's
        // scrollable view, list height, then collapsed state.
        super.hideStopInfo();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapFilterButton
                .getLayoutParams();
        params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen
                .margin_medium), getResources().getDimensionPixelSize(R.dimen.margin_large));
        mapFilterButton.requestLayout();
        titlePanel.setText(R.string.nearby_fragment_sliding_up_panel_locations_title);
        // An adapter with zero items shows the no-stops text instead of the list.
        toggleNearyByRecyclerView(recyclerView.getAdapter().getItemCount() == 0);
        slidingUpPanel.setScrollableView(recyclerView);
        slidingUpPanel.setPanelHeight((int) getResources().getDimension(R.dimen
                .nearby_map_fragment_list_sliding_up_panel_height));
        slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Subscribe
    public void onFilterChanged(StopsMapTransportFilterListChanged event) {
        // Refetches for the current camera under the new filter before checking the selected stop.
        fetchPOIData(map.getCameraPosition());
        // when filtering hide current selected stop if user has filtered from the current tranpsport
        // type we are viewing
        if (currentSelectedStop != null) {
            // A ticket outlet carries no route type and counts as TICKET_OUTLET_ID.
            int currentlySelectedTransportType = currentSelectedStop.getRouteType() == null
                    ? TransportUtils.TICKET_OUTLET_ID : currentSelectedStop.getRouteType();
            int[] transportTypes = event.getTransportIdsToFetch();
            boolean hideStopDetails = true;
            // Details stay only if the selected type is still among the fetched ids. For example,
            // a selected ticket outlet is hidden when TICKET_OUTLET_ID is no longer in the array.
            for (Integer transportType : transportTypes) {
                if (currentlySelectedTransportType == transportType) {
                    hideStopDetails = false;
                }
            }
            if (hideStopDetails) {
                hideStopInfo();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first collapses an expanded panel, then closes stop details; returning false leaves
        // the press to the caller.
        if (slidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState
                    .COLLAPSED);
            return true;
        } else if (stopDetailsView.getVisibility() == View.VISIBLE) {
            hideStopInfo();
            return true;
        }
        return false;
    }
}
