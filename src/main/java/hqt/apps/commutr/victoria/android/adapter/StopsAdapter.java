/*
 * Feeds a RecyclerView from a list of Stop objects. getItemViewType picks the row kind for each
 * position, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * that holder from the stop at the same position. Stop rows send taps to the listener from
 * setOnItemClickListener. Favourite buttons on both row kinds open a dialog, but only when the
 * hosting Activity implements ShowsDialog. Every method that reads stops needs it to be non-null.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.uber.sdk.android.rides.RideParameters;
import com.uber.sdk.rides.client.ServerTokenSession;
import com.uber.sdk.rides.client.SessionConfiguration;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.ShowsDialog;
import hqt.apps.commutr.victoria.android.fragment.dialog.UpdateFavouriteDialogFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.UpdateUberFavouriteDialogFragment;
import hqt.apps.commutr.victoria.android.view.UberStopView;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.util.List;

/**
 * Shows stops as two row kinds: Uber rows for ROUTE_TYPE_UBER, and stop rows for everything else.
 * The list is held by reference, so the caller and this adapter see each other's changes.
 */
public class StopsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only ADAPTER_VIEW_TYPE_STOP is tested in onCreateViewHolder; any other view type value gets
     * an Uber row.
     */
    private static final int ADAPTER_VIEW_TYPE_STOP = 2;
    private static final int ADAPTER_VIEW_TYPE_UBER = 1;

    /**
     * This may stay null; stop-row taps are then ignored.
     */
    private OnItemClickListener mItemClickListener;
    private List<Stop> stops;

    static class StopViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.locationTitle)
        TextView mLocationTitle;
        @BindView(R.id.favouriteButton)
        ImageButton imageButton;
        @BindView(R.id.transportTypeIcon)
        View mLocationIcon;
        @BindView(R.id.locationSubtitle)
        TextView mLocationSubtitle;

        public StopViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    static class UberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.uberStopView)
        UberStopView uberStopView;

        @BindView(R.id.favouriteButton)
        ImageButton favourtieButton;

        /**
         * Each Uber holder builds a server-token session from string resources and gives it to its
         * UberStopView at creation, before onBindViewHolder sets ride parameters on it.
         */
        public UberViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            final SessionConfiguration config = new SessionConfiguration.Builder()
                    .setServerToken(v.getContext().getString(R.string.uber_server_token))
                    .setClientId(v.getContext().getString(R.string.uber_client_id))
                    .build();

            final ServerTokenSession session = new ServerTokenSession(config);

            uberStopView.setSession(session);
        }

        @OnClick(R.id.favouriteButton)
        public void onFavouriteButtonClick(View view) {
            Activity activity = ViewUtils.getActivity(view);
            // If the Activity found from the view does not implement ShowsDialog, the click does
            // nothing.
            if (activity instanceof ShowsDialog) {
                ShowsDialog showsDialog = (ShowsDialog) (activity);

                UpdateUberFavouriteDialogFragment dialogFragment = UpdateUberFavouriteDialogFragment.newInstance(null, true);
                showsDialog.showDialogFragment(dialogFragment);
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, Stop stop);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * The given list is stored by reference and not copied, then the whole list is redrawn.
     */
    public void setData(List<Stop> stops) {
        this.stops = stops;
        try {
            notifyDataSetChanged();
        } catch(Exception e) {
            // Safety catch
        }
    }

    /**
     * The list object is emptied in place rather than replaced, so whoever passed it in also sees
     * it empty.
     */
    public void clearData() {
        stops.clear();
        try {
            notifyDataSetChanged();
        } catch( Exception e) {

        }
    }

    public StopsAdapter(List<Stop> stops) {
        this.stops = stops;
    }

    @Override
    public int getItemViewType(int position) {
        // Route type is checked for null before the comparison with the Uber route type, so a
        // missing value does not throw while unboxing. A null entry is classed as a stop row.
        if (stops.get(position) != null && stops.get(position).getRouteType() != null && stops.get(position).getRouteType() == TransportUtils.ROUTE_TYPE_UBER) {
            return ADAPTER_VIEW_TYPE_UBER;
        } else {
            return ADAPTER_VIEW_TYPE_STOP;
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        RecyclerView.ViewHolder vh;

        // A view type of 2 gives a stop row. Everything else, in practice 1 from getItemViewType,
        // gives an Uber row.
        if (viewType == ADAPTER_VIEW_TYPE_STOP) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_nearby_stop, parent, false);
            vh = new StopViewHolder(v);
            // The listener is set once per holder, and the position is read at click time because
            // recycling moves the holder between positions. getAdapterPosition gives -1 while an
            // update is pending, and the range check rejects that value. It also rejects a
            // position past the end of a list that has shrunk.
            vh.itemView.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    try {
                        int position = vh.getAdapterPosition();
                        if (position >= 0 && position < getItemCount()) {
                            mItemClickListener.onItemClick(view, stops.get(position));
                        }
                    } catch( Exception e ) {
                        // Ignore clicks on items that are no longer available.
                    }
                }
            });
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_nearby_uber, parent, false);
            vh = new UberViewHolder(v);
        }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Stop stop = stops.get(position);
        // This test matches the one in getItemViewType, so the holder made for an Uber row is the
        // one cast here.
        if (stop.getRouteType() != null && stop.getRouteType() == TransportUtils.ROUTE_TYPE_UBER) {
            UberViewHolder uberViewHolder = (UberViewHolder) holder;

            // The pickup point comes from this stop's coordinates and is set before
            // loadRideInformation, so the load uses this row's location.
            final RideParameters rideParams = new RideParameters.Builder()
                    .setPickupLocation(stop.getLat(), stop.getLon(), "", "")
                    .build();

            uberViewHolder.uberStopView.setRideParameters(rideParams);
            uberViewHolder.uberStopView.loadRideInformation();

            // The favourite icon is reset on every bind, so a recycled holder does not keep the
            // previous stop's state.
            if (stop.isFavourite()) {
                uberViewHolder.favourtieButton.setImageResource(R.drawable.ic_favorite_gray_24dp);
            } else {
                uberViewHolder.favourtieButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            }

        } else {
            StopViewHolder stopViewHolder = (StopViewHolder) holder;

            if (stop.getRouteType() == null) { // Catch if its a business stop
                stopViewHolder.mLocationTitle.setText(stop.getBusinessName());
            } else {
                stopViewHolder.mLocationTitle.setText(stop.getLocationName());
            }

            // The icon comes from the route type even when it is null, as for the business stops
            // handled above.
            stopViewHolder.mLocationIcon.setBackgroundResource(TransportUtils.getTransportIconId(stop.getRouteType()));

            stopViewHolder.mLocationSubtitle.setText(ViewUtils.getLocationSubTitleString(stop));

            if (stop.isFavourite()) {
                stopViewHolder.imageButton.setImageResource(R.drawable.ic_favorite_gray_24dp);
            } else {
                stopViewHolder.imageButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            }

            // The listener is replaced on each bind and captures this bind's stop, so a recycled
            // row opens the dialog for the stop it now shows.
            stopViewHolder.imageButton.setOnClickListener(view -> {
                Activity activity = ViewUtils.getActivity(view);
                if (activity instanceof ShowsDialog) {

                    // Note we might not have a route type linked to a businessstop.
                    UpdateFavouriteDialogFragment dialogFragment = UpdateFavouriteDialogFragment.newInstance(stop);
                    ShowsDialog showsDialog = (ShowsDialog) (activity);
                    showsDialog.showDialogFragment(dialogFragment);
                }
            });
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Row count is the list's current size; after clearData it is 0.
        return stops.size();
    }

}
