/*
 * Shows an alert dialog that either adds a stop to the favourites or edits an existing favourite's
 * alias and the departure lines it shows. newInstance stores the favourite and the add/edit flag
 * in the fragment arguments, and onCreate reads them back. onCreateDialog inflates the layout,
 * binds stopDetailsView and shows a progress bar. After injection a departures request is made,
 * and its listener ticks the departures already in the favourite, fills the view with checkboxes
 * and keeps checkedLineDirIds in step with them. The OK handler then checks the name and the
 * selection and saves the favourite through FavouritesManager.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.android.view.StopDetailsView;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Departures;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Update Favorite dialog fragment
 */
public class UpdateFavouriteDialogFragment extends BaseDialogFragment {

    /**
     * Keys under which newInstance stores the favourite and the add-mode flag for onCreate to read
     * back.
     */
    private static final String FAVOURITE = "FAVOURITE";
    private static final String ADD_MODE = "ADD_MODE";

    @Inject
    FavouritesManager favouritesManager;

    @Inject
    TransportRepository transportRepository;

    @BindView(R.id.stopQuickView)
    StopDetailsView stopDetailsView;

    private FavouriteStop favouriteStop;
    private boolean addMode = false;
    /**
     * Line direction ids the user currently has ticked. It stays null until a non-empty departures
     * response arrives, and while it is null OK shows an error in either mode.
     */
    private List<Integer> checkedLineDirIds;

