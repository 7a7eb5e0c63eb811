/*
 * Lists departures for a stop in a RecyclerView, each row drawn by a DepartureTimeItemView. Rows
 * are filled either in edit mode, with a checkbox listener, or in normal mode with a countdown
 * driven by a DepartureTimeManager that each holder owns. Every holder ever created is remembered
 * so that clearAllTimers can cancel all running countdowns. Disruption button taps open a dialog
 * for that row's departure through the host activity, and row taps go to an optional
 * OnItemClickListener with the position.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.ShowsDialog;
import hqt.apps.commutr.victoria.android.fragment.dialog.DisruptionDialogFragment;
import hqt.apps.commutr.victoria.android.utils.DepartureTimeManager;
import hqt.apps.commutr.victoria.android.view.DepartureTimeItemView;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.Departure;

import java.util.ArrayList;
import java.util.List;

public class StopDepartureTimesAdapter extends RecyclerView.Adapter<StopDepartureTimesAdapter.StopDepartureViewHolder> {

    /**
     * Passed to each normal-mode row; true unless changed through the setter, and only takes
     * effect on rows bound afterwards.
     */
    private boolean showDeparturePastTimes = true;

    private List<Departure> departures;
    /**
     * Grows by one for each created holder and is never trimmed here, so clearAllTimers reaches
     * every holder, including ones that are scrolled off screen.
     */
    private List<RecyclerView.ViewHolder> viewHolders;
    private DepartureTimeItemView.OnCheckBoxClick onCheckBoxClickListener;
    private OnItemClickListener onItemClickListener;

    private DepartureTimeItemView.OnDepartureTimerFinish onDepartureTimeFinishCallback;

    private boolean editMode;

    /**
     * Passed as is to every normal-mode row; may be null if never set.
     */
    private List<Integer> favourtieLineDirIds;

    public StopDepartureTimesAdapter(List<Departure> departures) {
        this.departures = departures;
        this.viewHolders = new ArrayList<>();

        //edit mode should be disabled by default
        this.editMode = false;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must trigger a refresh
     * itself or getItemCount and the shown rows will disagree.
     */
    public void setDeparturesSilent(List<Departure> depatures){
        this.departures = depatures;
    }

    public List<Departure> getDepartures() {
        return departures;
    }

    public void setDepartures(List<Departure> departures){
        setDepartures(departures, false);
    }

    public void setDepartures(List<Departure> departures, boolean editModeEnabled) {
        // -1 marks that there was no previous list, which forces a full refresh below.
        int prevCount = -1;
        if (this.departures != null) {
            prevCount = this.departures.size();
        }
        this.departures = departures;
        this.editMode = editModeEnabled;

        try {
            // Clearing a non-empty list announces a removal of all old rows, e.g. 5 old departures
            // and an empty new list give notifyItemRangeRemoved(0, 5); any other change refreshes
            // everything.
            if (departures.isEmpty() && prevCount != -1) {
                notifyItemRangeRemoved(0, prevCount);
            } else {
                notifyDataSetChanged();
            }
        }
        catch (Exception e){
            // ignored
        }
    }

    public void setShowDeparturePastTimes(boolean showDeparturePastTimes) {
        this.showDeparturePastTimes = showDeparturePastTimes;
    }

    @Override
    public StopDepartureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_departure, parent, false);
        StopDepartureViewHolder viewHolder = new StopDepartureViewHolder(v);

        viewHolder.onDisruptionClickListener = view -> {
            // The position is read at click time and checked against the current list, since it is
            // NO_POSITION (-1) while the row is detached, or can exceed the list after
            // setDeparturesSilent.
            if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < departures.size()){
                Activity activity = ViewUtils.getActivity(parent);
                // Nothing is shown unless the hosting activity implements ShowsDialog.
                if (activity instanceof ShowsDialog){
                    ShowsDialog showsDialog = (ShowsDialog) activity;
                    Departure departure = departures.get(viewHolder.getAdapterPosition());

                    showsDialog.showDialogFragment(DisruptionDialogFragment.newInstance(departure.copy()));
                }
            }
        };


        // Read when the holder is created, so holders made before setOnItemClickListener is called
        // get no row click handler.
        if (onItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(view -> {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < departures.size()) {
                    onItemClickListener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            });
        }

        viewHolders.add(viewHolder); // Keep track of all the ViewHolders so their timers can be cancelled in clearAllTimers

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StopDepartureViewHolder holder, int position) {
        // Indexes the current list directly, so the list must agree with what the RecyclerView was
        // last told.
        Departure departure = departures.get(position);
        // The mode is set only by setDepartures and applies to every row bound after that call.
        if (editMode) {
            holder.departureTimeItemView.populateDepartureEditMode(departure, onCheckBoxClickListener);
        } else {
            holder.departureTimeItemView
                    .populateDepature(showDeparturePastTimes,
                            departure,
                            onDepartureTimeFinishCallback,
                            holder.timeManager,
                            favourtieLineDirIds);
        }
    }

    @Override
    public int getItemCount() {
        return departures.size();
    }

    public void setOnCheckBoxClickListener(DepartureTimeItemView.OnCheckBoxClick onCheckBoxClickListener) {
        this.onCheckBoxClickListener = onCheckBoxClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    public void setOnDepartureTimeFinishCallback(DepartureTimeItemView.OnDepartureTimerFinish callback) {
        this.onDepartureTimeFinishCallback = callback;
    }

    /**
     * Cancels the timers of every holder in viewHolders, whether or not it is still attached to
     * the list.
     */
    public void clearAllTimers() {
        for (RecyclerView.ViewHolder viewHolder : viewHolders) {
            ((StopDepartureViewHolder) viewHolder).timeManager.cancelAllTimers();
        }
    }

    public void setFavourtieLineDirIds(List<Integer> favourtieLineDirIds) {
        this.favourtieLineDirIds = favourtieLineDirIds;
    }

    static class StopDepartureViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.departureListItem)
        DepartureTimeItemView departureTimeItemView;

        /**
         * One manager per holder, so a recycled holder reuses its own manager when it is bound to
         * another departure.
         */
        DepartureTimeManager timeManager;

        View.OnClickListener onDisruptionClickListener;

        public StopDepartureViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            this.timeManager = new DepartureTimeManager();

        }

        /**
         * Forwards to the listener the adapter assigns in onCreateViewHolder; before that
         * assignment a tap does nothing.
         */
        @OnClick(R.id.disruptionButton)
        public void onDisruptionButtonClick(View v){
            if (onDisruptionClickListener != null){
                onDisruptionClickListener.onClick(v);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
