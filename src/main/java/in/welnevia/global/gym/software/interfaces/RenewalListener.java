/*
 * Callbacks to open a user's profile by id or the package page for a Member.
 */
package in.welnevia.global.gym.software.interfaces;

import in.welnevia.global.gym.software.model.Member;

public interface RenewalListener {
    void gotoUserProfilePage(String id);

    void gotoPackagePage(Member data);
}