    /**
     * New instance of Update Fav dialog for the given favourite
     * @param favouriteStop - FavouriteStop to add or update
     * @param addMode - true to add a new favourite, false to edit an existing one
     */
    public static UpdateFavouriteDialogFragment newInstance(FavouriteStop favouriteStop, boolean addMode) {
        Bundle args = new Bundle();
        // Keeping the favourite in the arguments lets onCreate restore it when the fragment is
        // recreated.
        args.putSerializable(FAVOURITE, favouriteStop);
        args.putBoolean(ADD_MODE, addMode);
        UpdateFavouriteDialogFragment fragment = new UpdateFavouriteDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * New instance of Update Fav dialog for adding to favourites
     * @param stop - Stop to add to favourites
     * @param lineDirId - Selected Departure lineDirId to show
     */
    public static UpdateFavouriteDialogFragment newInstance(Stop stop, @Nullable Integer lineDirId) {
        FavouriteStop favouriteStop = new FavouriteStop();
        favouriteStop.setLat(stop.getLat());
        favouriteStop.setLon(stop.getLon());
        favouriteStop.setLocationName(stop.getLocationName());
        // The alias defaults to the stop's location name until the user enters another.
        favouriteStop.setAlias(stop.getLocationName());
        favouriteStop.setStopId(stop.getStopId());
        favouriteStop.setRouteType(stop.getRouteType());
        favouriteStop.setSuburb(stop.getSuburb());
        favouriteStop.setDistance((float) stop.getDistance());
        // With a lineDirId of, say, 42, the list becomes [42], so that departure is ticked when
        // departures arrive.
        if (lineDirId != null) favouriteStop.setLineDirIdsToShow(Arrays.asList(lineDirId));

        // A favourite built from a Stop is always opened in add mode.
        return newInstance(favouriteStop, true);
    }

    /**
     * New instance of Update Fav dialog for adding to favourites
     * @param stop - Stop to add to favourites
     */
    public static UpdateFavouriteDialogFragment newInstance(Stop stop) {
        return newInstance(stop, null);
    }

    @Override
    public void inject() {
        getComponent(ActivityComponent.class).inject(this);
    }

    @Override
    public void onInjected(Bundle savedInstanceState) {
        Timber.w("getBroadNextDepartures");
        // favouriteStop must already be read from the arguments here. The listeners hold weak
        // references, so a pending request does not keep a dismissed dialog or its view alive. If
        // stopDetailsView is not bound yet, they hold null and drop the response.
        transportRepository.getBroadNextDepatures(favouriteStop.getRouteType(), favouriteStop.getStopId(), 1, new Date(),
                 new RequestListener(stopDetailsView, this), new ErrorListener(stopDetailsView));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments must carry the favourite, because onInjected and onCreateDialog
            // dereference favouriteStop.
            favouriteStop = (FavouriteStop) getArguments().get(FAVOURITE);
            addMode = getArguments().getBoolean(ADD_MODE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        String title = getString(R.string.dialog_update_fav_edit_title);
        if (addMode)
            title = getString(R.string.dialog_update_fav_add_title);
        dialogBuilder.setTitle(title);

        dialogBuilder.setCancelable(true);
        dialogBuilder.setNegativeButton(R.string.cancel_button, null);
        // Both buttons get null listeners here; OK's real handler is attached in the show
        // listener. This lets a failed check keep the dialog open, which the builder's own click
        // listener would not, since the dialog dismisses after it runs.
        dialogBuilder.setPositiveButton(R.string.ok_button, null);

        // listen to positive button click
        final AlertDialog alertDialog = dialogBuilder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_fragment_update_favourite, null);
        alertDialog.setView(dialogView);

        // getButton only returns the button once the dialog exists and is shown, hence the show
        // listener.
        alertDialog.setOnShowListener(dialog -> {
            Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Edit mode counts as unchanged when both lists hold the same ids. The two containsAll
            // checks compare them as sets, so [3,5] matches [5,3]. Add mode or a changed selection
            // takes the else path.
            okButton.setOnClickListener(view -> {
                // if no change has been made
                if (!addMode && checkedLineDirIds != null && favouriteStop.getLineDirIdsToShow() != null
                        && favouriteStop.getLineDirIdsToShow().containsAll(checkedLineDirIds) && checkedLineDirIds.containsAll(favouriteStop.getLineDirIdsToShow())) {
                    // only title changed
                    if (stopDetailsView.titleEditIsValid()) {
                        // title differs from the current alias
                        if (!stopDetailsView.getEditTextTitle().equals(favouriteStop.getAlias())) {
                            // Only the alias changed, but updateFavourite also writes
                            // checkedLineDirIds, which hold the same ids.
                            favouriteStop.setAlias(stopDetailsView.getEditTextTitle());
                            updateFavourite();
                            dialog.dismiss();
                        } else {
                            // Name and lines are both unchanged, so the dialog closes without
                            // saving.
                            dialog.dismiss();
                        }
                    } else {
                        // The dialog stays open so the name can be corrected.
                        Snackbar.make(view, "Invalid name", Snackbar.LENGTH_SHORT).show();
                    }
                } else {  // new stop or modified selected lineDirIdsToShow
                    // must have at least one selected departure
                    if (checkedLineDirIds == null || checkedLineDirIds.isEmpty()) {
                        // Returning keeps the dialog open. This also covers departures that never
                        // loaded or came back empty, since checkedLineDirIds is then still null.
                        Snackbar.make(view, R.string.dialog_update_fav_error_msg, Snackbar.LENGTH_SHORT).show();
                        return;
                    }

                    if (!stopDetailsView.titleEditIsValid()) {
                        Snackbar.make(view, "Invalid name", Snackbar.LENGTH_SHORT).show();
                    } else {
                        favouriteStop.setAlias(stopDetailsView.getEditTextTitle());
                        if (addMode) {
                            favouriteStop.setLineDirIdsToShow(checkedLineDirIds);
                            // Add mode stores a new favourite; edit mode replaces the stored one
                            // through updateFavourite.
                            favouritesManager.addFavourite(favouriteStop);
                        } else {
                            updateFavourite();
                        }
                        dialog.dismiss();
                    }
                }
            });
        });

        ButterKnife.bind(this, dialogView);

        stopDetailsView.populateFavInfo(favouriteStop, true);
        stopDetailsView.showProgressBar(true);

        return alertDialog;
    }

    /**
     * Copies the current selection into the favourite before handing it to FavouritesManager;
     * callers set the alias first.
     */
    private void updateFavourite() {
        favouriteStop.setLineDirIdsToShow(checkedLineDirIds);
        favouritesManager.updateFavourite(favouriteStop);
    }

    /**
     * Static, with weak references, so a pending request holds neither the fragment nor the view.
     */
    static class RequestListener implements Response.Listener<Departures> {
        private WeakReference<StopDetailsView> stopDetailsView;
        private WeakReference<UpdateFavouriteDialogFragment> updateFavouriteDialogFragment;

        public RequestListener(StopDetailsView stopDetailsView, UpdateFavouriteDialogFragment updateFavouriteDialogFragment) {
            this.stopDetailsView = new WeakReference<>(stopDetailsView);
            this.updateFavouriteDialogFragment = new WeakReference<>(updateFavouriteDialogFragment);
        }

        @Override
        public void onResponse(Departures departures) {
            // Either object may have been cleared after the dialog went away, and the response is
            // then dropped.
            if (stopDetailsView.get() == null || updateFavouriteDialogFragment.get() == null) return;

            stopDetailsView.get().showProgressBar(false);
            if (departures.getDepartures().isEmpty()) {
                stopDetailsView.get().showNoActiveLinesMessage();
            } else {

                // Starting from a copy of the favourite's ids means unticking boxes leaves the
                // favourite unchanged until OK is pressed.
                updateFavouriteDialogFragment.get().checkedLineDirIds = Utils.cloneList(updateFavouriteDialogFragment.get().favouriteStop.getLineDirIdsToShow());
                for (Departure departure : departures.getDepartures()) {
                    // only pre-select Departures already under favourite, otherwise don't select anything
                    if (updateFavouriteDialogFragment.get().checkedLineDirIds.contains(departure.getPlatform().getDirection().getLineDirId())) {
                        departure.setIsChecked(true);
                    }
                }

                // Each checkbox tag holds its line direction id as an Integer. The callback adds
                // the id when the box is ticked and the id is not yet listed. It removes the first
                // match by index when the box is unticked and the id is listed. This keeps each id
                // in the list once.
                stopDetailsView.get().populateDeparturesEditMode(departures.getDepartures(), (View view, CheckBox checkBox) -> {
                    // if it's already selected, unselect it if clicked
                    if (updateFavouriteDialogFragment.get().checkedLineDirIds.contains(checkBox.getTag())) {
                        if (!checkBox.isChecked())
                            updateFavouriteDialogFragment.get().checkedLineDirIds.remove(updateFavouriteDialogFragment.get().checkedLineDirIds.indexOf(checkBox.getTag()));
                    } else if (checkBox.isChecked()) {
                        updateFavouriteDialogFragment.get().checkedLineDirIds.add((Integer) checkBox.getTag());
                    }
                });
            }
        }
    }

    private static class ErrorListener implements Response.ErrorListener {
        private WeakReference<StopDetailsView> stopDetailsView;

        public ErrorListener(StopDetailsView stopDetailsView) {
            this.stopDetailsView = new WeakReference<>(stopDetailsView);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Only the view is referenced, so an error is shown there and checkedLineDirIds stays
            // as it was.
            if (stopDetailsView.get() != null) stopDetailsView.get().handleResponseError(error);
        }
    }
}
