/*
 * Part of the stand-in for the gym's server (see Main): the actions for reports (cash book,
 * reports, site settings).
 */
package gymserver;

import java.util.Map;

public final class ReportActions {

    private ReportActions() {
    }

    static void register(Map<String, Action> actions) {
        // Report actions go here (cash book, reports, site settings).
    }
}
