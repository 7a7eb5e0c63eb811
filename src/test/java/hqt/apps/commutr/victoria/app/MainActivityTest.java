/*
 * Launches the main activity through the launcher intent with the device at Flinders Street and
 * checks what it shows and keeps between runs: the nearby list, the last tab, the one-time
 * walkthrough, the terms page and the ad. Every test calls AppHost.prepareDevice before launching,
 * which grants location, sets the place, binds the location service and, unless asked for a first
 * run, skips the walkthrough. Tests that relaunch destroy the first activity so the second one
 * reads only what the first one saved.
 */
package hqt.apps.commutr.victoria.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.activity.AboutActivity;
import hqt.apps.commutr.victoria.android.activity.MainActivity;
import hqt.apps.commutr.victoria.android.utils.PrefsWrapper;

import com.google.android.gms.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test gets its own timetable server, with its base URL set as a system property.
     */
    @Rule
    public final AppHost.Timetable timetable = new AppHost.Timetable();

    /**
     * The holder must be laid out already, or this throws a NullPointerException rather than an
     * assertion error.
     */
    static String rowTitle(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.locationTitle)).getText().toString();
    }

    @Test
    public void startsOnTheNearbyMapListingTheStopsAround() throws Exception {
        AppHost.prepareDevice(AppHost.FLINDERS_ST_LAT, AppHost.FLINDERS_ST_LON, false);
        Activity activity = AppHost.launch().get();
        RecyclerView list = activity.findViewById(R.id.locations_recycler_view);
        // Waits until the adapter exists and holds at least one stop.
        AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        assertTrue(activity instanceof MainActivity);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        // With the device at Flinders Street, the nearest stop is expected at the top.
        assertEquals("Flinders Street Station", rowTitle(list, 0));
    }

    @Test
    public void reopensOnTheLastTab() throws Exception {
        AppHost.prepareDevice(AppHost.FLINDERS_ST_LAT, AppHost.FLINDERS_ST_LON, false);
        ActivityController<? extends Activity> first = AppHost.launch();
        ((ViewPager) first.get().findViewById(R.id.viewPager)).setCurrentItem(MainActivity.FAVOURITES_TAB);
        // Taking the first activity through pause, stop and destroy means the tab choice can only
        // reach the second launch through saved state.
        first.pause().stop().destroy();

        Activity second = AppHost.launch().get();

        assertEquals(MainActivity.FAVOURITES_TAB, ((ViewPager) second.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void walkthroughShowsOnTheFirstRunOnly() throws Exception {
        // A first run, so the walkthrough is expected.
        AppHost.prepareDevice(AppHost.FLINDERS_ST_LAT, AppHost.FLINDERS_ST_LON, true);
        ActivityController<? extends Activity> first = AppHost.launch();
        AppHost.runUntil(() -> first.get().findViewById(R.id.walkthroughDoneButton) != null);

        first.get().findViewById(R.id.walkthroughDoneButton).performClick();
        AppHost.runUntil(() -> first.get().findViewById(R.id.walkthroughDoneButton) == null);
        first.pause().stop().destroy();

        Activity second = AppHost.launch().get();
        // One idle gives a walkthrough that might be posted late the chance to appear before
        // checking that none does.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(second.findViewById(R.id.walkthroughDoneButton));
    }

    @Test
    public void termsOfUseMenuShowsTheTerms() throws Exception {
        AppHost.prepareDevice(AppHost.FLINDERS_ST_LAT, AppHost.FLINDERS_ST_LON, false);
        Activity main = AppHost.launch().get();

        // Robolectric records the started intent instead of opening the activity, so the about
        // screen is built from it by hand.
        shadowOf(main).clickMenuItem(R.id.menu_item_terms_of_use);
        Intent started = shadowOf(main).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();

        String terms = ((TextView) about.findViewById(R.id.termsOfUse)).getText().toString();
        assertTrue(terms.startsWith("Terms of use"));
        // A raw break tag in the text would mean the terms were shown as markup rather than
        // formatted.
        assertFalse(terms.contains("<br"));
    }

    @Test
    public void unpaidTheAdShowsAndRemovingAdsEndsWithoutRemovingThem() throws Exception {
        AppHost.prepareDevice(AppHost.FLINDERS_ST_LAT, AppHost.FLINDERS_ST_LON, false);
        Activity main = AppHost.launch().get();
        AdView adView = main.findViewById(R.id.adView);
        // Waits until the banner reports it has loaded.
        AppHost.runUntil(() -> adView.isLoaded());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adViewContainer).getVisibility());

        shadowOf(main).clickMenuItem(R.id.menu_item_remove_ads);
        // After the menu item, no purchase completes, so the ad stays visible and the removed flag
        // stays false.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, adView.getVisibility());
        assertFalse(PrefsWrapper.getAdsRemoved(PreferenceManager.getDefaultSharedPreferences(main)));
    }
}
