/*
 * Custom RelativeLayout card that inflates its layout into itself and binds its child views. It
 * acts as the RideRequestButtonView that a RideRequestButtonController fills with time and price
 * estimates. Callers set the session, ride parameters and callback, then call loadRideInformation.
 * The controller is created lazily on that first load and keeps the session and callback given at
 * that moment. Clicking the card sends a deeplink ride request using whatever rideParameters are
 * current. resetEstimates and removeNoEstimates change what the estimate views show between loads.
 */
package hqt.apps.commutr.victoria.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.android.core.utils.Preconditions;
import com.uber.sdk.android.rides.RequestDeeplinkBehavior;
import com.uber.sdk.android.rides.RideParameters;
import com.uber.sdk.android.rides.RideRequestBehavior;
import com.uber.sdk.android.rides.RideRequestButtonCallback;
import com.uber.sdk.android.rides.internal.RideRequestButtonController;
import com.uber.sdk.android.rides.internal.RideRequestButtonView;
import com.uber.sdk.rides.client.Session;
import com.uber.sdk.rides.client.SessionConfiguration;
import com.uber.sdk.rides.client.model.PriceEstimate;
import com.uber.sdk.rides.client.model.TimeEstimate;

import hqt.apps.commutr.victoria.R;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Card for a favourite destination that shows Uber time and price estimates
 * and requests a ride when clicked.
 */
public class UberFavouriteView extends RelativeLayout implements RideRequestButtonView{

    private Session session;

    /**
     * Created once by getOrCreateController and never replaced, so setSession or setCallback after
     * the first load do not reach it.
     */
    private RideRequestButtonController controller;

    /**
     * Stays null until the first click builds it.
     */
    @Nullable
    private RideRequestBehavior rideRequestBehavior;

    /**
     * Starts as empty parameters, so a click before setRideParameters still has a non-null value
     * to send.
     */
    @NonNull
    private RideParameters rideParameters = new RideParameters.Builder().build();

    /**
     * May still be null when the controller is built; it is passed on as it is.
     */
    private RideRequestButtonCallback callback;

    @BindView(R.id.time_estimate)
    TextView timeEstimateView;

