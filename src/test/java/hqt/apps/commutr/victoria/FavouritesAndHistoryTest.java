/*
 * Exercises the favourites and search-history managers against a real AppDBHelper database under
 * Robolectric. Setup registers one anonymous subscriber on an Otto Bus that appends every
 * favourite added, changed and deleted event to a list in arrival order, so tests check both
 * stored rows and the event sequence by index. Stored state is reread through a fresh
 * FavouritesManager, so a check passes only if the change reached the database, whatever the first
 * manager holds in memory.
 */
package hqt.apps.commutr.victoria;

import android.content.Context;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import hqt.apps.commutr.victoria.android.model.Favourite;
import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.android.model.FavouriteUber;
import hqt.apps.commutr.victoria.android.model.SearchAutoComplete;
import hqt.apps.commutr.victoria.data.db.AppDBHelper;
import hqt.apps.commutr.victoria.event.FavouriteAddedEvent;
import hqt.apps.commutr.victoria.event.FavouriteChangedEvent;
import hqt.apps.commutr.victoria.event.FavouriteDeletedEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Favourites and search history stored through AppDBHelper, as the app's managers use it.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesAndHistoryTest {
    private AppDBHelper dbHelper;
    private final Bus bus = new Bus();
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        dbHelper = new AppDBHelper(context);
        // Otto finds these handlers through their @Subscribe annotations and dispatches
        // synchronously on the posting thread, so an event is already in the list when the manager
        // call that posted it returns.
        bus.register(new Object() {
            @Subscribe
            public void added(FavouriteAddedEvent event) {
                events.add(event);
            }

            @Subscribe
            public void changed(FavouriteChangedEvent event) {
                events.add(event);
            }

            @Subscribe
            public void deleted(FavouriteDeletedEvent event) {
                events.add(event);
            }
        });
    }

    private static FavouriteStop richmond() {
        FavouriteStop stop = new FavouriteStop();
        stop.setAlias("Work");
        stop.setStopId(1162);
        stop.setRouteType(0);
        stop.setLocationName("Richmond Station");
        stop.setSuburb("Richmond");
        stop.setLat(-37.824074);
        stop.setLon(144.990164);
        // A mutable list, since the test later replaces the line-direction ids.
        stop.setLineDirIdsToShow(new ArrayList<>(Arrays.asList(24, 25)));
        return stop;
    }

    @Test
    public void favouriteStopIsAddedEditedAndDeleted() {
        FavouritesManager manager = new FavouritesManager(dbHelper, bus);
        FavouriteStop stop = richmond();

        long id = manager.addFavourite(stop);
        assertTrue(id > 0);
        assertTrue(events.get(0) instanceof FavouriteAddedEvent);
        assertTrue(manager.isFavourite(1162, 0, 24).first);
        assertFalse(manager.isFavourite(1162, 0, 101).first);
        assertFalse(manager.isFavourite(1162, 1, null).first);

        stop.setAlias("Office");
        stop.setLineDirIdsToShow(new ArrayList<>(Arrays.asList(25)));
        // Narrowing the lines to [25] must drop 24; the later isFavourite check on 24 fails if the
        // update changed only the alias.
        manager.updateFavourite(stop);
        assertTrue(events.get(1) instanceof FavouriteChangedEvent);
        FavouriteStop stored = (FavouriteStop) new FavouritesManager(dbHelper, bus).getFavourites().get(0);
        assertEquals("Office", stored.getAlias());
        assertEquals(Arrays.asList(25), stored.getLineDirIdsToShow());
        assertFalse(manager.isFavourite(1162, 0, 24).first);

        // A second delete of the same favourite returns false and posts nothing, which the event
        // count of 3 (add, change, delete) confirms.
        assertTrue(manager.deleteFavourite(stored));
        assertEquals(1162, ((FavouriteDeletedEvent) events.get(2)).getStopId());
        assertTrue(manager.getFavourites().isEmpty());
        assertFalse(manager.deleteFavourite(stored));
        assertEquals(3, events.size());
    }

    @Test
    public void uberFavouriteIsAddedEditedAndDeleted() {
        FavouritesManager manager = new FavouritesManager(dbHelper, bus);
        FavouriteUber uber = new FavouriteUber();
        uber.setAlias("Home");
        uber.setRouteType(999);
        uber.setDestinationName("St Kilda Beach");
        uber.setPlaceId("lat/lng: (-37.86792,144.97374)");
        uber.setDestinationLat(-37.86792);
        uber.setDestinationLon(144.97374);

        manager.addFavourite(uber);
        assertTrue(manager.hasUberFavourite());
        // A copy is edited rather than the listed object, so the stored alias can only change
        // through updateFavourite.
        FavouriteUber edited = ((FavouriteUber) manager.getFavourites().get(0)).copy();
        edited.setAlias("Beach");
        manager.updateFavourite(edited);

        Favourite stored = new FavouritesManager(dbHelper, bus).getFavourites().get(0);
        assertEquals("Beach", ((FavouriteUber) stored).getAlias());
        assertEquals(-37.86792, ((FavouriteUber) stored).getDestinationLat(), 1e-9);
        assertTrue(manager.deleteFavourite((FavouriteUber) stored));
        assertFalse(manager.hasUberFavourite());
        // The deleted event carries the favourite's route type, 999, and sits at index 2, after
        // the added and changed events.
        assertEquals(999, ((FavouriteDeletedEvent) events.get(2)).getRouteType());
    }

    /**
     * Entries are built as search suggestions; the history test expects them to come back marked
     * as history.
     */
    private static SearchAutoComplete search(String term) {
        return new SearchAutoComplete(SearchAutoComplete.Type.SEARCH_SUGGESTION, "search:" + term, term, "", term);
    }

    @Test
    public void searchHistoryIsNewestFirstWithoutRepeatsAndAtMostTen() {
        SearchHistoryManager manager = new SearchHistoryManager(dbHelper);
        // Trace: terms 0 to 11 are added, then term 5 again. Newest first, duplicates removed and
        // at most ten kept gives 5, 11, 10, 9, 8, 7, 6, 4, 3, 2, so terms 1 and 0 are gone and
        // term 5 leads exactly once.
        for (int i = 0; i < 12; i++) {
            manager.addSearchHistory(search("term " + i));
        }
        manager.addSearchHistory(search("term 5"));

        List<SearchAutoComplete> history = manager.getSearchAutoCompleteList();
        assertEquals(10, history.size());
        assertEquals("term 5", history.get(0).getSearchTerm());
        assertEquals("term 11", history.get(1).getSearchTerm());
        assertEquals(1, history.stream().filter(s -> s.getSearchTerm().equals("term 5")).count());
        // contains compares with equals, so this check depends on how SearchAutoComplete defines
        // equality.
        assertFalse(history.contains(search("term 1")));
        assertTrue(history.get(0).isSearchHistory());
    }
}
