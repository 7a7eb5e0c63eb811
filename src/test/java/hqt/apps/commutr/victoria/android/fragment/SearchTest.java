/*
 * Covers searching from the main screen. Each test places the device at the Swanston St/Bourke St
 * stop, launches MainActivity, waits for the nearby list, then clicks the search menu item and
 * builds SearchActivity from the started intent. Helpers type or submit queries into the
 * SearchView and wait on the fragment's progress bar and result list, and assertions read texts,
 * markers and camera bounds. The main controller is kept in a field so a test can restart it after
 * search finishes, or pass it the intent that search sends back.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.activity.MainActivity;
import hqt.apps.commutr.victoria.android.activity.SearchActivity;
import hqt.apps.commutr.victoria.app.AppHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching from the main screen and the back button on the search map.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final AppHost.Timetable timetable = new AppHost.Timetable();
    /**
     * Controller of the launched main activity. openSearchFromStart sets it, and openSearch and
     * the tests that bring main back reuse it.
     */
    private ActivityController<? extends Activity> main;

    @Before
    public void setUp() {
        // Every test starts at the same spot, so distances in the rows such as "1 min walk" stay
        // fixed.
        AppHost.prepareDevice(NearbyMapTest.SWANSTON_BOURKE_LAT, NearbyMapTest.SWANSTON_BOURKE_LON, false);
    }

    /**
     * Starts the app, lets the nearby map load, then opens search from the menu.
     */
    SearchMapFragment openSearchFromStart() throws Exception {
        main = AppHost.launch();
        NearbyMapFragment nearby = MapScreens.fragment((MainActivity) main.get(), NearbyMapFragment.class);
        // Waiting for the nearby list first means the main screen has finished its load before
        // search opens over it.
        AppHost.runUntil(() -> nearby.recyclerView.getAdapter().getItemCount() > 0);
        return openSearch();
    }

    SearchMapFragment openSearch() {
        // Needs main to be set, so this runs only after openSearchFromStart has launched the app.
        shadowOf(main.get()).clickMenuItem(R.id.menu_item_search);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing and stopping main matches its lifecycle while search covers it;
        // searchesAreRememberedNewestFirstAndRunAgain later restarts it from this state.
        main.pause().stop();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        SearchMapFragment fragment = MapScreens.fragment(search, SearchMapFragment.class);
        // The search map loads asynchronously, and until the fragment's map is set, marker and
        // camera reads would see null.
        AppHost.runUntil(() -> MapScreens.map(fragment) != null);
        return fragment;
    }

    static SearchView box(SearchMapFragment fragment) {
        return fragment.getActivity().findViewById(R.id.searchView);
    }

    static void submit(SearchMapFragment fragment, String text) {
        // Passing true submits the query. The wait ends when the progress bar is hidden and either
        // results arrived or the error message shows, so a search with no match, such as "zzz",
        // also returns.
        box(fragment).setQuery(text, true);
        AppHost.runUntil(() -> fragment.slidingUpPanelProgressBar.getVisibility() != View.VISIBLE
                && (fragment.searchResultsRecyclerView.getAdapter().getItemCount() > 0 || fragment.errorMessageText.isShown()));
    }

    @Test
    public void typingSuggestsAndSubmittingListsResultsByModeWithMarkers() throws Exception {
        SearchMapFragment fragment = openSearchFromStart();
        box(fragment).setQuery("Flinders", false);
        AppHost.runUntil(() -> MapScreens.texts(fragment.searchSuggestionsRecyclerView).contains("Flinders Street Station"));
        // The first two suggestions are per-mode searches for the typed text, tram then bus, ahead
        // of matched places.
        assertTrue(MapScreens.texts(fragment.searchSuggestionsRecyclerView).startsWith("Search Tram: Flinders\nSearch Bus: Flinders\n"));

        submit(fragment, "Bourke");

        String results = MapScreens.texts(fragment.searchResultsRecyclerView);
        // indexOf starts at 60 to skip the first "Stop in Melbourne" and cut at the second,
        // leaving the section header and the first two stops.
        assertEquals("Tram\nSwanston St/Bourke St\nStop in Melbourne • 1 min walk\nElizabeth St/Bourke St\n", results.substring(0, results.indexOf("Stop in Melbourne", 60)));
        assertEquals(3, MapScreens.map(fragment).getMarkers().size());
        // a row tapped as its section folds away does nothing
        fragment.searchResultsRecyclerView.getChildAt(0).performClick();
        fragment.searchResultsRecyclerView.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.searchResultsRecyclerView.getAdapter().getItemCount());
        assertFalse(fragment.stopDetailsView.isShown());

        // stations lie north to south: the camera fits them to the screen's height
        submit(fragment, "Station");
        GoogleMap map = MapScreens.map(fragment);
        LatLngBounds shown = map.getProjection().getVisibleRegion().latLngBounds;
        // Span is the latitude distance between the northmost and southmost markers; with the
        // camera fitted to the height, it must fill over 90% of the visible latitude range.
        // Example: a view 0.2 degrees tall needs a span over 0.18.
        double span = map.getMarkers().stream().mapToDouble(m -> m.getPosition().latitude).max().getAsDouble()
                - map.getMarkers().stream().mapToDouble(m -> m.getPosition().latitude).min().getAsDouble();
        assertTrue(span > 0.9 * (shown.northeast.latitude - shown.southwest.latitude));
    }

    @Test
    public void aModeSuggestionFindsThatModeAlone() throws Exception {
        SearchMapFragment fragment = openSearchFromStart();
        // the box opens ready for typing, with its hint
        assertFalse(box(fragment).isIconified());
        assertEquals("Stop, line or place", box(fragment).getQueryHint().toString());
        box(fragment).setQuery("Richmond", false);
        // Waits for the train-mode suggestion row; clicking it runs the search for trains only.
        AppHost.runUntil(() -> RouteMapTest.rowWith(fragment.searchSuggestionsRecyclerView, "Search Train: Richmond") != null);

        RouteMapTest.rowWith(fragment.searchSuggestionsRecyclerView, "Search Train: Richmond").performClick();
        AppHost.runUntil(() -> fragment.searchResultsRecyclerView.getChildCount() > 0);

        String results = MapScreens.texts(fragment.searchResultsRecyclerView);
        assertTrue(results, results.startsWith("Train\nRichmond Station\n"));
        // "Punt Rd" must be absent, showing that non-train matches for Richmond are left out.
        assertFalse(results, results.contains("Punt Rd"));
    }

    @Test
    public void aLineResultListsItsStopsNearestFirstAndClosesBack() throws Exception {
        SearchMapFragment fragment = openSearchFromStart();
        submit(fragment, "96");
        RecyclerView results = fragment.searchResultsRecyclerView;
        assertEquals("Tram\n96\nEast Brunswick - St Kilda Beach\n", MapScreens.texts(results));

        // Child 1 is the line row below the header; clicking it shows the line's stops in
        // routeStopsRecyclerView.
        results.getChildAt(1).performClick();
        AppHost.runUntil(() -> fragment.routeStopsRecyclerView.isShown() && fragment.routeStopsRecyclerView.getChildCount() > 0);
        assertEquals(8, fragment.routeStopsRecyclerView.getAdapter().getItemCount());
        // The nearest stop comes first: the Swanston St/Bourke St stop beside the device.
        assertTrue(MapScreens.texts(fragment.routeStopsRecyclerView).startsWith("Swanston St/Bourke St\n"));

        // The close button swaps the line's stops back to the results.
        fragment.routeCloseButton.performClick();
        assertTrue(results.isShown());
        assertFalse(fragment.routeStopsRecyclerView.isShown());
    }

    @Test
    public void noMatchSaysNoResultsFound() throws Exception {
        SearchMapFragment fragment = openSearchFromStart();

        submit(fragment, "zzz");

        assertEquals("No Results Found", fragment.errorMessageText.getText().toString());
    }

    @Test
    public void searchesAreRememberedNewestFirstAndRunAgain() throws Exception {
        SearchMapFragment first = openSearchFromStart();
        submit(first, "Bourke");
        submit(first, "Richmond");
        // Finishing search and restarting main returns to the main screen, so the next openSearch
        // builds a new SearchActivity that must read the saved searches.
        first.getActivity().finish();
        main.restart().resume();

        SearchMapFragment again = openSearch();
        AppHost.runUntil(() -> again.searchSuggestionsRecyclerView.getChildCount() > 0);
        // Newest first: "Richmond" was submitted after "Bourke".
        assertEquals("Richmond\nBourke\n", MapScreens.texts(again.searchSuggestionsRecyclerView));

        // Child 1 is the older search, "Bourke"; clicking it runs that search again.
        again.searchSuggestionsRecyclerView.getChildAt(1).performClick();
        AppHost.runUntil(() -> MapScreens.texts(again.searchResultsRecyclerView).contains("Swanston St/Bourke St"));
    }

    @Test
    public void aPickedPlaceShowsOnTheNearbyMap() throws Exception {
        SearchMapFragment fragment = openSearchFromStart();
        box(fragment).setQuery("federation", false);
        AppHost.runUntil(() -> MapScreens.texts(fragment.searchSuggestionsRecyclerView).contains("Federation Square"));

        // Child 5 is clicked as the Federation Square suggestion; picking it makes search start
        // MainActivity with the place.
        fragment.searchSuggestionsRecyclerView.getChildAt(5).performClick();
        AppHost.runUntil(() -> shadowOf(fragment.getActivity()).peekNextStartedActivity() != null);
        Intent back = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // MainActivity is singleTop: CLEAR_TOP brings the running one back with the intent
        main.newIntent(back).restart().start().resume();

        NearbyMapFragment nearby = MapScreens.fragment((MainActivity) main.get(), NearbyMapFragment.class);
        GoogleMap map = MapScreens.map(nearby);
        AppHost.runUntil(() -> map.getMarkers().stream().anyMatch(m -> "Federation Square".equals(m.getTitle())));
        // The nearby map centres on the picked place, with latitude checked to within 1e-6.
        assertEquals(-37.817979, map.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void backCollapsesThePanelThenClosesTheCardThenTheLinesStopsThenLeaves() throws Exception {
        SearchMapFragment fragment = openSearchFromStart();
        Activity search = fragment.getActivity();
        submit(fragment, "96");
        fragment.searchResultsRecyclerView.getChildAt(1).performClick();
        AppHost.runUntil(() -> fragment.routeStopsRecyclerView.getChildCount() > 0);
        fragment.routeStopsRecyclerView.getChildAt(0).performClick();
        AppHost.runUntil(() -> fragment.stopDetailsView.isShown());
        MapScreens.expand(fragment.slidingUpPanel);

        // Each back press undoes one layer, in order: the panel, the stop card, the line's stops,
        // and on the fourth press the activity finishes.
        search.onBackPressed();
        MapScreens.settle(fragment.slidingUpPanel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, fragment.slidingUpPanel.getPanelState());
        search.onBackPressed();
        assertFalse(fragment.stopDetailsView.isShown());
        assertTrue(fragment.routeStopsRecyclerView.isShown());
        search.onBackPressed();
        assertFalse(fragment.routeStopsRecyclerView.isShown());
        assertFalse(search.isFinishing());
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }
}
