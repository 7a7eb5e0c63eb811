/*
 * Stores favourite stops, favourite_ubers destinations and place search history in one SQLite
 * database. Each public method opens the database and closes it in finally, so calls are
 * self-contained and no handle is held between them. getAllFavourites reads both favourite tables
 * into one list, stops first. As a side effect it records in hasUberFav whether any
 * favourite_ubers row was found, so isHasUberFav reflects only the latest getAllFavourites call on
 * this instance. Line-direction id lists are stored as JSON array text, and schema changes only
 * rerun the CREATE TABLE IF NOT EXISTS statements.
 */
package hqt.apps.commutr.victoria.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hqt.apps.commutr.victoria.android.model.Favourite;
import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.android.model.FavouriteUber;
import hqt.apps.commutr.victoria.android.model.SearchAutoComplete;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import timber.log.Timber;

public class AppDBHelper extends SQLiteOpenHelper{
    /**
     * Raising this runs onUpgrade, which only creates missing tables, so existing tables keep
     * their old columns.
     */
    public static final int DATABASE_VERSION = 16;
    public static final String DATABASE_NAME = "TransitVic.db";

    public AppDBHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Expects currentSearchHistory ordered newest first, as getAllHistory returns it. An equal
     * entry is first deleted so the new insert gets the highest _id and moves to the top. If the
     * list is then exactly at the limit, its last (oldest) entry is deleted. E.g. limit 10 with 10
     * entries and a new item: the 10th is deleted and the insert leaves 10 rows. Returns the new
     * row id, or -1 if the insert fails.
     */
    public long addSearchHistory(SearchAutoComplete searchHistoryItem,
                                 List<SearchAutoComplete> currentSearchHistory,
                                 int SEARCH_HISTORY_SAVE_LIMIT){
        ContentValues values = new ContentValues();
        values.put("place_id", searchHistoryItem.getId());
        values.put("primary_text", searchHistoryItem.getPrimaryText());
        values.put("secondary_text", searchHistoryItem.getSecondaryText());
        values.put("search_term", searchHistoryItem.getSearchTerm());
        // getAllHistory reads this back with Type.valueOf, so the stored text must match an enum
        // constant name.
        values.put("type", searchHistoryItem.getType().toString());
        // Removing from the list inside the for-each is followed at once by break, so the iterator
        // is never advanced after the change and no ConcurrentModificationException occurs.
        for (SearchAutoComplete searchHistory : currentSearchHistory) {
            if (searchHistory.equals(searchHistoryItem)) {
               deleteSearchHistory(searchHistory);
               currentSearchHistory.remove(searchHistory);
                break;
            }
        }
        // Compares with ==, so a list already above the limit is not trimmed, and the deleted item
        // stays in the caller's list.
        if (currentSearchHistory.size() == SEARCH_HISTORY_SAVE_LIMIT){
            deleteSearchHistory(currentSearchHistory.get(currentSearchHistory.size() - 1));
        }

        // deleteSearchHistory opens and closes its own connection before this one is opened.
        SQLiteDatabase db = getWritableDatabase();

        try {
            return db.insert("search_history", null, values);
        } finally {
            db.close();
        }
    }

    /**
     * place_id is UNIQUE in search_history, so this removes at most one row; returns true if one
     * was deleted.
     */
    public boolean deleteSearchHistory(SearchAutoComplete searchHistoryItem){
        SQLiteDatabase db = getWritableDatabase();

        try {
            return db.delete("search_history",
                    "place_id=?",
                    new String[]{searchHistoryItem.getId()}) > 0;
        } finally {
            db.close();
        }
    }

