/*
 * A stop card built as a LinearLayout. It shows a title that can be read-only or editable, a
 * suburb subtitle with walking time, a transport-type label, optional favourite, expand and close
 * buttons, and a list of departures. init inflates the layout, reads two styled attributes, binds
 * the widgets, and picks one of two RecyclerViews as currentRecyclerView with an empty
 * StopDepartureTimesAdapter. Every later departure, listener and timer call goes through that
 * adapter. Errors appear either as an indefinite snackbar (swipe-to-refresh mode) or by swapping
 * the list for messageTextView. When the saveDepartures attribute is set, the adapter's departures
 * survive instance-state save and restore.
 */
package hqt.apps.commutr.victoria.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.adapter.StopDepartureTimesAdapter;
import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.exception.NoInternetException;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Departures;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.util.ArrayList;
import java.util.List;

public class StopDetailsView extends LinearLayout {

    /**
     * Prefix for the title's transition name. setTitle appends the id, so id 42 gives
     * "titleTransition42" and each card's title gets its own name.
     */
    public static final String TITLE_TRANSTION = "titleTransition";
    // generic stuff
    @BindView(R.id.stopTitle) TextView cardTitle;
    @BindView(R.id.stopSubtitle) TextView stopSubtitle;
    @BindView(R.id.subtitleContainer) View subTitleContainer;
    @BindView(R.id.transportTypeText) TextView transportTypeText;

