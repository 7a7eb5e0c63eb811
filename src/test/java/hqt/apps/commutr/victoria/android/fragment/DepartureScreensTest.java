/*
 * Drives the departure screens under Robolectric, from the nearby map's stop card to the stop's
 * full departure list in DetailActivity, and from one of its departures to that line's schedule.
 * The static helpers build on each other (stopCard, then stopScreen, then lineScreen) and
 * FavouritesTest reuses them. Each waits with AppHost.runUntil until the list it needs has filled.
 * pullDown fakes a swipe gesture and completes the refresh the widget starts, so refresh paths can
 * be tested without frames being drawn.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.app.DatePickerDialog;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.activity.AboutActivity;
import hqt.apps.commutr.victoria.android.activity.DetailActivity;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Departures;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import com.android.volley.toolbox.Volley;
import hqt.apps.commutr.victoria.app.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A stop's and a line's departure screens, reached from the nearby map's stop card.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartureScreensTest {
    @Rule
    public final AppHost.Timetable timetable = new AppHost.Timetable();

    static RecyclerView departuresOf(View stopDetailsView) {
        RecyclerView withRefresh = stopDetailsView.findViewById(R.id.departuresRecyclerViewWithRefresh);
        // The stop layout holds two lists; the swipe-refresh one is used while it is on screen,
        // otherwise the plain one, so callers need not know which the screen shows.
        return withRefresh.isShown() ? withRefresh : stopDetailsView.findViewById(R.id.departuresRecyclerView);
    }

    static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so polling conditions can run before data
        // arrives without a null dereference.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * The stop card of Swanston St/Bourke St on the nearby map, with its departures.
     */
    static NearbyMapFragment stopCard() throws Exception {
        NearbyMapFragment fragment = NearbyMapTest.launchAt(NearbyMapTest.SWANSTON_BOURKE_LAT, NearbyMapTest.SWANSTON_BOURKE_LON);
        MapScreens.map(fragment).tapMarker(StopCardTest.markerOf(fragment, "Swanston St/Bourke St"));
        // The card counts as ready once it lists exactly two departures.
        AppHost.runUntil(() -> count(departuresOf(fragment.stopDetailsView)) == 2);
        return fragment;
    }

    static DetailActivity started(NearbyMapFragment from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent can be taken only once.
        Intent intent = shadowOf(from.getActivity()).getNextStartedActivity();
        // setup() runs the activity through create, start and resume, so its fragments exist when
        // this returns.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    static StopScheduleFragment stopScreen() throws Exception {
        NearbyMapFragment card = stopCard();
        card.stopDetailsView.performClick();
        DetailActivity detail = started(card);
        StopScheduleFragment fragment = MapScreens.fragment(detail, StopScheduleFragment.class);
        // More than two rows tells the full stop screen apart from the two-departure card.
        AppHost.runUntil(() -> count(departuresOf(fragment.stopDetailsView)) > 2);
        return fragment;
    }

    static void pullDown(View view) {
        long now = SystemClock.uptimeMillis();
        // The horizontal centre keeps every touch inside the view.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Twenty move events, at y = 30, 60, up to 600, each 30 ms after the last, drag 590 pixels
        // down from the first touch at y = 10.
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // Robolectric draws no frames, so the spinner's settling animation, at whose end the
        // widget calls its refresh listener, never ends: the listener is called as it would.
        if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing()) {
            try {
                java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
            } catch (ReflectiveOperationException e) {
                // A missing or renamed field fails the test at once instead of leaving the spinner
                // running.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void theStopCardOpensTheStopsDeparturesWhichSwipeRefreshes() throws Exception {
        StopScheduleFragment fragment = stopScreen();
        RecyclerView departures = departuresOf(fragment.stopDetailsView);

        // The same count of ten after the refresh checks that reloading does not add rows on top
        // of the old ones.
        assertEquals(10, count(departures));
        assertEquals("Tram stop departures", ((DetailActivity) fragment.getActivity()).getSupportActionBar().getTitle());

        SwipeRefreshLayout swipe = fragment.stopDetailsView.findViewById(R.id.swipeRefreshLayout);
        pullDown(swipe);
        // The gesture must have started a refresh; the wait that follows then needs the reload to
        // end it.
        assertTrue(swipe.isRefreshing());
        AppHost.runUntil(() -> !swipe.isRefreshing());
        assertEquals(10, count(departures));
    }

    static LineScheduleFragment lineScreen() throws Exception {
        StopScheduleFragment stopScreen = stopScreen();
        RecyclerView departures = departuresOf(stopScreen.stopDetailsView);
        // The row at adapter position 1 is opened; idling runs the posted fragment change, so
        // LineScheduleFragment is attached before it is looked up.
        departures.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LineScheduleFragment fragment = MapScreens.fragment(stopScreen.getActivity(), LineScheduleFragment.class);
        AppHost.runUntil(() -> count(fragment.recyclerView) > 2);
        return fragment;
    }

    @Test
    public void aDepartureOpensItsLineCountingDownToIt() throws Exception {
        StopScheduleFragment stopScreen = stopScreen();
        View chosen = departuresOf(stopScreen.stopDetailsView).findViewHolderForAdapterPosition(1).itemView;
        // Time and direction are read before the click, since the line screen must then show the
        // same departure.
        String chosenTime = ((TextView) chosen.findViewById(R.id.departureTime)).getText().toString();
        String direction = ((TextView) chosen.findViewById(R.id.directionName)).getText().toString();
        chosen.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LineScheduleFragment line = MapScreens.fragment(stopScreen.getActivity(), LineScheduleFragment.class);
        AppHost.runUntil(() -> count(line.recyclerView) > 2);

        View header = line.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The header row at position 0 stands for the chosen departure and shows its countdown.
        assertEquals(View.VISIBLE, header.findViewById(R.id.departureCountdownProgress).getVisibility());
        assertEquals(chosenTime, ((TextView) header.findViewById(R.id.mainDepartureTime)).getText().toString());
        assertEquals(direction, line.routeTitle.getText().toString());
        assertEquals("Tram departures", ((DetailActivity) line.getActivity()).getSupportActionBar().getTitle());
    }

    @Test
    public void aPickedDayShowsThatDaysDeparturesOfTheLine() throws Exception {
        LineScheduleFragment line = lineScreen();

        shadowOf(line.getActivity()).clickMenuItem(R.id.menu_item_pick_date);
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Tomorrow comes from the device clock; Calendar rolls the month and year, so on the last
        // day of a month this picks the first of the next.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("Show Day Schedule", shadowOf(picker).getTitle().toString());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();

        // More than 100 rows is the condition for the picked day's timetable having loaded.
        AppHost.runUntil(() -> count(line.recyclerView) > 100);
    }

    @Test
    public void aDeparturesDisruptionsOpenInADialog() throws Exception {
        LineScheduleFragment line = lineScreen();
        View header = line.recyclerView.findViewHolderForAdapterPosition(0).itemView;

        header.findViewById(R.id.disruptionButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String dialog = MapScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Passing the text as the message shows what the dialog held if the check fails.
        assertTrue(dialog, dialog.contains("Bourke St Mall works"));
        assertTrue(dialog, dialog.contains(line.routeTitle.getText()));
    }

    @Test
    public void refreshingALineWithNoDeparturesStopsTheSpinner() throws Exception {
        // the terminus of route 96 towards St Kilda Beach, which no tram leaves in that direction
        TransportRepository repository = new TransportRepository(Volley.newRequestQueue(AppHost.app()), AppHost.app());
        // The AtomicReference gives the callback somewhere to store the result and the poll
        // something to read. The error listener ignores failures, so after a failed request the
        // reference stays null and the wait condition never becomes true.
        AtomicReference<Departures> pattern = new AtomicReference<>();
        repository.getStoppingPattern(1, 101060, 2004, new Date(), pattern::set, error -> { });
        AppHost.runUntil(() -> pattern.get() != null);
        Departure atTerminus = pattern.get().getDepartures().get(7);
        // The stop and route of the chosen departure go into the extra that the line screen reads
        // to know what to show.
        Intent intent = new Intent(AppHost.app(), DetailActivity.class)
                .putExtra(AboutActivity.FRAGMENT_TYPE_INTENT_EXTRA, LineScheduleFragment.TAG)
                .putExtra(LineScheduleFragment.STOP_ROUTE_INTENT_EXTRA,
                        TransportUtils.buildStopRoute(atTerminus.getPlatform().getStop(), null, atTerminus));
        AppHost.prepareDevice(AppHost.FLINDERS_ST_LAT, AppHost.FLINDERS_ST_LON, false);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        LineScheduleFragment line = MapScreens.fragment(detail, LineScheduleFragment.class);
        // The empty state appears first; the refresh must then start and stop the spinner while
        // the empty text stays visible.
        AppHost.runUntil(() -> line.noDeparturesText.getVisibility() == View.VISIBLE);

        pullDown(line.swipeRefreshLayout);
        assertTrue(line.swipeRefreshLayout.isRefreshing());
        // The refresh path with no departures must still clear the spinner, or this wait never
        // ends.
        AppHost.runUntil(() -> !line.swipeRefreshLayout.isRefreshing());
        assertEquals(View.VISIBLE, line.noDeparturesText.getVisibility());
    }
}
