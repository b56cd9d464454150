/*
 * Creates date and time picker dialogs from the material date-time picker library. The date dialog
 * opens on today's date, read from the device calendar, and each dialog reports the user's choice
 * to the listener the caller passes in.
 */
package in.welnevia.global.gym.software.helper;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class DateTimePicker {

    public DatePickerDialog getDatePicker(DatePickerDialog.OnDateSetListener dateSetListener) {

        Calendar calendar = Calendar.getInstance();
        int nCurrentYear = calendar.get(Calendar.YEAR);
        int nCurrentMonth = calendar.get(Calendar.MONTH);
        int nCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);

        return DatePickerDialog.newInstance(dateSetListener,
                nCurrentYear, nCurrentMonth, nCurrentDay);
    }

    public TimePickerDialog getTimePicker(TimePickerDialog.OnTimeSetListener timeSetListener) {
        // The picker is created in 24-hour mode.
        return TimePickerDialog.newInstance(timeSetListener, true);
    }
}
