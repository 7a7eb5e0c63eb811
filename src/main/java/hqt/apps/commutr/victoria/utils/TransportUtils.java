/*
 * Maps route-type ids (train, tram, bus, night bus, Vline, plus the 100 ticket-outlet id and the
 * 999 Uber id) to labels, drawable resources and colour resources. It also turns search results,
 * stops and departures into the shapes the views use. Most methods are stateless switches over the
 * ROUTE_TYPE_* constants: a null route type marks a ticket outlet, and an unmatched id falls
 * through to 0 or to the ticket-outlet label. The departure helpers all rest on getDepartureDate,
 * where the real-time UTC date wins over the timetable date when present; sorting, past checks,
 * the latest-departure search and duplicate checks build on that rule. The distance helpers store
 * metres from the device location, or -1 when there is none.
 */
package hqt.apps.commutr.victoria.utils;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.android.model.StopRoute;
import hqt.apps.commutr.victoria.android.utils.PrefsWrapper;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Departures;
import hqt.apps.commutr.victoria.data.model.external.SearchResult;
import hqt.apps.commutr.victoria.data.model.external.Stop;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unused")
public class TransportUtils {

    /**
     * Route-type ids compared in the switches below; TICKET_OUTLET_ID and ROUTE_TYPE_UBER sit
     * outside 0 to 4, so they never collide with a transit type.
     */
    public static final int ROUTE_TYPE_TRAIN = 0;
    public static final int ROUTE_TYPE_TRAM = 1;
    public static final int ROUTE_TYPE_BUS = 2;
    public static final int ROUTE_TYPE_VLINE = 3;
    public static final int ROUTE_TYPE_NIGHTBUS = 4;
    public static final int ROUTE_TYPE_UBER = 999;
    public static final int TICKET_OUTLET_ID = 100;

    /**
     * One minute of grace that isPastDate hands to ViewUtils.isPastDateWithOffset.
     */
    public static final long PAST_DATE_OFFSET_MS = 60000;

    /**
     * Degrees added to a marker's latitude or longitude in getOffsetBounds; for latitude this is
     * about 17 m, since one degree is roughly 111 km.
     */
    private static final float COORDINATE_OFFSET = 0.00015f;

    /**
     * Filter names are matched against these exact strings in getTransportTypeIdFromName, and any
     * name that differs maps to TICKET_OUTLET_ID.
     */
    public static final String TRAIN_STR = "Train";
    public static final String TRAM_STR = "Tram";
    public static final String BUS_STR = "Bus";
    public static final String NIGHTBUS_STR = "Night Bus";
    public static final String VLINE_STR = "Vline";
    public static final String UBER_STR = "Uber";
    public static final String TICKET_OUTLET_STR = "Ticket Outlet";

    public static final int UNDEFINED = -1;

    public static String getStopString(Stop stop){
        // A ticket outlet carries no route type and gets the ticket outlet label alone.
        if (stop.getRouteType() == null) {
            return TICKET_OUTLET_STR.toUpperCase();
        }
        // Train and Vline read STATION and the rest read STOP, so route type 1 gives "TRAM STOP"
        // and route type 0 gives "TRAIN STATION".
        return TransportUtils.getRouteTypeString(stop.getRouteType()).toUpperCase()
                + " "
                + TransportUtils.getStationOrStop(stop.getRouteType()).toUpperCase();
    }

    /**
     * Any id without a case, including TICKET_OUTLET_ID and ROUTE_TYPE_UBER, is labelled as a
     * ticket outlet.
     */
    public static String getRouteTypeString(int routeType){
        String routeTypeStr;
        switch (routeType){
            case(TransportUtils.ROUTE_TYPE_BUS):
                routeTypeStr = BUS_STR; break;
            case(TransportUtils.ROUTE_TYPE_TRAIN):
                routeTypeStr = TRAIN_STR; break;
            case(TransportUtils.ROUTE_TYPE_TRAM):
                routeTypeStr = TRAM_STR; break;
            case(TransportUtils.ROUTE_TYPE_NIGHTBUS):
                routeTypeStr = NIGHTBUS_STR; break;
            case(TransportUtils.ROUTE_TYPE_VLINE):
                routeTypeStr = VLINE_STR; break;
            default:
                routeTypeStr = TICKET_OUTLET_STR; break;
        }
        return routeTypeStr;
    }

