package hqt.apps.commutr.victoria.android.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hqt.apps.commutr.victoria.data.model.external.Stop;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Reads the state of the app's map screens for the tests.
 */
public final class MapScreens {
    private MapScreens() {
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    public static GoogleMap map(MapViewFragment fragment) {
        return fragment.map;
    }

    public static Stop selectedStop(MapViewFragment fragment) {
        return fragment.currentSelectedStop;
    }

    /**
     * Runs a second of the sliding panel's frames, which Robolectric does not draw, so that its
     * slide settles.
     */
    public static void settle(SlidingUpPanelLayout panel) {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            panel.computeScroll();
        }
    }

    /**
     * Expands the sliding panel as a user's drag does.
     */
    public static void expand(SlidingUpPanelLayout panel) {
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settle(panel);
    }

    /**
     * Every shown text under the view, in order.
     */
    public static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return view.getVisibility() == View.VISIBLE && text.length() > 0 ? text + "\n" : "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.append(texts(group.getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
