/*
 * Shows a date picker that opens on a caller-supplied date and allows only dates from about now to
 * fourteen days ahead, then posts the chosen date to the Otto bus as an OnDateSetEvent.
 * newInstance stores the date as epoch milliseconds in the arguments, onCreate rebuilds it, and
 * onCreateDialog splits it into year, month and day for the picker. inject must supply the bus
 * before a date is set.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.squareup.otto.Bus;

import hqt.apps.commutr.victoria.android.view.util.CustomDatePickerDialog;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.event.OnDateSetEvent;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

public class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String SELECTED_DATE = "SELECTED_DATE";

    @Inject
    Bus bus;

    private Date selectedDate;

    /**
     * The date must be non-null. It is stored as a long in the arguments, so it survives
     * re-creation of the fragment.
     */
    public static DatePickerFragment newInstance(Date date) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();

        // attach the given date so the picker opens on it
        Bundle bundle = new Bundle();
        bundle.putLong(SELECTED_DATE, date.getTime());
        datePickerFragment.setArguments(bundle);

        return datePickerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        selectedDate = new Date(getArguments().getLong(SELECTED_DATE));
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
        // Use the selected date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(getActivity(),
                this, year, month, day);
        // Setting the minimum one second before now keeps today selectable while blocking earlier
        // days.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        // Fourteen days in milliseconds is 1,209,600,000, which still fits in an int, so this
        // multiplication does not overflow.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() +
                (1000 * 60 * 60 * 24 * 14));
        datePickerDialog.setPermanentTitle("Show Day Schedule");
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The calendar starts at the current time, so only the year, the 0-based month as the
        // picker gives it, and the day are replaced; the time of day stays as now.
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        bus.post(new OnDateSetEvent(c.getTime()));
    }
}
