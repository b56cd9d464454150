/*
 * Part of the stand-in for the gym's server (see Main): the actions for notifications.
 */
package gymserver;

import java.util.Map;

public final class NotificationActions {

    private NotificationActions() {
    }

    static void register(Map<String, Action> actions) {
        // Notification actions go here.
    }
}