    /**
     * Returns 0, meaning no drawable, for any id outside the five transit types;
     * getRouteStopsBarBottomDrawableRes follows the same mapping.
     */
    public static int getRouteStopsBarTopDrawableRes(int routeType){
        int drawableRes;
        switch (routeType){
            case(TransportUtils.ROUTE_TYPE_BUS):
                drawableRes = R.drawable.route_stops_bar_top_bus; break;
            case(TransportUtils.ROUTE_TYPE_TRAIN):
                drawableRes = R.drawable.route_stops_bar_top_train; break;
            case(TransportUtils.ROUTE_TYPE_TRAM):
                drawableRes = R.drawable.route_stops_bar_top_tram; break;
            case(TransportUtils.ROUTE_TYPE_NIGHTBUS):
                drawableRes = R.drawable.route_stops_bar_top_nightrider; break;
            case(TransportUtils.ROUTE_TYPE_VLINE):
                drawableRes = R.drawable.route_stops_bar_top_vline; break;
            default:
                drawableRes = 0; break;
        }
        return drawableRes;
    }

    /**
     * Copies distance, position, route type, stop id, suburb and name from the search hit's nested
     * result into a new Stop; a search result whose getResult() is null throws a
     * NullPointerException at the first getter.
     */
    public static Stop mapSearchResultToStop(SearchResult searchResult){
        Stop stop = new Stop();
        stop.setDistance(searchResult.getResult().getDistance());
        stop.setLat(searchResult.getResult().getLat());
        stop.setLon(searchResult.getResult().getLon());
        stop.setRouteType(searchResult.getResult().getRouteType());
        stop.setStopId(searchResult.getResult().getStopId());
        stop.setSuburb(searchResult.getResult().getSuburb());
        stop.setLocationName(searchResult.getResult().getLocationName());
        return stop;
    }

    public static int getRouteStopsBarBottomDrawableRes(int routeType){
        int drawableRes;
        switch (routeType){
            case(TransportUtils.ROUTE_TYPE_BUS):
                drawableRes = R.drawable.route_stops_bar_bottom_bus; break;
            case(TransportUtils.ROUTE_TYPE_TRAIN):
                drawableRes = R.drawable.route_stops_bar_bottom_train; break;
            case(TransportUtils.ROUTE_TYPE_TRAM):
                drawableRes = R.drawable.route_stops_bar_bottom_tram; break;
            case(TransportUtils.ROUTE_TYPE_NIGHTBUS):
                drawableRes = R.drawable.route_stops_bar_bottom_nightrider; break;
            case(TransportUtils.ROUTE_TYPE_VLINE):
                drawableRes = R.drawable.route_stops_bar_bottom_vline; break;
            default:
                drawableRes = 0; break;
        }
        return drawableRes;
    }

    public static String getStationOrStop(int routeType){
        return TransportUtils.isTrain(routeType) ? "Station" : "Stop";
    }

    /**
     * Vline is grouped with ROUTE_TYPE_TRAIN, which is why getStationOrStop calls both of them
     * stations.
     */
    public static boolean isTrain(int routeType){
        return routeType == ROUTE_TYPE_TRAIN || routeType == ROUTE_TYPE_VLINE;
    }

    /**
     * Only train and Vline departures that have a run get text; every other route type, and any
     * departure without a run, yields null. A train run with zero skipped stops to destination X
     * reads "All Stations to X", while a Vline run reads "To X". The route type is read through
     * the platform's stop, so that chain must be non-null whenever a run exists.
     */
    public static String getTransportTypeDescription(Departure departure){
        String description = null;
        if(departure.getRun() != null){
            int routeType = departure.getPlatform().getStop().getRouteType();
            switch (routeType){
                case ROUTE_TYPE_TRAIN:
                    description = getTrainDepartureDescription(departure.getRun().getNumSkipped())+" to "+departure.getRun().getDestinationName();
                    break;
                case ROUTE_TYPE_VLINE:
                    description = "To "+departure.getRun().getDestinationName();
            }
        }
        return description;
    }

