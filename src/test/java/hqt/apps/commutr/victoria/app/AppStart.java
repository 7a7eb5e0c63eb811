/*
 * Runs the app as newly installed with the device at Flinders Street, reports the walkthrough,
 * dismisses it, then prints the main screen's tabs, title and visible rows and saves a rendering
 * of the window as a PNG file. Each step waits through AppHost.runUntil, which advances the main
 * looper and keeps reporting the device's location. Native graphics mode makes drawing the view
 * into a bitmap produce real pixels.
 */
package hqt.apps.commutr.victoria.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.fragment.MapScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import timetable.TimetableServer;

/**
 * The start: runs the app as freshly installed in Robolectric against the timetable stand-in with
 * the device at Flinders Street; prints the walkthrough and presses its "Get started", then runs
 * until the main screen is filled, prints what it shows and writes it to target/start-screen.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is started by hand rather than by a rule, and the finally block stops it and
        // clears the base URL even when a step fails.
        TimetableServer server = AppHost.startTimetable();
        try {
            // Passing true leaves the first-run preference unset, so the walkthrough appears.
            AppHost.prepareDevice(AppHost.FLINDERS_ST_LAT, AppHost.FLINDERS_ST_LON, true);
            Activity activity = AppHost.launch().get();
            AppHost.runUntil(() -> activity.findViewById(R.id.walkthroughDoneButton) != null);
            View getStarted = activity.findViewById(R.id.walkthroughDoneButton);
            // The texts of the button's parent are the walkthrough page's texts, printed with each
            // line indented.
            System.out.println("Walkthrough:\n  " + MapScreens.texts((View) getStarted.getParent()).trim().replace("\n", "\n  "));
            getStarted.performClick();
            // The main screen is only reached once the walkthrough's views have gone.
            AppHost.runUntil(() -> activity.findViewById(R.id.walkthroughDoneButton) == null);

            RecyclerView list = activity.findViewById(R.id.locations_recycler_view);
            // The list counts as filled once its adapter has at least one item, meaning nearby
            // stops have arrived.
            AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

            TabLayout tabs = activity.findViewById(R.id.tabs);
            StringBuilder screen = new StringBuilder("Tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // The selected tab is marked "(shown)" after its title.
                screen.append(' ').append(tabs.getTabAt(i).getText()).append(tabs.getTabAt(i).isSelected() ? " (shown)" : "");
            }
            screen.append('\n').append(((TextView) activity.findViewById(R.id.titlePanel)).getText()).append(':');
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only rows currently laid out are printed, not every item in the adapter; each
                // row's lines are joined onto one line.
                screen.append("\n  ").append(MapScreens.texts(list.getChildAt(i)).trim().replace("\n", "  "));
            }
            System.out.println(screen);

            View root = activity.getWindow().getDecorView().getRootView();
            // The root has to be laid out with a non-zero size, since createBitmap rejects a zero
            // width or height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target directory must already
            // exist or the stream cannot be opened.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            AppHost.stopTimetable(server);
        }
    }
}
