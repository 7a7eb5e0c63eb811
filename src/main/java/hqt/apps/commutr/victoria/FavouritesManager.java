/*
 * Keeps an in-memory copy of all favourites loaded through the database helper, and wraps each
 * add, delete and update so that the database change is followed by a reload of that copy and an
 * event posted on the Otto bus. The constructor registers with the bus and loads the list once, so
 * the cache is filled before any lookup. isFavourite answers from the cache only and never touches
 * the database. Uber favourites and stop favourites have separate overloads that differ in the
 * database call and in the event they post.
 */
package hqt.apps.commutr.victoria;

import android.support.v4.util.Pair;

import com.squareup.otto.Bus;

import hqt.apps.commutr.victoria.android.model.Favourite;
import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.android.model.FavouriteUber;
import hqt.apps.commutr.victoria.data.db.AppDBHelper;
import hqt.apps.commutr.victoria.event.FavouriteAddedEvent;
import hqt.apps.commutr.victoria.event.FavouriteChangedEvent;
import hqt.apps.commutr.victoria.event.FavouriteDeletedEvent;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.util.ArrayList;
import java.util.List;

public class FavouritesManager {

    /**
     * Replaced wholesale on every reload; getFavourites hands out this same list object, not a
     * copy.
     */
    private List<Favourite> favourites;
    private AppDBHelper dbHelper;
    private Bus bus;

    public FavouritesManager(AppDBHelper dbHelper, Bus bus) {
        this.dbHelper = dbHelper;
        this.bus = bus;
        bus.register(this);

        // Loading here keeps favourites non-null, which isFavourite relies on when it iterates.
        updateFavourites();
    }

    public List<Favourite> getFavourites() {
        return favourites;
    }

    public boolean hasUberFavourite() {
        return this.dbHelper.isHasUberFav();
    }

    public void updateFavourites() {
        favourites = dbHelper.getAllFavourites();
    }

    /**
     * Returns whether a matching stop favourite exists, plus the line-direction ids of every stop
     * favourite with this stopId and route type. Example: a favourite for stop 5 with route type 0
     * and ids [10, 12] gives (true, [10, 12]) for isFavourite(5, 0, 12), (false, [10, 12]) for id
     * 11, and (true, [10, 12]) when lineDirIdToFind is null.
     */
    public Pair<Boolean, List<Integer>> isFavourite(int stopId, Integer routeType, Integer lineDirIdToFind) {
        List<Integer> favLineDirIds = new ArrayList<>();
        boolean found = false;

        for (Favourite f : favourites) {
            if (f instanceof FavouriteStop) {
                FavouriteStop favouriteStop = (FavouriteStop) f;
                if (favouriteStop.getStopId() == stopId) {
                    // A favourite with no route type matches only a null routeType query, and it
                    // adds no ids to the result.
                    if (favouriteStop.getRouteType() == null) {
                        if (routeType == null) {
                            found = true;
                        }
                    } else if (favouriteStop.getRouteType() == routeType) {
                        favLineDirIds.addAll(favouriteStop.getLineDirIdsToShow());
                        if (lineDirIdToFind != null) {
                            for (Integer lineDirId : favouriteStop.getLineDirIdsToShow()) {
                                if (lineDirId.intValue() == lineDirIdToFind.intValue()) {
                                    found = true;
                                }
                            }
                        } else {
                            found = true;
                        }
                    }
                }
            }
        }

        return new Pair<>(found, favLineDirIds);
    }

    public boolean deleteFavourite(FavouriteUber favouriteUber) {
        boolean result = false;
        // The cache reload and the delete event happen only when the helper reports success;
        // otherwise false is returned and nothing is posted.
        if (dbHelper.deleteFavouriteUber(favouriteUber.getId())) {
            result = true;
            updateFavourites();
            bus.post(new FavouriteDeletedEvent(favouriteUber.getId(), TransportUtils.ROUTE_TYPE_UBER));
        }
        return result;
    }

    public boolean deleteFavourite(FavouriteStop favouriteStop) {
        boolean result = false;
        if (dbHelper.deleteFavouriteStop(favouriteStop.getId())) {
            result = true;
            updateFavourites();
            bus.post(new FavouriteDeletedEvent(favouriteStop.getId(), favouriteStop.getStopId(), favouriteStop.getRouteType()));
        }
        return result;
    }

    public long addFavourite(FavouriteUber favouriteUber) {
        long id = dbHelper.addFavouriteUber(favouriteUber);
        // The new database id is set on the object before posting, so subscribers receive a
        // favourite that already carries its id.
        favouriteUber.setId(id);
        // Unlike delete and update, the event is posted before the cache is reloaded.
        bus.post(new FavouriteAddedEvent(favouriteUber));
        updateFavourites();
        return id;
    }

    public long addFavourite(FavouriteStop favouriteStop) {
        long id = dbHelper.addFavouriteStop(favouriteStop);
        favouriteStop.setId(id);
        bus.post(new FavouriteAddedEvent(favouriteStop));
        updateFavourites();
        return id;
    }

    public void updateFavourite(FavouriteUber favouriteUber) {
        dbHelper.updateFavouriteUber(favouriteUber);
        updateFavourites();
        // Uber changes carry null in place of line-direction ids.
        bus.post(new FavouriteChangedEvent(favouriteUber.getId(), null, favouriteUber.getRouteType()));
    }

    public void updateFavourite(FavouriteStop favouriteStop) {
        // Only the alias and the line-direction ids are written back for a stop favourite.
        dbHelper.updateFavouriteStop(
                favouriteStop.getId(),
                favouriteStop.getAlias(),
                favouriteStop.getLineDirIdsToShow());
        updateFavourites();
        bus.post(new FavouriteChangedEvent(
                favouriteStop.getId(),
                favouriteStop.getLineDirIdsToShow(),
                favouriteStop.getRouteType()));
    }

}
