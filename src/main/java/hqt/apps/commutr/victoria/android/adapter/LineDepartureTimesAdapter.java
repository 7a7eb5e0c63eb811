/*
 * Feeds a RecyclerView with one header row followed by one row per departure, so adapter position
 * p shows departures entry p minus 1. The header row hosts a progress view built from the stop
 * route and the whole departure list, with buttons for showing the route and for opening a
 * disruption dialog. Item rows show a departure's time, date and description and keep them
 * refreshed through a per-holder DepartureTimeManager. Every created holder is remembered so that
 * clearAllTimers can stop all countdowns. setStopRoute must be called before the header holder is
 * created and bound, because both steps dereference the stop route.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.ShowsDialog;
import hqt.apps.commutr.victoria.android.fragment.dialog.DisruptionDialogFragment;
import hqt.apps.commutr.victoria.android.model.StopRoute;
import hqt.apps.commutr.victoria.android.utils.DepartureTimeManager;
import hqt.apps.commutr.victoria.android.view.LineDepartureProgressView;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LineDepartureTimesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Negative constants serve as the two view type ids, and getItemViewType returns only these
     * two values.
     */
    private static final int ADAPTER_VIEW_TYPE_ITEM = -1;
    private static final int ADAPTER_VIEW_TYPE_HEADER = -2;
    private OnItemClickListener onItemClickListener;
    private StopRoute stopRoute;
    private View.OnClickListener onShowRouteClickListener;

    private List<Departure> departures;
    /**
     * Every holder ever created is added here and none is removed, so clearAllTimers can reach
     * holders that are currently scrolled off or recycled.
     */
    private List<RecyclerView.ViewHolder> viewHolders;
    private LineDepartureProgressView.OnDepartureProgressFinish onDepartureProgressFinish;

    public LineDepartureTimesAdapter(List<Departure> departures) {
        this.departures = departures;
        viewHolders = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnShowRouteClickListener(View.OnClickListener onShowRouteClickListener) {
        this.onShowRouteClickListener = onShowRouteClickListener;
    }

    public void setOnDepartureProgressFinish(LineDepartureProgressView.OnDepartureProgressFinish onDepartureProgressFinish) {
        this.onDepartureProgressFinish = onDepartureProgressFinish;
    }

    public void setStopRoute(StopRoute stopRoute) {
        this.stopRoute = stopRoute;
    }

    public List<Departure> getDepartures() {
        return departures;
    }

    /**
     * Replaces the list and redraws every row, including the header, whose progress view is
     * repopulated with the new list.
     */
    public void setDepartures(List<Departure> departures) {
        this.departures = departures;
        notifyDataSetChanged();
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int recyclerViewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        RecyclerView.ViewHolder vh = null;
        switch (recyclerViewType){
            case ADAPTER_VIEW_TYPE_ITEM:
                v = inflater.inflate(R.layout.adapter_item_line_departure_time, parent, false);
                vh = new LineDepartureViewHolder(v);
                // The lambda reads the holder's adapter position at click time instead of
                // capturing a create-time position, because holders are reused for different rows.
                final RecyclerView.ViewHolder finalVh = vh;
                v.setOnClickListener(itemView -> {
                    if (onItemClickListener != null){
                        final int position = finalVh.getAdapterPosition();
                        // getAdapterPosition can return a negative value while the holder has no
                        // settled position, and the click is ignored then. For example, position 3
                        // maps to departures.get(2).
                        if (position >= 0 && position <getItemCount())
                            onItemClickListener.onItemClick(getDeparture(position), itemView);
                    }
                });
                break;

            case ADAPTER_VIEW_TYPE_HEADER:
                v = inflater.inflate(R.layout.adapter_item_line_departure_progress, parent, false);
                final View headerView = v;
                // Reads stopRoute here and in the lines below, so it must already be set. The
                // disruption button shows only when the stop route's departure has a non-empty
                // disruption list.
                vh = new LineDeparturesHeaderViewHolder(v, stopRoute);
                ((LineDeparturesHeaderViewHolder)vh).lineDepartureProgressView.setOnShowRouteClickListener(onShowRouteClickListener);
                ((LineDeparturesHeaderViewHolder)vh).lineDepartureProgressView.setDisruptionButtonVisiblity(
                        stopRoute.getDeparture().getDisruptions() != null && !stopRoute.getDeparture().getDisruptions().isEmpty());
                // The dialog fragment is created once per header holder from the departure's
                // copy() result at this moment, and the same instance is shown on every tap.
                DisruptionDialogFragment disruptionDialogFragment = DisruptionDialogFragment.newInstance(stopRoute.getDeparture().copy());
                ((LineDeparturesHeaderViewHolder)vh).lineDepartureProgressView.setOnShowDisruptionClickListener((View view) -> {
                    final Activity activity = ViewUtils.getActivity(headerView);
                    // The dialog is shown only when the activity hosting the header view
                    // implements ShowsDialog; otherwise the tap does nothing.
                    if (activity instanceof ShowsDialog) {
                        final ShowsDialog showsDialog = (ShowsDialog) activity;
                        showsDialog.showDialogFragment(disruptionDialogFragment);
                    }
                });
                break;
        }
        viewHolders.add(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case ADAPTER_VIEW_TYPE_HEADER:
                ((LineDeparturesHeaderViewHolder)holder).lineDepartureProgressView.populateDepartureProgress(stopRoute, departures, onDepartureProgressFinish);
                break;

            case ADAPTER_VIEW_TYPE_ITEM:
                onBindRouteDepartureViewHolder((LineDepartureViewHolder)holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? ADAPTER_VIEW_TYPE_HEADER : ADAPTER_VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the header: an empty departures list still yields one row,
        // and three departures yield four.
        return departures.size() + 1;
    }

    private Departure getDeparture(int position) {
        // Shifts past the header row, so position 1 reads index 0.
        return departures.get(position-1);
    }

    private void onBindRouteDepartureViewHolder(LineDepartureViewHolder holder, int position) {
        final Departure departure = getDeparture(position);
        final Date departureTime = TransportUtils.getDepartureDate(departure);
        // Fills the time views right away so the row is correct before the first timer tick.
        ViewUtils.updateTime(holder.realTimeAnimView, holder.departureDateView, holder.departureTimeView, departure);
        // Both branches set all three typefaces because a recycled holder may still carry the bold
        // style of a previously selected departure.
        if (!departure.isSelected()){
            holder.departureTimeView.setTypeface(null, Typeface.NORMAL);
            holder.departureDateView.setTypeface(null, Typeface.NORMAL);
            holder.departureDescription.setTypeface(null, Typeface.NORMAL);
        } else {
            holder.departureTimeView.setTypeface(null, Typeface.BOLD);
            holder.departureDateView.setTypeface(null, Typeface.BOLD);
            holder.departureDescription.setTypeface(null, Typeface.BOLD);
        }

        // The position captured here is compared on every tick, so a recycled holder does not get
        // another departure's time written into it.
        int holderPosition = holder.getAdapterPosition();
        // Each holder owns one DepartureTimeManager, so rebinding a recycled holder passes the new
        // departure's timer through that same manager.
        holder.timeManager.addTimerAndClearPrevious(true, departureTime,  new RouteDepartureTimeManagerCallback(holderPosition, holder, departure));
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.timeContainer.getLayoutParams();
        final RelativeLayout.LayoutParams departureDateLayoutParams = (RelativeLayout.LayoutParams) holder.departureDateView.getLayoutParams();
        final RelativeLayout.LayoutParams departureTimeLayoutParams = (RelativeLayout.LayoutParams) holder.departureTimeView.getLayoutParams();

        // Passing 0 to addRule removes that rule. Each branch sets both CENTER_IN_PARENT and
        // ALIGN_PARENT_RIGHT on all three views, so rules left by an earlier bind of the other
        // kind cannot combine. Train rows align right and show the transport description; other
        // rows center and hide it.
        if (TransportUtils.isTrain(departure.getPlatform().getStop().getRouteType())){
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            departureDateLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            departureDateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            departureTimeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            departureTimeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            holder.departureDescription.setVisibility(View.VISIBLE);
            holder.departureDescription.setText(TransportUtils.getTransportTypeDescription(departure));
        } else {
            departureDateLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            departureDateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            departureTimeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            departureTimeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            holder.departureDescription.setVisibility(View.GONE);
        }

        // Past departures get the light text colour and the rest get the primary colour. Both
        // cases are set on every bind for the same recycling reason.
        if (TransportUtils.isPastDate(departure)){
            holder.departureDescription.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.app_light_text));
        } else {
            holder.departureDescription.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.app_primary_text));
        }
    }

    /**
     * Header holders stop their progress countdown, and every other holder cancels its time
     * manager's timers.
     */
    public void clearAllTimers() {
        for (RecyclerView.ViewHolder viewHolder : viewHolders) {
            if (viewHolder instanceof LineDeparturesHeaderViewHolder){
                ((LineDeparturesHeaderViewHolder)viewHolder).lineDepartureProgressView.cancelCountDownTimer();
            } else {
                ((LineDepartureViewHolder) viewHolder).timeManager.cancelAllTimers();
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Departure departure, View v);
    }

    static class LineDepartureViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.departureTime)
        TextView departureTimeView;
        @BindView(R.id.departureDate)
        TextView departureDateView;
        @BindView(R.id.departureDescription)
        TextView departureDescription;
        @BindView(R.id.timeContainer)
        View timeContainer;
        @BindView(R.id.realTimeAnimation)
        ImageView  realTimeAnimView;
        DepartureTimeManager timeManager;

        public LineDepartureViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            timeManager = new DepartureTimeManager();
        }
    }

    static class LineDeparturesHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lineDepartureProgress)
        LineDepartureProgressView lineDepartureProgressView;
        public LineDeparturesHeaderViewHolder(View v, StopRoute stopRoute) {
            super(v);
            ButterKnife.bind(this, v);
            lineDepartureProgressView.setProgressColor(stopRoute);
        }
    }

    /**
     * Timer callback tied to a single row bind. It holds the holder weakly so a running timer does
     * not keep a discarded holder alive, and it remembers the departure and position it was
     * created for.
     */
    private static class RouteDepartureTimeManagerCallback implements DepartureTimeManager.Callback{
        private final int holderPosition;
        private final WeakReference<LineDepartureViewHolder> holder;
        private final Departure departure;

        RouteDepartureTimeManagerCallback(int holderPosition, LineDepartureViewHolder holder, Departure departure){
            this.holderPosition = holderPosition;
            this.holder = new WeakReference<>(holder);
            this.departure = departure;
        }

        @Override
        public void onTick(long millisUntilFinish) {
            // Skips the refresh when the holder has been collected or now shows a different
            // position, for example a callback created at position 2 for a holder that has since
            // been rebound to position 5.
            if (holder.get() != null && departure != null && holderPosition == holder.get().getAdapterPosition()) {
                ViewUtils.updateTime(holder.get().realTimeAnimView, holder.get().departureDateView, holder.get().departureTimeView, departure);
            }
        }

        /**
         * Nothing happens when the timer ends, so the text from the last tick stays.
         */
        @Override
        public void onFinish() {

        }
    }
}
