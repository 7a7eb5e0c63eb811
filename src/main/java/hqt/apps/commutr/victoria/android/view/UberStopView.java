package hqt.apps.commutr.victoria.android.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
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

/**
 * View for a stop that shows the Uber time estimate and requests a ride when clicked.
 */
public class UberStopView extends RelativeLayout implements RideRequestButtonView{

    /**
     * Read when the controller is first created and when the click behaviour is first built.
     * Changing it later affects neither.
     */
    private Session session;

    private RideRequestButtonController controller;

    /**
     * Built on the first click and then reused, so that click fixes its session configuration.
     */
    @Nullable
    private RideRequestBehavior rideRequestBehavior;

    /**
     * Defaults to empty parameters, so a click before setRideParameters never passes null.
     */
    @NonNull
    private RideParameters rideParameters = new RideParameters.Builder().build();

    private RideRequestButtonCallback callback;

    @BindView(R.id.time_estimate)
    TextView timeEstimateView;

    public UberStopView(Context context) {
        super(context);
        init(context);
    }

    public UberStopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UberStopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View v = inflate(context, R.layout.view_uber_stop, this);

        ButterKnife.bind(this, v);

        // Set up onClick behaviour, to make a ride request.
        this.setOnClickListener(
                view -> {
                    if (rideRequestBehavior == null) {
                        // Create a deeplink behaviour on first click.
                        final SessionConfiguration config;
                        // Without a session, the SDK default configuration is used, so clicks
                        // still work before setSession.
                        if (session != null) {
                            config = session.getAuthenticator().getSessionConfiguration();
                        } else {
                            config = UberSdk.getDefaultSessionConfiguration();
                        }
                        rideRequestBehavior = new RequestDeeplinkBehavior(config);
                    }
                    rideRequestBehavior.requestRide(this.getContext(), rideParameters);
                });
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
     * Loads the time estimate for the ride parameters and shows it in this view.
     */
    public void loadRideInformation() {
        // Fails here when no session is set, before any controller is built.
        Preconditions.checkNotNull(session, "ServerToken is empty. Have you called setServerToken?");
        getOrCreateController().loadRideInformation(rideParameters);
    }


    /**
     * Creates the controller once. The session and callback present at that moment are kept for
     * every later load.
     */
    private synchronized RideRequestButtonController getOrCreateController() {
        if (controller == null) {
            Preconditions.checkNotNull(session, "Must set session using setSession.");
            controller = new RideRequestButtonController(this, session, this.callback);
        }
        return controller;
    }

    @Override
    public void showEstimate(@NonNull TimeEstimate eta) {
        // Seconds are truncated to whole minutes before formatting, so 90 seconds gives 1.
        timeEstimateView.setText(getResources().getString(R.string.ub__time_estimate, TimeUnit.SECONDS.toMinutes(eta.getEstimate())));
        timeEstimateView.setVisibility(VISIBLE);
    }

    @Override
    public void showDefaultView() {
        //Do nothing
    }

    @Override
    public void showEstimate(@NonNull TimeEstimate eta, @NonNull PriceEstimate fare) {
        // Only the time estimate is shown here.
        showEstimate(eta);
    }
}
