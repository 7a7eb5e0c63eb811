/*
 * Shows transit search on a map, with a ViewSwitcher that flips between a suggestion/history list
 * (child 0) and the map (child 1). A sliding panel below the map lists either grouped search
 * results or the stops of one chosen line. search() clears earlier results, markers and route
 * stops, then asks TransportRepository for results; populateResults fills the shared result lists
 * and places non-line results as markers. Tapping a line result loads that line's stops, which
 * replace the panel list and the markers until closeRouteStops or back returns to the search
 * results. Result lists, route stops, route title and the showingRouteStops flag survive
 * recreation through the saved state, and restoreState redraws them once the map is ready.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.SearchData;
import hqt.apps.commutr.victoria.SearchHistoryManager;
import hqt.apps.commutr.victoria.android.activity.LocationEnabled;
import hqt.apps.commutr.victoria.android.activity.SearchActivity;
import hqt.apps.commutr.victoria.android.adapter.SearchAutoCompleteAdapter;
import hqt.apps.commutr.victoria.android.adapter.SearchResultGroup;
import hqt.apps.commutr.victoria.android.adapter.SearchResultsAdapter;
import hqt.apps.commutr.victoria.android.adapter.StopsAdapter;
import hqt.apps.commutr.victoria.android.model.SearchAutoComplete;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.exception.NoInternetException;
import hqt.apps.commutr.victoria.data.model.external.SearchResult;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.event.LocationServiceConnectedEvent;
import hqt.apps.commutr.victoria.event.FavouriteAddedEvent;
import hqt.apps.commutr.victoria.event.LocationUpdateEvent;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SearchMapFragment extends MapViewFragment implements
        GoogleApiClient.OnConnectionFailedListener, SearchAutoCompleteAdapter.Searchable, BackPressedHandler {

    public static final String TAG = SearchMapFragment.class.getSimpleName();

    /**
     * Argument key for the flag that onActivityCreated hands to SearchAutoCompleteAdapter.
     */
    private static final String RETURN_TO_ROUTE_MAP = "RETURN_TO_ROUTE_MAP";

    /**
     * Keys for the state written in onSaveInstanceState and read back in onCreate.
     */
    private static final String SHOWING_ROUTE_STOPS = "SHOWING_ROUTE_STOPS";
    private static final String ROUTE_STOPS_TITLE = "ROUTE_STOPS_TITLE";
    private static final String SEARCH_RESULT_STOPS = "SEARCH_RESULT_STOPS";
    private static final String ROUTE_STOPS = "ROUTE_STOPS";
    private static final String SEARCH_RESULT_GROUPS = "SEARCH_RESULT_GROUPS";

    private GoogleApiClient googleApiClient;
    private boolean returnToRouteMap;

    /**
     * Line number of the selected line, shown upper-cased as the panel title; null means the
     * default search-results title.
     */
    private String routeStopsTitle;
    /**
     * Stops from the latest search, with line results left out; redrawn when route stops are
     * closed.
     */
    private List<Stop> searchResultStops;
    /**
     * List first handed to StopsAdapter; StopsOnLineListener later replaces it with the response
     * list and sets the adapter data separately.
     */
    private List<Stop> routeStops;
    /**
     * The same list instance is given to SearchResultsAdapter, so it must be changed in place
     * (clear/add plus notify) and not reassigned after onActivityCreated.
     */
    private List<SearchResultGroup> searchResultGroups;
    /**
     * True while the panel lists a line's stops; drives back handling, hideStopInfo and
     * restoreState.
     */
    private boolean showingRouteStops;

    @Inject
    TransportRepository transportRepository;

    @Inject
    SearchData searchData;

    @Inject
    SearchHistoryManager searchHistoryManager;

    @BindView(R.id.titlePanel)
    TextView titlePanel;

    @BindView(R.id.search_results_recycler_view)
    RecyclerView searchResultsRecyclerView;

    @BindView(R.id.viewSwitcher)
    ViewSwitcher viewSwitcher;

    @BindView(R.id.recentSearchesRecyclerView)
    RecyclerView searchSuggestionsRecyclerView;

    @BindView(R.id.routeStopsRecyclerView)
    RecyclerView routeStopsRecyclerView;

    @BindView(R.id.errorMessageText)
    TextView errorMessageText;

    @BindView(R.id.route_close_button)
    ImageButton routeCloseButton;

    /**
     * Last error snackbar from either error listener; dismissed when new results arrive.
     */
    private Snackbar errorSnackBar;

    /**
     * Puts FETCH_POIS_ENABLED as false, under the same literal key onCreate reads from saved
     * state, next to the return-to-route-map flag.
     */
    public static SearchMapFragment newInstance(boolean returnTo) {
        SearchMapFragment searchMapFragment = new SearchMapFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean("FETCH_POIS_ENABLED", false);
        arguments.putBoolean(RETURN_TO_ROUTE_MAP, returnTo);
        searchMapFragment.setArguments(arguments);

        return searchMapFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read first; saved state, when present, then restores the rest.
        if (getArguments() != null) {
            returnToRouteMap = getArguments().getBoolean(RETURN_TO_ROUTE_MAP);
        }

        if (savedInstanceState != null) {
            fetchPOIsEnabled = savedInstanceState.getBoolean("FETCH_POIS_ENABLED");
            routeStops = savedInstanceState.getParcelableArrayList(ROUTE_STOPS);
            searchResultStops = savedInstanceState.getParcelableArrayList(SEARCH_RESULT_STOPS);
            searchResultGroups = savedInstanceState.getParcelableArrayList(SEARCH_RESULT_GROUPS);
            showingRouteStops = savedInstanceState.getBoolean(SHOWING_ROUTE_STOPS);
            routeStopsTitle = savedInstanceState.getString(ROUTE_STOPS_TITLE);
        }

        // Lists absent from the saved state (or on a fresh start) become empty lists, so later
        // code can call size, clear and add without null checks.
        if (routeStops == null) {
            routeStops = new ArrayList<>(0);
        }

        if (searchResultStops == null) {
            searchResultStops = new ArrayList<>(0);
        }

        if (searchResultGroups == null) {
            searchResultGroups = new ArrayList<>(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each cast requires the list to be an ArrayList at runtime.
        outState.putParcelableArrayList(ROUTE_STOPS, (ArrayList<? extends Parcelable>) routeStops);
        outState.putParcelableArrayList(SEARCH_RESULT_STOPS, (ArrayList<? extends Parcelable>) searchResultStops);
        outState.putParcelableArrayList(SEARCH_RESULT_GROUPS, (ArrayList<? extends Parcelable>) searchResultGroups);
        outState.putBoolean(SHOWING_ROUTE_STOPS, showingRouteStops);
        outState.putString(ROUTE_STOPS_TITLE, routeStopsTitle);
    }


    @Override
    int getLayoutResource() {
        return R.layout.fragment_search_map;
    }

    @Override
    void inject() {
        getComponent(ActivityComponent.class).inject(this);
    }

    public void showSuggestions() {
        // Child 0 of the switcher is the suggestions list; showMap uses child 1.
        viewSwitcher.setDisplayedChild(0);
    }

    public void showSearchHistory() {
        showSuggestions();
        ((SearchAutoCompleteAdapter) searchSuggestionsRecyclerView.getAdapter()).showHistorySuggestions();
    }

    public void showMap() {
        viewSwitcher.setDisplayedChild(1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks a LocationEnabled host to post its last known location, then re-enables the map's
        // location layer only if the map has already been delivered.
        if (getActivity() instanceof LocationEnabled) {
            LocationEnabled locationEnabledActivity = (LocationEnabled) getActivity();
            locationEnabledActivity.postLastKnownLocation();
        }

        if (map != null) {
            toggleMapLocationEnabled(true);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map must exist before restoreState draws markers, so saved results are restored here
        // and only when there is at least one saved group.
        super.onMapReady(map);
        if (getActivity() instanceof LocationEnabled) {
            LocationEnabled locationEnabledActivity = (LocationEnabled) getActivity();
            locationEnabledActivity.postLastKnownLocation();
        }

        if (searchResultGroups != null && !searchResultGroups.isEmpty()){
            restoreState();
        }
    }

    @Subscribe
    public void onLocationServiceConnected(LocationServiceConnectedEvent locationServiceConnectedEvent){
        // Only asks for a location when none has been received yet.
        if (currentLocation == null && getActivity() instanceof LocationEnabled) {
            LocationEnabled locationEnabledActivity = (LocationEnabled) getActivity();
            locationEnabledActivity.postLastKnownLocation();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // enableAutoManage ties the Places client's connection to the activity's lifecycle; it is
        // built here because the suggestion adapter below needs it.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(getActivity(), this).build();

        titlePanel.setText(getString(R.string.search_fragment_search_results));

        slidingUpPanel.setPanelHeight((int) getResources().getDimension(R.dimen.search_map_fragment_sliding_up_panel_height));

        searchResultsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchSuggestionsRecyclerView.setAdapter(new SearchAutoCompleteAdapter(googleApiClient, returnToRouteMap, this, searchData, searchHistoryManager));
        searchSuggestionsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        routeStopsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // StopsAdapter starts with routeStops, and tapping a stop shows its marker and details.
        routeStopsRecyclerView.setAdapter(new StopsAdapter(routeStops));
        ((StopsAdapter)routeStopsRecyclerView.getAdapter()).setOnItemClickListener((view, stop) -> showActiveMarker(stop));
        // Passes searchResultGroups itself, which is why populateResults and clearPreviousResults
        // edit it in place.
        searchResultsRecyclerView.setAdapter(new SearchResultsAdapter(searchResultGroups));
        routeCloseButton.setOnClickListener(v -> closeRouteStops());

        ((SearchResultsAdapter) searchResultsRecyclerView.getAdapter()).setItemClickListener((view, searchResult) -> {
            // A "line" result loads that line's stops; any other result is converted to a Stop and
            // shown directly.
            if (searchResult.getType().equals("line")) {
                // Markers are cleared and the route list shown before the request, so the spinner
                // is visible while the stops load.
                slidingUpPanelProgressBar.setVisibility(View.VISIBLE);
                clearMapMarkers();
                showRouteStops();

                // The listener keeps this result so the response can use its line number as the
                // panel title.
                transportRepository.getStopsForLine(currentLocation, searchResult.getResult().getRouteType(), searchResult.getResult().getLineId(),
                        new StopsOnLineListener(this, searchResult), new StopsOnLineError(this));
                return;
            }

            Stop s = TransportUtils.mapSearchResultToStop(searchResult);
            showActiveMarker(s);
        });

        // With no saved result groups, the screen starts on the search history.
        if (searchResultGroups == null || searchResultGroups.isEmpty()) {
            showSearchHistory();
        }
    }

    /**
     * Called twice per line: on tap, with no title yet, and again from StopsOnLineListener once
     * the title is set.
     */
    private void showRouteStops() {
        routeStopsRecyclerView.setVisibility(View.VISIBLE);
        searchResultsRecyclerView.setVisibility(View.GONE);
        // The scrollable view has to follow the visible list, otherwise panel drags scroll the
        // hidden list.
        slidingUpPanel.setScrollableView(routeStopsRecyclerView);

        // Set the title on the slide up panel
        if (routeStopsTitle != null) {
            titlePanel.setText(routeStopsTitle.toUpperCase());
        }

        showingRouteStops = true;
        routeCloseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showRouteStops: it empties the adapter and routeStops, restores the results list
     * and default title, and resets the flag.
     */
    private void clearRouteStops() {
        ((StopsAdapter)routeStopsRecyclerView.getAdapter()).setData(new ArrayList<>(0));

        showingRouteStops = false;
        routeStopsRecyclerView.setVisibility(View.GONE);
        searchResultsRecyclerView.setVisibility(View.VISIBLE);
        slidingUpPanel.setScrollableView(searchResultsRecyclerView);
        titlePanel.setText(getString(R.string.search_fragment_search_results));
        routeCloseButton.setVisibility(View.GONE);
        routeStopsTitle = null;
        routeStops.clear();
    }

    /**
     * Redraws the latest search's stops in place of the line's stops.
     */
    private void closeRouteStops() {
        clearRouteStops();
        clearMapMarkers();
        addStopsOnMap(searchResultStops);
    }

    public void onQueryTextChange(String newText) {
        ((SearchAutoCompleteAdapter) searchSuggestionsRecyclerView.getAdapter()).onQueryTextChange(newText);
    }

    /**
     * A keyboard search is stored in history as a suggestion whose text fills several of its
     * fields.
     */
    public void onKeyboardSearch(String text) {
        searchHistoryManager.addSearchHistory(new SearchAutoComplete(SearchAutoComplete.Type.SEARCH_SUGGESTION, text, text, null, text));
    }

    /**
     * Switches to the map and draws whichever list was showing, then hides the spinner, focus and
     * keyboard.
     */
    public void restoreState() {
        showMap();

        if (showingRouteStops) {
            showRouteStops();
            addStopsOnMap(routeStops);
        } else {
            addStopsOnMap(searchResultStops);
        }

        slidingUpPanelProgressBar.setVisibility(View.GONE);

        if (getActivity() instanceof SearchActivity) {
            SearchActivity searchActivity = (SearchActivity) getActivity();

            searchActivity.clearFocus();
        }

        ViewUtils.hideKeyboard(getActivity());
    }

    @Override
    public void search(String searchTerm) {
        // Only the trimmed term is sent to the activity, the repository and the retry action.
        searchTerm = searchTerm.trim();

        slidingUpPanelProgressBar.setVisibility(View.VISIBLE);
        ViewUtils.hideKeyboard(getActivity());

        // Old groups are removed before the request so populateResults can notify inserts from
        // index 0.
        clearPreviousResults();

        // A host that is Searchable also gets the term.
        if (getActivity() instanceof SearchAutoCompleteAdapter.Searchable) {
            SearchAutoCompleteAdapter.Searchable searchable = (SearchAutoCompleteAdapter.Searchable) getActivity();
            searchable.search(searchTerm);
        }

        hideStopInfo();
        errorMessageText.setVisibility(View.GONE);
        clearMapMarkers();
        showMap();
        // Any open line view is closed so new results show in the results list.
        clearRouteStops();

        transportRepository.search(currentLocation, searchTerm,
                new SearchResponseListener(this), new SearchErrorListener(this, searchTerm));
    }

    /**
     * Besides the map, clears the parent's marker lookup maps so none of them refer to removed
     * markers; the map must be non-null here.
     */
    private void clearMapMarkers() {
        map.clear();
        stopsMap.clear();
        sameLocationMap.clear();
        markerMap.clear();
    }

    @Override
    public boolean onBackPressed() {
        boolean closeSearch = true;

        if (slidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (stopDetailsView.getVisibility() == View.VISIBLE) {
            hideStopInfo();
        } else if (showingRouteStops) {
            closeRouteStops();
        } else {
            closeSearch = false;
        }

        return closeSearch;
    }

    /**
     * Appends the groups one at a time, notifying the adapter at each index. Line results are left
     * out of the markers: for groups A (two stops and a line) and B (one stop), it notifies
     * indexes 0 and 1 and draws three markers.
     */
    private void populateResults(final List<SearchResultGroup> newList) {
        if (errorSnackBar != null) {
            errorSnackBar.dismiss();
        }

        List<Stop> stops = new ArrayList<>();

        for (int i = 0; i < newList.size(); i++) {
            searchResultGroups.add(newList.get(i));

            for (SearchResult searchResult : newList.get(i).getSearchResults()) {
                if (!searchResult.getType().equalsIgnoreCase("line")) {
                    Stop stop = TransportUtils.mapSearchResultToStop(searchResult);
                    stops.add(stop);
                }
            }

            // Failures from the adapter's notify call are swallowed, so the loop keeps adding
            // groups.
            try {
                ((SearchResultsAdapter) searchResultsRecyclerView.getAdapter()).notifyParentItemInserted(i);
            } catch (Exception e) {
            }
        }

        searchResultStops = stops;

        // An empty response shows a message in the expanded panel instead of markers.
        if (newList.isEmpty()) {
            errorMessageText.setText("No Results Found");
            errorMessageText.setVisibility(View.VISIBLE);
            slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else {
            errorMessageText.setVisibility(View.GONE);
            addStopsOnMap(stops);

        }

        slidingUpPanelProgressBar.setVisibility(View.GONE);
    }

    private void addStopsOnMap(List<Stop> stops) {
        // For an empty list it expands the panel and moves to the user's location. Otherwise it
        // fits the camera to the bounds of all the stops.
        if (!stops.isEmpty()) {
            slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();

            for (Stop stop : stops) {
                bounds.include(new LatLng(stop.getLat(), stop.getLon()));
                processStop(stop, true);
            }

            try {
                // Wait for the map to be ready before executing the code below.
                mapReadyLatch.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                // The bounds are fitted to the whole display size, with the padding from
                // resources.
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), width, height, getResources().getDimensionPixelSize(R.dimen.map_bounds_padding)));

                // If we only have 1 or 2 stops in view and we are zoomed in very zoomed in we'll set it to a more reasonable zoom.
                if (stops.size() < 3 && map.getCameraPosition().zoom > 17) {
                    map.moveCamera(CameraUpdateFactory.zoomTo(15.5f));
                }
            } catch (Exception e) {

            }
        } else {
            slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            moveToMyLocation(false);
        }
    }

    /**
     * Shows some details on a stop.
     */
    @Override
    protected void showStopInfo(Stop stop) {
        // Hides both lists and the close button while the details are shown, and titles the panel
        // with the stop.
        super.showStopInfo(stop);
        searchResultsRecyclerView.setVisibility(View.GONE);
        routeStopsRecyclerView.setVisibility(View.GONE);
        titlePanel.setText(TransportUtils.getStopString(stop));
        routeCloseButton.setVisibility(View.GONE);
    }

    /**
     * Hides the stop info view.
     */
    @Override
    protected void hideStopInfo() {
        super.hideStopInfo();
        // Restores the results list first; if a line is showing, showRouteStops then hides it
        // again and restores the line's title and close button.
        searchResultsRecyclerView.setVisibility(View.VISIBLE);
        slidingUpPanel.setScrollableView(searchResultsRecyclerView);
        titlePanel.setText(getString(R.string.search_fragment_search_results));

        // If route stops is currently being shown we'll need to show the ui again that is hidden
        // when showing stop details
        if (showingRouteStops){
            showRouteStops();
        }
    }

    private void clearPreviousResults() {
        // The size is taken before clearing so the adapter is told how many groups went; clearing
        // in place keeps the adapter's list the same instance.
        int prevSize = searchResultGroups.size();
        searchResultGroups.clear();
        searchResultStops.clear();
        ((SearchResultsAdapter) searchResultsRecyclerView.getAdapter()).notifyParentItemRangeRemoved(0, prevSize);
    }

    @Override
    @Subscribe
    public void onLocationUpdate(LocationUpdateEvent locationUpdateEvent) {
        // Redeclared only to carry @Subscribe, because the Otto bus does not pick up subscriber
        // methods from superclasses.
        super.onLocationUpdate(locationUpdateEvent);
    }

    @Override
    @Subscribe
    public void onFavouriteAdded(FavouriteAddedEvent favouriteAddedEvent) {
        super.onFavouriteAdded(favouriteAddedEvent);
        // In addition to the parent's handling, re-enables the favourite button in the stop
        // details.
        stopDetailsView.enableFavButton();
    }

    @Override
    public void doOnSaveInstanceState(Bundle outState) {

    }

    /**
     * Holds the fragment weakly so a pending request does not keep it alive; the response is
     * dropped when the fragment is gone or detached.
     */
    private static class SearchResponseListener implements Response.Listener<List<SearchResultGroup>> {

        private WeakReference<SearchMapFragment> fragment;

        public SearchResponseListener(SearchMapFragment searchMapFragment) {
            this.fragment = new WeakReference<>(searchMapFragment);
        }

        @Override
        public void onResponse(List<SearchResultGroup> newList) {
            if (fragment.get() != null && fragment.get().getActivity() != null) {
                fragment.get().populateResults(newList);
            }
        }
    }

    /**
     * Keeps the trimmed term so Retry can rerun search, which clears the screen and sends the
     * request again.
     */
    static class SearchErrorListener implements Response.ErrorListener {

        private WeakReference<SearchMapFragment> fragment;
        private String searchTerm;

        public SearchErrorListener(SearchMapFragment searchMapFragment, String searchTerm) {
            this.fragment = new WeakReference<>(searchMapFragment);
            this.searchTerm = searchTerm;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (fragment.get() != null && fragment.get().getActivity() != null) {
                String errorMessage = "Error performing search.";

                if (error instanceof NoInternetException) {
                    errorMessage = "No internet connection.";
                }

                // An indefinite snackbar stays until Retry is tapped or populateResults dismisses
                // it.
                fragment.get().errorSnackBar = Snackbar.make(fragment.get().getView(), errorMessage, Snackbar.LENGTH_INDEFINITE)
                        .setAction("Retry", v -> fragment.get().search(searchTerm));
                fragment.get().errorSnackBar.show();
                fragment.get().slidingUpPanelProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The line title is set before showRouteStops so the panel shows it. routeStops then points at
     * the response list, which is sorted and drawn.
     */
    static class StopsOnLineListener implements Response.Listener<List<Stop>> {
        private WeakReference<SearchMapFragment> searchMapFragmentWeakReference;
        private SearchResult searchResult;

        public StopsOnLineListener(SearchMapFragment searchMapFragment, SearchResult searchResult) {
            this.searchMapFragmentWeakReference = new WeakReference<>(searchMapFragment);
            this.searchResult = searchResult;
        }

        @Override
        public void onResponse(List<Stop> stops) {
            if (searchMapFragmentWeakReference.get() != null && searchMapFragmentWeakReference.get().getActivity() != null) {
                searchMapFragmentWeakReference.get().routeStopsTitle = searchResult.getResult().getLineNumber();

                searchMapFragmentWeakReference.get().showRouteStops();
                searchMapFragmentWeakReference.get().routeStops = stops;

                // Sort stops by distance.
                Collections.sort(stops, (lhs, rhs) -> (int) lhs.getDistance() - (int) rhs.getDistance());
                ((StopsAdapter) searchMapFragmentWeakReference.get().routeStopsRecyclerView.getAdapter()).setData(stops);
                searchMapFragmentWeakReference.get().slidingUpPanelProgressBar.setVisibility(View.GONE);

                searchMapFragmentWeakReference.get().addStopsOnMap(stops);
            }
        }
    }

    /**
     * Reports the failure without a retry action and returns the panel to the search results.
     */
    private static class StopsOnLineError implements Response.ErrorListener {

        private WeakReference<SearchMapFragment> searchMapFragmentWeakReference;

        public StopsOnLineError(SearchMapFragment searchMapFragment) {
            this.searchMapFragmentWeakReference = new WeakReference<>(searchMapFragment);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (searchMapFragmentWeakReference.get() != null && searchMapFragmentWeakReference.get().getActivity() != null) {
                searchMapFragmentWeakReference.get().slidingUpPanelProgressBar.setVisibility(View.GONE);
                String msg = "Error loading stops for route.";
                if (error instanceof NoInternetException) {
                    msg = "No Internet Connection.";
                }

                searchMapFragmentWeakReference.get().errorSnackBar = Snackbar.make(searchMapFragmentWeakReference.get().getView(), msg, Snackbar.LENGTH_LONG);
                searchMapFragmentWeakReference.get().errorSnackBar.show();
                searchMapFragmentWeakReference.get().clearRouteStops();
            }
        }
    }
}
