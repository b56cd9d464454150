/*
 * Part of the stand-in for the gym's server (see Main): the actions for the admin dashboard.
 */
package gymserver;

import java.util.Map;

public final class DashboardActions {

    private DashboardActions() {
    }

    static void register(Map<String, Action> actions) {
        // Admin dashboard actions go here.
    }
}
