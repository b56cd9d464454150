package in.welnevia.global.gym.software.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.welnevia.global.gym.software.R;

/**
 * Blocking "please wait" dialog shown while a request runs. It cannot be cancelled, so the caller
 * must dismiss it.
 */
public class LoadingDialog {

    private final AlertDialog dialog;

    private LoadingDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static LoadingDialog show(Activity activity) {
        return show(activity, "Loading. Please wait...");
    }

    public static LoadingDialog show(Activity activity, String message) {
        // Because the root is null, the layout's root params are ignored and the dialog sizes the
        // view.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.loading_message)).setText(message);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .create();
        // Showing on a finishing activity would leak its window. The dialog is still returned, and
        // dismiss then does nothing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return new LoadingDialog(dialog);
    }

    /**
     * Closing an already closed dialog does nothing.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
