/*
 * Drives the nearby map tab end to end under Robolectric. Each test places the device with
 * AppHost, launches the app, finds the NearbyMapFragment through MapScreens and waits with
 * AppHost.runUntil until either the list fills or the no-stops message shows. The tests then read
 * the fragment's fields, the GoogleMap's markers and camera, and the texts of list rows to check
 * ordering, clustering, the empty state, the error snackbar and location following. Each camera
 * move comes after a wall-clock sleep longer than MapViewFragment.CAMERA_MOVE_REACT_THRESHOLD_MS,
 * so the map reacts to it.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.utils.PrefsWrapper;
import hqt.apps.commutr.victoria.app.AppHost;
import hqt.apps.commutr.victoria.data.model.external.Stop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nearby map tab, against the timetable stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyMapTest {
    /**
     * Position of the Swanston St/Bourke St stop, where the first expected row is at a 1 min walk.
     * SearchTest also starts the device here.
     */
    static final double SWANSTON_BOURKE_LAT = -37.813714;
    static final double SWANSTON_BOURKE_LON = 144.966390;

    @Rule
    public final AppHost.Timetable timetable = new AppHost.Timetable();

    /**
     * Waits for either outcome of the first load, a non-empty list or the visible no-stops
     * message, so the same helper serves the far-away test, where the list stays empty.
     */
    static NearbyMapFragment launchAt(double lat, double lon) throws Exception {
        AppHost.prepareDevice(lat, lon, false);
        FragmentActivity activity = (FragmentActivity) AppHost.launch().get();
        NearbyMapFragment fragment = MapScreens.fragment(activity, NearbyMapFragment.class);
        AppHost.runUntil(() -> fragment.recyclerView.getAdapter().getItemCount() > 0 || fragment.noStopsNearby.getVisibility() == View.VISIBLE);
        return fragment;
    }

    static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen or this throws.
        return MapScreens.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void listsTheStopsInViewNearestFirstWithMarkers() throws Exception {
        NearbyMapFragment fragment = launchAt(SWANSTON_BOURKE_LAT, SWANSTON_BOURKE_LON);
        RecyclerView list = fragment.recyclerView;
        List<Marker> markers = MapScreens.map(fragment).getMarkers();

        assertEquals("Swanston St/Bourke St\nTram in Melbourne • 1 min walk\n", row(list, 0));
        // Only the first five characters are compared, so the rest of the Uber row is not checked
        // here.
        assertEquals("Uber\n", row(list, 1).substring(0, 5));
        assertTrue(row(list, 2).startsWith("Elizabeth St/Bourke St\n"));
        // There is one marker per row except one; the first test's rows include the Uber row,
        // which the count leaves out.
        assertEquals(list.getAdapter().getItemCount() - 1, markers.size());
    }

    @Test
    public void zoomedOutTheStopsComeInClusters() throws Exception {
        NearbyMapFragment fragment = launchAt(SWANSTON_BOURKE_LAT, SWANSTON_BOURKE_LON);
        GoogleMap map = MapScreens.map(fragment);

        // the map ignores a camera move within 100 ms (wall clock) of the one before
        Thread.sleep(MapViewFragment.CAMERA_MOVE_REACT_THRESHOLD_MS + 50);
        // Zoom 12 over a wider area makes the map group stops, and the wait ends when a marker
        // titled "Group of ..." appears.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-37.83, 144.97), 12));
        AppHost.runUntil(() -> map.getMarkers().stream().anyMatch(m -> m.getTitle() != null && m.getTitle().startsWith("Group of ")));
    }

    @Test
    public void farFromEveryStopSaysNoStopsNearby() throws Exception {
        // without the Uber row, which the list keeps near the user
        PrefsWrapper.saveMapTransportFilterList("STOPS_MAP_TRANSPORT_FILTER_LIST",
                PreferenceManager.getDefaultSharedPreferences(AppHost.app()), new boolean[]{true, true, true, true, true, false, false});
        // This point lies far from every stop, so the no-stops message shows and no marker is
        // drawn.
        NearbyMapFragment fragment = launchAt(-38.145640, 144.366730);

        assertEquals(View.VISIBLE, fragment.noStopsNearby.getVisibility());
        assertEquals(0, MapScreens.map(fragment).getMarkers().size());

        // moved to Clifton Hill Interchange, the one stop in view
        Thread.sleep(MapViewFragment.CAMERA_MOVE_REACT_THRESHOLD_MS + 50);
        MapScreens.map(fragment).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-37.788614, 144.995105)));
        // Exactly one row shows that the list refreshed for the new camera position.
        AppHost.runUntil(() -> fragment.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(View.GONE, fragment.noStopsNearby.getVisibility());
    }

    @Test
    public void unreachableApiShowsTheErrorWithRetry() throws Exception {
        // Stopping the rule's server before launch makes the first load fail, so the fragment
        // shows its error snackbar.
        timetable.server.stop();
        AppHost.prepareDevice(SWANSTON_BOURKE_LAT, SWANSTON_BOURKE_LON, false);
        FragmentActivity activity = (FragmentActivity) AppHost.launch().get();
        NearbyMapFragment fragment = MapScreens.fragment(activity, NearbyMapFragment.class);
        AppHost.runUntil(() -> fragment.errorSnackBar != null && fragment.errorSnackBar.isShown());

        String shown = MapScreens.texts(fragment.errorSnackBar.getView());
        assertTrue(shown, shown.contains("Error loading data") && shown.contains("Retry"));
        // Runs the rule's before() step again after its server was stopped.
        timetable.before();
    }

    @Test
    public void myLocationIsFollowedAndTheButtonCentresOnIt() throws Exception {
        NearbyMapFragment fragment = launchAt(SWANSTON_BOURKE_LAT, SWANSTON_BOURKE_LON);
        GoogleMap map = MapScreens.map(fragment);

        // Moves the device away from the launch spot; the wait checks that the new longitude
        // reaches the map's my-location.
        AppHost.moveDevice(-37.814896, 144.962620);
        AppHost.runUntil(() -> map.getMyLocation() != null && map.getMyLocation().getLongitude() == 144.962620);
        // Pans the camera elsewhere so the button click has a move to make.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-37.80, 144.95)));
        shadowOf(Looper.getMainLooper()).idle();

        fragment.myLocationButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The camera target must equal the device position exactly, not just lie near it.
        assertEquals(new LatLng(-37.814896, 144.962620), map.getCameraPosition().target);
    }
}
