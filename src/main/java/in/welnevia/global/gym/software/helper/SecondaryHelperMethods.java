package in.welnevia.global.gym.software.helper;

import android.app.Activity;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SecondaryHelperMethods {

    /**
     * Server dates ("yyyy-MM-dd", optionally followed by a time) become "dd-MM-yyyy", the form
     * HelperMethods.isDatePassed and getFormattedDate use. Anything else, null included, is
     * returned unchanged, so an already converted date passes through as it is.
     */
    public static String formatDate(String date) {
        return convertServerDate(date, "dd-MM-yyyy");
    }

    /**
     * Server birth dates ("yyyy-MM-dd") become "dd MMM yyyy", for example "05 Jan 1990". Anything
     * else is returned unchanged.
     */
    public static String formatBirthDate(String date) {
        return convertServerDate(date, "dd MMM yyyy");
    }

    private static String convertServerDate(String date, String pattern) {
        // Only the leading yyyy-MM-dd shape is checked; anything after it, such as a time, is
        // dropped. "yyyy-MM-dd HH:mm:ss" becomes "dd-MM-yyyy".
        if (date == null || !date.matches("^\\d{4}-\\d{2}-\\d{2}.*")) {
            return date;
        }
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Locale.ENGLISH
        // keeps digits and month names independent of the device language.
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Not lenient, so "0000-00-00" and other impossible dates are left as they are.
        server.setLenient(false);
        try {
            // The regex guarantees at least 10 characters, so this substring cannot go out of
            // range.
            Date parsed = server.parse(date.substring(0, 10));
            if (parsed == null) return date;
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Opens the next screen of a flow and closes the current one, so Back does not return to it.
     */
    public static void startNextActivity(Activity activity, Class<?> nextActivity) {
        // finish() follows startActivity so the current screen leaves the back stack.
        activity.startActivity(new Intent(activity, nextActivity));
        activity.finish();
    }

    /**
     * type is "ERROR", "WARNING" or "SUCCESS"; any other value gives a plain dialog. A null
     * listener lets the confirm button just close the dialog.
     */
    public static void sweetAlert(Activity activity, String type, String title, String msg,
                                  SweetAlertDialog.OnSweetClickListener listener) {
        int alertType;
        // type must not be null, since a switch on a null String throws NullPointerException.
        switch (type) {
            case "ERROR":
                alertType = SweetAlertDialog.ERROR_TYPE;
                break;
            case "WARNING":
                alertType = SweetAlertDialog.WARNING_TYPE;
                break;
            case "SUCCESS":
                alertType = SweetAlertDialog.SUCCESS_TYPE;
                break;
            default:
                alertType = SweetAlertDialog.NORMAL_TYPE;
        }
        new SweetAlertDialog(activity, alertType)
                .setTitleText(title)
                .setContentText(msg)
                .setConfirmClickListener(listener)
                .show();
    }
}
