/*
 * Shows a DialogFragment with a month NumberPicker and a year NumberPicker, both preset from the
 * current Calendar. On OK, the chosen values go to a DatePickerDialog.OnDateSetListener.
 * setListener must be called before the dialog is shown. The listener is held only in a field, so
 * a recreated instance has none until setListener is called again, and OK then reports nothing.
 */
package in.welnevia.global.gym.software.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import in.welnevia.global.gym.software.R;

/**
 * Picks a month and a year, starting on the current ones. The listener gets the month as 1 to 12
 * and a dayOfMonth of 1; its DatePicker argument is null.
 */
public class MonthYearPickerDialog extends DialogFragment {

    /**
     * The lowest year offered, unless the current year is earlier.
     */
    private static final int MIN_YEAR = 2000;
    /**
     * Labels for picker values 1 to 12: entry 0 is shown for value 1. setDisplayedValues needs
     * exactly max - min + 1 entries, which is 12 here.
     */
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Oct", "Nov", "Dec"};

    private DatePickerDialog.OnDateSetListener listener;

    public MonthYearPickerDialog() {
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        // The root is null because AlertDialog.setView supplies the parent.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_month_year_picker, null);

        NumberPicker monthPicker = view.findViewById(R.id.picker_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(MONTHS);
        // Calendar.MONTH counts from 0, so March (2) becomes picker value 3.
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);

        NumberPicker yearPicker = view.findViewById(R.id.picker_year);
        int year = cal.get(Calendar.YEAR);
        // Math.min keeps min no greater than max if the clock reads earlier than 2000. With a
        // current year of 2025, the range is 2000 to 2025.
        yearPicker.setMinValue(Math.min(MIN_YEAR, year));
        yearPicker.setMaxValue(year);
        yearPicker.setValue(year);

        return new AlertDialog.Builder(requireActivity())
                .setTitle("Select Month and Year")
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        // The month is 1 to 12, unlike the 0-based month a DatePickerDialog
                        // reports. A listener shared with a DatePickerDialog must therefore not
                        // add 1 to it.
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .create();
    }
}
