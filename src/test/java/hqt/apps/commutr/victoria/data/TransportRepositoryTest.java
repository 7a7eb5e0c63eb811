/*
 * Exercises the transport repository with a real Volley queue against a local timetable server
 * started fresh for each test. setUp starts the server on a free port and sets api_base_url before
 * building the repository; tearDown clears the property and stops the server. Each call passes
 * result and error callbacks that store into AtomicReferences, and await idles the main looper,
 * where Volley delivers, until a result appears. The tests cover search grouping, a line's stops,
 * broad and specific departures, a run's stopping pattern, map points of interest with clustering,
 * and the offline case.
 */
package hqt.apps.commutr.victoria.data;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import hqt.apps.commutr.victoria.android.adapter.SearchResultGroup;
import hqt.apps.commutr.victoria.data.exception.NoInternetException;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Departures;
import hqt.apps.commutr.victoria.data.model.external.PointsOfInterest;
import hqt.apps.commutr.victoria.data.model.external.SearchResult;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import timetable.TimetableServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The repository with a real Volley queue, against the timetable stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportRepositoryTest {
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600,000.
     */
    private static final long TEN_MINUTES = 10 * 60 * 1000;

    private TimetableServer server;
    private TransportRepository repository;
    /**
     * Shared by all calls; only the offline test reads it.
     */
    private final AtomicReference<VolleyError> error = new AtomicReference<>();
    /**
     * The same coordinates as AppHost's Flinders Street.
     */
    private final Location flindersStreet = location(-37.818305, 144.966964);

    /**
     * Only latitude and longitude are set, which is all distanceTo needs.
     */
    static Location location(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /**
     * Idles the main looper, where Volley delivers, until the value arrives or 10 s pass.
     */
    static <T> T await(Supplier<T> value) {
        // 200 rounds with a 50 ms sleep each give about 10 s of wall time; the sleep leaves
        // Volley's network threads time to answer.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (value.get() != null) return value.get();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no answer in time");
        return null;
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so tests can't clash over one.
        server = TimetableServer.start(0);
        // Set before the repository is built, so the base URL is in place from its first request.
        System.setProperty("api_base_url", server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        repository = new TransportRepository(Volley.newRequestQueue(context), context);
    }

    @After
    public void tearDown() {
        // Cleared so that no later test reaches this stopped server.
        System.clearProperty("api_base_url");
        server.stop();
    }

    @Test
    public void searchGroupsResultsByRouteTypeNearestFirst() {
        AtomicReference<List<SearchResultGroup>> groups = new AtomicReference<>();
        repository.search(flindersStreet, "Station", groups::set, error::set);
        await(groups::get);

        // "Station" is expected to match stops of three route types, one group each.
        assertEquals(3, groups.get().size());
        for (SearchResultGroup group : groups.get()) {
            // Starting at -1 lets a first result at distance 0 pass the nondecreasing check.
            double previous = -1;
            for (SearchResult result : group.getSearchResults()) {
                assertEquals("stop", result.getType());
                assertEquals(group.getSearchResults().get(0).getResult().getRouteType(), result.getResult().getRouteType());
                assertTrue(result.getResult().getDistance() >= previous);
                previous = result.getResult().getDistance();
            }
        }
        // The group of route type 0 must have Flinders Street Station first, as it is nearest to
        // the query point.
        SearchResultGroup trains = groups.get().stream()
                .filter(g -> g.getSearchResults().get(0).getResult().getRouteType() == 0).findFirst().get();
        assertEquals("Flinders Street Station", trains.getSearchResults().get(0).getResult().getLocationName());
    }

    @Test
    public void searchFindsALineByNumber() {
        AtomicReference<List<SearchResultGroup>> groups = new AtomicReference<>();
        // "96" matches a line, and the line result comes first.
        repository.search(flindersStreet, "96", groups::set, error::set);
        await(groups::get);

        SearchResult line = groups.get().get(0).getSearchResults().get(0);
        assertEquals("line", line.getType());
        assertEquals(1881, line.getResult().getLineId());
        assertEquals("96 - East Brunswick - St Kilda Beach", line.getResult().getLineNameShort());
    }

    @Test
    public void stopsForALineKeepTheirOrderWithDistances() {
        AtomicReference<List<Stop>> stops = new AtomicReference<>();
        repository.getStopsForLine(flindersStreet, 1, 1881, stops::set, error::set);
        await(stops::get);

        // The eight stops come in line order, from Spring St to Luna Park, not sorted by distance.
        assertEquals(8, stops.get().size());
        assertEquals("Spring St/Bourke St", stops.get().get(0).getLocationName());
        assertEquals("Luna Park/The Esplanade", stops.get().get(7).getLocationName());
        // The distance has to equal the one computed from the query point to the second stop's
        // coordinates, within 1 m.
        assertEquals(flindersStreet.distanceTo(location(-37.813714, 144.966390)), stops.get().get(1).getDistance(), 1);
    }

    @Test
    public void broadDeparturesGiveEachDirectionItsNextRuns() {
        Date from = new Date();
        AtomicReference<Departures> departures = new AtomicReference<>();
        // Richmond is passed both ways: two runs of each direction.
        repository.getBroadNextDepatures(0, 1162, 2, from, departures::set, error::set);
        await(departures::get);

        List<Departure> list = departures.get().getDepartures();
        assertEquals(4, list.size());
        assertEquals(2, list.stream().filter(d -> d.getPlatform().getDirection().getLineDirId() == 24).count());
        for (Departure departure : list) {
            assertEquals(1162, departure.getPlatform().getStop().getStopId());
            // The 1 s margin allows for rounding between the request time and the returned times.
            assertTrue(departure.getTimeTableUtc().getTime() >= from.getTime() - 1000);
            assertEquals("Sandringham", departure.getPlatform().getDirection().getLine().getLineNumber());
        }
    }

    /**
     * Tomorrow at 10:00 in Melbourne, when the trams run every 10 minutes.
     */
    static Date tomorrowMorning() {
        // The zone is used for both the date and the time, so the instant is 10:00 in Melbourne
        // whatever the JVM's default zone is.
        return Date.from(java.time.LocalDate.now(java.time.ZoneId.of("Australia/Melbourne")).plusDays(1)
                .atTime(10, 0).atZone(java.time.ZoneId.of("Australia/Melbourne")).toInstant());
    }

    @Test
    public void specificDeparturesFollowOneLineAndDirection() {
        Date from = tomorrowMorning();
        AtomicReference<Departures> departures = new AtomicReference<>();
        repository.getSpecificNextDepartures(1, 1881, 2003, 5, 3, from, departures::set, error::set);
        await(departures::get);

        List<Departure> list = new ArrayList<>(departures.get().getDepartures());
        // Three departures, matching the 3 in the request.
        assertEquals(3, list.size());
        // Sorted by timetabled time so the check below does not depend on the order of the
        // response.
        list.sort((a, b) -> a.getTimeTableUtc().compareTo(b.getTimeTableUtc()));
        for (Departure departure : list) {
            assertEquals(101, departure.getPlatform().getDirection().getLineDirId());
            assertEquals("Luna Park/The Esplanade", departure.getRun().getDestinationName());
        }
        assertTrue(list.get(0).getTimeTableUtc().getTime() >= from.getTime());
        // First and third departures are two ten-minute gaps apart: 2 × 600,000 = 1,200,000 ms.
        assertEquals(2 * TEN_MINUTES, list.get(2).getTimeTableUtc().getTime() - list.get(0).getTimeTableUtc().getTime());
    }

    @Test
    public void stoppingPatternListsEveryStopOfTheRun() {
        AtomicReference<Departures> next = new AtomicReference<>();
        // The first departure fetched is expected to carry a disruption.
        repository.getSpecificNextDepartures(2, 3001, 4003, 21, 1, tomorrowMorning(), next::set, error::set);
        await(next::get);
        Departure departure = next.get().getDepartures().get(0);
        assertEquals("Punt Rd roadworks", departure.getDisruptions().get(0).getTitle());

        AtomicReference<Departures> pattern = new AtomicReference<>();
        // The run is asked for with the same stop, 4003, and that departure's time, so its
        // stopping pattern lines up with it.
        repository.getStoppingPattern(2, departure.getRun().getRunId(), 4003, departure.getTimeTableUtc(), pattern::set, error::set);
        await(pattern::get);

        List<Departure> stops = pattern.get().getDepartures();
        assertEquals(5, stops.size());
        assertEquals(4001, stops.get(0).getPlatform().getStop().getStopId());
        // Stop 4003 is third of five, at index 2, with the same time as the departure it came
        // from.
        assertEquals(departure.getTimeTableUtc(), stops.get(2).getTimeTableUtc());
        for (int i = 1; i < stops.size(); i++) {
            // Each stop's time has to be strictly later than the previous one's.
            assertTrue(stops.get(i).getTimeTableUtc().after(stops.get(i - 1).getTimeTableUtc()));
        }
    }

    @Test
    public void pointsOfInterestOfTheLatestRectangleOnly() {
        AtomicReference<PointsOfInterest> first = new AtomicReference<>();
        AtomicReference<PointsOfInterest> latest = new AtomicReference<>();
        repository.getPOIsByMap(new int[]{0, 1, 2, 100}, -37.80, 144.94, -37.83, 144.99, 20, 1000, first::set, error::set);
        // Sent straight after the first call; only this second request's answer is expected to
        // arrive.
        repository.getPOIsByMap(new int[]{0, 100}, -37.81, 144.95, -37.83, 144.98, 20, 1000, latest::set, error::set);
        await(latest::get);
        // One more idle gives a late answer to the first request the chance to arrive before it is
        // checked to be absent.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(first.get());
        List<String> names = new ArrayList<>();
        for (Stop stop : latest.get().getLocations()) {
            // Outlets have no route type, so they are named by business name and stops by location
            // name.
            names.add(stop.getRouteType() == null ? stop.getBusinessName() : stop.getLocationName());
        }
        assertTrue(names.contains("Flinders Street Station"));
        assertTrue(names.contains("7-Eleven Flinders St"));
        // The smaller rectangle, for types 0 and 100, holds exactly three points.
        assertEquals(3, names.size());
    }

    @Test
    public void pointsOverTheLimitComeInClusters() {
        AtomicReference<PointsOfInterest> pois = new AtomicReference<>();
        // With limits of 3, the eight route type 1 points are expected to come back partly as
        // clusters.
        repository.getPOIsByMap(new int[]{1}, -37.80, 144.94, -37.90, 145.00, 3, 3, pois::set, error::set);
        await(pois::get);

        int total = pois.get().getLocations().size();
        for (PointsOfInterest cluster : pois.get().getClusters()) {
            // Each cluster's total has to equal the number of locations it lists.
            assertEquals(cluster.getLocations().size(), cluster.getTotalLocations());
            total += cluster.getTotalLocations();
        }
        // Loose points plus every cluster's total add up to 8.
        assertEquals(8, total);
        assertTrue(pois.get().getClusters().size() > 0);
    }

    @Test
    public void offlineReportsNoInternetAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AtomicReference<Departures> departures = new AtomicReference<>();

        repository.getBroadNextDepatures(0, 1071, 1, new Date(), departures::set, error::set);

        // Checked without awaiting: the error has to be reported during the call itself, and no
        // result is ever delivered.
        assertTrue(error.get() instanceof NoInternetException);
        assertNull(departures.get());
    }
}
