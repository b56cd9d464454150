/*
 * Part of the stand-in for the gym's server (see Main): the actions for the member's own screens
 * and change password.
 */
package gymserver;

import java.util.Map;

public final class SelfActions {

    private SelfActions() {
    }

    static void register(Map<String, Action> actions) {
        // Actions of the member's own screens and change password go here.
    }
}
