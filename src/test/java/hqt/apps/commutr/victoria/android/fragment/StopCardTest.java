/*
 * Drives the nearby map under Robolectric against a local timetable server and checks its
 * transport filter dialog and the stop cards that open from its list and markers. Each test
 * launches the map at a fixed spot, then works through the fragment's filter button, dialog list,
 * markers and card view, waiting on the main looper for network results. markerOf finds a marker
 * through the fragment's markerStopsMap, which ties a marker id to its stop. Filter choices are
 * read back from default shared preferences, so a test that saves them before launch sets what the
 * map first shows.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.utils.PrefsWrapper;
import hqt.apps.commutr.victoria.app.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nearby map's filter and its stop cards.
 */
@RunWith(RobolectricTestRunner.class)
public class StopCardTest {
    /**
     * Starts the timetable server and points the api_base_url property at it before each test,
     * then clears the property and stops the server after it.
     */
    @Rule
    public final AppHost.Timetable timetable = new AppHost.Timetable();

    /**
     * Returns the first marker whose stop has the given location name, or fails the test naming
     * the place that was not on the map.
     */
    static Marker markerOf(MapViewFragment fragment, String locationName) {
        for (Marker marker : MapScreens.map(fragment).getMarkers()) {
            // Markers with no entry in markerStopsMap are skipped by the null check; without it
            // getLocationName would throw on them.
            if (fragment.markerStopsMap.get(marker.getId()) != null
                    && locationName.equals(fragment.markerStopsMap.get(marker.getId()).getLocationName())) {
                return marker;
            }
        }
        throw new AssertionError("no marker for " + locationName);
    }

    /**
     * Idling the main looper after the click lets the dialog be built and shown before it is
     * fetched as the latest dialog.
     */
    static AlertDialog openFilter(NearbyMapFragment fragment) {
        fragment.mapFilterButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void filterNeedsOneModeAndRefetchesWithoutTheUncheckedOne() throws Exception {
        NearbyMapFragment fragment = NearbyMapTest.launchAt(NearbyMapTest.SWANSTON_BOURKE_LAT, NearbyMapTest.SWANSTON_BOURKE_LON);
        AlertDialog dialog = openFilter(fragment);
        ListView modes = dialog.getListView();
        // The test counts on these six toggles leaving no transport type checked, so the positive
        // button below is refused.
        for (int i = 0; i < 6; i++) {
            shadowOf(modes).performItemClick(i);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog stays open and shows the message in its own view tree, so the texts are read
        // from its decor view.
        AppHost.runUntil(() -> MapScreens.texts(dialog.getWindow().getDecorView()).contains("Select at least one transport type"));
        assertTrue(dialog.isShowing());
        // Cancelling drops the toggles, so the second dialog opens again from the saved filter.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        AlertDialog second = openFilter(fragment);
        // Unchecking entry 1 alone is expected to leave only the station's marker after the
        // refetch.
        shadowOf(second.getListView()).performItemClick(1);
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GoogleMap map = MapScreens.map(fragment);
        AppHost.runUntil(() -> map.getMarkers().size() == 1);

        assertEquals("Flinders Street Station", fragment.markerStopsMap.get(map.getMarkers().get(0).getId()).getLocationName());
        // The same index 1 is stored as false, so the choice persists past this dialog.
        assertFalse(PrefsWrapper.getStopsMapFilterList(PreferenceManager.getDefaultSharedPreferences(AppHost.app()))[1]);
    }

    @Test
    public void aStopsCardShowsTheNextDepartureOfEachLine() throws Exception {
        NearbyMapFragment fragment = NearbyMapTest.launchAt(NearbyMapTest.SWANSTON_BOURKE_LAT, NearbyMapTest.SWANSTON_BOURKE_LON);
        // Row 2 must be laid out already, or findViewHolderForAdapterPosition returns null and the
        // test fails here.
        fragment.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppHost.runUntil(() -> MapScreens.texts(fragment.stopDetailsView).startsWith("Elizabeth St/Bourke St\n"));

        // Tapping a marker while another stop's card is open must replace that card's content, not
        // add to it.
        MapScreens.map(fragment).tapMarker(markerOf(fragment, "Swanston St/Bourke St"));
        AppHost.runUntil(() -> MapScreens.texts(fragment.stopDetailsView).contains("To East Brunswick"));

        String card = MapScreens.texts(fragment.stopDetailsView);
        assertTrue(card, card.startsWith("Swanston St/Bourke St\n"));
        assertTrue(card, card.contains("To St Kilda Beach"));
        // The (?s) flag lets the dots span newlines, so the pattern only needs some line that
        // holds nothing but a number and " min".
        assertTrue(card, card.matches("(?s).*\\n\\d+ min\\n.*"));

        // back closes the card before it leaves the app
        fragment.getActivity().onBackPressed();
        assertEquals(View.GONE, fragment.stopDetailsView.getVisibility());
        assertFalse(fragment.getActivity().isFinishing());
        // With the card already hidden, this back press reaches the activity, which then finishes.
        fragment.getActivity().onBackPressed();
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void aTicketOutletsCardShowsTheOutlet() throws Exception {
        // All seven entries, outlets at index 6 among them, are saved before launch, so the first
        // load already shows outlet markers.
        PrefsWrapper.saveMapTransportFilterList("STOPS_MAP_TRANSPORT_FILTER_LIST",
                PreferenceManager.getDefaultSharedPreferences(AppHost.app()), new boolean[]{true, true, true, true, true, true, true});
        NearbyMapFragment fragment = NearbyMapTest.launchAt(AppHost.FLINDERS_ST_LAT, AppHost.FLINDERS_ST_LON);

        MapScreens.map(fragment).tapMarker(markerOf(fragment, "230 Flinders St"));
        // A single idle is enough here; the test expects the outlet card's text without waiting on
        // a fetch.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, fragment.stopDetailsView.getVisibility());
        assertTrue(MapScreens.texts(fragment.stopDetailsView).contains("Retail outlet located at 230 Flinders St"));

        // a filter change reloads the map and keeps the outlet's card while outlets stay checked
        AlertDialog dialog = openFilter(fragment);
        shadowOf(dialog.getListView()).performItemClick(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // Index 1 is taken to be trams: the wait ends once no marker carries the tram icon.
        AppHost.runUntil(() -> MapScreens.map(fragment).getMarkers().stream().noneMatch(m -> m.getIcon().resourceId == R.drawable.tram_marker));
        // The outlet's card survives the reload because outlets are still checked.
        assertEquals(View.VISIBLE, fragment.stopDetailsView.getVisibility());

        AlertDialog outletsOff = openFilter(fragment);
        shadowOf(outletsOff.getListView()).performItemClick(6);
        outletsOff.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Checked with no waiting: unchecking outlets is expected to hide the card as soon as the
        // dialog is confirmed.
        assertEquals(View.GONE, fragment.stopDetailsView.getVisibility());
    }
}
