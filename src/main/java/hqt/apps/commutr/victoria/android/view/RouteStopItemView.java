/*
 * A LinearLayout row for one stop on a route. It bolds the stop name when its departure is
 * selected, greys it when the departure is past and not selected, and shows the top, middle or
 * bottom piece of the route bar according to the row's position, tinted by route type. A
 * DepartureTimeManager timer refreshes the shown departure time through a callback that holds only
 * weak references. Each populateStop call replaces the previous timer, so a reused row tracks only
 * its current departure, and clearAllTimers cancels them all.
 */
package hqt.apps.commutr.victoria.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.utils.DepartureTimeManager;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class RouteStopItemView extends LinearLayout {
    /**
     * Ten minutes, or 600000 ms, passed with each departure date to addTimerAndClearPrevious.
     */
    private static final long TIMER_END_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(10);

    @BindView(R.id.routeStopName)
    TextView stopNameTextView;
    @BindView(R.id.route_stops_bar_bottom)
    View routeStopsBarBottom;
    @BindView(R.id.route_stops_bar_top)
    View routeStopsBarTop;
    @BindView(R.id.route_stops_bar_middle)
    View routeStopsBarMiddle;
    @BindView(R.id.realTimeAnimation)
    ImageView realTimeAnim;
    @BindView(R.id.departureDate)
    TextView departureDate;
    @BindView(R.id.departureTime)
    TextView departureTime;

    private OnClickListener onExpandButtonClickListener;
    private DepartureTimeManager departureTimeManager;

    /**
     * Weak references let a pending timer tick without keeping the row or the departure reachable.
     * A tick that finds either collected, or finds no context, is skipped.
     */
    private static class DepartureTimerManagerCallback implements DepartureTimeManager.Callback {
        private WeakReference<RouteStopItemView> routeStopItemView;
        private WeakReference<Departure> departure;

        DepartureTimerManagerCallback(RouteStopItemView routeStopItemView, Departure departure) {
            this.routeStopItemView = new WeakReference<>(routeStopItemView);
            this.departure = new WeakReference<>(departure);
        }

        @Override
        public void onTick(long millisUntilFinish) {
            if (routeStopItemView.get() != null && routeStopItemView.get().getContext() != null
                    && departure.get() != null) {
                routeStopItemView.get().updateStopDepartureTime(departure.get());
            }
        }

        @Override
        public void onFinish() {

        }
    }

    public RouteStopItemView(Context context) {
        super(context);
        init();
    }

    public RouteStopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RouteStopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RouteStopItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setOnExpandButtonClickListener(OnClickListener onExpandButtonClickListener) {
        this.onExpandButtonClickListener = onExpandButtonClickListener;
    }

    @OnClick(R.id.expandButton)
    public void onExpandButtonClick(View view) {
        if (onExpandButtonClickListener != null) {
            onExpandButtonClickListener.onClick(view);
        }
    }

    private void init() {
        View v = inflate(getContext(), R.layout.view_route_stop_item, this);
        ButterKnife.bind(this, v);
        // Created once per view, so timers from earlier populateStop calls are found and cleared
        // on reuse.
        departureTimeManager = new DepartureTimeManager();
    }

    /**
     * position is zero-based within a list of size rows.
     */
    public void populateStop(Departure departure, int position, int size) {
        if (departure.isSelected()) {
            stopNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else {
            stopNameTextView.setTypeface(Typeface.DEFAULT);
        }

        updateStopDepartureTime(departure);
        stopNameTextView.setText(departure.getPlatform().getStop().getLocationName());

        // A past departure is greyed only when it is not selected; the selected stop keeps primary
        // text even after it has passed.
        if (TransportUtils.isPastDate(departure)) {
            if (!departure.isSelected()) {
                stopNameTextView.setTextColor(getContext().getResources().getColor(R.color.app_light_text));
            }
            else {
                stopNameTextView.setTextColor(getContext().getResources().getColor(R.color.app_primary_text));
            }
        }
        else {
            stopNameTextView.setTextColor(getContext().getResources().getColor(R.color.app_primary_text));
        }

        // Example: with size 3, position 0 shows the top piece, 2 the bottom and 1 the middle.
        // With size 1, position 0 is also size - 1, but the first branch wins, so the top piece is
        // shown.
        if (position == 0) {
            routeStopsBarMiddle.setVisibility(GONE);
            routeStopsBarBottom.setVisibility(GONE);
            routeStopsBarTop.setVisibility(VISIBLE);
            routeStopsBarTop.setBackgroundResource(TransportUtils.getRouteStopsBarTopDrawableRes(departure
                    .getPlatform().getStop().getRouteType()));
        }
        else if (position == size - 1) {
            routeStopsBarMiddle.setVisibility(GONE);
            routeStopsBarBottom.setVisibility(VISIBLE);
            routeStopsBarTop.setVisibility(GONE);
            routeStopsBarBottom.setBackgroundResource(TransportUtils.getRouteStopsBarBottomDrawableRes(departure
                    .getPlatform().getStop().getRouteType()));
        }
        else {
            routeStopsBarMiddle.setVisibility(VISIBLE);
            routeStopsBarTop.setVisibility(GONE);
            routeStopsBarBottom.setVisibility(GONE);
            // The middle piece is a flat colour, while the ends use drawables chosen by route
            // type.
            routeStopsBarMiddle.setBackgroundColor(routeStopsBarMiddle.getContext().getResources()
                    .getColor(TransportUtils.getTransportTypeColorRes(departure.getPlatform().getStop().getRouteType())));
        }

        // Replaces any timer left from an earlier call, so a recycled row never updates the time
        // for its previous departure.
        departureTimeManager.addTimerAndClearPrevious(true, TransportUtils.getDepartureDate(departure),
                new DepartureTimerManagerCallback(this, departure), TIMER_END_DELAY_MILLIS);
    }

    private void updateStopDepartureTime(Departure departure) {
        ViewUtils.updateTime(realTimeAnim, departureDate, departureTime, departure);
    }

    public void clearAllTimers() {
        // Cancels pending ticks, for example when the row stops being shown.
        if (departureTimeManager != null) {
            departureTimeManager.cancelAllTimers();
        }
    }
}
