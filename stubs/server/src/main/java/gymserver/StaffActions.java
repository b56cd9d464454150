/*
 * Part of the stand-in for the gym's server (see Main): the actions for staff.
 */
package gymserver;

import java.util.Map;

public final class StaffActions {

    private StaffActions() {
    }

    static void register(Map<String, Action> actions) {
        // Staff actions go here.
    }
}
