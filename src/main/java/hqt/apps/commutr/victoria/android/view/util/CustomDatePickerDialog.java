/*
 * Keeps the dialog title fixed to the text given to setPermanentTitle, reapplying it whenever the
 * picked date changes.
 */
package hqt.apps.commutr.victoria.android.view.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * A date picker whose title stays as set instead of following the picked date.
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    private String permanentTitle;

    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    public void setPermanentTitle(String title) {
        this.permanentTitle = title;
        setTitle(title);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        // The base call may retitle the dialog, so the saved title has to be set after it. With no
        // permanent title, the default behaviour stays.
        super.onDateChanged(view, year, month, dayOfMonth);
        if (permanentTitle != null) {
            setTitle(permanentTitle);
        }
    }
}
