package hqt.apps.commutr.victoria.android.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cocosw.bottomsheet.BottomSheet;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.view.RouteStopItemView;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.Departure;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class RouteStopsAdapter.
 */
public class RouteStopsAdapter extends RecyclerView.Adapter<RouteStopsAdapter.ViewHolder> {

    /**
     * The route stops.
     */
    private List<Departure> routeStops;

    /**
     * Every holder ever created is kept here so clearAllTimers can reach each row's timers,
     * including rows that are off screen or recycled. Entries are only ever added.
     */
    private List<ViewHolder> viewHolders;

    /**
     * The on bottom sheet item click listener.
     */
    private OnBottomSheetItemClickListener onBottomSheetItemClickListener;

    /**
     * The on item click listener.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Instantiates a new route stops adapter.
     *
     * @param routeStops the route stops
     */
    public RouteStopsAdapter(List<Departure> routeStops) {
        // Must not be null, since getItemCount calls size on it. An empty list shows no rows.
        this.routeStops = routeStops;
        viewHolders = new ArrayList<>();
    }

    /**
     * Sets the on bottom sheet item click listener.
     *
     * @param onBottomSheetItemClickListener the new on bottom sheet item click listener
     */
    public void setOnBottomSheetItemClickListener(OnBottomSheetItemClickListener onBottomSheetItemClickListener) {
        this.onBottomSheetItemClickListener = onBottomSheetItemClickListener;
    }

    /**
     * Gets the route stops.
     *
     * @return the route stops
     */
    public List<Departure> getRouteStops() {
        return routeStops;
    }

    /**
     * Sets the route stops.
     *
     * @param routeStops the new route stops
     */
    public void setRouteStops(List<Departure> routeStops) {
        // The list is kept by reference, not copied. getRouteStops returns this same list, so
        // changes made through it appear only after a rebind.
        this.routeStops = routeStops;
        this.notifyDataSetChanged();
    }

    /**
     * Sets the on item click listener.
     *
     * @param onClickListener the new on item click listener
     */
    public void setOnItemClickListener(OnItemClickListener onClickListener) {
        this.onItemClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_route_stop, parent, false);
        final ViewHolder viewHolder = new ViewHolder(parentView);
        viewHolder.itemView.setOnClickListener(v -> {
            // A tap before layout catches up with a data-set change has no position and is ignored.
            if (onItemClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The position is read when the click happens, not when the holder is created,
                // because recycling rebinds the holder to other rows.
                onItemClickListener.onItemClick(routeStops.get(viewHolder.getAdapterPosition()), v,
                        viewHolder.getAdapterPosition());
                // All rows are rebound after the listener returns, not only the clicked one.
                notifyDataSetChanged();
            }
        });
        // The position read here is fixed into the sheet. Later clicks in that sheet report this
        // value even if the list changes while the sheet is open.
        viewHolder.routeStopItemView.setOnExpandButtonClickListener(v -> {
            if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                initBottomSheet(ViewUtils.getActivity(viewHolder.itemView), viewHolder.getAdapterPosition());
            }
        });
        viewHolders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.routeStopItemView.populateStop(routeStops.get(position), position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return routeStops.size();
    }

    /**
     * Inits the bottom sheet.
     *
     * @param activity the activity
     * @param position the position
     */
    private void initBottomSheet(Activity activity, int position) {
        BottomSheet bottomSheet = new BottomSheet.Builder(activity)
                .sheet(R.menu.route_stop_bottom_sheet)
                .listener((dialog, which) -> {
                    if (onBottomSheetItemClickListener != null) {
                        onBottomSheetItemClickListener.onBottomSheetItemClicked(position, dialog, which);
                    }
                }).build();
        // On the final position the line-schedule entry is removed before the sheet is shown, so
        // the last stop never offers it.
        if (position == routeStops.size() - 1) {
            bottomSheet.getMenu().removeItem(R.id.route_stop_bottom_sheet_line_schedule);
        }
        bottomSheet.show();
    }

    public void clearAllTimers() {
        for (ViewHolder viewHolder : viewHolders) {
            // Skips holders whose row view was never set.
            if (viewHolder != null && viewHolder.routeStopItemView != null) {
                viewHolder.routeStopItemView.clearAllTimers();
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.routeStopItemView)
        RouteStopItemView routeStopItemView;

        /**
         * Instantiates a new view holder.
         *
         * @param view the view
         */
        public ViewHolder(View view) {
            super(view);
            // Binding happens in the constructor because onCreateViewHolder sets the expand
            // listener on routeStopItemView right after construction.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The listener interface for receiving onItemClick events.
     * The class that is interested in processing a onItemClick
     * event implements this interface, and the object created
     * with that class is registered with a component using the
     * component's setOnItemClickListener method. When
     * the onItemClick event occurs, that object's appropriate
     * method is invoked.
     *
	 */
    public interface OnItemClickListener {

        /**
         * On item click.
         *
         * @param departure the departure
         * @param v         the v
         * @param position  the position
         */
        void onItemClick(Departure departure, View v, int position);
    }

    /**
     * The listener interface for receiving onBottomSheetItemClick events.
     * The class that is interested in processing a onBottomSheetItemClick
     * event implements this interface, and the object created
     * with that class is registered with a component using the
     * component's setOnBottomSheetItemClickListener method. When
     * the onBottomSheetItemClick event occurs, that object's appropriate
     * method is invoked.
     *
	 */
    public interface OnBottomSheetItemClickListener {

        /**
         * On bottom sheet item clicked.
         *
         * @param position the position
         * @param dialog   the dialog
         * @param which    the which
         */
        void onBottomSheetItemClicked(int position, DialogInterface dialog, int which);
    }
}
