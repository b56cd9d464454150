package in.welnevia.global.gym.software.widget;

import android.app.Activity;
import android.widget.Toast;

public class TELEToast {

    /**
     * Shows an error message as a long toast. Must be called on the main thread.
     */
    public static void toastError(Activity activity, String message) {
        // Toasts queue, so errors in a row show one after another.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
