/*
 * Callback pair for a login attempt: an error message or the signed-in User.
 */
package in.welnevia.global.gym.software.auth;

import in.welnevia.global.gym.software.model.User;

public interface LoginInterface {
    void onError(String message);
    void onSuccess(User user);
}
