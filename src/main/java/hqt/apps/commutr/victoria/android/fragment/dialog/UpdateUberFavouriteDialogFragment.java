/*
 * Shows a dialog for adding or editing a FavouriteUber, made of a title and a destination picked
 * from place autocomplete. newInstance stores the favourite and the mode in the arguments, and
 * onCreate reads them back and builds a GoogleApiClient for Places. onCreateDialog binds the views
 * and prepares a working favourite. It also wires each suggestion pick to an asynchronous place
 * lookup that fills the place field. The OK button reads that field and both text views, validates
 * them, then passes the favourite to FavouritesManager to add or update before dismissing.
 * onDestroy releases the client.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.adapter.PlacesArrayAdapter;
import hqt.apps.commutr.victoria.android.model.FavouriteUber;
import hqt.apps.commutr.victoria.android.model.Place;
import hqt.apps.commutr.victoria.android.model.SearchAutoComplete;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import javax.inject.Inject;

public class UpdateUberFavouriteDialogFragment extends BaseDialogFragment {
    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    private static final String ADD_MODE = "ADD_MODE";
    private static final String FAVOURITE = "FAVOURITE";

    @Inject
    FavouritesManager favouritesManager;

    @BindView(R.id.updateFavouriteTitleEditText)
    EditText editText;
    @BindView(R.id.setDestinationAutoComplete)
    AutoCompleteTextView destinationAutoComplete;

    /**
     * Replaced in onCreateDialog, with a fresh favourite in add mode or the result of copy() in
     * edit mode; the OK handler writes into it.
     */
    private FavouriteUber favouriteUber;
    /**
     * Null until a picked suggestion resolves; the OK handler overwrites the destination fields
     * only when it is set.
     */
    private Place place;
    private boolean addMode = false;

    private GoogleApiClient googleApiClient;

    /**
     * The framework recreates fragments through this constructor, so all input must travel through
     * the arguments bundle.
     */
    public UpdateUberFavouriteDialogFragment() {

    }

    /**
     * The favourite goes in with putSerializable, so it must be Serializable to survive fragment
     * recreation.
     */
    public static UpdateUberFavouriteDialogFragment newInstance(FavouriteUber favouriteUber, boolean addMode) {
        UpdateUberFavouriteDialogFragment updateUberFavouriteDialogFragment =
                new UpdateUberFavouriteDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ADD_MODE, addMode);
        args.putSerializable(FAVOURITE, favouriteUber);
        updateUberFavouriteDialogFragment.setArguments(args);
        return updateUberFavouriteDialogFragment;
    }

    @Override
    public void inject() {
        getComponent(ActivityComponent.class).inject(this);
    }

    @Override
    public void onInjected(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, favouriteUber stays null and addMode stays false.
        if (getArguments() != null) {
            favouriteUber = (FavouriteUber) getArguments().getSerializable(FAVOURITE);
            addMode = getArguments().getBoolean(ADD_MODE);
        }

        // enableAutoManage ties connecting and disconnecting to the activity's lifecycle; the
        // connection-failure callback does nothing.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(getActivity(),
                        connectionResult -> {
                        })
                .build();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String dialogTitle = getString(R.string.dialog_update_fav_edit_title);
        if(addMode)
            dialogTitle = getString(R.string.dialog_update_fav_add_title);
        builder.setTitle(dialogTitle);
        builder.setCancelable(true);

        // Both buttons get null listeners here; the positive button's real handler is attached
        // once the dialog is shown.
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.setPositiveButton(R.string.ok_button, null);

        AlertDialog dialog = builder.create();

        View customView = dialog.getLayoutInflater().inflate(R.layout.dialog_fragment_update_uber_favourite, null);
        dialog.setView(customView);

        // Binding must come before the text views are read or filled below.
        ButterKnife.bind(this, customView);

        if(addMode) {
            favouriteUber = new FavouriteUber();
            favouriteUber.setRouteType(TransportUtils.ROUTE_TYPE_UBER);
            // New favourites start with the route type from TransportUtils.ROUTE_TYPE_UBER and a
            // distance of 200f.
            favouriteUber.setDistance(200f);
        } else {
            favouriteUber = favouriteUber.copy();
            editText.setText(favouriteUber.getAlias());
            destinationAutoComplete.setText(favouriteUber.getDestinationName());
        }

        // The positive button exists only after the dialog is shown. Replacing its click listener
        // bypasses AlertDialog's automatic dismiss, so a failed check leaves the dialog open, and
        // dismissal happens only at the end of the success path.
        dialog.setOnShowListener(dialogInterface -> {
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                // Alias and place data are written before validation, so the working favourite
                // changes even when the checks below fail.
                favouriteUber.setAlias(editText.getText().toString());
                if(place != null) {
                    favouriteUber.setDestinationLat(place.getLatLng().latitude);
                    favouriteUber.setDestinationLon(place.getLatLng().longitude);
                    favouriteUber.setPlaceId(place.getId());
                    favouriteUber.setDestinationName(place.getName());
                }

                //validations
                if(editText.getText().toString().trim().isEmpty()) {
                    editText.setError("Title required");
                    Snackbar.make(customView, "Title required.", Snackbar.LENGTH_LONG).show();
                } else if(destinationAutoComplete.getText().toString().trim().isEmpty()) {
                    destinationAutoComplete.setError("Destination required");
                    Snackbar.make(customView, "Destination required.", Snackbar.LENGTH_LONG).show();
                } else {
                    if(addMode) {
                        // In add mode, destination text without a resolved place means no
                        // suggestion was picked or its lookup failed, so nothing is saved.
                        if(!destinationAutoComplete.getText().toString().isEmpty() && place == null) {
                            Snackbar.make(customView, "Unable to load destination info. Edit destination or try again.", Snackbar.LENGTH_LONG).show();
                            return;
                        } else {
                            favouritesManager.addFavourite(favouriteUber);
                        }
                    } else {
                        // In edit mode, unchanged text passes without a new place. For example, a
                        // stored name "Airport" with the text still "Airport" and a null place
                        // updates, but the text "Airport West" with a null place shows the
                        // snackbar.
                        if(!destinationAutoComplete.getText().toString().equals(favouriteUber.getDestinationName()) & place == null) {
                            Snackbar.make(customView, "Unable to load destination info. Edit destination or try again.", Snackbar.LENGTH_LONG).show();
                            return;
                        } else {
                            favouritesManager.updateFavourite(favouriteUber);

                        }
                    }

                    dialog.dismiss();
                }

            });
        });

        destinationAutoComplete.setAdapter(new PlacesArrayAdapter
                (getContext(), R.layout.adapter_item_place_autocomplete, googleApiClient));
        destinationAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked position indexes the adapter's items, which are cast to
            // SearchAutoComplete to get the place id for the lookup.
            SearchAutoComplete autoComplete = (SearchAutoComplete) destinationAutoComplete.getAdapter().getItem(position);
            PendingResult<PlaceBuffer> rawPlace = Places.GeoDataApi.getPlaceById(googleApiClient,
                    autoComplete.getId());
            // The result arrives later; if the fragment has been detached by then, the buffer is
            // released and nothing is stored.
            rawPlace.setResultCallback(places -> {
                if (getActivity() == null) {
                    if (places != null) {
                        places.release();
                    }
                    return;
                }

                Status status = places.getStatus();
                // Success needs both a successful status and at least one result; only the first
                // result is used.
                if (status.isSuccess() && places.getCount() != 0) {

                    // Selecting the first object buffer.
                    com.google.android.gms.location.places.Place place = places.get(0);
                    place.freeze();
                    // Fields are copied into the app's own Place before the buffer is released on
                    // the next line.
                    this.place = new Place(place.getId(), place.getAddress().toString(), place.getName().toString(), place.getLatLng(), place.getViewport());
                    places.release();
                } else {
                    if (getActivity() != null) {
                        Snackbar.make(getActivity().getWindow().getDecorView(), "Failed to load place info.", Snackbar.LENGTH_LONG).show();
                    }
                    places.release();
                }
            });
            // Show only the part before the first comma, or the whole text if there is none
            String fullText = autoComplete.getFullText();
            // For "Southern Cross, Spencer St", indexOf returns 14 and the field shows "Southern
            // Cross". The text is set before the lookup finishes, so place keeps any earlier value
            // until the callback replaces it.
            int commaIndex = fullText.indexOf(',');
            destinationAutoComplete.setText(commaIndex >= 0 ? fullText.substring(0, commaIndex) : fullText);
        });

        // The window is resized, rather than covered, when the soft keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopAutoManage needs the activity and is skipped once detached, while disconnect runs
        // whenever a client exists.
        if (googleApiClient != null) {
            if (getActivity() != null) {
                googleApiClient.stopAutoManage(getActivity());
            }
            googleApiClient.disconnect();
        }
    }
}