    @BindView(R.id.price_estimate)
    TextView priceEstimateView;

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.destinationText)
    TextView destinationView;

    @BindView(R.id.realTimeAnimation)
    ImageView realTimeAnimationView;

    @BindView(R.id.card_expand_button)
    ImageButton cardExpandButton;

    public UberFavouriteView(Context context) {
        super(context);
        init(context);
    }

    public UberFavouriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UberFavouriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View v = inflate(context, R.layout.view_uber_favourite, this);

        ButterKnife.bind(this, v);

        // Set up onClick behaviour, to make a ride request.
        this.setOnClickListener(
                view -> {
                    // The configuration is fixed on the first click: the session's if one is set,
                    // else the SDK default. Setting a session later does not change it.
                    if (rideRequestBehavior == null) {
                        // Create a deeplink behaviour on first click.
                        final SessionConfiguration config;
                        if (session != null) {
                            config = session.getAuthenticator().getSessionConfiguration();
                        } else {
                            config = UberSdk.getDefaultSessionConfiguration();
                        }
                        rideRequestBehavior = new RequestDeeplinkBehavior(config);
                    }
                    // Reads rideParameters at click time, so later setRideParameters calls still
                    // affect the request even after the behaviour exists.
                    rideRequestBehavior.requestRide(this.getContext(), rideParameters);
                });
    }

    public void populateView(String favouriteTitle, String favouriteDestination) {
        titleView.setText(favouriteTitle);
        // For example, a destination of "Central" is shown as "To Central".
        destinationView.setText("To " + favouriteDestination);
    }

    /**
     * GONE both hides the estimate views and frees their layout space; the texts are also emptied
     * so stale values never reappear when the views are made visible.
     */
    public void resetEstimates() {
        priceEstimateView.setText("");
        priceEstimateView.setVisibility(GONE);
        timeEstimateView.setText("");
        timeEstimateView.setVisibility(GONE);
        realTimeAnimationView.setVisibility(GONE);
    }

    public void removeNoEstimates() {
        // Acts only when the price view currently shows exactly the not-available string. It then
        // empties the price text and leaves it visible while hiding the time and animation views;
        // any other text is left alone.
        if (priceEstimateView.getText().toString().equals(getContext().getString(R.string.uber_estimates_na))) {
            priceEstimateView.setText("");
            realTimeAnimationView.setVisibility(GONE);
            priceEstimateView.setVisibility(VISIBLE);
            timeEstimateView.setVisibility(GONE);
        }
    }

    public void setOnCardExpandButtonClick(View.OnClickListener listener) {
        // Skips the listener if binding left the button null.
        if (cardExpandButton != null) {
            cardExpandButton.setOnClickListener(listener);
        }
    }

    /**
     * Sets the session used to load estimates and to request rides.
     * @param session the Uber session.
     */
    public void setSession(@NonNull final Session session) {
        this.session = session;
    }

    /**
     * Sets the ride parameters to use upon clicking the view.
     * @param rideParameters to send to the Uber application.
     */
    public void setRideParameters(@NonNull final RideParameters rideParameters) {
        this.rideParameters = rideParameters;
    }

    /**
     * Sets the callback passed to the estimate controller.
     * @param callback notified about the loading of ride information.
     */
    public void setCallback(@NonNull final RideRequestButtonCallback callback) {
        this.callback = callback;
    }

    /**
     * Loads fare and time estimates for the ride parameters and shows them in this view.
     */
    public void loadRideInformation() {
        Timber.d("loading ride info for" + rideParameters.getDropoffNickname());
        // The session is checked here, before the controller is built, so a missing session fails
        // on every load attempt.
        Preconditions.checkNotNull(session, "ServerToken is empty. Have you called setServerToken?");
        getOrCreateController().loadRideInformation(rideParameters);
    }


    /**
     * Synchronized so that two concurrent first loads cannot each build a controller.
     */
    private synchronized RideRequestButtonController getOrCreateController() {
        if (controller == null) {
            Preconditions.checkNotNull(session, "Must set session using setSession.");
            // Passes this card as the view that receives the estimates.
            controller = new RideRequestButtonController(this, session, this.callback);
        }
        return controller;
    }

    @Override
    public void showEstimate(@NonNull TimeEstimate eta) {
        Timber.d("shwoing time estimate: " + eta.getDisplayName());
                // The estimate is in seconds and toMinutes truncates, e.g. 150 seconds becomes 2
                // and shows "2 min".
                timeEstimateView.setText(TimeUnit.SECONDS.toMinutes(eta.getEstimate()) + " min");
                timeEstimateView.setVisibility(VISIBLE);
                realTimeAnimationView.setVisibility(VISIBLE);
        // The cast needs the image's drawable to be an AnimationDrawable. Starting only when it is
        // not running keeps repeated estimates from restarting the frames.
        AnimationDrawable frameAnimation =
                (AnimationDrawable) realTimeAnimationView.getDrawable();
        if(!frameAnimation.isRunning()) frameAnimation.start();
    }

    @Override
    public void showDefaultView() {
        // No default state to show.
    }

    @Override
    public void showEstimate(@NonNull TimeEstimate eta, @NonNull PriceEstimate fare) {
        Timber.d("showing price estimate: " + fare.getDisplayName());
        // The time estimate is shown first, so a price update also makes the time and animation
        // visible.
        showEstimate(eta);

        // Fills the SDK's price string resource with the fare's estimate text and product display
        // name.
        String estimateText = getResources().getString(R.string.ub__price_estimate, fare.getEstimate(), fare.getDisplayName());
        // Drops the first character only when it is the letter 'A'.
        if(estimateText.charAt(0) == 'A') estimateText = estimateText.substring(1);
        // Removes every " for" and " uberX" occurrence, e.g. a formatted text "$10-15 for uberX"
        // becomes "$10-15".
        estimateText = estimateText.replace(" for", "").replace(" uberX", "");
        priceEstimateView.setText(estimateText);
        priceEstimateView.setVisibility(VISIBLE);
    }
}
