/*
 * Shows a dismissible alert about possible disruption for one departure, with its line icon, a
 * "To" direction label and a list of its disruptions. newInstance puts the departure into the
 * arguments as a Parcelable, and onCreate reads it back. onCreateDialog inflates the layout, binds
 * the views, fills them and attaches the adapter. inject is empty, so the fragment takes nothing
 * from the component.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.dalmerel.roundedletterview.RoundedLetterView;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.adapter.DisruptionsAdapter;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.Departure;

public class DisruptionDialogFragment extends BaseDialogFragment {

    private static final String DEPARTURE = "DEPARTURE";

    private Departure departure;

    @BindView(R.id.lineNumber)
    RoundedLetterView lineNumberIconView;
    @BindView(R.id.directionName)
    TextView directionNameView;
    @BindView(R.id.disruptionsRecyclerView)
    RecyclerView disruptionsRecyclerView;

    public static DisruptionDialogFragment newInstance(Departure departure) {
        DisruptionDialogFragment disruptionDialogFragment = new DisruptionDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(DEPARTURE, departure);
        disruptionDialogFragment.setArguments(args);
        return disruptionDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // departure is left null when the fragment has no arguments.
        if (getArguments() != null) {
            departure = getArguments().getParcelable(DEPARTURE);
        }
    }

    @Override
    public void inject() {
    }

    @Override
    public void onInjected(Bundle savedInstanceState) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Possible Disruption");
        builder.setCancelable(true);
        // AlertDialog dismisses itself after a button click, so the empty handler makes OK simply
        // close the dialog.
        builder.setPositiveButton(R.string.ok_button, (dialog, which) -> {

        });

        final AlertDialog alertDialog = builder.create();

        // Init view
        View view = alertDialog.getLayoutInflater().inflate(R.layout.dialog_fragment_disruption,
                null);
        alertDialog.setView(view);
        // Binding must come before populateView and the RecyclerView setup, since both use the
        // fields assigned here.
        ButterKnife.bind(this, view);
        populateView(departure);

        // Init disruption adapter
        disruptionsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        disruptionsRecyclerView.setAdapter(new DisruptionsAdapter(departure.getDisruptions()));

        return alertDialog;
    }

    private void populateView(Departure departure) {
        // Walks from departure to platform, direction and line; each link must be non-null.
        String lineNumber = departure.getPlatform().getDirection().getLine().getLineNumber();
        ViewUtils.setRouteTitleIconView(lineNumberIconView, lineNumber);

        String directionName = departure.getPlatform().getDirection().getDirectionName();
        // For a direction named "City", the label reads "To City".
        directionNameView.setText("To " + directionName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
