/*
 * Builds and shows AlertDialogs that report server results to a DialogInterface listener. Every
 * public method goes through build, which returns null for a finishing activity and otherwise
 * wires the positive button to dialogOk() and any cancel to canceled(). Only dialogContinue adds a
 * negative button. dialogInfoWithDismiss wraps its listener so build can take it, then adds a
 * dismiss callback before showing the dialog.
 */
package in.welnevia.global.gym.software.helper;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import in.welnevia.global.gym.software.interfaces.DialogInterface;
import in.welnevia.global.gym.software.interfaces.DialogInterfaceWithDismiss;

/**
 * Message dialogs shown after server calls. The button calls dialogOk(); Back, a tap outside or
 * the Cancel button calls canceled(). The listener may be null.
 */
public class Dialog {

    /**
     * Same icon and single OK button as dialogWarn; only the title and message the caller passes
     * differ.
     */
    public static void dialogError(Activity activity, String title, String msg, DialogInterface listener) {
        show(activity, android.R.drawable.ic_dialog_alert, title, msg, "OK", null, listener);
    }

    public static void dialogInfo(Activity activity, String title, String msg, DialogInterface listener) {
        show(activity, android.R.drawable.ic_dialog_info, title, msg, "OK", null, listener);
    }

    public static void dialogWarn(Activity activity, String title, String msg, DialogInterface listener) {
        show(activity, android.R.drawable.ic_dialog_alert, title, msg, "OK", null, listener);
    }

    /**
     * Continue calls dialogOk(); Cancel calls canceled().
     */
    public static void dialogContinue(Activity activity, String title, String msg, DialogInterface listener) {
        show(activity, android.R.drawable.ic_dialog_info, title, msg, "Continue", "Cancel", listener);
    }

    /**
     * As dialogInfo; dialogDismissed() follows whenever the dialog closes, after dialogOk() or
     * canceled().
     */
    public static void dialogInfoWithDismiss(Activity activity, String title, String msg, DialogInterfaceWithDismiss listener) {
        // The anonymous DialogInterface forwards the two callbacks, so build stays typed to the
        // plain interface and needs no second version.
        AlertDialog dialog = build(activity, android.R.drawable.ic_dialog_info, title, msg, "OK", null,
                listener == null ? null : new DialogInterface() {
                    @Override
                    public void dialogOk() {
                        listener.dialogOk();
                    }

                    @Override
                    public void canceled() {
                        listener.canceled();
                    }
                });
        // No dialog was built because the activity is finishing, so neither the dismiss listener
        // nor any other callback is ever called.
        if (dialog == null) return;
        if (listener != null) {
            // Set before show(), so even an immediate dismiss reaches dialogDismissed().
            dialog.setOnDismissListener(d -> listener.dialogDismissed());
        }
        dialog.show();
    }

    private static void show(Activity activity, int icon, String title, String msg, String okText,
                             String cancelText, DialogInterface listener) {
        AlertDialog dialog = build(activity, icon, title, msg, okText, cancelText, listener);
        // For a finishing activity nothing is shown and the listener hears neither dialogOk() nor
        // canceled().
        if (dialog != null) dialog.show();
    }

    /**
     * Returns null when the activity is finishing, since its window can no longer show a dialog.
     */
    private static AlertDialog build(Activity activity, int icon, String title, String msg, String okText,
                                     String cancelText, DialogInterface listener) {
        // activity must not be null, since isFinishing() is called on it before anything else.
        if (activity.isFinishing()) return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(okText, (d, which) -> {
                    // A positive-button click dismisses the dialog without cancelling it, so
                    // canceled() does not also run.
                    if (listener != null) listener.dialogOk();
                })
                .setOnCancelListener(d -> {
                    if (listener != null) listener.canceled();
                });
        if (cancelText != null) {
            // cancel() rather than dismiss() makes the cancel listener run, so the Cancel button
            // reaches canceled() the same way Back does.
            builder.setNegativeButton(cancelText, (d, which) -> d.cancel());
        }
        return builder.create();
    }
}