    /**
     * A null route type shows the ticket outlet label, and the text is padded with one space on
     * each side; the background comes from getTransportTypeBackgroundRes, which applies the same
     * null rule.
     */
    public static void setTransportTypeLabel(TextView textView, Integer routeType){
        textView.setText(" "+((routeType == null) ? TICKET_OUTLET_STR : StringUtils.capitalize(TransportUtils.getRouteTypeString(routeType)))+" ");
        textView.setBackgroundResource(getTransportTypeBackgroundRes(routeType));
    }

    /**
     * Any skipped stop at all marks the run as Express.
     */
    public static String getTrainDepartureDescription(int numSkipped){
        return (numSkipped == 0) ? "All Stations" : "Express";
    }

    /**
     * Null is turned into TICKET_OUTLET_ID first so that the ticket marker case is reached, and
     * unknown ids such as Uber give 0; getTransportMarkerDrawable uses the same mapping for the
     * smaller markers.
     */
    public static int getTransportMarkerLargeDrawable(Integer routeType){
        if(routeType == null){
            routeType = TICKET_OUTLET_ID;
        }
        int drawableRes;
        switch (routeType){
            case ROUTE_TYPE_BUS:
                drawableRes = R.drawable.bus_marker_large;
                break;
            case ROUTE_TYPE_TRAIN:
                drawableRes = R.drawable.train_marker_large;
                break;
            case ROUTE_TYPE_TRAM:
                drawableRes = R.drawable.tram_marker_large;
                break;
            case ROUTE_TYPE_NIGHTBUS:
                drawableRes = R.drawable.nightrider_marker_large;
                break;
            case ROUTE_TYPE_VLINE:
                drawableRes = R.drawable.vline_marker_large;
                break;
            case TICKET_OUTLET_ID:
                drawableRes = R.drawable.ticket_marker_large;
                break;
            default:
                drawableRes = 0;
        }
        return drawableRes;
    }

    public static int getTransportMarkerDrawable(Integer routeType){
        if(routeType == null){
            routeType = TICKET_OUTLET_ID;
        }
        int drawableRes;
        switch (routeType){
            case ROUTE_TYPE_BUS:
                drawableRes = R.drawable.bus_marker;
                break;
            case ROUTE_TYPE_TRAIN:
                drawableRes = R.drawable.train_marker;
                break;
            case ROUTE_TYPE_TRAM:
                drawableRes = R.drawable.tram_marker;
                break;
            case ROUTE_TYPE_NIGHTBUS:
                drawableRes = R.drawable.nightrider_marker;
                break;
            case ROUTE_TYPE_VLINE:
                drawableRes = R.drawable.vline_marker;
                break;
            case TICKET_OUTLET_ID:
                drawableRes = R.drawable.ticket_marker;
                break;
            default:
                drawableRes = 0;
        }
        return drawableRes;
    }

    /**
     * Works in two passes: the first counts checked flags to size the result exactly, and the
     * second walks flags and names in parallel and converts each checked name. With names
     * {"Train","Tram","Bus"} and flags {true,false,true} the result is {0,2}. values must be at
     * least as long as items, or the indexing throws.
     */
    public static int[] getTransportIdsToFetch(String[] values, boolean[] items){
        int counter = 0;
        for(boolean item : items){
            if(item) counter++;
        }
        int[] output = new int[counter];
        int valuesIndex = 0;
        int outputIndex = 0;
        for(boolean item : items){
            if(item) {
                output[outputIndex] = getTransportTypeIdFromName(values[valuesIndex]);
                outputIndex++;
            }
            // valuesIndex moves on every flag, checked or not, which keeps names aligned with
            // flags, while outputIndex moves only on hits.
            valuesIndex++;
        }
        return output;
    }

