/*
 * A RelativeLayout row that inflates its layout into itself, binds its child views, and then shows
 * one Departure in one of two modes. Edit mode shows a checkbox for picking the line direction and
 * hides the time, the realtime indicator and the disruption button. Normal mode shows the
 * departure time, marks favourite line directions with a heart, hands a timer callback to
 * DepartureTimeManager, and shows the disruption button when disruptions exist. Both modes go
 * through populateView for the shared line icon, direction text, transition names and margins. The
 * timer callback holds its views, departure and listener only weakly: it refreshes the time text
 * on each tick and reports the departure when the timer finishes.
 */
package hqt.apps.commutr.victoria.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.dalmerel.roundedletterview.RoundedLetterView;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.utils.DepartureTimeManager;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class DepartureTimeItemView extends RelativeLayout {

    /**
     * These fields are package-private so the binder in this package can assign them. They are
     * null again after unbind.
     */
    @BindView(R.id.lineNumber)
    RoundedLetterView lineNumberIconView;

    @BindView(R.id.directionName)
    TextView directionNameView;

    @BindView(R.id.directionDetails)
    TextView directionDetailsView;

    @BindView(R.id.departureTime)
    TextView departureTimeView;

    @BindView(R.id.departureDate)
    TextView departureDateView;

    @BindView(R.id.directionContainer)
    LinearLayout directionContainerView;

    @BindView(R.id.lineCheckbox)
    CheckBox checkBox;

    @BindView(R.id.realTimeAnimation)
    ImageView realTimeAnimView;

    @BindView(R.id.disruptionButton)
    ImageButton disruptionButton;

    public DepartureTimeItemView(Context context) {
        super(context);
        init(context);
    }

    public DepartureTimeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DepartureTimeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DepartureTimeItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this. Inflating with this view as the root attaches the layout's
     * children here, and binding right after fills the fields, so a populate method can only run
     * once construction has finished.
     */
    private void init(Context context) {
        View rootView = inflate(getContext(), R.layout.view_departure_time_item, this);
        ButterKnife.bind(this, rootView);
    }

    /**
     * The checkbox tag carries the line direction id so the OnCheckBoxClick handler can tell which
     * direction was toggled. A click on the row toggles the box first and then notifies. A click
     * on the box itself only notifies, because a CheckBox toggles itself when clicked.
     */
    public void populateDepartureEditMode(Departure departure, final OnCheckBoxClick onCheckBoxClick) {

        // Favourites are passed as null because edit mode never adds the heart.
        populateView(departure, true, null);

        checkBox.setTag(departure.getPlatform().getDirection().getLineDirId());
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(departure.isChecked());

        realTimeAnimView.setVisibility(View.GONE);
        departureTimeView.setVisibility(View.GONE);

        setOnClickListener(v -> {
            checkBox.toggle();
            onCheckBoxClick.onToggle(v, checkBox);
        });

        checkBox.setOnClickListener(v -> onCheckBoxClick.onToggle(v, checkBox));

        // This runs after populateView, so these small vertical margins and the editable right
        // margin replace the ones it set.
        LayoutParams layoutParams = (LayoutParams) directionContainerView.getLayoutParams();
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_medium),
                                getResources().getDimensionPixelSize(R.dimen.margin_small),
                                getResources().getDimensionPixelSize(R.dimen.direction_container_editable_right_margin),
                                getResources().getDimensionPixelSize(R.dimen.margin_small));

        disruptionButton.setVisibility(View.GONE);
    }

    /**
     * The time text is set once here from the departure. The manager call on every populate passes
     * the departure date and a callback that keeps the text current as time passes.
     */
    public void populateDepature(boolean isShowingPastTime, Departure departure, OnDepartureTimerFinish callback,
                                 DepartureTimeManager departureTimeManager, List<Integer> favLineDirs) {

        populateView(departure, false,favLineDirs);


        // The date is computed once and shared between the manager and the callback.
        Date date = TransportUtils.getDepartureDate(departure);
        ViewUtils.updateTime(realTimeAnimView, departureDateView, departureTimeView, departure);
        departureTimeManager.addTimerAndClearPrevious(isShowingPastTime, date,
                new DepartureTimeManagerCallback(departureDateView, departureTimeView, date, departure, callback));

        // The realtime indicator's top margin depends on disruptions. A null list and an empty
        // list are treated alike: both hide the button and use the plain margin.
        LayoutParams layoutParams = (LayoutParams) realTimeAnimView.getLayoutParams();
        if (departure.getDisruptions() != null) {
            if (!departure.getDisruptions().isEmpty()) {
                disruptionButton.setVisibility(View.VISIBLE);
                layoutParams.setMargins(0,
                                        getResources().getDimensionPixelSize(R.dimen.realtime_anim_top_margin_with_disruption),
                                        0, 0);
            } else {
                disruptionButton.setVisibility(View.GONE);
                layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.realtime_anim_top_margin), 0, 0);
            }
        } else {
            disruptionButton.setVisibility(View.GONE);
            layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.realtime_anim_top_margin), 0, 0);
        }
    }

    /**
     * Shared by both modes. favLineDirs may be null, in which case the heart check is skipped.
     */
    private void populateView(Departure departure, boolean editMode, List<Integer> favLineDirs) {

        String lineNum = departure.getPlatform().getDirection().getLine().getLineNumber();
        ViewUtils.setRouteTitleIconView(lineNumberIconView, lineNum);

        // Example: a direction named Flinders Street whose line direction id is in favLineDirs
        // becomes "To Flinders Street ♥".
        String directionName = "To " + departure.getPlatform().getDirection().getDirectionName();

        // mark favourite lines with a heart
        if (!editMode && favLineDirs != null) {
            // The loop stops at the first match, so the heart is added at most once even if the
            // list holds duplicates.
            for (Integer favLineDir : favLineDirs){
                if(favLineDir == departure.getPlatform().getDirection().getLineDirId()){
                    directionName += " ♥";
                    break;
                }
            }
        }
        directionNameView.setText(directionName);

        // Transition names join run id, text and departure time in milliseconds so each row's
        // names differ. For example, run 42, line "96" and time 1000 give
        // "lineNumberIcon42961000". The direction name may include the heart. setTransitionName
        // exists only from Lollipop, hence the version check.
        long dateForTransition = TransportUtils.getDepartureDate(departure).getTime();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            lineNumberIconView.setTransitionName("lineNumberIcon" + departure.getRun().getRunId() + lineNum + dateForTransition);
            directionNameView.setTransitionName("directionName" + departure.getRun().getRunId() + directionName + dateForTransition);
        }

        String transportTypeDescription = TransportUtils.getTransportTypeDescription(departure);
        int routeType = departure.getPlatform().getStop().getRouteType();
        // The description appears only in normal mode, only for train or V/Line route types, and
        // only when it is non-null. In every other case the view is hidden.
        if (!editMode && transportTypeDescription != null &&
                (routeType == TransportUtils.ROUTE_TYPE_VLINE || routeType == TransportUtils.ROUTE_TYPE_TRAIN)) {
            directionDetailsView.setVisibility(View.VISIBLE);
            directionDetailsView.setText(transportTypeDescription);
        } else {
            directionDetailsView.setVisibility(View.GONE);
        }

        // With no disruptions, the container gets extra-large vertical margins. With disruptions,
        // its vertical margins are zero and its right margin uses the disruption dimension.
        if (departure.getDisruptions() == null || departure.getDisruptions().isEmpty()) {

            LayoutParams layoutParams = (LayoutParams) directionContainerView.getLayoutParams();
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_medium),
                                    getResources().getDimensionPixelSize(R.dimen.margin_extra_large),
                                    getResources().getDimensionPixelSize(R.dimen.direction_container_right_margin),
                                    getResources().getDimensionPixelSize(R.dimen.margin_extra_large));
        } else {

            LayoutParams layoutParams = (LayoutParams) directionContainerView.getLayoutParams();
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_medium),
                                    0,
                                    getResources().getDimensionPixelSize(R.dimen.direction_container_right_margin_with_disruption),
                                    0);
        }
    }

    /**
     * The host implements this to react when a departure's timer ends.
     */
    public interface OnDepartureTimerFinish {
        void onDepartureTimerFinish(Departure departure);
    }

    /**
     * The class is static and holds only weak references, so a pending timer does not keep this
     * row's views, the departure or the host listener alive.
     */
    private static class DepartureTimeManagerCallback implements DepartureTimeManager.Callback {

        private final WeakReference<TextView> dateView, timeView;
        private final WeakReference<Departure> departure;
        private final WeakReference<Date> date;
        private final WeakReference<OnDepartureTimerFinish> callback;

        public DepartureTimeManagerCallback(TextView dateView, TextView timeView, Date date, Departure departure,
                                            OnDepartureTimerFinish callback) {
            this.date = new WeakReference<>(date);
            this.dateView = new WeakReference<>(dateView);
            this.timeView = new WeakReference<>(timeView);
            this.departure = new WeakReference<>(departure);
            this.callback = new WeakReference<>(callback);
        }

        @Override
        public void onTick(long untilFinished) {
            // Updates only when all four referents are still live. It passes null for the realtime
            // indicator, which only the first update in populateDepature received.
            if (dateView.get() != null && timeView.get() != null && departure.get() != null
                    && date.get() != null) {
                ViewUtils.updateTime(null, dateView.get(), timeView.get(), departure.get());
            }
        }

        @Override
        public void onFinish() {
            // Does nothing if the listener or the departure has been collected.
            if (callback.get() != null && departure.get() != null)
                callback.get().onDepartureTimerFinish(departure.get());
        }
    }

    /**
     * Receives the clicked view, either the row or the box, along with the checkbox, whose tag
     * holds the line direction id.
     */
    public interface OnCheckBoxClick {
        void onToggle(View view, CheckBox checkBox);
    }
}
