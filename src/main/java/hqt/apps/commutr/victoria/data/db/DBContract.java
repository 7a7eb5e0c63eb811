/*
 * Defines, as string constants, the names and SQL for three SQLite tables: search history,
 * favourite Uber destinations and favourite stops. Each nested class implements BaseColumns, which
 * supplies its _ID column, and pairs a CREATE TABLE IF NOT EXISTS statement with a DROP TABLE IF
 * EXISTS statement built from the same name constants. A column renamed here therefore changes
 * both the schema and any code that refers to the constant.
 */
package hqt.apps.commutr.victoria.data.db;

import android.provider.BaseColumns;

public final class DBContract {
    // To prevent someone from accidentally instantiating the contract class,
    // give it an empty constructor.
    private DBContract() {}

    /* Inner class that defines the table contents */
    public static abstract class SearchHistoryTable implements BaseColumns {
        public static final String TABLE_NAME = "search_history";
        /**
         * The create statement declares place_id TEXT UNIQUE NOT NULL, so it keys a history entry:
         * a second row with the same place id, or a row with none, breaks the constraint.
         */
        public static final String COLUMN_NAME_ID = "place_id";
        public static final String COLUMN_NAME_PRIMARY_TEXT = "primary_text";
        public static final String COLUMN_NAME_SECONDARY_TEXT = "secondary_text";
        public static final String COLUMN_NAME_SEARCH_TERM = "search_term";
        public static final String COLUMN_NAME_TYPE = "type";

        /**
         * IF NOT EXISTS makes this a no-op on an existing table, so running it again keeps stored
         * rows; changing the columns of an existing table needs the drop statement first.
         */
        public static final String SQL_CREATE_SEARCH_HISTORY =
                "CREATE TABLE IF NOT EXISTS " + SearchHistoryTable.TABLE_NAME + " (" +
                        SearchHistoryTable._ID + " INTEGER PRIMARY KEY, " +
                        SearchHistoryTable.COLUMN_NAME_ID + " TEXT UNIQUE NOT NULL, " +
                        SearchHistoryTable.COLUMN_NAME_PRIMARY_TEXT + " TEXT, " +
                        SearchHistoryTable.COLUMN_NAME_SECONDARY_TEXT + " TEXT, " +
                        SearchHistoryTable.COLUMN_NAME_SEARCH_TERM + " TEXT," +
                        SearchHistoryTable.COLUMN_NAME_TYPE + " TEXT )";

        public static final String SQL_DROP_SEARCH_HISTORY =
                "DROP TABLE IF EXISTS " + SearchHistoryTable.TABLE_NAME;
    }

    public abstract static class FavouriteUberTable implements BaseColumns {
        public static final String TABLE_NAME = "favourite_ubers";
        public static final String COLUMN_NAME_ALIAS = "alias";
        public static final String COLUMN_NAME_ROUTE_TYPE = "route_type";
        /**
         * The Java name says place id but the stored column is uber_id, so refer to the constant
         * rather than the literal.
         */
        public static final String COLUMN_NAME_PLACE_ID = "uber_id";
        public static final String COLUMN_NAME_DESTINATION_NAME = "destination_name";
        /**
         * A DOUBLE column gets SQLite's REAL affinity, so coordinates are stored as floating
         * point.
         */
        public static final String COLUMN_NAME_LAT = "lat";
        public static final String COLUMN_NAME_LON = "lon";

        /**
         * Shares its constant name with FavouriteStopsTable, so callers must qualify it with the
         * class; no column here is unique, so the same destination can be stored in more than one
         * row.
         */
        public static final String SQL_CREATE_FAVOURITES =
                "CREATE TABLE IF NOT EXISTS " + FavouriteUberTable.TABLE_NAME + " (" +
                        FavouriteUberTable._ID + " INTEGER PRIMARY KEY, " +
                        FavouriteUberTable.COLUMN_NAME_ALIAS + " TEXT, " +
                        FavouriteUberTable.COLUMN_NAME_PLACE_ID + " TEXT, " +
                        FavouriteUberTable.COLUMN_NAME_ROUTE_TYPE + " TEXT, " +
                        FavouriteUberTable.COLUMN_NAME_DESTINATION_NAME + " TEXT, " +
                        FavouriteUberTable.COLUMN_NAME_LAT + " DOUBLE, " +
                        FavouriteUberTable.COLUMN_NAME_LON + " DOUBLE" + " )";

        public static final String SQL_DROP_FAVOURITES =
                "DROP TABLE IF EXISTS " + FavouriteUberTable.TABLE_NAME;
    }
    public abstract static class FavouriteStopsTable implements BaseColumns {
        public static final String TABLE_NAME = "favourite_stops";
        public static final String COLUMN_NAME_ALIAS = "alias";
        /**
         * stop_id is INTEGER while stop_number is TEXT, so the two cannot be swapped when matching
         * rows.
         */
        public static final String COLUMN_NAME_STOP_ID = "stop_id";
        public static final String COLUMN_NAME_LOCATION_NAME = "location_name";
        public static final String COLUMN_NAME_SUBURB = "suburb";
        public static final String COLUMN_NAME_STOP_NUMBER = "stop_number";
        public static final String COLUMN_NAME_ROUTE_TYPE = "route_type";
        public static final String COLUMN_NAME_LAT = "lat";
        public static final String COLUMN_NAME_LON = "lon";
        /**
         * Several line direction ids share this one TEXT column; their joined format is not set
         * here, so the writing and reading code must agree on it.
         */
        public static final String COLUMN_NAME_LINE_DIR_IDS = "line_dir_ids";

        public static final String SQL_CREATE_FAVOURITES =
                "CREATE TABLE IF NOT EXISTS " + FavouriteStopsTable.TABLE_NAME + " (" +
                        FavouriteStopsTable._ID + " INTEGER PRIMARY KEY, " +
                        FavouriteStopsTable.COLUMN_NAME_ALIAS + " TEXT, " +
                        FavouriteStopsTable.COLUMN_NAME_STOP_ID + " INTEGER, " +
                        FavouriteStopsTable.COLUMN_NAME_LOCATION_NAME + " TEXT, " +
                        FavouriteStopsTable.COLUMN_NAME_SUBURB + " TEXT, " +
                        FavouriteStopsTable.COLUMN_NAME_STOP_NUMBER + " TEXT, " +
                        FavouriteStopsTable.COLUMN_NAME_ROUTE_TYPE + " TEXT, " +
                        FavouriteStopsTable.COLUMN_NAME_LAT + " DOUBLE, " +
                        FavouriteStopsTable.COLUMN_NAME_LON + " DOUBLE, " +
                        FavouriteStopsTable.COLUMN_NAME_LINE_DIR_IDS + " TEXT )";

        public static final String SQL_DROP_FAVOURITES =
                "DROP TABLE IF EXISTS " + FavouriteStopsTable.TABLE_NAME;
    }
}
