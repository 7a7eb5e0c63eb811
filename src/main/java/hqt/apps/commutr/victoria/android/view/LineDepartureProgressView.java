/*
 * A RelativeLayout that counts down to one departure, with a circular progress bar, a transport
 * description, and either one relative time or a separate date and time. populateDepartureProgress
 * chooses the departure that matches the stop route, or the latest one from TransportUtils, and
 * marks it selected. It then decides whether to restart the circle and starts a one-second
 * CountDownTimer that runs until one minute after departure before it calls the caller's
 * OnDepartureProgressFinish. currentDeparture, initialProgressSeconds and resetProgessCircle are
 * shared between populate calls and the timer callbacks. The two buttons pass their clicks to
 * whatever listeners the caller has set.
 */
package hqt.apps.commutr.victoria.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.model.StopRoute;
import hqt.apps.commutr.victoria.android.utils.LetterColorProvider;
import hqt.apps.commutr.victoria.android.view.util.CircleProgressBar;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LineDepartureProgressView extends RelativeLayout {
    private static final String TAG = LineDepartureProgressView.class.getSimpleName();

    @BindView(R.id.departureCountdownProgress)
    CircleProgressBar countDownProgress;
    @BindView(R.id.departureDescription)
    TextView departureDescription;
    @BindView(R.id.departureDate)
    TextView departureDateView;
    @BindView(R.id.departureTime)
    TextView departureTimeView;
    @BindView(R.id.departureTimeAndDateContainer)
    View dateAndTimeContainer;
    @BindView(R.id.mainDepartureTime)
    TextView mainDepartureTime;
    @BindView(R.id.realTimeAnimation)
    ImageView realTimeAnimation;
    @BindView(R.id.showRouteButton)
    Button showRouteButton;
    @BindView(R.id.disruptionButton)
    ImageButton disruptionButton;

    private View.OnClickListener onShowRouteClickListener;
    private View.OnClickListener onShowDisruptionClickListener;
    private CountDownTimer countDownTimer;
    /**
     * The list's own instance that is shown and flagged selected. It is unflagged when the next
     * populate call replaces it.
     */
    private Departure currentDeparture;
    /**
     * A baseline from ViewUtils.getDiffForProgress, captured only when the circle restarts. Every
     * later percentage is computed against it, so the circle drains relative to the same starting
     * span.
     */
    private long initialProgressSeconds;
    /**
     * True when the next populate call must restart the circle at zero. It is set when there is no
     * previous departure, when the selection changes, or when the timer finishes.
     */
    private boolean resetProgessCircle;

    public LineDepartureProgressView(Context context) {
        super(context);
        init();
    }

    public LineDepartureProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineDepartureProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LineDepartureProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // inflate attaches the layout to this view, so binding against v also finds the children
        // the binder expects.
        View v = inflate(getContext(), R.layout.view_route_departure_progress, this);
        // Fills the @BindView fields and wires the @OnClick methods below. Fields are null until
        // this returns.
        ButterKnife.bind(this, v);
    }

    public void setOnShowRouteClickListener(OnClickListener onShowRouteClickListener) {
        this.onShowRouteClickListener = onShowRouteClickListener;
    }

    public void setOnShowDisruptionClickListener(OnClickListener onShowDisruptionClickListener) {
        this.onShowDisruptionClickListener = onShowDisruptionClickListener;
    }

    public void setProgressColor(StopRoute stopRoute) {
        countDownProgress.setColor(getContext().getResources().getColor(
                TransportUtils.getTransportTypeColorRes(stopRoute.getRouteType())));
    }

    public void setDisruptionButtonVisiblity(boolean visible) {
        disruptionButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Invoked through the binder's listener; a click with no listener set does nothing.
     */
    @OnClick(R.id.showRouteButton)
    public void onShowRouteButtonClick(View view) {
        if (onShowRouteClickListener != null) {
            onShowRouteClickListener.onClick(view);
        }
    }

    @OnClick(R.id.disruptionButton)
    public void onDisruptionButtonClick(View view) {
        if (onShowDisruptionClickListener != null) {
            onShowDisruptionClickListener.onClick(view);
        }
    }

    public void populateDepartureProgress(final StopRoute stopRoute, List<Departure> departures, final OnDepartureProgressFinish onDepartureProgressFinish) {
        // Returning the list's own instance means the selected flag set below lands on objects in
        // the caller's list.
        Departure selectedDeparture = findSelectedDeparture(stopRoute, departures);
        if (selectedDeparture == null) {
            selectedDeparture = TransportUtils.findLatestDeparture(departures);
        }

        if (currentDeparture != null) {
            // The old departure is unflagged first; if it is the same departure as the new one, it
            // is flagged again below.
            currentDeparture.setIsSelected(false);
            // Example: a refresh that finds the same departure keeps the baseline and animates
            // from the current position, while a different departure restarts the circle.
            if (!TransportUtils.isSameDeparture(selectedDeparture, currentDeparture)) {
                resetProgessCircle = true;
            }
        } else {
            resetProgessCircle = true;
        }

        currentDeparture = selectedDeparture;
        // The colour comes from stopRoute's own departure chain, which must be non-null through
        // platform, direction and line here.
        showRouteButton.setTextColor(LetterColorProvider.getColorForLetter(getContext(), stopRoute.getDeparture()
                .getPlatform().getDirection().getLine().getLineNumber()));

        // Cancel the old timer before replacing it or showing no departure. Otherwise the old
        // timer would still drive the circle and its onFinish would still fire the callback.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // With no departure, the circle is hidden and, because the timer is already cancelled,
        // nothing updates it.
        if (currentDeparture == null) {
            countDownProgress.setVisibility(INVISIBLE);
        } else {
            countDownProgress.setVisibility(VISIBLE);
            final Date departureDate = TransportUtils.getDepartureDate(currentDeparture);
            currentDeparture.setIsSelected(true);
            updateProgressDateView(currentDeparture);

            if (resetProgessCircle) {
                resetProgessCircle = false;
                // Restarting captures a new baseline and draws an empty circle instead of
                // animating from the old value.
                initialProgressSeconds = ViewUtils.getDiffForProgress(departureDate);
                countDownProgress.setProgress(0);
            }
            else {
                // When the same departure continues, progress is recomputed against the original
                // baseline and animated to its new value.
                float percentageLeft = ViewUtils.getPercentageLeftDeparture(departureDate, initialProgressSeconds);
                countDownProgress.setProgressWithAnimation(percentageLeft);
            }

            String description = TransportUtils.getTransportTypeDescription(currentDeparture);

            if (description != null) {
                departureDescription.setVisibility(VISIBLE);
                departureDescription.setText(description);
            }
            else {
                departureDescription.setVisibility(GONE);
            }

            long millisInFuture = ViewUtils.getDiffInMillis(departureDate);
            // A departure already in the past is clamped to zero, so the timer still runs its one
            // extra minute.
            if (millisInFuture < 0) {
                millisInFuture = 0;
            }

            // Keep ticking until one minute after the departure time
            countDownTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(1) + millisInFuture,
                    TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Guards the tick so it does no work when the view has no context.
                    if (getContext() != null) {
                        float percentageLeft = ViewUtils.getPercentageLeftDeparture(departureDate, initialProgressSeconds);
                        // Reads the field at tick time. Replacing the departure cancels this timer
                        // first, so the field still holds the departure this timer was made for.
                        updateProgressDateView(currentDeparture);
                        countDownProgress.setProgressWithAnimation(percentageLeft);
                    }
                }

                @Override
                public void onFinish() {
                    if (getContext() != null) {
                        // Forces the next populate call, which the callback may trigger, to
                        // restart the circle for whatever departure it picks.
                        resetProgessCircle = true;
                        onDepartureProgressFinish.onFinish();
                    }
                }
            };

            countDownTimer.start();
        }
    }

    private void updateProgressDateView(Departure currentDeparture) {
        if (currentDeparture != null) {
            Date depDate = TransportUtils.getDepartureDate(currentDeparture);
            Pair<String, Boolean> relativeTime = ViewUtils.getRelativeTime(depDate);
            // A departure today, or one for which getRelativeTime reports true in its second
            // value, shows one time field. Otherwise the date and time pair is shown.
            if (DateUtils.isToday(depDate.getTime()) || relativeTime.second) {
                mainDepartureTime.setVisibility(VISIBLE);
                ((LayoutParams)realTimeAnimation.getLayoutParams()).addRule(LEFT_OF, R.id.mainDepartureTime);
                ViewUtils.updateTime(realTimeAnimation, null, mainDepartureTime, currentDeparture);
                dateAndTimeContainer.setVisibility(GONE);
            }
            else {
                mainDepartureTime.setVisibility(GONE);
                dateAndTimeContainer.setVisibility(VISIBLE);
                ((LayoutParams)realTimeAnimation.getLayoutParams()).addRule(LEFT_OF, R.id.departureTimeAndDateContainer);
                ViewUtils.updateTime(realTimeAnimation, departureDateView, departureTimeView, currentDeparture);
            }
        }
    }

    /**
     * cancel keeps onFinish from firing, so the finish callback will not run after this.
     */
    public void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Finds the departure in the list that matches the stop route's departure and returns
     * the list's own instance of it, or null if there is none.
     */
    private Departure findSelectedDeparture(StopRoute stopRoute, List<Departure> departures) {
        // A stop route without a departure never matches, so the caller falls back to the latest
        // departure.
        if (stopRoute.getDeparture() != null) {
            for (Departure departure : departures) {
                if (TransportUtils.isSameDeparture(stopRoute.getDeparture(), departure)) {
                    return departure;
                }
            }
        }

        return null;
    }

    /**
     * Called once per timer, one minute after the shown departure time, unless the timer is
     * cancelled first.
     */
    public interface OnDepartureProgressFinish {
        void onFinish();
    }
}
