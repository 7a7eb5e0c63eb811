/*
 * Checks adding, editing, listing, sorting and deleting favourite stops and Uber favourites
 * through the app's screens under Robolectric, plus the Uber row of the nearby list. Tests reach
 * the screens through the DepartureScreensTest, NearbyMapTest, SearchTest and MapScreens helpers,
 * act through dialogs found with ShadowDialog, and read results both from the UI and from the
 * database through stored(). Several tests seed favourites with AppDBHelper, then set the device
 * position, so list order and card contents depend on distance from that point. The main looper is
 * idled after clicks that post work, so dialogs and fragments exist before they are looked up.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.activity.MainActivity;
import hqt.apps.commutr.victoria.android.model.Favourite;
import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.android.model.FavouriteUber;
import hqt.apps.commutr.victoria.android.model.SearchAutoComplete;
import hqt.apps.commutr.victoria.app.AppHost;
import hqt.apps.commutr.victoria.data.db.AppDBHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourite stops, Uber favourites and the nearby list's Uber row.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @Rule
    public final AppHost.Timetable timetable = new AppHost.Timetable();

    static Dialog latestDialog() {
        // Idling first runs the posted work that shows the dialog; without it getLatestDialog
        // could return an earlier dialog or null.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static String shownIn(Dialog dialog) {
        return MapScreens.texts(dialog.getWindow().getDecorView());
    }

    static int imageOf(View imageView) {
        // The drawable's source resource id tells which heart icon is shown, since the ImageView
        // holds only the drawable.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    static List<Favourite> stored() {
        // A new helper each call reads the database as it is now, not a list held by a screen.
        return new AppDBHelper(AppHost.app()).getAllFavourites();
    }

    /**
     * Fills the add-favourite dialog of a stop: waits for its lines, then checks the given rows.
     */
    static void chooseLines(AlertDialog dialog, int... rows) {
        RecyclerView lines = (RecyclerView) dialog.findViewById(R.id.departuresRecyclerView);
        // Rows load asynchronously, so checkboxes can be clicked only once some are laid out; with
        // no rows given, the helper only waits.
        AppHost.runUntil(() -> lines.getChildCount() > 0);
        for (int row : rows) {
            // Row numbers are child indices of the laid-out views, which match adapter positions
            // only while the list is scrolled to its top.
            lines.getChildAt(row).findViewById(R.id.lineCheckbox).performClick();
        }
    }

    @Test
    public void aStopCardsHeartAddsAFavouriteOnceNamedWithALine() throws Exception {
        NearbyMapFragment fragment = DepartureScreensTest.stopCard();
        View heart = fragment.stopDetailsView.findViewById(R.id.favouriteButton);
        heart.performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        RecyclerView lines = (RecyclerView) dialog.findViewById(R.id.departuresRecyclerView);
        // This stop offers two lines, and none is checked yet.
        AppHost.runUntil(() -> lines.getChildCount() == 2);

        // Saving with no line checked must keep the dialog open with a prompt.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> shownIn(dialog).contains("Give a name and select at least one line"));

        chooseLines(dialog, 0);
        ((EditText) dialog.findViewById(R.id.stopTitleEdit)).setText("");
        // With a line checked but an empty name, saving is refused with "Invalid name" and the
        // dialog stays.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> shownIn(dialog).contains("Invalid name"));
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.stopTitleEdit)).setText("Work");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The heart switching to the gray favourite drawable signals that the save finished.
        AppHost.runUntil(() -> imageOf(heart) == R.drawable.ic_favorite_gray_24dp);

        FavouriteStop favourite = (FavouriteStop) stored().get(0);
        assertEquals("Work", favourite.getAlias());
        // Only row 0 was checked, so exactly one line-direction id is stored.
        assertEquals(1, favourite.getLineDirIdsToShow().size());
    }

    @Test
    public void aFavouriteAddedOnTheSearchMapFillsItsHeart() throws Exception {
        AppHost.prepareDevice(NearbyMapTest.SWANSTON_BOURKE_LAT, NearbyMapTest.SWANSTON_BOURKE_LON, false);
        SearchTest search = new SearchTest();
        SearchMapFragment fragment = search.openSearchFromStart();
        SearchTest.submit(fragment, "Bourke");
        // The second child of the results list is opened, and the card is ready once it shows two
        // departures.
        fragment.searchResultsRecyclerView.getChildAt(1).performClick();
        AppHost.runUntil(() -> DepartureScreensTest.count(DepartureScreensTest.departuresOf(fragment.stopDetailsView)) == 2);
        View heart = fragment.stopDetailsView.findViewById(R.id.favouriteButton);

        heart.performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        chooseLines(dialog, 0);
        // No name is typed before saving; the heart filling shows that the dialog accepted the
        // name it started with.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppHost.runUntil(() -> imageOf(heart) == R.drawable.ic_favorite_gray_24dp);
    }

    @Test
    public void aListRowsHeartAddsItsStop() throws Exception {
        NearbyMapFragment fragment = NearbyMapTest.launchAt(NearbyMapTest.SWANSTON_BOURKE_LAT, NearbyMapTest.SWANSTON_BOURKE_LON);
        // Adapter position 2 of the nearby list is the stop row used here; position 1 is the Uber
        // row used by later tests.
        fragment.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.favouriteButton).performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        chooseLines(dialog, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> !stored().isEmpty());

        assertEquals("Elizabeth St/Bourke St", ((FavouriteStop) stored().get(0)).getLocationName());
    }

    @Test
    public void theStopScreensHeartOffersItsLinesAndTheLineScreensComesWithItsLine() throws Exception {
        StopScheduleFragment stopScreen = DepartureScreensTest.stopScreen();
        stopScreen.stopDetailsView.findViewById(R.id.favouriteButton).performClick();
        AlertDialog fromStop = (AlertDialog) latestDialog();
        // With no rows given, chooseLines only waits for the stop's lines to load; the dialog is
        // then cancelled, so nothing is stored from the stop screen.
        chooseLines(fromStop);
        fromStop.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Waits until the row at position 1 is bound again before clicking it.
        AppHost.runUntil(() -> DepartureScreensTest.departuresOf(stopScreen.stopDetailsView).findViewHolderForAdapterPosition(1) != null);
        DepartureScreensTest.departuresOf(stopScreen.stopDetailsView).findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LineScheduleFragment line = MapScreens.fragment(stopScreen.getActivity(), LineScheduleFragment.class);
        line.favouriteButton.performClick();
        AlertDialog fromLine = (AlertDialog) latestDialog();
        chooseLines(fromLine);
        // Saved without checking anything, so the line screen's dialog must already have its own
        // line chosen for one to be stored.
        fromLine.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> !stored().isEmpty());

        // The direction text shown on the line screen decides which id is expected.
        String direction = MapScreens.texts(line.getView().findViewById(R.id.directionName));
        // tram 96's directions: 100 to East Brunswick, 101 to St Kilda Beach
        assertEquals(Arrays.asList(direction.contains("St Kilda Beach") ? 101 : 100), ((FavouriteStop) stored().get(0)).getLineDirIdsToShow());
    }

    /**
     * The suburb is fixed to "Melbourne". The ids are copied into an ArrayList because
     * Arrays.asList is fixed-size, so the favourite gets a list that can be resized.
     */
    static FavouriteStop favourite(String alias, int stopId, int routeType, String name, double lat, double lon, Integer... lineDirIds) {
        FavouriteStop favourite = new FavouriteStop();
        favourite.setAlias(alias);
        favourite.setStopId(stopId);
        favourite.setRouteType(routeType);
        favourite.setLocationName(name);
        favourite.setSuburb("Melbourne");
        favourite.setLat(lat);
        favourite.setLon(lon);
        favourite.setLineDirIdsToShow(new ArrayList<>(Arrays.asList(lineDirIds)));
        return favourite;
    }

    static FavouritesFragment favouritesTab() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(MainActivity.FAVOURITES_TAB);
        // Idling lets the pager attach the favourites page before its fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return MapScreens.fragment(main, FavouritesFragment.class);
    }

    static String card(FavouritesFragment fragment, int position) {
        // This throws a null dereference if the position is not laid out, so callers first wait on
        // the child count.
        return MapScreens.texts(fragment.mRecyclerView.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void favouritesAreListedNearestFirstWithTheirLinesNextDepartures() throws Exception {
        AppDBHelper db = new AppDBHelper(AppHost.app());
        // Beach lies far from the device position and Office at it, so nearest first must put
        // Office at 0 and Beach at 1, even though Beach is inserted first.
        db.addFavouriteStop(favourite("Beach", 2008, 1, "Luna Park/The Esplanade", -37.867720, 144.977005, 100));
        db.addFavouriteStop(favourite("Office", 2003, 1, "Swanston St/Bourke St", -37.813714, 144.966390, 101));
        AppHost.prepareDevice(NearbyMapTest.SWANSTON_BOURKE_LAT, NearbyMapTest.SWANSTON_BOURKE_LON, false);
        FavouritesFragment fragment = favouritesTab();
        AppHost.runUntil(() -> fragment.mRecyclerView.getChildCount() == 2 && card(fragment, 1).contains("To East Brunswick"));

        assertTrue(card(fragment, 0), card(fragment, 0).startsWith("Office\n"));
        assertTrue(card(fragment, 0), card(fragment, 0).contains("To St Kilda Beach") && !card(fragment, 0).contains("To East Brunswick"));

        shadowOf(fragment.getActivity()).clickMenuItem(R.id.menu_item_refresh);
        // The refresh menu item must load departures into the second card again.
        AppHost.runUntil(() -> card(fragment, 1).contains("To East Brunswick"));
    }

    @Test
    public void favouritesLessThanAMetreApartStillSortNearestFirst() {
        List<Favourite> favourites = new ArrayList<>();
        // The four are added farthest first. Every gap is under a metre, so only the fractional
        // parts can order them. Collections.sort is stable, so if the comparison ranked them all
        // equal, 0.9 would stay at index 0 and the check would fail.
        for (float distance : new float[]{0.9f, 0.6f, 0.3f, 0f}) {
            FavouriteStop favourite = new FavouriteStop();
            favourite.setDistance(distance);
            favourites.add(favourite);
        }

        Collections.sort(favourites);

        assertEquals(0f, favourites.get(0).getDistance(), 0f);
        assertEquals(0.9f, favourites.get(3).getDistance(), 0f);
    }

    @Test
    public void noFavouritesOffersToExploreTheMap() throws Exception {
        AppHost.prepareDevice(NearbyMapTest.SWANSTON_BOURKE_LAT, NearbyMapTest.SWANSTON_BOURKE_LON, false);
        FavouritesFragment fragment = favouritesTab();
        // With nothing stored, the fragment shows its empty state.
        AppHost.runUntil(() -> fragment.emptyState.isShown());

        fragment.emptyState.findViewById(R.id.exploreStopsButton).performClick();

        // The explore button must move the pager to the map tab.
        assertEquals(MainActivity.MAP_TAB, ((ViewPager) fragment.getActivity().findViewById(R.id.viewPager)).getCurrentItem());
    }

    /**
     * Picks an item of the card's bottom sheet: 0 refresh, 1 edit, 2 delete.
     */
    static void sheetItem(View card, int item) {
        // The expand button opens the card's bottom sheet as a dialog; its items sit in the first
        // GridView found in the sheet's window.
        card.findViewById(R.id.card_expand_button).performClick();
        Dialog sheet = latestDialog();
        GridView items = (GridView) find(sheet.getWindow().getDecorView(), GridView.class);
        // performItemClick calls the grid's item listener as a tap would, with the child view, its
        // position and its item id.
        items.performItemClick(items.getChildAt(item), item, items.getItemIdAtPosition(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, Class<?> type) {
        // Depth-first, in pre-order: the view itself, then each child's subtree in turn. The first
        // match wins, and null comes back when none matches.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aFavouriteIsEditedOrDeletedFromItsCard() throws Exception {
        new AppDBHelper(AppHost.app()).addFavouriteStop(favourite("Office", 2003, 1, "Swanston St/Bourke St", -37.813714, 144.966390, 101));
        AppHost.prepareDevice(NearbyMapTest.SWANSTON_BOURKE_LAT, NearbyMapTest.SWANSTON_BOURKE_LON, false);
        FavouritesFragment fragment = favouritesTab();
        AppHost.runUntil(() -> fragment.mRecyclerView.getChildCount() == 1);

        sheetItem(fragment.mRecyclerView.getChildAt(0), 1);
        AlertDialog edit = (AlertDialog) latestDialog();
        // The edit dialog opens on the stored favourite. Rows 0 and 1 are both clicked, and the
        // save is then expected to leave exactly one line.
        chooseLines(edit, 0, 1);
        ((EditText) edit.findViewById(R.id.stopTitleEdit)).setText("Work");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The card title must change to the new alias.
        AppHost.runUntil(() -> card(fragment, 0).startsWith("Work\n"));
        assertEquals(1, ((FavouriteStop) stored().get(0)).getLineDirIdsToShow().size());

        // Item 2 deletes, after a confirmation whose positive button is pressed next.
        sheetItem(fragment.mRecyclerView.getChildAt(0), 2);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> fragment.emptyState.isShown());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void sortFavouritesOpensTheSortDialog() throws Exception {
        AppHost.prepareDevice(NearbyMapTest.SWANSTON_BOURKE_LAT, NearbyMapTest.SWANSTON_BOURKE_LON, false);
        MainActivity main = (MainActivity) AppHost.launch().get();

        // The sort menu item is clicked on the main activity directly, without switching to the
        // favourites tab.
        shadowOf(main).clickMenuItem(R.id.menu_item_sort_favourites);

        assertEquals("Sort favourites", shadowOf(latestDialog()).getTitle().toString());
    }

    @Test
    public void theNearbyUberRowEstimatesAndRequestsARide() throws Exception {
        NearbyMapFragment fragment = NearbyMapTest.launchAt(NearbyMapTest.SWANSTON_BOURKE_LAT, NearbyMapTest.SWANSTON_BOURKE_LON);
        View uberRow = fragment.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        // Once its estimate arrives, the row reads "Uber", then a whole number of minutes and
        // "min", each on its own line.
        AppHost.runUntil(() -> MapScreens.texts(uberRow).matches("Uber\\n\\d+ min\\n"));

        uberRow.findViewById(R.id.uberStopView).performClick();

        Intent ride = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The ride request goes out as an intent with the uber scheme, and its pickup latitude is
        // the device latitude as text.
        assertEquals("uber", ride.getData().getScheme());
        assertEquals(String.valueOf(NearbyMapTest.SWANSTON_BOURKE_LAT), ride.getData().getQueryParameter("pickup[latitude]"));
    }

    @Test
    public void anUberFavouriteIsAddedWithADestinationAndItsCardEstimates() throws Exception {
        NearbyMapFragment nearby = NearbyMapTest.launchAt(NearbyMapTest.SWANSTON_BOURKE_LAT, NearbyMapTest.SWANSTON_BOURKE_LON);
        nearby.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.favouriteButton).performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.updateFavouriteTitleEditText)).setText("Beach");
        AutoCompleteTextView destination = (AutoCompleteTextView) dialog.findViewById(R.id.setDestinationAutoComplete);
        destination.requestFocus();
        destination.setText("St Kilda");
        AppHost.runUntil(() -> destination.getAdapter().getCount() > 0);
        // the tap on the first prediction of the drop-down, which Robolectric does not lay out
        destination.setText(((SearchAutoComplete) destination.getAdapter().getItem(0)).getPrimaryText());
        // Null view and zero ids are passed, so the listener must pick the prediction from
        // position 0 alone.
        destination.getOnItemClickListener().onItemClick(null, null, 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the save finish before the database is read.
        shadowOf(Looper.getMainLooper()).idle();

        FavouriteUber uber = (FavouriteUber) stored().get(0);
        assertEquals("St Kilda Beach", uber.getDestinationName());
        assertEquals("pl-st-kilda-beach", uber.getPlaceId());
        ((ViewPager) nearby.getActivity().findViewById(R.id.viewPager)).setCurrentItem(MainActivity.FAVOURITES_TAB);
        FavouritesFragment favourites = MapScreens.fragment(nearby.getActivity(), FavouritesFragment.class);
        // Waiting for "$" waits until the fare range has been filled in on the card.
        AppHost.runUntil(() -> favourites.mRecyclerView.getChildCount() == 1 && card(favourites, 0).contains("$"));
        // Expected lines: alias, destination, minutes, fare range, then the pickup as Current
        // Location.
        assertTrue(card(favourites, 0), card(favourites, 0).matches("Beach\\nTo St Kilda Beach\\n\\d+ min\\n\\$\\d+-\\d+\\n from Current Location\\n"));

        favourites.mRecyclerView.getChildAt(0).findViewById(R.id.uberFavouriteView).performClick();
        Intent ride = shadowOf(favourites.getActivity()).getNextStartedActivity();
        // Tapping the card requests a ride to the stored destination, named in the dropoff
        // parameter.
        assertEquals("St Kilda Beach", ride.getData().getQueryParameter("dropoff[nickname]"));

        // Item 1 of the sheet opens the Uber edit dialog, whose name field is
        // updateFavouriteTitleEditText.
        sheetItem(favourites.mRecyclerView.getChildAt(0), 1);
        AlertDialog edit = (AlertDialog) latestDialog();
        ((EditText) edit.findViewById(R.id.updateFavouriteTitleEditText)).setText("Surf");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> card(favourites, 0).startsWith("Surf\nTo St Kilda Beach\n"));
    }

    @Test
    public void anUberFavouriteWithoutEstimatesSaysSo() throws Exception {
        // Stored straight into the database with no place id, unlike the favourite added through
        // the dialog.
        FavouriteUber uber = new FavouriteUber();
        uber.setAlias("Home");
        uber.setRouteType(999);
        uber.setDestinationName("Geelong Waterfront");
        uber.setDestinationLat(-38.145640);
        uber.setDestinationLon(144.366730);
        new AppDBHelper(AppHost.app()).addFavouriteUber(uber);
        // Ballarat: no car within reach
        AppHost.prepareDevice(-37.5622, 143.8503, false);
        FavouritesFragment fragment = favouritesTab();

        // With no estimates for this position, the card must show "(Estimate n/a)".
        AppHost.runUntil(() -> fragment.mRecyclerView.getChildCount() == 1 && card(fragment, 0).contains("(Estimate n/a)"));
    }
}