    /**
     * Matches display names exactly and case-sensitively; any other text becomes TICKET_OUTLET_ID,
     * and a null name throws, because a switch on a String dereferences it.
     */
    public static int getTransportTypeIdFromName(String name){
        int id;
        switch (name){
            case(BUS_STR):
                id = ROUTE_TYPE_BUS;
                break;
            case(TRAIN_STR):
                id = ROUTE_TYPE_TRAIN;
                break;
            case(TRAM_STR):
                id = ROUTE_TYPE_TRAM;
                break;
            case(NIGHTBUS_STR):
                id = ROUTE_TYPE_NIGHTBUS;
                break;
            case(VLINE_STR):
                id = ROUTE_TYPE_VLINE;
                break;
            case(UBER_STR):
                id = ROUTE_TYPE_UBER;
                break;
            default:
                id = TICKET_OUTLET_ID;
                break;
        }
        return id;
    }

    /**
     * Pairs the filter names with the built-in default flags instead of the saved preferences.
     */
    public static int[] getDefaultTransportIdsToFetch(Context context){
        String[] values = context.getResources().getStringArray(R.array.stops_map_transport_filter_names);
        boolean[] items = getStopsMapDefaultCheckedTransportTypes();
        return TransportUtils.getTransportIdsToFetch(values, items);
    }

    /**
     * Same pairing as getDefaultTransportIdsToFetch, but uses the flags stored in the default
     * shared preferences.
     */
    public static int[] getTransportIdsToFetch(String type, Context context){
        String[] values = context.getResources().getStringArray(R.array.stops_map_transport_filter_names);
        boolean[] items = PrefsWrapper.getStopsMapFilterList(PreferenceManager.getDefaultSharedPreferences(context));
        return TransportUtils.getTransportIdsToFetch(values, items);
    }

    /**
     * Seven flags, aligned by index with the filter names array; all start checked except the
     * last.
     */
    public static boolean[] getStopsMapDefaultCheckedTransportTypes(){
        return new boolean[]{true, true, true, true, true, true, false};

    }

    /**
     * Six flags, all unchecked.
     */
    public static boolean[] getRouteMapDefaultCheckedTransportTypes(){
        return new boolean[]{false, false, false, false, false, false};
    }

    /**
     * Null and TICKET_OUTLET_ID both give the ticket colour, and any other unmatched id leaves 0;
     * getTransportTypeColorRes applies the same mapping to icon colours.
     */
    public static int getTransportTypeColorResForStatusBar(Integer routeType){
        int colorRes = (routeType == null) ? R.color.ticket_icon_color : 0;
        if(routeType != null){
            switch (routeType){
                case(TransportUtils.ROUTE_TYPE_TRAIN):
                    colorRes = R.color.train_status_bar;
                    break;
                case(TransportUtils.ROUTE_TYPE_TRAM):
                    colorRes = R.color.tram_status_bar;
                    break;
                case(TransportUtils.ROUTE_TYPE_BUS):
                    colorRes = R.color.bus_status_bar;
                    break;
                case(TransportUtils.ROUTE_TYPE_NIGHTBUS):
                    colorRes = R.color.nightrider_status_bar;
                    break;
                case(TransportUtils.ROUTE_TYPE_VLINE):
                    colorRes = R.color.vline_status_bar;
                    break;
                case(TransportUtils.TICKET_OUTLET_ID):
                    colorRes = R.color.ticket_icon_color;
                    break;
            }
        }
        return colorRes;
    }

    /**
     * Takes a primitive, so there is no null ticket case here; anything outside the five transit
     * types gives 0.
     */
    public static int getTransportTypeTransparentColorRes(int routeType){
        int colorRes;
        switch (routeType){
            case(TransportUtils.ROUTE_TYPE_BUS):
                colorRes = R.color.bus_icon_color_transparent;
                break;
            case(TransportUtils.ROUTE_TYPE_NIGHTBUS):
                colorRes = R.color.nightrider_icon_color_transparent;
                break;
            case(TransportUtils.ROUTE_TYPE_TRAIN):
                colorRes = R.color.train_icon_color_transparent;
                break;
            case(TransportUtils.ROUTE_TYPE_TRAM):
                colorRes = R.color.tram_icon_color_transparent;
                break;
            case(TransportUtils.ROUTE_TYPE_VLINE):
                colorRes = R.color.vline_icon_color_transparent;
                break;
            default:
                colorRes = 0;
                break;
        }
        return colorRes;
    }

