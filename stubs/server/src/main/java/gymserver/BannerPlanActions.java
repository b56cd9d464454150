/*
 * Part of the stand-in for the gym's server (see Main): the actions for banners and diet/exercise
 * plans.
 */
package gymserver;

import java.util.Map;

public final class BannerPlanActions {

    private BannerPlanActions() {
    }

    static void register(Map<String, Action> actions) {
        // Banner and diet/exercise plan actions go here.
    }
}
