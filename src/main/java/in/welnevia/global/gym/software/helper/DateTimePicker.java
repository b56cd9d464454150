package in.welnevia.global.gym.software.helper;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class DateTimePicker {

    /**
     * The dialog opens on today's date. Calendar months are 0-based, which matches what the picker
     * expects.
     */
    public DatePickerDialog getDatePicker(DatePickerDialog.OnDateSetListener dateSetListener) {

        Calendar calendar = Calendar.getInstance();
        int nCurrentYear = calendar.get(Calendar.YEAR);
        int nCurrentMonth = calendar.get(Calendar.MONTH);
        int nCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog recdp = DatePickerDialog.newInstance(dateSetListener,
                nCurrentYear, nCurrentMonth, nCurrentDay);
        return recdp;
    }

    public TimePickerDialog getTimePicker(TimePickerDialog.OnTimeSetListener timeSetListener) {
        Calendar calendar = Calendar.getInstance();
        // The calendar is unused, and the picker is created in 24-hour mode.
        TimePickerDialog tpd = TimePickerDialog.newInstance(timeSetListener, true);
        return tpd;
    }
}