    public static int getTransportTypeColorRes(Integer routeType){
        int colorRes = (routeType == null) ? R.color.ticket_icon_color : 0;
        if(routeType != null){
            switch (routeType){
                case(TransportUtils.ROUTE_TYPE_TRAIN):
                    colorRes = R.color.train_icon_color;
                    break;
                case(TransportUtils.ROUTE_TYPE_TRAM):
                    colorRes = R.color.tram_icon_color;
                    break;
                case(TransportUtils.ROUTE_TYPE_BUS):
                    colorRes = R.color.bus_icon_color;
                    break;
                case(TransportUtils.ROUTE_TYPE_NIGHTBUS):
                    colorRes = R.color.nightrider_icon_color;
                    break;
                case(TransportUtils.ROUTE_TYPE_VLINE):
                    colorRes = R.color.vline_icon_color;
                    break;
                case(TransportUtils.TICKET_OUTLET_ID):
                    colorRes = R.color.ticket_icon_color;
                    break;
            }
        }
        return colorRes;
    }

    /**
     * Transit stops join stop id and route type as text, so id 1071 with type 1 gives "10711";
     * ticket outlets have no route type and join business name and outlet type instead.
     */
    public static String getStopKey(Stop stop){
        String key;
        if(stop.getRouteType() != null){//IS NOT TICKET
            key = stop.getStopId()+stop.getRouteType().toString();
        } else {
            key = stop.getBusinessName()+stop.getOutletType();
        }
        return key;
    }

    /**
     * Stores the straight-line distance in metres from Location.distanceTo, or -1 when no current
     * location is known; getMinsForDistanceMeters turns that -1 into -1 minutes.
     */
    public static void updateStopDistance(Location currentLocation, Stop stop){
        if(currentLocation != null) {
            // The provider name is left empty because this Location only carries coordinates for
            // the distance call.
            Location stopLocation = new Location("");
            stopLocation.setLatitude(stop.getLat());
            stopLocation.setLongitude(stop.getLon());
            stop.setDistance(currentLocation.distanceTo(stopLocation));
        } else {
            stop.setDistance(-1f);
        }
    }

    /**
     * Applies the same rule as updateStopDistance, but to the search result's nested result and
     * through getDistanceTo.
     */
    public static void updateSearchResultDistance(Location currentLocation, SearchResult searchResult){
        if(currentLocation != null) {
            searchResult.getResult().setDistance(getDistanceTo(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                    new LatLng(searchResult.getResult().getLat(), searchResult.getResult().getLon())));
        } else {
            searchResult.getResult().setDistance(-1f);
        }
    }

    /**
     * Wraps both points in Location objects with an empty provider so that Location.distanceTo can
     * measure the metres between them; the float result widens to double.
     */
    public static double getDistanceTo(LatLng currentLocation, LatLng latLng){
        Location currentLoc = new Location("");
        currentLoc.setLatitude(currentLocation.latitude);
        currentLoc.setLongitude(currentLocation.longitude);
        Location stopLoc = new Location("");
        stopLoc.setLatitude(latLng.latitude);
        stopLoc.setLongitude(latLng.longitude);
        return currentLoc.distanceTo(stopLoc);
    }

    /**
     * Estimates walking time at a fixed 3.5 km/h, about 58.3 m per minute: 500 m gives 8.57, which
     * rounds to 9. Anything under one minute, such as 30 m, is reported as 1, and a negative
     * distance, the -1 unknown marker, returns -1.
     */
    public static long getMinsForDistanceMeters(double distMeters){
        if (distMeters < 0){
            return -1;
        } else {
            double diff = distMeters;
            double speedKilometersPerHour = 3.5f;
            double speedMetersPerHour = speedKilometersPerHour * 1000;
            double speedMetersPerMin = speedMetersPerHour / 60;
            diff /= speedMetersPerMin;
            return (diff < 1) ? 1 : Math.round(diff);
        }
    }