    /**
     * The id list is saved as JSON array text, which addFavouriteStops parses back; returns the
     * row id or -1 on failure.
     */
    public long addFavouriteStop(FavouriteStop favouriteStop) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("lat", favouriteStop.getLat());
            values.put("location_name", favouriteStop.getLocationName());
            values.put("lon", favouriteStop.getLon());
            values.put("stop_id", favouriteStop.getStopId());
            values.put("suburb", favouriteStop.getSuburb());
            values.put("route_type", favouriteStop.getRouteType());
            JSONArray jArray = new JSONArray(favouriteStop.getLineDirIdsToShow());
            values.put("line_dir_ids", jArray.toString());
            values.put("alias", favouriteStop.getAlias());
            return db.insert("favourite_stops", null, values);
        } finally {
            db.close();
        }
    }

    public long addFavouriteUber(FavouriteUber favouriteUber){
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("alias", favouriteUber.getAlias());
            values.put("uber_id", favouriteUber.getPlaceId());
            values.put("destination_name", favouriteUber.getDestinationName());
            values.put("route_type", favouriteUber.getRouteType());
            values.put("lat", favouriteUber.getDestinationLat());
            values.put("lon", favouriteUber.getDestinationLon());
            return db.insert("favourite_ubers", null, values);
        } finally {
            db.close();
        }
    }

    /**
     * Replaces the alias and the whole id list for the row with this _id; false when no row
     * matched.
     */
    public boolean updateFavouriteStop(long id, String alias, List<Integer> lineDirIds) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("alias", alias);
            values.put("line_dir_ids", new JSONArray(lineDirIds).toString());
            return db.update("favourite_stops",
                    values,
                    "_id=?",
                    new String[]{String.valueOf(id)}) > 0;
        } finally {
            db.close();
        }

    }

    /**
     * Matches on the favourite's own _id and rewrites everything except route_type.
     */
    public boolean updateFavouriteUber(FavouriteUber favouriteUber){
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("alias", favouriteUber.getAlias());
            values.put("destination_name", favouriteUber.getDestinationName());
            values.put("lat", favouriteUber.getDestinationLat());
            values.put("lon", favouriteUber.getDestinationLon());
            values.put("uber_id", favouriteUber.getPlaceId());
            return db.update("favourite_ubers",
                    values,
                    "_id=?",
                    new String[]{String.valueOf(favouriteUber.getId())}) > 0;
        } finally {
            db.close();
        }
    }

    /**
     * Returns true only if a row with this _id existed and was removed; deleteFavouriteUber below
     * follows the same rule.
     */
    public boolean deleteFavouriteStop(long id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            return db.delete("favourite_stops",
                    "_id=?",
                    new String[]{String.valueOf(id)}) > 0;
        } finally {
            db.close();
        }
    }

    public boolean deleteFavouriteUber(long id){
        SQLiteDatabase db = getWritableDatabase();
        try {
            return db.delete("favourite_ubers",
                    "_id=?",
                    new String[]{String.valueOf(id)}) > 0;
        } finally {
            db.close();
        }
    }

    /**
     * Returns entries newest first by _id, each marked as a history entry; an empty table yields
     * an empty list. An unknown stored type makes Type.valueOf throw, and the database is still
     * closed by the finally block.
     */
    public List<SearchAutoComplete> getAllHistory(){
        SQLiteDatabase db = getReadableDatabase();
        List<SearchAutoComplete> searchAutoCompletes;
        try {
            String[] projections = {
                    "_id",
                    "place_id",
                    "type",
                    "primary_text",
                    "secondary_text",
                    "search_term"
            };
            Cursor cursor = db.query(
                    "search_history",
                    projections,
                    null,
                    null,
                    null,
                    null,
                    "_id DESC"
            );

            searchAutoCompletes = new ArrayList<>();
            SearchAutoComplete searchAutoComplete;
            boolean atLeastOneItem = cursor.moveToFirst();
            if (atLeastOneItem) {
                do {
                    searchAutoComplete =
                            new SearchAutoComplete(SearchAutoComplete.Type
                                    .valueOf(cursor
                                            .getString(cursor
                                                    .getColumnIndex("type"))),
                                    cursor.getString(cursor
                                            .getColumnIndex("place_id")),
                                    cursor.getString(cursor
                                            .getColumnIndex("primary_text")),
                                    cursor.getString(cursor
                                            .getColumnIndex("secondary_text")),
                                    cursor.getString(cursor
                                            .getColumnIndex("search_term")));
                    searchAutoComplete.setSearchHistory(true);
                    searchAutoCompletes.add(searchAutoComplete);
                } while (cursor.moveToNext());

            }
            cursor.close();
        } finally {
            db.close();
        }
        return searchAutoCompletes;
    }

    /**
     * Both helpers share the one open connection, which is closed only after both have read; stops
     * are listed before favourite_ubers rows.
     */
    public List<Favourite> getAllFavourites(){
        SQLiteDatabase db = getReadableDatabase();
        List<Favourite> favourites = new ArrayList<>();
        try {
            addFavouriteStops(db, favourites);
            addFavouriteUbers(db, favourites);
        } finally {
            db.close();
        }
        return favourites;
    }

    /**
     * hasUberFav is reset before reading and set for each row found, so it ends true only if at
     * least one favourite_ubers row exists. With no sort order the rows come back in SQLite's
     * unspecified order.
     */
    private void addFavouriteUbers(SQLiteDatabase db, List<Favourite> favourites){
        String[] projections = {
                "_id",
                "uber_id",
                "alias",
                "destination_name",
                "route_type",
                "lat",
                "lon",
        };
        String sortOrder = null;

        Cursor cursor = db.query(
                "favourite_ubers",
                projections,
                null,
                null,
                null,
                null,
                sortOrder
        );

        FavouriteUber favouriteUber;
        hasUberFav = false;
        boolean atLeastOneItem = cursor.moveToFirst();
        // moveToFirst and then moveToNext decide each pass, so an empty cursor skips the loop.
        while (atLeastOneItem) {
            favouriteUber = new FavouriteUber();
            favouriteUber
                    .setId(cursor.getLong(cursor
                            .getColumnIndex("_id")));
            favouriteUber
                    .setPlaceId(cursor.getString(cursor
                            .getColumnIndex("uber_id")));
            favouriteUber
                    .setRouteType(cursor.getInt(cursor
                            .getColumnIndex("route_type")));
            favouriteUber
                    .setDestinationName(cursor.getString(cursor
                            .getColumnIndex("destination_name")));
            favouriteUber
                    .setAlias(cursor.getString(cursor
                            .getColumnIndex("alias")));
            favouriteUber
                    .setDestinationLat(cursor.getDouble(cursor
                            .getColumnIndex("lat")));
            favouriteUber
                    .setDestinationLon(cursor.getDouble(cursor
                            .getColumnIndex("lon")));
            favourites.add(favouriteUber);
            hasUberFav = true;
            atLeastOneItem = cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Instance state written only by addFavouriteUbers; separate AppDBHelper instances don't share
     * it.
     */
    private boolean hasUberFav = false;

    public boolean isHasUberFav() {
        return hasUberFav;
    }

    /**
     * route_type is read as an int although the column is declared TEXT, which works through
     * SQLite's type conversion. A null line_dir_ids gives an empty list; a parse error is logged,
     * and the stop keeps whatever ids were added before the failure, possibly none.
     */
    private void addFavouriteStops(SQLiteDatabase db, List<Favourite> favourites) {
        FavouriteStop favouriteStop;
        String[] projections = {
                "_id",
                "alias",
                "stop_id",
                "location_name",
                "stop_number",
                "suburb",
                "route_type",
                "lon",
                "lat",
                "line_dir_ids"
        };
        String sortOrder = null;

        Cursor cursor = db.query(
                "favourite_stops",
                projections,
                null,
                null,
                null,
                null,
                sortOrder
        );
        boolean atLeastOneItem = cursor.moveToFirst();
        if (atLeastOneItem) {
            do {
                int routeType = cursor.getInt(cursor.getColumnIndex("route_type"));
                favouriteStop = new FavouriteStop();
                favouriteStop
                        .setId(cursor.getLong(cursor
                                .getColumnIndex("_id")));
                favouriteStop
                        .setAlias(cursor.getString(cursor
                                .getColumnIndex("alias")));
                favouriteStop
                        .setStopId(cursor.getInt(cursor
                                .getColumnIndex("stop_id")));
                favouriteStop
                        .setLat(cursor.getDouble(cursor
                                .getColumnIndex("lat")));
                favouriteStop
                        .setLon(cursor.getDouble(cursor
                                .getColumnIndex("lon")));
                favouriteStop
                        .setLocationName(cursor.getString(cursor
                                .getColumnIndex("location_name")));
                favouriteStop
                        .setStopNumber(cursor.getString(cursor
                                .getColumnIndex("stop_number")));
                favouriteStop
                        .setSuburb(cursor.getString(cursor
                                .getColumnIndex("suburb")));
                favouriteStop.setRouteType(routeType);


                String ids = cursor
                        .getString(cursor
                                .getColumnIndex("line_dir_ids"));
                if (ids == null) {
                    favouriteStop.setLineDirIdsToShow(new ArrayList<Integer>());
                } else {
                    List<Integer> result = new ArrayList<>();
                    JSONArray jArray;
                    try {
                        jArray = new JSONArray(ids);

                        if (jArray != null) {
                            for (int i = 0; i < jArray.length(); i++) {
                                result.add(jArray.getInt(i));
                            }
                        }
                    } catch (Exception e) {
                        Timber.e("array error" + e);
                    }
                    favouriteStop.setLineDirIdsToShow(result);
                }

                favourites.add(favouriteStop);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * IF NOT EXISTS lets onUpgrade rerun this without failing on existing tables. Each _id INTEGER
     * PRIMARY KEY is the rowid, which getAllHistory sorts on. place_id is UNIQUE NOT NULL, so
     * inserting a duplicate fails, which is why addSearchHistory deletes the old entry first.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String SQL_CREATE_ENTRIES =
                "CREATE TABLE IF NOT EXISTS favourite_stops (_id INTEGER PRIMARY KEY, alias TEXT, stop_id INTEGER, location_name TEXT, suburb TEXT, stop_number TEXT, route_type TEXT, lat DOUBLE, lon DOUBLE, line_dir_ids TEXT )";
        db.execSQL(SQL_CREATE_ENTRIES);

        SQL_CREATE_ENTRIES =
                "CREATE TABLE IF NOT EXISTS favourite_ubers (_id INTEGER PRIMARY KEY, alias TEXT, uber_id TEXT, route_type TEXT, destination_name TEXT, lat DOUBLE, lon DOUBLE )";
        db.execSQL(SQL_CREATE_ENTRIES);

        String SQL_CREATE_SEARCH_HISTORY_ENTRIES =
                "CREATE TABLE IF NOT EXISTS search_history (_id INTEGER PRIMARY KEY, place_id TEXT UNIQUE NOT NULL, primary_text TEXT, secondary_text TEXT, search_term TEXT,type TEXT )";
        db.execSQL(SQL_CREATE_SEARCH_HISTORY_ENTRIES);

        Timber.e("onCreate DB");
    }

    /**
     * No migration is done: existing tables and their data are kept, and only missing tables are
     * created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Overriding onDowngrade replaces SQLiteOpenHelper's default, which throws on a version
     * decrease; a downgrade is handled the same way as an upgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
