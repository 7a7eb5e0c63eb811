package hqt.apps.commutr.victoria.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import hqt.apps.commutr.victoria.android.service.LocationService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import timetable.TimetableServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in running the app under Robolectric: the timetable stand-in, the device's
 * location and permission, the bound location service and the launcher intent.
 */
public final class AppHost {
    public static final double FLINDERS_ST_LAT = -37.818305;
    public static final double FLINDERS_ST_LON = 144.966964;

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the timetable stand-in and points the app at it.
     */
    public static TimetableServer startTimetable() throws Exception {
        TimetableServer server = TimetableServer.start(0);
        System.setProperty("api_base_url", server.baseUrl());
        return server;
    }

    public static void stopTimetable(TimetableServer server) {
        System.clearProperty("api_base_url");
        server.stop();
    }

    /**
     * Runs the timetable stand-in around each test.
     */
    public static final class Timetable extends ExternalResource {
        public TimetableServer server;

        @Override
        public void before() throws Exception {
            server = startTimetable();
        }

        @Override
        public void after() {
            stopTimetable(server);
        }
    }

    /**
     * Grants location, puts the device at the given place and binds LocationService as the
     * platform would. Skips the first-run walkthrough unless asked for.
     */
    public static void prepareDevice(double lat, double lon, boolean firstRun) {
        freshClicks();
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLocationManager = shadowOf(locationManager);
        shadowLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowLocationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        moveDevice(lat, lon);

        Intent bindIntent = new Intent(app, LocationService.class);
        LocationService service = Robolectric.buildService(LocationService.class, bindIntent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, LocationService.class), service.onBind(bindIntent));
        if (!firstRun) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("FIRST_TIME", false).commit();
        }
    }

    /**
     * ButterKnife ignores clicks until a runnable it posted re-enables them, and a test that ends
     * before that runs leaves clicks off for the next app run in this JVM: each run starts fresh.
     */
    private static void freshClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void moveDevice(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * Launches the app as the launcher does: the manifest's launcher intent.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(activity, launch).setup();
    }

    /**
     * Lets the app run, a quarter second of its clock at a time, until the condition holds or
     * 15 s pass. The device keeps reporting where it is, as a GPS does.
     */
    public static void runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (condition.getAsBoolean()) return;
            if (i % 4 == 3) {
                Location last = ((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last != null) moveDevice(last.getLatitude(), last.getLongitude());
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("the app did not get there in time");
    }
}