    /**
     * Sorts in place, earliest first, by the same real-time-else-timetable date that
     * getDepartureDate uses; a null list is left alone, and a departure with neither date makes
     * compareTo throw.
     */
    public static void sortDepartures(List<Departure> departures){
        if(departures != null) {
            Collections.sort(departures, (lhs, rhs) -> (lhs.getRealTimeUtc() == null ? lhs.getTimeTableUtc()
                    : lhs.getRealTimeUtc()).compareTo(rhs.getRealTimeUtc() == null ? rhs.getTimeTableUtc()
                    : rhs.getRealTimeUtc()));
        }
    }

    /**
     * Null gives the ticket background, and unmatched ids, including TICKET_OUTLET_ID and Uber,
     * give 0.
     */
    public static int getTransportTypeBackgroundRes(Integer routeType){
        int drawableRes;
        if(routeType == null){
            drawableRes = R.drawable.label_background_ticket;
        } else {
            switch (routeType){
                case ROUTE_TYPE_BUS:
                    drawableRes = R.drawable.label_background_bus;
                    break;
                case ROUTE_TYPE_TRAIN:
                    drawableRes = R.drawable.label_background_train;
                    break;
                case ROUTE_TYPE_TRAM:
                    drawableRes = R.drawable.label_background_tram;
                    break;
                case ROUTE_TYPE_NIGHTBUS:
                    drawableRes = R.drawable.label_background_nightrider;
                    break;
                case ROUTE_TYPE_VLINE:
                    drawableRes = R.drawable.label_background_vline;
                    break;
                default:
                    drawableRes = 0;
            }
        }
        return drawableRes;
    }

