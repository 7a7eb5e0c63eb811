/*
 * Exercises the route map of a run. routeMap() opens a line's departure screen through
 * DepartureScreensTest, taps the first row's show-route button and waits until both the stop list
 * and the route polyline exist. The tests build on that fragment: a stop row moves the large
 * marker, the filter dialog adds stops of chosen modes or ticket outlets into markerStopsMap,
 * failures that arrive after the fragment's view is gone leave it usable when it comes back, and a
 * place picked in SearchActivity returns as a titled pin. selected() finds the selected stop by
 * its large tram icon.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.activity.DetailActivity;
import hqt.apps.commutr.victoria.android.activity.SearchActivity;
import hqt.apps.commutr.victoria.app.AppHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The route map of a run, opened from a line's departure screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteMapTest {
    @Rule
    public final AppHost.Timetable timetable = new AppHost.Timetable();

    /**
     * The route map counts as ready only when the list has rows and the map holds a polyline;
     * checking only one could return before the other is drawn.
     */
    static RouteMapFragment routeMap() throws Exception {
        LineScheduleFragment line = DepartureScreensTest.lineScreen();
        line.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.showRouteButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RouteMapFragment fragment = MapScreens.fragment(line.getActivity(), RouteMapFragment.class);
        AppHost.runUntil(() -> fragment.recyclerView.getAdapter().getItemCount() > 0
                && !MapScreens.map(fragment).getPolylines().isEmpty());
        return fragment;
    }

    /**
     * The one marker drawn large, the selected stop's.
     */
    static Marker selected(GoogleMap map) {
        // Collects every marker whose icon is the large tram drawable; the assert requires exactly
        // one.
        List<Marker> large = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getIcon().resourceId == R.drawable.tram_marker_large) large.add(marker);
        }
        assertEquals(1, large.size());
        return large.get(0);
    }

    @Test
    public void showRouteDrawsTheRunsStopsAndARowSelectsItsMarker() throws Exception {
        RouteMapFragment fragment = routeMap();
        GoogleMap map = MapScreens.map(fragment);

        // The run stops at eight places: eight rows, the header count "8 Stops" and eight points
        // on the route line.
        assertEquals(8, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals("8 Stops", fragment.numStopsView.getText().toString());
        assertEquals(8, map.getPolylines().get(0).getPoints().size());
        // Expanding the panel lets the list lay out row 4; until then
        // findViewHolderForAdapterPosition could return null for it.
        MapScreens.expand(fragment.slidingUpPanel);
        AppHost.runUntil(() -> fragment.recyclerView.findViewHolderForAdapterPosition(4) != null);

        LatLng selectedBefore = selected(map).getPosition();
        RecyclerView.ViewHolder row = fragment.recyclerView.findViewHolderForAdapterPosition(4);
        // a second tap before the list is laid out again is ignored
        row.itemView.findViewById(R.id.routeStopItemView).performClick();
        row.itemView.findViewById(R.id.routeStopItemView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The large marker has moved, so the tap on row 4 selected a different stop.
        assertNotEquals(selectedBefore, selected(map).getPosition());

        // back collapses the panel before it leaves the route map
        fragment.getActivity().onBackPressed();
        MapScreens.settle(fragment.slidingUpPanel);
        // After one back press the panel is collapsed and the fragment is still visible, not
        // popped.
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, fragment.slidingUpPanel.getPanelState());
        assertTrue(fragment.isVisible());
    }

    /**
     * Adds the train stations around to the route map through its filter.
     */
    static void addTrainStations(RouteMapFragment fragment) {
        // Opens the filter dialog; idling the main looper lets the dialog show before
        // getLatestDialog reads it.
        fragment.getView().findViewById(R.id.mapFilterButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // Checks item 0 and confirms. The wait ends once a stop of route type 0 is among the
        // markers, the type this helper treats as train stations.
        shadowOf(dialog.getListView()).performItemClick(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppHost.runUntil(() -> fragment.markerStopsMap.values().stream().anyMatch(stop -> stop.getRouteType() == 0));
    }

    @Test
    public void theRouteFilterAddsTheChosenModesStopsAround() throws Exception {
        RouteMapFragment fragment = routeMap();
        addTrainStations(fragment);
        // Every marked stop has route type 0 or 1: the run's own stops plus the added train
        // stations, and none of any other mode.
        assertTrue(fragment.markerStopsMap.values().stream().allMatch(stop -> stop.getRouteType() <= 1));
    }

    @Test
    public void aTicketOutletAddedByTheFilterOpensItsCard() throws Exception {
        RouteMapFragment fragment = routeMap();
        fragment.getView().findViewById(R.id.mapFilterButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks item 5 of the filter list. The wait ends once a stop with a null route type is
        // among the markers, which is how the ticket outlet shows in markerStopsMap.
        shadowOf(dialog.getListView()).performItemClick(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> fragment.markerStopsMap.values().stream().anyMatch(stop -> stop.getRouteType() == null));

        // StopCardTest.markerOf finds the outlet's marker by its label; tapping it and idling
        // opens the stop card.
        MapScreens.map(fragment).tapMarker(StopCardTest.markerOf(fragment, "230 Flinders St"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("NEARBY TICKET OUTLET", fragment.stopDetailsTitlePanel.getText().toString());
        assertTrue(MapScreens.texts(fragment.stopDetailsView).contains("Retail outlet located at 230 Flinders St"));
    }

    @Test
    public void failuresArrivingAfterTheRouteMapWasLeftAreDropped() throws Exception {
        RouteMapFragment fragment = routeMap();
        DetailActivity detail = (DetailActivity) fragment.getActivity();
        // with train stations added, a refresh fetches them as well as the stopping pattern
        addTrainStations(fragment);
        MapScreens.expand(fragment.slidingUpPanel);
        AppHost.runUntil(() -> fragment.recyclerView.getChildCount() > 1);
        // Opens the first row's sheet through its expand button. The sheet's grid is looked up
        // now, while the route map is still shown.
        fragment.recyclerView.getChildAt(0).findViewById(R.id.expandButton).performClick();
        Dialog sheet = FavouritesTest.latestDialog();
        GridView items = (GridView) FavouritesTest.find(sheet.getWindow().getDecorView(), GridView.class);

        // With the server stopped, the refresh fails. The 500 ms wall-clock sleep gives the
        // requests time to fail before the line schedule replaces the route map.
        timetable.server.stop();
        shadowOf(detail).clickMenuItem(R.id.menu_item_refresh);
        Thread.sleep(500);
        // a stop's line schedule replaces the route map before the failures are handled
        items.performItemClick(items.getChildAt(1), 1, items.getItemIdAtPosition(1));
        // Running pending transactions performs the replacement now, so the fragment's view is
        // null before the looper delivers the failures.
        detail.getSupportFragmentManager().executePendingTransactions();
        assertNull(fragment.getView());
        // Idling now delivers the failures while the route map is off screen.
        shadowOf(Looper.getMainLooper()).idle();

        // With the server back, pressing back returns to the route map, and the wait requires it
        // to load its eight stops again.
        timetable.before();
        detail.onBackPressed();
        AppHost.runUntil(() -> fragment.isVisible() && fragment.recyclerView.getAdapter().getItemCount() == 8);
    }

    @Test
    public void aPlaceSearchedFromTheRouteMapComesBackAsAPin() throws Exception {
        RouteMapFragment fragment = routeMap();
        DetailActivity detail = (DetailActivity) fragment.getActivity();

        shadowOf(detail).clickMenuItem(R.id.menu_item_search);
        // The search is started for a result. The test builds SearchActivity from that intent
        // itself and later feeds the search's result back with receiveResult.
        ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, forResult.intent).setup().get();
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("federation", false);
        RecyclerView suggestions = search.findViewById(R.id.recentSearchesRecyclerView);
        // Suggestions load asynchronously, so the wait polls the list until a row shows the
        // place's name.
        AppHost.runUntil(() -> rowWith(suggestions, "Federation Square") != null);
        rowWith(suggestions, "Federation Square").performClick();
        AppHost.runUntil(search::isFinishing);

        // Delivers the search's result intent to DetailActivity as a RESULT_OK answer to the same
        // request.
        shadowOf(detail).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MapScreens.map(fragment).getMarkers().stream().anyMatch(m -> "Federation Square".equals(m.getTitle())));
    }

    /**
     * Returns the first attached child whose shown text contains the given string, or null; only
     * rows currently laid out are searched, so an off-screen row is missed. SearchTest uses it
     * too.
     */
    static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MapScreens.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }
}
