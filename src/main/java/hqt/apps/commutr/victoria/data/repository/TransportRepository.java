/*
 * Turns calls from the app into transit API requests: each method builds a URL from string
 * resources, queues a Volley request, and hands the parsed models to the caller's listener
 * asynchronously. Every public method first calls NetworkUtils.isOnline with the error listener
 * and returns without queuing anything if it reports offline. Search results are grouped by route
 * type and sorted by distance. Stop lists get distances from the given location. Most departure
 * lookups are reduced to unique departures. The only state kept between calls is the last
 * points-of-interest request, which the next map request cancels.
 */
package hqt.apps.commutr.victoria.data.repository;

import android.content.Context;
import android.location.Location;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.adapter.SearchResultGroup;
import hqt.apps.commutr.victoria.data.model.external.Departures;
import hqt.apps.commutr.victoria.data.model.external.PointsOfInterest;
import hqt.apps.commutr.victoria.data.model.external.SearchResult;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.data.network.GsonRequest;
import hqt.apps.commutr.victoria.utils.NetworkUtils;
import hqt.apps.commutr.victoria.utils.StringUtils;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class TransportRepository {
    private static final String TAG = TransportRepository.class.getSimpleName();

    private RequestQueue requestQueue;
    private Context context;
    /**
     * The most recent map request, stored so that getPOIsByMap can cancel it; null until the first
     * map request is queued and never cleared afterwards.
     */
    private Request<PointsOfInterest> pointsOfInterestRequest;

    public TransportRepository(RequestQueue requestQueue, Context context) {
        this.requestQueue = requestQueue;
        this.context = context;
    }

    /**
     * The listener gets one SearchResultGroup per distinct route type, each sorted by distance.
     * Group order follows HashMap iteration, so callers should not rely on it.
     */
    public void search(final Location currentLocation, String searchTerm, final Response.Listener<List<SearchResultGroup>> listener, Response.ErrorListener errorListener) {

        if (!NetworkUtils.isOnline(context, errorListener)) {
            return;
        }

        // strip special characters
        searchTerm = searchTerm.replaceAll("[^a-zA-Z0-9\\s]+", "");

        // Because special characters were already stripped, encoding mostly affects whitespace:
        // "St Kilda Rd" becomes "St+Kilda+Rd" and then "St%20Kilda%20Rd".
        try {
            searchTerm = URLEncoder.encode(searchTerm, "utf-8");
            // encode spaces as %20 instead of +
            searchTerm = searchTerm.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java platform. If this path were ever hit, the
            // stripped but unencoded term would go into the URL.
            e.printStackTrace();
        }

        String apiUrl = NetworkUtils.buildUrl(context.getString(R.string.api_base_url),
                context.getString(R.string.api_search, searchTerm), context);
        Timber.w(apiUrl);

        final Response.Listener<JSONArray> searchListener = response -> {
            // With no listener the response is dropped before any parsing work is done.
            if (listener == null) return;

            List<SearchResultGroup> searchResultGroups = new ArrayList<>();

            // mapping by route_type
            Map<Integer, List<SearchResult>> searchResultMap = new HashMap<>();

            for (int i = 0; i < response.length(); i++) {
                try {

                    // Each array element is read back as JSON text and parsed by Gson. An element
                    // that cannot be read throws JSONException, is logged, and is skipped without
                    // affecting the others.
                    SearchResult searchResult = NetworkUtils.getGson().fromJson(response.getString(i), SearchResult.class);

                    // The grouping key is an Integer taken from the nested result. A null route
                    // type is allowed as a HashMap key and forms its own group.
                    Integer key = searchResult.getResult().getRouteType();
                    List<SearchResult> searchResults = searchResultMap.get(key);
                    if (searchResults == null) {
                        searchResults = new ArrayList<>();
                    }

                    // Results whose type is "line" (in any letter case) skip the distance update,
                    // so they keep whatever distance was parsed for them.
                    if (!searchResult.getType().equalsIgnoreCase("line")) {
                        TransportUtils.updateSearchResultDistance(currentLocation, searchResult);
                    }

                    searchResults.add(searchResult);

                    // The put is needed only when the list was just created; for an existing key
                    // it stores the same list again.
                    searchResultMap.put(key, searchResults);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // sort each group by distance
            for (Map.Entry<Integer, List<SearchResult>> entrySet : searchResultMap.entrySet()) {
                // Sorting is ascending, but each distance is truncated to int before subtracting.
                // For example, 1.2 and 1.8 compare equal (1 - 1 = 0), while 3.7 against 2.1 gives
                // 3 - 2 = 1, so 2.1 sorts first.
                Collections.sort(entrySet.getValue(), (lhs, rhs) -> (int) lhs.getResult().getDistance() - (int) rhs.getResult().getDistance());
                SearchResultGroup searchResultGroup = new SearchResultGroup(entrySet.getValue());
                searchResultGroup.setRouteType(entrySet.getKey());
                searchResultGroups.add(searchResultGroup);
            }

            if (listener != null) {
                listener.onResponse(searchResultGroups);
            }

        };

        // The URL-only constructor issues a GET. This request keeps Volley's default caching,
        // unlike the departures and map requests below.
        JsonArrayRequest searchRequest = new JsonArrayRequest(apiUrl, searchListener, errorListener);
        requestQueue.add(searchRequest);
    }

    /**
     * Delivers the line's stops in the order the server returned them, each with its distance from
     * currentLocation. The listener is called unconditionally, so it must be non-null.
     */
    public void getStopsForLine(final Location currentLocation, int routeType, int lineId, final Response.Listener<List<Stop>> listener, Response.ErrorListener errorListener) {


        if (!NetworkUtils.isOnline(context, errorListener)) {
            return;
        }

        String apiUrl = NetworkUtils.buildUrl(context.getString(R.string.api_base_url),
                context.getString(R.string.api_stops_for_line, routeType, lineId), context);
        Timber.w(apiUrl);

        final Response.Listener<JSONArray> stopsForLineListener = response -> {

            // The list is sized to the array length, but unreadable elements are skipped, so the
            // final list can be shorter.
            List<Stop> stops = new ArrayList<>(response.length());

            for (int i = 0; i < response.length(); i++) {
                try {
                    Stop stop = NetworkUtils.getGson().fromJson(response.getString(i), Stop.class);
                    TransportUtils.updateStopDistance(currentLocation, stop);
                    stops.add(stop);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            listener.onResponse(stops);
        };

        JsonArrayRequest stopsForLineRequest = new JsonArrayRequest(apiUrl, stopsForLineListener, errorListener);
        requestQueue.add(stopsForLineRequest);

    }

    /**
     * Date is formatted as UTC into the URL. The parsed Departures reach the caller's listener
     * unchanged, with no deduplication.
     */
    public void getStoppingPattern(int routeType, int runId, int stopId, Date date, final Response.Listener<Departures> listener, Response.ErrorListener errorListener) {


        if (!NetworkUtils.isOnline(context, errorListener)) {
            return;
        }

        String apiUrl = NetworkUtils.buildUrl(context.getString(R.string.api_base_url),
                context.getString(R.string.api_stopping_pattern_format, routeType, runId, stopId,
                        NetworkUtils.formatUtcDate(date)), context);

        Timber.w(apiUrl);

        GsonRequest<Departures> request = new GsonRequest<>(apiUrl, Departures.class,
                listener,
                errorListener);

        requestQueue.add(request);
    }

    /**
     * Same request shape as the broad lookup, but narrowed by line and direction. The wrapper
     * passes every response, even an empty one, through getUniqueDepartures before the caller sees
     * it.
     */
    public void getSpecificNextDepartures(int routeType, int lineId, int stopId, int directionId, int limit, Date date, final Response.Listener<Departures> listener, Response.ErrorListener errorListener) {


        if (!NetworkUtils.isOnline(context, errorListener)) {
            return;
        }

        String apiUrl = NetworkUtils.buildUrl(context.getString(R.string.api_base_url),
                context.getString(R.string.api_specific_next_departures_format, routeType, lineId,
                        stopId, directionId, limit, NetworkUtils.formatUtcDate(date)), context);
        Timber.w(apiUrl);

        Response.Listener<Departures> dListener = response -> {
            listener.onResponse(TransportUtils.getUniqueDepartures(response));
        };

        GsonRequest<Departures> request = new GsonRequest<>(apiUrl, Departures.class,
                dListener,
                errorListener);

        requestQueue.add(request);
    }

    /**
     * Next departures at a stop across all lines, up to numDepartures.
     */
    public void getBroadNextDepatures(int routeType, int stopId, int numDepartures, Date date,
                                      final Response.Listener<Departures> listener, Response.ErrorListener errorListener) {

        if (!NetworkUtils.isOnline(context, errorListener)) {
            return;
        }

        String apiUrl = NetworkUtils.buildUrl(context.getString(R.string.api_base_url),
                context.getString(R.string.api_broad_next_departures_format, routeType, stopId, numDepartures,
                        NetworkUtils.formatUtcDate(date)), context);
        Timber.w(apiUrl);
        Response.Listener<Departures> dListener = response -> {
            // An empty departure list is passed through as is; only non-empty responses go through
            // getUniqueDepartures.
            if (response.getDepartures().isEmpty()) {
                listener.onResponse(response);
            } else {
                listener.onResponse(TransportUtils.getUniqueDepartures(response));
            }
        };

        GsonRequest<Departures> request = new GsonRequest<>(apiUrl, Departures.class,
                dListener,
                errorListener);
        // always refresh data
        request.setShouldCache(false);
        requestQueue.add(request);
    }


    /**
     * Transport types are joined by StringUtils.arrayToCommaString for the URL. The two corner
     * coordinates bound the map area, and gridDepth and limit are passed through to the format
     * string unchanged.
     */
    public void getPOIsByMap(int[] transportTypes, double topLeftLat, double topLeftLon, double bottomRightLat, double bottomRightLon, int gridDepth, int limit, final Response.Listener<PointsOfInterest> listener, Response.ErrorListener errorListener) {

        if (!NetworkUtils.isOnline(context, errorListener)) {
            return;
        }

        String apiUrl = NetworkUtils.buildUrl(context.getString(R.string.api_base_url),
                context.getString(R.string.api_pois_by_map_format, StringUtils.arrayToCommaString(transportTypes), topLeftLat, topLeftLon, bottomRightLat, bottomRightLon,
                        gridDepth, limit), context);

        GsonRequest<PointsOfInterest> request = new GsonRequest<>(apiUrl, PointsOfInterest.class, listener, errorListener);
        // Map responses may be served from Volley's cache, unlike the broad departure lookup,
        // which always fetches fresh data.
        request.setShouldCache(true);

        // only the latest map request matters
        if (pointsOfInterestRequest != null) {
            Timber.w("previous POIS request cancled");
            // The older request is cancelled before the new one is queued, so Volley drops its
            // response instead of delivering stale points to the listener. Cancelling a request
            // that has already finished is harmless.
            pointsOfInterestRequest.cancel();
        }

        Timber.w(apiUrl);

        // RequestQueue.add returns the same request it was given. Storing it here lets the next
        // call cancel it.
        pointsOfInterestRequest = requestQueue.add(request);

    }

}