    // shared
    @BindView(R.id.favouriteButton) ImageView favouriteButton;
    @BindView(R.id.stopTitleEdit) EditText cardTitleEdit;
    @BindView(R.id.card_expand_button) ImageButton cardExpandButton;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.progressOverlay) View progressOverlay;
    @BindView(R.id.card_close_button) ImageButton closeButton;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.departuresRecyclerView) RecyclerView departuresRecyclerView;
    @BindView(R.id.departuresRecyclerViewWithRefresh) RecyclerView departuresRecyclerViewWithRefresh;

    // current state
    private RecyclerView currentRecyclerView;

    /**
     * Shared by the error, empty and ticket texts. toggleError and toggleRecyclerView decide
     * whether it or the list is visible.
     */
    @BindView(R.id.messageTextView) TextView messageTextView;
    /**
     * Kept so that toggleError(false) can dismiss the snackbar that toggleError(true) last showed.
     */
    private Snackbar errorSnackBar;
    /**
     * Read only when a snackbar is built, so it has to be set before the error is shown for that
     * snackbar to get a Retry action.
     */
    private android.view.View.OnClickListener errorSnackBarOnClickListener;

    /**
     * Set by populateFavInfo before setTitle runs, because setTitle chooses between the TextView
     * and the EditText from it.
     */
    private boolean editMode;
    private boolean showDeparturePastTimes;
    /**
     * Filled from styled attribute index 0 in init. It decides which RecyclerView is used and how
     * errors are shown.
     */
    private boolean enableSwipeToRefresh = false;

    /**
     * Filled from styled attribute index 1. When true, the departure list is written into and read
     * back from instance state.
     */
    private boolean saveDepartures = false;

    /**
     * Every constructor clears edit mode and then delegates to init, which inflates and binds the
     * content.
     */
    public StopDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editMode = false;
        init(context, attrs);
    }

    public StopDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editMode = false;
        init(context, attrs);
    }

    @TargetApi(21)
    public StopDetailsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        editMode = false;
        init(context, attrs);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent state and the adapter's departures in one Bundle.
        // onRestoreInstanceState unpacks it using the same "superState" and "departures" keys.
        if (saveDepartures) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("superState", super.onSaveInstanceState());
            bundle.putSerializable("departures", new Departures(((StopDepartureTimesAdapter)currentRecyclerView.getAdapter()).getDepartures()));
            return bundle;
        }
        else {
            return super.onSaveInstanceState();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(saveDepartures && state instanceof Bundle) {
            // Departures are restored only into an empty adapter, so a list that was already
            // loaded is not replaced by the saved copy.
            if (currentRecyclerView.getAdapter().getItemCount() == 0) {
                Departures departures = (Departures) ((Bundle) state).getSerializable("departures");
                ((StopDepartureTimesAdapter)currentRecyclerView.getAdapter()).setDeparturesSilent(departures.getDepartures());
            }

            // The parent class must receive its own saved state, not the wrapping Bundle, so it is
            // unwrapped before the super call.
            state = ((Bundle) state).getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflates the card layout as children of this view. The bind call below searches this
        // content for the fields.
        View contentView = inflate(context, R.layout.view_stop_details, this);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.StopDetailsView,
                0, 0);
        // If reading the attributes throws, the exception is swallowed and both flags keep their
        // false defaults.
        try {
            // attribute indices within R.styleable.StopDetailsView
            this.enableSwipeToRefresh = ta.getBoolean(0, false);
            this.saveDepartures = ta.getBoolean(1, false);
        } catch (Exception e) {

        }
        // The TypedArray is returned to the system once both flags are copied out.
        ta.recycle();
        // Must come before the visibility changes below, which use the bound fields.
        ButterKnife.bind(this, contentView);
        // Swipe mode shows the refresh layout and uses departuresRecyclerViewWithRefresh.
        // Otherwise the refresh layout is hidden and the plain departuresRecyclerView is used.
        if(enableSwipeToRefresh) {
            swipeRefreshLayout.setVisibility(VISIBLE);
            ViewUtils.setRefreshColors(swipeRefreshLayout);
            departuresRecyclerView.setVisibility(GONE);
            currentRecyclerView = departuresRecyclerViewWithRefresh;
        }
        else {
            swipeRefreshLayout.setVisibility(GONE);
            departuresRecyclerView.setVisibility(VISIBLE);
            currentRecyclerView = departuresRecyclerView;
        }
        currentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts with an empty list. Every later cast of currentRecyclerView's adapter to
        // StopDepartureTimesAdapter depends on this assignment.
        currentRecyclerView.setAdapter(new StopDepartureTimesAdapter(new ArrayList<Departure>()));
    }

    public View getScrollableView() {
        // In swipe mode the refresh layout is returned instead of the list itself.
        return enableSwipeToRefresh? swipeRefreshLayout : currentRecyclerView;
    }

    /**
     * editMode is stored first because setTitle reads it. In edit mode the distance is passed as
     * null, so the subtitle carries no walking time.
     */
    public void populateFavInfo(final FavouriteStop favouriteStop, boolean editMode) {
        this.editMode = editMode;
        String title = favouriteStop.getAlias();
        setTitle(title, favouriteStop.getId());
        setTransportType(favouriteStop.getRouteType());
        setSubtitle(favouriteStop.getSuburb(), !editMode? favouriteStop.getDistance() : null);

    }

    public void setShowDeparturePastTimes(boolean showDeparturePastTimes) {
        this.showDeparturePastTimes = showDeparturePastTimes;
    }

    public void populateStopInfo(final Stop stop) {
        String title = stop.getLocationName();
        // A stop without a route type gets its title from the business name instead of the
        // location name.
        if(stop.getRouteType() == null) {
            // For ticket outlet to show business trading names
            title = stop.getBusinessName();
        }
        ((StopDepartureTimesAdapter)currentRecyclerView.getAdapter()).setFavourtieLineDirIds(stop.getFavouriteLineDirIds());
        // The stop id is boxed to match setTitle's Long parameter, which only feeds the transition
        // name.
        setTitle(title, new Long(stop.getStopId()));
        setTransportType(stop.getRouteType());
        setSubtitle(stop.getSuburb(), (float) stop.getDistance());
    }

    public void setCloseButton(final android.view.View.OnClickListener onClickListener) {
        closeButton.setVisibility(VISIBLE);
        closeButton.setOnClickListener(onClickListener);
    }

    public void enableFavButton() {
        favouriteButton.setImageResource(R.drawable.ic_favorite_gray_24dp);
    }

    public void enableEmptyFavButton() {
        favouriteButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
    }

    public void disableFavButton() {
        favouriteButton.setVisibility(GONE);
    }

    /**
     * Shows the expand button and anchors the title to the left of rightButtonPanel, so the title
     * does not run under the buttons.
     */
    public void setCardExpandButton(final android.view.View.OnClickListener onClickListener) {
        cardExpandButton.setVisibility(VISIBLE);
        cardExpandButton.setOnClickListener(onClickListener);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)cardTitle.getLayoutParams();
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rightButtonPanel);
    }

    /**
     * The icon reflects the current state: an outlined heart when the stop is not yet a favourite,
     * a filled gray one when it is. The title is then anchored left of the button panel, as
     * setCardExpandButton does.
     */
    public void enableFavButton(final android.view.View.OnClickListener onClickListener, final boolean isAlreadyFavourite) {
        if(!isAlreadyFavourite) {
            enableEmptyFavButton();
        }
        else {
            enableFavButton();
        }
        favouriteButton.setVisibility(VISIBLE);
        favouriteButton.setOnClickListener(onClickListener);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)(cardTitle.getLayoutParams());
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rightButtonPanel);
    }

    /**
     * Hides the favourite button and the progress bar and shows a sentence instead of departures.
     * For example, an outlet type of "Shop" gives "Shop located at " followed by the location
     * name.
     */
    public void showTicketInfo(final Stop stop) {
        disableFavButton();
        showProgressBar(false);
        String message = stop.getOutletType() + " located at " + stop.getLocationName();
        setMessage(message);
    }

    private void setTitle(String title, Long id) {
        // In edit mode the subtitle is moved below the EditText and the cursor is put after the
        // last character. For "Home" that is setSelection(4), so title must not be null here.
        if(editMode) {
            cardTitle.setVisibility(GONE);
            ((RelativeLayout.LayoutParams)subTitleContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.stopTitleEdit);
            cardTitleEdit.setVisibility(VISIBLE);
            cardTitleEdit.setText(title);
            cardTitleEdit.setSelection(title.length());
        }
        else {
            cardTitle.setVisibility(VISIBLE);
            cardTitleEdit.setVisibility(View.GONE);
            cardTitle.setText(title);
            // setTransitionName exists only from API 21, so older devices skip it.
            if (Build.VERSION.SDK_INT >= 21) {
                cardTitle.setTransitionName(TITLE_TRANSTION + id);
            }
        }
    }

    public String getEditTextTitle() {
        String text = cardTitleEdit.getText().toString();
        return text.trim();
    }

    /**
     * A name that is empty after trimming, such as "   ", fails and puts an error hint on the
     * field.
     */
    public boolean titleEditIsValid() {
        if(cardTitleEdit.getText().toString().trim().isEmpty()) {
            cardTitleEdit.setError("Name is required");
            return false;
        }
        return true;
    }

    private void setTransportType(final Integer routeType) {
        TransportUtils.setTransportTypeLabel(transportTypeText, routeType);
    }

    /**
     * The text always starts with " from " plus the region. Walking time is appended only for a
     * non-null, non-zero distance, so a distance of 0 gives just " from Carlton".
     */
    private void setSubtitle(String region, final Float stopDistance) {
        String subtitleText = " from " + region;
        if(stopDistance != null && stopDistance != 0) {
            subtitleText += stopDistance != 0? ViewUtils.getWalkingTimeString(stopDistance) : "";
            stopSubtitle.setText(subtitleText);
        }
        else {
            stopSubtitle.setText(subtitleText);
        }
    }

    /**
     * The click position is resolved against the adapter's list at click time, so the listener
     * gets the departure shown in that row.
     */
    public void setOnDepartureItemClickListener(final OnDepartureClickListener onDepartureClickListener) {
        ((StopDepartureTimesAdapter)currentRecyclerView.getAdapter()).setOnItemClickListener((view, position) -> onDepartureClickListener.onDepartureClick(((StopDepartureTimesAdapter) currentRecyclerView.getAdapter()).getDepartures().get(position), view));
    }

    public void setOnDepartureTimerFinish(final DepartureTimeItemView.OnDepartureTimerFinish onDepartureTimerFinish) {
        ((StopDepartureTimesAdapter)currentRecyclerView.getAdapter()).setOnDepartureTimeFinishCallback(onDepartureTimerFinish);
    }

    /**
     * Clears any error first. The past-times flag is passed to the adapter before the list, so it
     * is in place when setDepartures runs with edit mode false.
     */
    public void populateDepartures(final List<Departure> departures) {
        toggleError(false);
        ((StopDepartureTimesAdapter)currentRecyclerView.getAdapter()).setShowDeparturePastTimes(showDeparturePastTimes);
        ((StopDepartureTimesAdapter)currentRecyclerView.getAdapter()).setDepartures(departures, false);
    }

    /**
     * Same as populateDepartures, but it sets the checkbox listener and passes true to
     * setDepartures.
     */
    public void populateDeparturesEditMode(final List<Departure> departures, DepartureTimeItemView.OnCheckBoxClick onCheckBoxClickListener) {
        toggleError(false);
        ((StopDepartureTimesAdapter)currentRecyclerView.getAdapter()).setOnCheckBoxClickListener(onCheckBoxClickListener);
        ((StopDepartureTimesAdapter)currentRecyclerView.getAdapter()).setDepartures(departures, true);
    }

    /**
     * setMessage goes through toggleError(true). Along with emptying the text, it shows the
     * snackbar in swipe mode or hides the list otherwise, before the adapter gets an empty list.
     */
    public void clearDeparturesAndMessages() {
        setMessage("");
        ((StopDepartureTimesAdapter)currentRecyclerView.getAdapter()).setDepartures(new ArrayList<Departure>(0));
    }

    public void cancelAllTimers() {
        ((StopDepartureTimesAdapter)currentRecyclerView.getAdapter()).clearAllTimers();
    }

    /**
     * A NoInternetException gets its own message. Every other Volley error gets the generic one.
     */
    public void handleResponseError(VolleyError error) {
        if(error instanceof NoInternetException) {
            showNoInternetConnectionMessage();
        }
        else {
            showErrorMessage();
        }
    }

    public void setMessage(String msg) {
        toggleError(true);
        messageTextView.setText(msg);
    }

    public void showErrorMessage() {
        toggleError(true);
        messageTextView.setText("Error loading data.");
    }

    /**
     * Uses toggleRecyclerView rather than toggleError, so no snackbar appears even in swipe mode.
     */
    public void showNoActiveLinesMessage() {
        toggleRecyclerView(false);
        messageTextView.setText("No departures found.");
    }

    private void showNoInternetConnectionMessage() {
        toggleError(true);
        messageTextView.setText("No internet connection.");
    }

    /**
     * Only stored here. It takes effect the next time toggleError(true) builds a snackbar.
     */
    public void setErrorSnackBarRetryClickListener(final android.view.View.OnClickListener onClickListener) {
        errorSnackBarOnClickListener = onClickListener;
    }

    public void toggleRecyclerView(boolean isVisible) {
        if(!isVisible) {
            currentRecyclerView.setVisibility(GONE);
            messageTextView.setVisibility(VISIBLE);
        }
        else {
            currentRecyclerView.setVisibility(VISIBLE);
            messageTextView.setVisibility(GONE);

        }
    }

    /**
     * In swipe mode errors appear as an indefinite snackbar, with Retry only if a listener was
     * stored, and the list stays visible. Otherwise the list is swapped for messageTextView.
     * Hiding always hides the message text but only restores the list outside swipe mode.
     */
    public void toggleError(boolean isVisible) {
        if(isVisible) {
            if(enableSwipeToRefresh) {
                // A snackbar is made only when the view has a context.
                if (getContext() != null) {
                    errorSnackBar =  Snackbar.make(this, "Could not load data", Snackbar.LENGTH_INDEFINITE);
                    if(errorSnackBarOnClickListener != null) errorSnackBar.setAction("Retry", errorSnackBarOnClickListener);
                    errorSnackBar.show();
                }
            }
            else {
                currentRecyclerView.setVisibility(GONE);
                messageTextView.setVisibility(VISIBLE);
            }
        }
        else {
            if(enableSwipeToRefresh) {
                if(errorSnackBar != null) {
                    errorSnackBar.dismiss();
                }
            }
            else {
                currentRecyclerView.setVisibility(VISIBLE);
            }
            messageTextView.setVisibility(GONE);
        }
    }

    /**
     * Only toggles the progress bar. progressOverlay is not touched by this method.
     */
    public void showProgressBar(boolean isVisible) {
        if(isVisible) {
            progressBar.setVisibility(VISIBLE);
        }
        else {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Listener and refreshing state go straight to swipeRefreshLayout. They only matter in swipe
     * mode, where that layout is visible.
     */
    public void setOnRefreshListener(final SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    public void setSwipeLayoutRefreshing(boolean isRefreshing) {
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    /**
     * Receives the departure that was tapped together with the row view that was clicked.
     */
    public interface OnDepartureClickListener {
        void onDepartureClick(final Departure departure, final View departureView);
    }
}
