/*
 * Builds a dialog that cannot be cancelled, offering two ways to sort favourites, with Cancel, OK
 * and Edit order buttons. The positive button's listener is swapped in through an OnShowListener,
 * because AlertDialog creates its buttons only when the dialog is shown.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;

public class SortFavouritesDialogFragment extends BaseDialogFragment {

    public static SortFavouritesDialogFragment newInstance() {
        return new SortFavouritesDialogFragment();
    }

    @Override
    public void inject() {
        getComponent(ActivityComponent.class).inject(this);
    }

    @Override
    public void onInjected(Bundle savedInstanceState) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Add action buttons
        builder.setTitle(R.string.dialog_sort_favourites_title);
        builder.setCancelable(false);               // Mustn't allow user to dismiss
        // A null listener still lets the button close the dialog, which is the only way out since
        // the dialog cannot be cancelled.
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.setPositiveButton(R.string.ok_button, null);
        builder.setNeutralButton(R.string.edit_order_button, null);
        // Index 0 preselects the first option, closest first.
        builder.setSingleChoiceItems(new String[]{
                "Closest First (uses current location)",
                "Custom"
        }, 0, (dialog, which) -> {

        });

        // Replace the positive OK button's click handling once the dialog is shown
        final AlertDialog alertDialog = builder.create();
        alertDialog.getListView().setOnItemClickListener((parent, view, position, id) -> {

        });
        alertDialog.setOnShowListener(dialog -> {
            // getButton returns null before the dialog is shown, so the lookup waits for the show
            // callback.
            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // A listener set directly on the button bypasses AlertDialog's automatic dismiss, so
            // it has to dismiss the dialog explicitly.
            button.setOnClickListener(v -> {
                dialog.dismiss();
            });
        });

        return alertDialog;
    }
}
