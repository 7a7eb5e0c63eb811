/*
 * Shows a non-cancelable list dialog of transport-type checkboxes. On OK, it turns the checked
 * flags into transport ids and posts a filter-changed event on the injected bus. The type argument
 * picks both the name list and the behaviour. The stops-map variant starts from shared
 * preferences, saves back to them and rejects a list with nothing checked. The route-map variant
 * posts the flags it was given in the arguments, however the user left them.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

import com.squareup.otto.Bus;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.adapter.TransportFilterListAdapter;
import hqt.apps.commutr.victoria.android.utils.PrefsWrapper;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.event.RouteMapTransportFilterListChanged;
import hqt.apps.commutr.victoria.event.StopsMapTransportFilterListChanged;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Inject;

public class TransportFilterDialogFragment extends BaseDialogFragment {
    private static final String TYPE = "TYPE";
    private static final String CHECKED_LIST = "CHECKED_LIST";
    /**
     * Source-only annotation for newInstance's type argument; its values 1 and 2 select the
     * stops-map and route-map variants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int STOPS_MAP = 1;
        int ROUTE_MAP = 2;
    } @Inject Bus bus;

    /**
     * Per-row checked flags, indexed like the transport names; row clicks toggle entries in place.
     */
    private boolean[] checkedList;
    private int type;
    /**
     * Set on any row click; while it stays false, the stops-map OK path skips validating, saving
     * and posting and just dismisses.
     */
    private boolean changed = false;

    /**
     * No checked list goes into the arguments, so the array read back is null unless the stops-map
     * branch loads it from preferences.
     */
    public static TransportFilterDialogFragment newInstance(@Type int type) {
        TransportFilterDialogFragment fragment = new TransportFilterDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The given array becomes the dialog's starting state for the route map; the stops-map type
     * ignores it in favour of saved preferences.
     */
    public static TransportFilterDialogFragment newInstance(@Type int type, boolean[] checkedList) {
        TransportFilterDialogFragment fragment = new TransportFilterDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putBooleanArray(CHECKED_LIST, checkedList);
        fragment.setArguments(args);
        return fragment;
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
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
            checkedList = getArguments().getBooleanArray(CHECKED_LIST);
        }
        // Use the Builder class for convenient dialog construction
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final String[] transportNames;
        // Any type other than STOPS_MAP falls back to the route-map names.
        if (type == Type.STOPS_MAP) {
            transportNames = getResources().getStringArray(R.array.stops_map_transport_filter_names);
        } else {
            transportNames = getResources().getStringArray(R.array.route_map_transport_filter_names);
        }

        // create different filter list based on type
        switch (type) {
            // Saved preferences replace any argument-supplied list for the stops map; the route
            // map keeps the argument list.
            case Type.STOPS_MAP:
                checkedList = PrefsWrapper.getStopsMapFilterList(prefs);
                break;
        } final ListAdapter adapter = new TransportFilterListAdapter(getActivity(), transportNames, checkedList);
        // build the list
        builder.setTitle(R.string.dialog_transport_type_filter_title);
        // Back presses and outside taps don't close the dialog, so only the buttons can.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel_button, null);
        // The positive button gets no listener here because its real handler is attached once the
        // dialog shows, which lets a failed check keep the dialog open.
        builder.setPositiveButton(R.string.ok_button, null);
        builder.setAdapter(adapter, null);
        final AlertDialog alertDialog = builder.create();
        // Pins the array the adapter holds, so the row and OK listeners read and write the same
        // flags.
        final boolean[] finalCheckedList = checkedList;
        alertDialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            CheckedTextView tv = (CheckedTextView) view.findViewById(R.id.checkableListItem);
            // Flips the flag and the row's check mark together so the data and the view stay in
            // step.
            finalCheckedList[position] = !finalCheckedList[position];
            tv.toggle();
            changed = true;
        });
        // The button exists only after the dialog is shown, so the listener that replaces the
        // default auto-dismiss is attached here.
        alertDialog.setOnShowListener(dialog -> {
            final Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(v -> {
                int[] transportIdsToFetch;
                switch (type) {
                    case Type.STOPS_MAP:
                        if (changed) {
                            // make sure at least one item is checked
                            boolean atLeastOneChecked = false;
                            for (boolean item : finalCheckedList) {
                                if (item) {
                                    atLeastOneChecked = true;
                                }
                            } if (!atLeastOneChecked) {
                                Snackbar.make(v, R.string.dialog_transport_type_filter_error_msg, Snackbar.LENGTH_SHORT).show();
                                return;
                            } else if (bus != null) {
                                PrefsWrapper.saveMapTransportFilterList("STOPS_MAP_TRANSPORT_FILTER_LIST", prefs, finalCheckedList);
                                transportIdsToFetch = TransportUtils.getTransportIdsToFetch(transportNames, finalCheckedList);
                                bus.post(new StopsMapTransportFilterListChanged(transportIdsToFetch));
                            }
                        }
                        break;
                    // Posts on every OK, changed or not, and carries the flags too; no
                    // at-least-one check applies here.
                    case Type.ROUTE_MAP:
                        transportIdsToFetch = TransportUtils.getTransportIdsToFetch(transportNames, finalCheckedList);
                        bus.post(new RouteMapTransportFilterListChanged(transportIdsToFetch, finalCheckedList));
                        // Reached on every path except the empty-selection return.
                        break;
                } dialog.dismiss();
            });
        });
        return alertDialog;
    }
}