    /**
     * Compares year and day-of-year in the default time zone of Calendar.getInstance, so two
     * instants can fall on the same day in one zone and on different days in another.
     */
    public static boolean isSameDay(Date date1, Date date2){
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Numeric line numbers such as "96" pass through whole, and any other text is cut to its first
     * character. A null or empty string throws, because isInteger rejects it and charAt then runs.
     */
    public static String getLineNumberForIcon(String lineNumber){
        return Utils.isInteger(lineNumber) ? lineNumber : String.valueOf(lineNumber.charAt(0));
    }

    /**
     * This is the icon mapping with an Uber case; null and TICKET_OUTLET_ID both give the ticket
     * icon, and other unknown ids give 0.
     */
    public static int getTransportIconId(Integer routeType){
        int transportIconId;
        if(routeType == null){
            transportIconId = R.drawable.icon_ticket;
        } else {
            switch (routeType){
                case ROUTE_TYPE_BUS:
                    transportIconId = R.drawable.icon_bus;
                    break;
                case ROUTE_TYPE_TRAIN:
                    transportIconId = R.drawable.icon_train;
                    break;
                case ROUTE_TYPE_TRAM:
                    transportIconId = R.drawable.icon_tram;
                    break;
                case ROUTE_TYPE_NIGHTBUS:
                    transportIconId = R.drawable.icon_nightrider;
                    break;
                case ROUTE_TYPE_VLINE:
                    transportIconId = R.drawable.icon_vline;
                    break;
                case TICKET_OUTLET_ID:
                    transportIconId = R.drawable.icon_ticket;
                    break;
                case ROUTE_TYPE_UBER:
                    transportIconId = R.drawable.icon_uber;
                    break;
                default:
                    transportIconId = 0;
            }
        }
        return transportIconId;
    }

    /**
     * @param stops
     * @param stop
     * @return returns coordinate offset to avoid marker overlap
     */
    public static LatLng getOffsetBounds(Stop stop, List<Stop> stops) {
        // The size of stops picks the nudge by COORDINATE_OFFSET: 1 moves north, 2 south, 3 east
        // and 4 west, while 0 or more than 4 leaves the position unchanged.
        double lat = stop.getLat();
        double lon = stop.getLon();
        int pos = stops.size();
        switch(pos){
            case(1): lat += COORDINATE_OFFSET; break;
            case(2): lat -= COORDINATE_OFFSET; break;
            case(3): lon += COORDINATE_OFFSET; break;
            case(4): lon -= COORDINATE_OFFSET; break;
        }
        return new LatLng(lat, lon);
    }

    /**
     * Two departures count as the same when their runs share a route type and
     * ViewUtils.minsBetween puts their effective dates under 2 apart. If either departure is null
     * the result is false, and both must have a run, or getRun() throws.
     */
    public static boolean isSameDeparture(Departure lhs, Departure rhs) {
        boolean isSame = false;
        if(lhs != null && rhs != null){
            boolean isSameTransport = (lhs.getRun().getRouteType() == rhs.getRun().getRouteType());
            boolean isSameTime = ViewUtils.minsBetween(getDepartureDate(lhs).getTime(), getDepartureDate(rhs).getTime()) < 2;
            isSame = isSameTransport && isSameTime;
        }
       return isSame;
    }

    public static Departures getUniqueDepartures(Departures departures){
        // Duplicates are dropped through the HashSet, so the result depends on Departure's equals
        // and hashCode, and its order is not the input order; use sortDepartures when order
        // matters.
        Set<Departure> uniqueDepartures = new HashSet<>(departures.getDepartures());
        List<Departure> departureList = new ArrayList<>(uniqueDepartures.size());
        departureList.addAll(uniqueDepartures);
        return new Departures(departureList);
    }

    public static Date getDepartureDate(Departure departure){
        return (departure.getRealTimeUtc() == null) ? departure.getTimeTableUtc() : departure.getRealTimeUtc();
    }

    public static boolean isRealTime(Departure departure){
        return departure.getRealTimeUtc() != null;
    }

    /**
     * A departure is past once it falls outside the one-minute grace of PAST_DATE_OFFSET_MS, as
     * ViewUtils judges it.
     */
    public static boolean isPastDate(Departure departure){
        return ViewUtils.isPastDateWithOffset(TransportUtils.getDepartureDate(departure), PAST_DATE_OFFSET_MS);
    }

    /**
     * Returns the first departure that is not yet past, in list order, so on a list sorted by
     * sortDepartures it is the next one due. When every departure is past it falls back to the
     * first element, and an empty list gives null.
     */
    public static Departure findLatestDeparture(List<Departure> departures){
        Departure departure = null;
        for(Departure _departure : departures){
            if(!isPastDate(_departure)){
                departure = _departure;
                break;
            }
        }
        if(departures != null && !departures.isEmpty() && departure == null){
            departure = departures.get(0);
        }
        return departure;
    }

    /**
     * Copies identity and position from stop when one is given, otherwise from favouriteStop,
     * which must then be non-null; the departure is attached in both cases.
     */
    public static StopRoute buildStopRoute(Stop stop, FavouriteStop favouriteStop, Departure departure) {
        StopRoute stopRoute = new StopRoute();
        stopRoute.setDeparture(departure);
        if(stop != null){
            stopRoute.setStopId(stop.getStopId());
            stopRoute.setLocationName(stop.getLocationName());
            stopRoute.setSuburb(stop.getSuburb());
            stopRoute.setRouteType(stop.getRouteType());
            stopRoute.setLat(stop.getLat());
            stopRoute.setLon(stop.getLon());
        } else {
            stopRoute.setStopId(favouriteStop.getStopId());
            stopRoute.setLocationName(favouriteStop.getLocationName());
            stopRoute.setSuburb(favouriteStop.getSuburb());
            stopRoute.setRouteType(favouriteStop.getRouteType());
            stopRoute.setLat(favouriteStop.getLat());
            stopRoute.setLon(favouriteStop.getLon());
        }
        return stopRoute;
    }
}
