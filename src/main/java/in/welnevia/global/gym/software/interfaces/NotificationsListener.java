/*
 * Callbacks to open a user profile, today's or all notifications, or add a Member as a chip.
 */
package in.welnevia.global.gym.software.interfaces;

import in.welnevia.global.gym.software.model.Member;

public interface NotificationsListener {
    void navigateToUserProfile(String s);

    void navigateToTodayNotification();

    void navigateToAllNotifications();

    void addUserToChips(Member member);
}
