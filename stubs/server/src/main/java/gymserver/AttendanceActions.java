/*
 * Part of the stand-in for the gym's server (see Main): the actions for attendance.
 */
package gymserver;

import java.util.Map;

public final class AttendanceActions {

    private AttendanceActions() {
    }

    static void register(Map<String, Action> actions) {
        // Attendance actions go here.
    }
}
