/*
 * Shows transport names as checkable rows, each with the icon for its transport type.
 * checkedStates runs parallel to the name array: entry i gives the check for row i, so it must be
 * at least as long as the list. It is held by reference, so changes the caller makes show up when
 * rows are next drawn.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.utils.TransportUtils;

public class TransportFilterListAdapter extends ArrayAdapter<String> {

    private boolean[] checkedStates;

    public TransportFilterListAdapter(Context context, String[] list, boolean[] checkedStates) {
        // The layout resource 0 is never used, because getView inflates its own layout.
        super(context, 0, list);
        this.checkedStates = checkedStates;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String string = getItem(position);
        // A recycled view is reused as it is, and only a missing one is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_checkedtextview, parent, false);
        }

        CheckedTextView tv = (CheckedTextView) convertView.findViewById(R.id.checkableListItem);
        tv.setText(string);
        // The check is set on every call, because a recycled view may still carry another row's
        // state.
        tv.setChecked(checkedStates[position]);
        // The name is mapped to a transport type id and then to a drawable, which is placed at the
        // start of the text. The three zeros leave the other sides without a drawable.
        tv.setCompoundDrawablesWithIntrinsicBounds(TransportUtils.getTransportIconId(TransportUtils.getTransportTypeIdFromName(string)), 0, 0, 0);

        return convertView;
    }
}
