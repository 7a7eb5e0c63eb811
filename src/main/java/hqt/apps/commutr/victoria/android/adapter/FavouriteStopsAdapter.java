/*
 * Drives a RecyclerView list that mixes transit-stop favourites and ride-estimate cards, and picks
 * a holder type for each item by its runtime class. For a stop, binding either redraws the
 * departures already stored on the FavouriteStop or shows the loading state and requests fresh
 * ones from TransportRepository. The response listener stores the result on the favourite and
 * calls notifyDataSetChanged, so the rebind then takes the stored-departures path. A finished
 * departure countdown and the bottom sheet's refresh entry both start the request again. Every
 * stop holder is kept in a list so cancelTimers can stop all countdowns, and setFavourites swaps
 * the list and the current location before a full redraw.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cocosw.bottomsheet.BottomSheet;
import com.uber.sdk.android.rides.RideParameters;
import com.uber.sdk.android.rides.RideRequestButtonCallback;
import com.uber.sdk.rides.client.ServerTokenSession;
import com.uber.sdk.rides.client.SessionConfiguration;
import com.uber.sdk.rides.client.error.ApiError;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.ShowsDialog;
import hqt.apps.commutr.victoria.android.fragment.dialog.UpdateFavouriteDialogFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.UpdateUberFavouriteDialogFragment;
import hqt.apps.commutr.victoria.android.model.Favourite;
import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.android.model.FavouriteUber;
import hqt.apps.commutr.victoria.android.view.StopDetailsView;
import hqt.apps.commutr.victoria.android.view.UberFavouriteView;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Departures;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;
import hqt.apps.commutr.victoria.utils.NetworkUtils;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class FavouriteStopsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only by the delete entries of both bottom sheets.
     */
    FavouritesManager favouritesManager;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int STOP_VIEW_TYPE = 1;
    private static final int UBER_VIEW_TYPE = 2;

    /**
     * Held by reference, not copied; positions index into it directly, so its order is the display
     * order and each element's class sets its view type.
     */
    private List<Favourite> favourites;
    /**
     * Every StopViewHolder created is appended here in onCreateViewHolder and none is removed, so
     * cancelTimers also reaches holders that are off screen or recycled.
     */
    private List<StopViewHolder> stopViewHolders;
    /**
     * Pickup point for ride estimates; while null, ride cards request no estimates and show the
     * unknown-location subtitle.
     */
    private Location currentLocation;
    private final TransportRepository transportRepository;

    static class StopViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.stopQuickView)
        StopDetailsView stopDetailsView;

        public StopViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // Turns off the display of past departure times on favourite cards.
            stopDetailsView.setShowDeparturePastTimes(false);
        }

        /**
         * Sets the error flag on the favourite, so any later bind that takes the stored-departures
         * path shows the error message rather than stale departures.
         */
        private void handleErrorResponse(VolleyError error, FavouriteStop favouriteStop) {
            favouriteStop.setInError(true);
            showLoading(false);
            stopDetailsView.handleResponseError(error);
        }

        public void showLoading(boolean show) {
            stopDetailsView.showProgressBar(show);
        }

    }

    static class UberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.uberFavouriteView)
        UberFavouriteView uberFavouriteView;
        @BindView(R.id.uberFavouriteSubtitle)
        TextView subtitle;
        public UberViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The session is built once per holder from string resources, so rebinding a recycled
            // holder changes only the ride parameters and callback.
            SessionConfiguration config = new SessionConfiguration.Builder()
                    .setClientId(view.getContext().getString(R.string.uber_client_id))
                    .setServerToken(view.getContext().getString(R.string.uber_server_token))
                    .build();
            ServerTokenSession session = new ServerTokenSession(config);
            uberFavouriteView.setSession(session);
        }
    }



    /**
     * The callback receives the route and stop taps from stop cards.
     */
    public FavouriteStopsAdapter(List<Favourite> favourites, TransportRepository transportRepository,
                                 FavouritesManager favouritesManager, FavouriteStopsAdapterItemCallback favouriteStopsAdapterItemCallback) {
        this.favourites = favourites;
        this.transportRepository = transportRepository;
        this.stopViewHolders = new ArrayList<>();
        this.favouritesManager = favouritesManager;
        this.callback = favouriteStopsAdapterItemCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown viewType; getItemViewType only returns the two known codes.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == STOP_VIEW_TYPE) {
            View stopCard = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_item_favourite_stop_card, parent, false);
            viewHolder = new StopViewHolder(stopCard);
            // Recorded so cancelTimers can stop this holder's countdowns later.
            stopViewHolders.add((StopViewHolder)viewHolder);
        } else if (viewType == UBER_VIEW_TYPE) {
            View uberCard = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_item_favourite_uber_card, parent, false);
            viewHolder = new UberViewHolder(uberCard);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Favourite favourite = favourites.get(position);

        if (holder instanceof StopViewHolder) {
            final StopViewHolder stopViewHolder = (StopViewHolder) holder;
            final FavouriteStop favouriteStop = (FavouriteStop) favourite;

            stopViewHolder.stopDetailsView.populateFavInfo(favouriteStop, false);

            // Passes a null Stop; the callback gets the stop's data through the favourite instead.
            stopViewHolder.stopDetailsView.setOnDepartureItemClickListener((departure, view) -> callback.showRouteDepartures(null, favouriteStop, departure, view));

            // A new handler is set on each bind so that it points at the current favourite, since
            // a recycled holder may have shown another one before.
            stopViewHolder.stopDetailsView.setOnDepartureTimerFinish(new OnDepartureTimerFinish(stopViewHolder, favouriteStop, this));

            // Example: after flagAllForReload, needsReload is true, so this bind clears the flag
            // and fetches. The response stores the departures and calls notifyDataSetChanged. The
            // rebind then finds the departures set and the flag clear, so it draws them without
            // fetching again.
            if (!favouriteStop.isNeedsReload() && favouriteStop.getDepartures() != null) {
                populateDepartures(favouriteStop, stopViewHolder);
            } else {
                favouriteStop.setNeedsReload(false);

                updateDepaturesData(favouriteStop, stopViewHolder);
            }

            // Tapping the card itself opens the departures for the whole stop, again with a null
            // Stop.
            stopViewHolder.itemView.setOnClickListener(v -> callback.showStopDepartures(null, favouriteStop, v));


            initBottomSheet(stopViewHolder, favouriteStop, position);
        } else { // must be uberfav
            final FavouriteUber favouriteUber = (FavouriteUber)favourite;

            final UberViewHolder uberViewHolder = (UberViewHolder)holder;

            uberViewHolder.uberFavouriteView.populateView(favouriteUber.getAlias(),
                    favouriteUber.getDestinationName());

            // Ride estimates are requested only when a location has been supplied through
            // setFavourites.
            if (currentLocation != null) {
                uberViewHolder.subtitle.setText(" from Current Location");
                Timber.d("lat:" + currentLocation.getLatitude()
                        + "lon:" + currentLocation.getLongitude()
                        + " " + favouriteUber.getDestinationLat()
                        + " " + favouriteUber.getDestinationLon()
                        + " " + favouriteUber.getDestinationName());
                // Pickup is the device position with an empty name and address. Drop-off is the
                // favourite's coordinates, with the destination name used for both of its labels.
                RideParameters rideParams = new RideParameters.Builder()
                        .setPickupLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), "", "")
                        .setDropoffLocation(favouriteUber.getDestinationLat(), favouriteUber.getDestinationLon(), favouriteUber.getDestinationName(), favouriteUber.getDestinationName())
                        .build();
                uberViewHolder.uberFavouriteView.setRideParameters(rideParams);

                // Clears the no-estimates state a recycled holder may carry from an earlier bind
                // before the new load starts.
                uberViewHolder.uberFavouriteView.removeNoEstimates();
                uberViewHolder.uberFavouriteView.setCallback(new RideRequestButtonCallback() {
                    @Override
                    public void onRideInformationLoaded() {
                    }

                    // Both error overloads reset the estimates and mark the subtitle as
                    // unavailable.
                    @Override
                    public void onError(final ApiError apiError) {
                        uberViewHolder.uberFavouriteView.resetEstimates();
                        uberViewHolder.subtitle.setText(" from Current Location (Estimate n/a)");
                        Timber.e("apierror: " + apiError.toString());
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        uberViewHolder.uberFavouriteView.resetEstimates();
                        uberViewHolder.subtitle.setText(" from Current Location (Estimate n/a)");
                        Timber.e("error: " + throwable);
                    }
                });
                uberViewHolder.uberFavouriteView.loadRideInformation();
            } else {
                uberViewHolder.subtitle.setText(" from Unknown Location (Estimates n/a)");
                uberViewHolder.uberFavouriteView.resetEstimates();
            }
            // Checked last, so the offline text replaces whichever subtitle was set above, even
            // though loadRideInformation may already have been called.
            if (!NetworkUtils.isOnline(uberViewHolder.uberFavouriteView.getContext())) {
                uberViewHolder.subtitle.setText(" from Current Location (No internet)");
                uberViewHolder.uberFavouriteView.resetEstimates();
            }

            initBottomSheet(uberViewHolder, favouriteUber, position);

        }




    }

    /**
     * On the ride card menu, refresh calls notifyItemChanged for the position captured at bind
     * time, which reruns the location and estimate logic. Edit opens a dialog only when the host
     * activity implements ShowsDialog. Delete asks for confirmation before calling
     * favouritesManager.
     */
    private void initBottomSheet(UberViewHolder uberViewHolder, FavouriteUber favouriteUber, int position) {
        uberViewHolder.uberFavouriteView.setOnCardExpandButtonClick((view) -> {
            BottomSheet dialog = new BottomSheet.Builder(ViewUtils.getActivity(view))
                    .sheet(R.menu.favourite_bottom_sheet)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case R.id.fav_bottom_sheet_refresh:
                                    notifyItemChanged(position);
                                    break;
                                case R.id.fav_bottom_sheet_edit:
                                    Activity activity = ViewUtils.getActivity(view);

                                    if (activity instanceof ShowsDialog) {
                                        ShowsDialog showsDialog = (ShowsDialog) activity;
                                        showsDialog.showDialogFragment(UpdateUberFavouriteDialogFragment.newInstance(favouriteUber, false));
                                    }
                                    break;
                                case R.id.fav_bottom_sheet_delete:
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ViewUtils.getActivity(view));
                                    builder.setTitle(favouriteUber.getAlias());
                                    builder.setMessage(R.string.delete_fav_msg);
                                    builder.setPositiveButton(R.string.delete_button, (dialog1, which1) -> {
                                            if (favouritesManager.deleteFavourite(favouriteUber)) {
                                                }
                                            });
                                    builder.setNegativeButton(R.string.cancel_button, (dialog1, which1) -> {

                                    });
                                    builder.show();
                                    break;
                            }
                        }
                    }).build();
            dialog.show();
        });
    }

    @Override
    public int getItemCount() {
        return favourites.size();
    }

    /**
     * Decides by the item's runtime class; an item of neither kind is reported as a stop.
     */
    @Override
    public int getItemViewType(int position) {
        if (favourites.get(position) instanceof FavouriteStop) {
            return STOP_VIEW_TYPE;
        }

        if (favourites.get(position) instanceof FavouriteUber) {
            return UBER_VIEW_TYPE;
        }

        return STOP_VIEW_TYPE;
    }

    /**
     * Only stop favourites carry a reload flag; the full redraw makes each bound stop fetch fresh
     * departures.
     */
    public void flagAllForReload() {
        for (Favourite fave: favourites) {
            if (fave instanceof FavouriteStop) {
                ((FavouriteStop)fave).setNeedsReload(true);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Requests two departures per line and direction when fewer than two line-directions are
     * shown, otherwise one; a null list keeps one. Example: a list of size 0 or 1 gives 2, and a
     * list of size 3 gives 1.
     */
    private void setNumDeparturesForEachLineDir(FavouriteStop favouriteStop) {
        int numDepatures = 1;

        if (favouriteStop.getLineDirIdsToShow() != null && favouriteStop.getLineDirIdsToShow().size() < 2) {
            numDepatures = 2;
        }

        favouriteStop.setNumDepaturesForEachLineDir(numDepatures);
    }

    /**
     * Cancels the existing countdowns first so they stop before the shown list is replaced. An
     * error flag takes precedence over any stored departures. Otherwise the loading bar is hidden
     * and the list is drawn, or a no-active-lines message is shown when the list is null or empty.
     */
    public void populateDepartures(FavouriteStop favouriteStop, StopViewHolder stopViewHolder) {
        stopViewHolder.stopDetailsView.cancelAllTimers();

        if (favouriteStop.isInError()) {
            stopViewHolder.stopDetailsView.showErrorMessage();
        } else {
            favouriteStop.setNeedsReload(false);
            stopViewHolder.showLoading(false);

            List<Departure> departureList = favouriteStop.getDepartures();

            if (departureList != null && !departureList.isEmpty()) {
                // No result is taken, so the stored list itself is what gets sorted and drawn.
                TransportUtils.sortDepartures(departureList);

                stopViewHolder.stopDetailsView.populateDepartures(departureList);
            } else {
                stopViewHolder.stopDetailsView.showNoActiveLinesMessage();
            }

        }
    }

    /**
     * Makes the same request as updateDepaturesData but does not turn on the loading indicator;
     * its only caller, the timer-finish handler, turns it on itself.
     */
    private void updateDepaturesDataAndPopulate(FavouriteStop favouriteStop, StopViewHolder stopViewHolder) {
        final Response.Listener<Departures> requestListener = new RequestListener(favouriteStop, this);

        final Response.ErrorListener errorListener = new ErrorListener(stopViewHolder, favouriteStop);

        getDepartures(favouriteStop, requestListener, errorListener);
    }
    /**
     * Shows the progress bar and starts a fetch. The bar is hidden again by populateDepartures
     * when the redraw runs after a success, or by handleErrorResponse after a failure.
     */
    final void updateDepaturesData(FavouriteStop favouriteStop, StopViewHolder stopViewHolder) {
        stopViewHolder.showLoading(true);

        final Response.Listener<Departures> requestListener = new RequestListener(favouriteStop, this);

        final Response.ErrorListener errorListener = new ErrorListener(stopViewHolder, favouriteStop);

        getDepartures(favouriteStop, requestListener, errorListener);
    }




    /**
     * Recomputes the per-line-direction count before each request, so a change to the favourite's
     * shown lines applies to the next fetch. Departures are asked for from the current time.
     */
    private void getDepartures(FavouriteStop favouriteStop, final Response.Listener<Departures> requestListener, final Response.ErrorListener errorListener) {
        setNumDeparturesForEachLineDir(favouriteStop);

        Timber.w("getBroadNextDepartures");
        transportRepository.getBroadNextDepatures(favouriteStop.getRouteType(), favouriteStop.getStopId(), favouriteStop.getNumDepaturesForEachLineDir(), new Date(), requestListener, errorListener);
    }

    /**
     * Holds weak references, so a pending request does not keep the favourite or the adapter
     * reachable; if either has been collected, the response is dropped. On success it clears the
     * error flag and stores the departures before a full redraw, and the rebind shows them.
     */
    private static class RequestListener implements Response.Listener<Departures> {
        private WeakReference<FavouriteStop> favourite;
        private WeakReference<RecyclerView.Adapter> adapter;

        RequestListener(FavouriteStop favouriteStop, RecyclerView.Adapter adapter) {
            this.favourite = new WeakReference<FavouriteStop>(favouriteStop);
            this.adapter = new WeakReference<RecyclerView.Adapter>(adapter);
        }

        @Override
        public void onResponse(Departures response) {
            if (favourite.get() != null && adapter.get() != null) {
                favourite.get().setInError(false);
                favourite.get().setDepartures(response.getDepartures());
                // Redraws every item rather than one, because the listener has no position.
                adapter.get().notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends a failed request to the holder and favourite it was made for, through weak references;
     * if either has been collected, the error is ignored.
     */
    private static class ErrorListener implements Response.ErrorListener {

        private WeakReference<StopViewHolder> viewHolder;
        private WeakReference<FavouriteStop> favourite;

        public ErrorListener(StopViewHolder stopViewHolder, FavouriteStop favouriteStop) {
            this.viewHolder = new WeakReference<StopViewHolder>(stopViewHolder);
            this.favourite = new WeakReference<FavouriteStop>(favouriteStop);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (viewHolder.get() != null && favourite.get() != null) {
                viewHolder.get().handleErrorResponse(error, favourite.get());
            }
        }
    }

    /**
     * When a departure countdown ends, shows loading and fetches again for the holder and
     * favourite captured at bind time. All three are weak references, so the handler does nothing
     * once the holder or favourite has been collected.
     */
    private static class OnDepartureTimerFinish implements hqt.apps.commutr.victoria.android.view.DepartureTimeItemView.OnDepartureTimerFinish {
        private WeakReference<StopViewHolder> viewHolder;
        private WeakReference<FavouriteStop> favourite;
        private WeakReference<FavouriteStopsAdapter> adapter;

        public OnDepartureTimerFinish(StopViewHolder stopViewHolder, FavouriteStop favouriteStop,
                                FavouriteStopsAdapter favouriteStopsAdapter) {
            this.viewHolder = new WeakReference<StopViewHolder>(stopViewHolder);
            this.favourite = new WeakReference<FavouriteStop>(favouriteStop);
            this.adapter = new WeakReference<FavouriteStopsAdapter>(favouriteStopsAdapter);
        }

        @Override
        public void onDepartureTimerFinish(Departure departure) {
            if (viewHolder.get() != null && favourite.get() != null) {
                viewHolder.get().showLoading(true);

                if (adapter.get() != null) {
                    adapter.get().updateDepaturesDataAndPopulate(favourite.get(), viewHolder.get());
                }
            }
        }
    }

    /**
     * On the stop card menu, refresh fetches directly with the loading indicator instead of
     * rebinding the item. Edit and delete behave as on the ride card, but use the stop's dialog
     * fragment and alias.
     */
    private void initBottomSheet(StopViewHolder stopViewHolder, FavouriteStop favouriteStop, int position) {
        stopViewHolder.stopDetailsView.setCardExpandButton((View v) -> {
            BottomSheet dialog = new BottomSheet.Builder(ViewUtils.getActivity(v))
                    .sheet(R.menu.favourite_bottom_sheet)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case R.id.fav_bottom_sheet_refresh:
                                    updateDepaturesData(favouriteStop, stopViewHolder);
                                    break;
                                case R.id.fav_bottom_sheet_edit:
                                    Activity activity = ViewUtils.getActivity(v);

                                    if (activity instanceof ShowsDialog) {
                                        ShowsDialog showsDialog = (ShowsDialog) activity;
                                        showsDialog.showDialogFragment(UpdateFavouriteDialogFragment.newInstance(favouriteStop, false));
                                    }
                                    break;
                                case R.id.fav_bottom_sheet_delete:
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ViewUtils.getActivity(v));
                                    builder.setTitle(favouriteStop.getAlias());
                                    builder.setMessage(R.string.delete_fav_msg);
                                    builder.setPositiveButton(R.string.delete_button, (dialog1, which1) -> {
                                        if (favouritesManager.deleteFavourite(favouriteStop)) {
                                        }
                                    });
                                    builder.setNegativeButton(R.string.cancel_button, (dialog1, which1) -> {

                                    });
                                    builder.show();
                                    break;
                            }
                        }
                    }).build();
            dialog.show();
        });
    }


    /**
     * Implemented by the host to open departure screens; this adapter always passes a null Stop.
     */
    public interface FavouriteStopsAdapterItemCallback {
       public void showRouteDepartures(Stop stop, FavouriteStop favouriteStop, hqt.apps.commutr.victoria.data.model.external.Departure departure, View v);

       public void showStopDepartures(Stop stop, FavouriteStop favouriteStop, View v);
    }

    /**
     * Set once in the constructor and used only by stop card taps.
     */
    private FavouriteStopsAdapterItemCallback callback;

    /**
     * Goes through every holder ever created, not only those on screen, and skips null entries.
     */
    public void cancelTimers() {
        for (FavouriteStopsAdapter.StopViewHolder stopViewHolder: stopViewHolders) {
            if (stopViewHolder != null) {
                stopViewHolder.stopDetailsView.cancelAllTimers();
            }
        }
    }

    /**
     * The location is stored before the redraw so that ride cards bind with it; a null location
     * gives the unknown-location state.
     */
    public void setFavourites(List<Favourite> favourites, Location currentLocation) {
        this.currentLocation = currentLocation;
        this.favourites = favourites;
        notifyDataSetChanged();
    }
}
