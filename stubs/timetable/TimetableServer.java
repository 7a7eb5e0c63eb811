/*
 * Stand-in for the timetable API that TransportRepository calls (the real service cannot be
 * reached here; see README "Stand-ins"): a small HTTP server on 127.0.0.1 that serves the six
 * api_* paths from timetable.json beside this file. Every answer is computed from that data and
 * the request. Runs are generated from each direction's first and last run and headway, in
 * Melbourne time; departures within the next hour of the server's clock carry a real-time
 * estimate when their line has one.
 */
package timetable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimetableServer {
    private static final ZoneId MELBOURNE = ZoneId.of("Australia/Melbourne");
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private static final long REALTIME_WINDOW_MS = 60 * 60 * 1000L;
    private static final int TICKET_OUTLET = 100;

    private static final Pattern SEARCH = Pattern.compile("/v2/search/([^/?]*)");
    private static final Pattern STOPS_FOR_LINE = Pattern.compile("/v2/mode/(\\d+)/line/(\\d+)/stops-for-line");
    private static final Pattern STOPPING_PATTERN = Pattern.compile("/v2/mode/(\\d+)/run/(\\d+)/stop/(\\d+)/stopping-pattern");
    private static final Pattern SPECIFIC = Pattern.compile("/v2/mode/(\\d+)/line/(\\d+)/stop/(\\d+)/directionid/(\\d+)/departures/all/limit/(\\d+)");
    private static final Pattern BROAD = Pattern.compile("/v2/mode/(\\d+)/stop/(\\d+)/departures/by-destination/limit/(\\d+)");
    private static final Pattern POIS = Pattern.compile("/v2/poi/([\\d,]*)/lat1/([-\\d.E]+)/long1/([-\\d.E]+)/lat2/([-\\d.E]+)/long2/([-\\d.E]+)/griddepth/(\\d+)/limit/(\\d+)");

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer server;

    private TimetableServer(int port) throws IOException {
        data = gson.fromJson(new InputStreamReader(TimetableServer.class.getResourceAsStream("timetable.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static TimetableServer start(int port) throws IOException {
        return new TimetableServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        JsonElement answer;
        try {
            answer = answer(path, query);
        } catch (RuntimeException e) {
            answer = null;
        }
        byte[] body = (answer == null ? "{\"message\":\"Bad request\"}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String path, String query) {
        Matcher m;
        if ((m = SEARCH.matcher(path)).matches()) {
            return search(URLDecoder.decode(m.group(1), StandardCharsets.UTF_8));
        } else if ((m = STOPS_FOR_LINE.matcher(path)).matches()) {
            return stopsForLine(Integer.parseInt(m.group(2)));
        } else if ((m = STOPPING_PATTERN.matcher(path)).matches()) {
            return values(stoppingPattern(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), forUtc(query)));
        } else if ((m = SPECIFIC.matcher(path)).matches()) {
            return values(departures(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), forUtc(query), false));
        } else if ((m = BROAD.matcher(path)).matches()) {
            return values(departures(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), null, null,
                    Integer.parseInt(m.group(3)), forUtc(query), true));
        } else if ((m = POIS.matcher(path)).matches()) {
            List<Integer> modes = new ArrayList<>();
            for (String mode : m.group(1).split(",")) {
                if (!mode.isEmpty()) modes.add(Integer.parseInt(mode));
            }
            return pois(modes, Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4)),
                    Double.parseDouble(m.group(5)), Integer.parseInt(m.group(6)), Integer.parseInt(m.group(7)));
        }
        return null;
    }

    /**
     * Only for_utc is read from the query, so the devid and signature that the real API requires
     * on each request are not checked.
     */
    private static long forUtc(String query) {
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("for_utc=")) {
                    return Instant.parse(URLDecoder.decode(part.substring(8), StandardCharsets.UTF_8)).toEpochMilli();
                }
            }
        }
        return System.currentTimeMillis();
    }

    private static JsonObject values(JsonArray departures) {
        JsonObject result = new JsonObject();
        result.add("values", departures);
        return result;
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private JsonObject stop(int stopId) {
        for (JsonObject stop : list("stops")) {
            if (stop.get("stop_id").getAsInt() == stopId) return stop;
        }
        throw new IllegalArgumentException("no stop " + stopId);
    }

    private JsonObject line(int lineId) {
        for (JsonObject line : list("lines")) {
            if (line.get("line_id").getAsInt() == lineId) return line;
        }
        throw new IllegalArgumentException("no line " + lineId);
    }

    private static boolean contains(String text, String term) {
        return text.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT));
    }

    /**
     * Whether every word of the term occurs in one of the texts or in the name of the mode.
     */
    private static boolean matches(String term, JsonElement routeType, String... texts) {
        for (String word : term.split("\\s+")) {
            boolean found = contains(TransportUtils.getRouteTypeString(routeType.getAsInt()), word);
            for (String text : texts) found |= contains(text, word);
            if (!found) return false;
        }
        return true;
    }

    /**
     * Stops whose name, suburb or mode, and lines whose number, name or mode, hold each word of the
     * term, so that "Train Richmond" finds Richmond's trains alone.
     */
    private JsonArray search(String term) {
        JsonArray results = new JsonArray();
        term = term.trim();
        if (term.isEmpty()) return results;
        for (JsonObject stop : list("stops")) {
            if (matches(term, stop.get("route_type"), stop.get("location_name").getAsString(), stop.get("suburb").getAsString())) {
                JsonObject result = new JsonObject();
                result.addProperty("type", "stop");
                result.add("result", stop.deepCopy());
                results.add(result);
            }
        }
        for (JsonObject line : list("lines")) {
            String number = line.get("line_number").getAsString();
            String name = line.get("line_name").getAsString();
            if (matches(term, line.get("route_type"), number, name)) {
                JsonObject details = new JsonObject();
                details.add("route_type", line.get("route_type"));
                details.add("line_id", line.get("line_id"));
                details.addProperty("line_number", number);
                details.addProperty("line_name_short", number + " - " + name);
                JsonObject result = new JsonObject();
                result.addProperty("type", "line");
                result.add("result", details);
                results.add(result);
            }
        }
        return results;
    }

    private JsonArray stopsForLine(int lineId) {
        JsonArray stops = new JsonArray();
        JsonObject direction = line(lineId).getAsJsonArray("directions").get(0).getAsJsonObject();
        for (JsonElement stopId : direction.getAsJsonArray("stops")) {
            stops.add(stop(stopId.getAsInt()).deepCopy());
        }
        return stops;
    }

    /**
     * One run: a direction's index-th run of a Melbourne service day.
     */
    private static final class Run {
        final JsonObject line;
        final JsonObject direction;
        final int index;
        final LocalDate day;

        Run(JsonObject line, JsonObject direction, int index, LocalDate day) {
            this.line = line;
            this.direction = direction;
            this.index = index;
            this.day = day;
        }

        int runId() {
            return direction.get("linedir_id").getAsInt() * 1000 + index;
        }

        static int count(JsonObject direction) {
            int first = LocalTime.parse(direction.get("first").getAsString()).toSecondOfDay();
            int last = LocalTime.parse(direction.get("last").getAsString()).toSecondOfDay();
            return (last - first) / (direction.get("headway_min").getAsInt() * 60) + 1;
        }

        /**
         * When the run leaves the stop at the given position of its direction.
         */
        long time(int position) {
            LocalTime first = LocalTime.parse(direction.get("first").getAsString());
            long startMinutes = first.toSecondOfDay() / 60 + (long) index * direction.get("headway_min").getAsInt();
            long minutes = startMinutes + direction.getAsJsonArray("stop_minutes").get(position).getAsInt();
            return day.atStartOfDay(MELBOURNE).toInstant().toEpochMilli() + minutes * 60_000;
        }

        int position(int stopId) {
            JsonArray stops = direction.getAsJsonArray("stops");
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).getAsInt() == stopId) return i;
            }
            return -1;
        }
    }

    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private JsonObject departure(Run run, int position) {
        JsonObject lineJson = new JsonObject();
        lineJson.add("line_id", run.line.get("line_id"));
        lineJson.add("line_number", run.line.get("line_number"));
        JsonObject direction = new JsonObject();
        direction.add("linedir_id", run.direction.get("linedir_id"));
        direction.add("direction_id", run.direction.get("direction_id"));
        direction.add("direction_name", run.direction.get("direction_name"));
        direction.add("line", lineJson);
        JsonObject platform = new JsonObject();
        platform.add("stop", stop(run.direction.getAsJsonArray("stops").get(position).getAsInt()).deepCopy());
        platform.add("direction", direction);
        JsonArray stops = run.direction.getAsJsonArray("stops");
        JsonObject runJson = new JsonObject();
        runJson.addProperty("run_id", run.runId());
        runJson.add("route_type", run.line.get("route_type"));
        runJson.addProperty("num_skipped", 0);
        runJson.addProperty("destination_name", stop(stops.get(stops.size() - 1).getAsInt()).get("location_name").getAsString());
        JsonArray disruptions = new JsonArray();
        for (JsonObject disruption : list("disruptions")) {
            if (disruption.get("line_id").equals(run.line.get("line_id"))) {
                JsonObject copy = new JsonObject();
                copy.add("title", disruption.get("title"));
                copy.add("description", disruption.get("description"));
                disruptions.add(copy);
            }
        }
        long time = run.time(position);
        JsonObject departure = new JsonObject();
        departure.add("platform", platform);
        departure.add("run", runJson);
        departure.addProperty("time_timetable_utc", utc(time));
        long now = System.currentTimeMillis();
        if (run.line.has("realtime_delay_min") && time >= now - REALTIME_WINDOW_MS && time <= now + REALTIME_WINDOW_MS) {
            departure.addProperty("time_realtime_utc", utc(time + run.line.get("realtime_delay_min").getAsInt() * 60_000L));
        }
        departure.addProperty("flags", "");
        departure.add("disruptions", disruptions);
        return departure;
    }

    /**
     * Departures at a stop from the given time, of one line and direction or of all that serve
     * the stop. The limit counts per line and direction (by-destination) or in all; 0 means every
     * departure of the next 24 hours.
     */
    private JsonArray departures(int routeType, int stopId, Integer lineId, Integer directionId, int limit, long from, boolean perDirection) {
        List<JsonObject> found = new ArrayList<>();
        LocalDate firstDay = Instant.ofEpochMilli(from).atZone(MELBOURNE).toLocalDate().minusDays(1);
        for (JsonObject line : list("lines")) {
            if (line.get("route_type").getAsInt() != routeType || (lineId != null && line.get("line_id").getAsInt() != lineId)) continue;
            for (JsonElement d : line.getAsJsonArray("directions")) {
                JsonObject direction = d.getAsJsonObject();
                if (directionId != null && direction.get("direction_id").getAsInt() != directionId) continue;
                List<JsonObject> ofDirection = new ArrayList<>();
                int runs = Run.count(direction);
                for (int day = 0; day < 3; day++) {
                    for (int i = 0; i < runs; i++) {
                        Run run = new Run(line, direction, i, firstDay.plusDays(day));
                        int position = run.position(stopId);
                        long time = position < 0 ? -1 : run.time(position);
                        if (position >= 0 && position < direction.getAsJsonArray("stops").size() - 1
                                && time >= from && time < from + DAY_MS) {
                            ofDirection.add(departure(run, position));
                        }
                    }
                }
                ofDirection.sort(Comparator.comparing(o -> o.get("time_timetable_utc").getAsString()));
                found.addAll(perDirection && limit > 0 ? ofDirection.subList(0, Math.min(limit, ofDirection.size())) : ofDirection);
            }
        }
        found.sort(Comparator.comparing(o -> o.get("time_timetable_utc").getAsString()));
        if (!perDirection && limit > 0 && found.size() > limit) {
            found = found.subList(0, limit);
        }
        JsonArray result = new JsonArray();
        found.forEach(result::add);
        return result;
    }

    /**
     * Every stop of the run, on the service day whose run passes the stop closest to the time.
     */
    private JsonArray stoppingPattern(int runId, int stopId, long at) {
        for (JsonObject line : list("lines")) {
            for (JsonElement d : line.getAsJsonArray("directions")) {
                JsonObject direction = d.getAsJsonObject();
                int index = runId - direction.get("linedir_id").getAsInt() * 1000;
                if (index < 0 || index >= Run.count(direction) || runId / 1000 != direction.get("linedir_id").getAsInt()) continue;
                LocalDate day = Instant.ofEpochMilli(at).atZone(MELBOURNE).toLocalDate();
                Run best = null;
                for (int offset = -1; offset <= 1; offset++) {
                    Run run = new Run(line, direction, index, day.plusDays(offset));
                    int position = Math.max(0, run.position(stopId));
                    if (best == null || Math.abs(run.time(position) - at) < Math.abs(best.time(position) - at)) best = run;
                }
                JsonArray result = new JsonArray();
                for (int position = 0; position < direction.getAsJsonArray("stops").size(); position++) {
                    result.add(departure(best, position));
                }
                return result;
            }
        }
        throw new IllegalArgumentException("no run " + runId);
    }

    /**
     * Stops of the given modes and ticket outlets (mode 100) inside the rectangle. Over the limit,
     * they are grouped on a grid of gridDepth x gridDepth cells: a cell with one location keeps it
     * as it is, a cell with more becomes a cluster.
     */
    private JsonObject pois(List<Integer> modes, double top, double left, double bottom, double right, int gridDepth, int limit) {
        List<JsonObject> inside = new ArrayList<>();
        for (JsonObject stop : list("stops")) {
            if (modes.contains(stop.get("route_type").getAsInt())) inside.add(stop);
        }
        if (modes.contains(TICKET_OUTLET)) inside.addAll(list("outlets"));
        inside.removeIf(p -> {
            double lat = p.get("lat").getAsDouble(), lon = p.get("lon").getAsDouble();
            return lat > top || lat < bottom || lon < left || lon > right;
        });
        JsonArray locations = new JsonArray();
        JsonArray clusters = new JsonArray();
        if (inside.size() <= limit) {
            inside.forEach(p -> locations.add(p.deepCopy()));
        } else {
            Map<Integer, List<JsonObject>> cells = new LinkedHashMap<>();
            for (JsonObject p : inside) {
                int row = (int) Math.min(gridDepth - 1, (top - p.get("lat").getAsDouble()) / (top - bottom) * gridDepth);
                int column = (int) Math.min(gridDepth - 1, (p.get("lon").getAsDouble() - left) / (right - left) * gridDepth);
                cells.computeIfAbsent(row * gridDepth + column, k -> new ArrayList<>()).add(p);
            }
            for (List<JsonObject> cell : cells.values()) {
                if (cell.size() == 1) {
                    locations.add(cell.get(0).deepCopy());
                    continue;
                }
                JsonObject cluster = new JsonObject();
                JsonArray members = new JsonArray();
                double lat = 0, lon = 0;
                for (JsonObject p : cell) {
                    members.add(p.deepCopy());
                    lat += p.get("lat").getAsDouble();
                    lon += p.get("lon").getAsDouble();
                }
                cluster.add("locations", members);
                cluster.addProperty("weightedLat", lat / cell.size());
                cluster.addProperty("weightedLong", lon / cell.size());
                cluster.addProperty("totalLocations", cell.size());
                clusters.add(cluster);
            }
        }
        JsonObject result = new JsonObject();
        result.add("locations", locations);
        result.add("clusters", clusters);
        return result;
    }
}
