/*
 * Dialog callbacks for confirm and cancel, plus a separate dismissal callback.
 */
package in.welnevia.global.gym.software.interfaces;

public interface DialogInterfaceWithDismiss {
    void dialogOk();

    void canceled();

    void dialogDismissed();
}
