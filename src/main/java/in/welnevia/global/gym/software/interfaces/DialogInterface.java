/*
 * Two callbacks a dialog fires: one for confirmation, one for cancellation.
 */
package in.welnevia.global.gym.software.interfaces;

public interface DialogInterface {
    void dialogOk();

    void canceled();
}
