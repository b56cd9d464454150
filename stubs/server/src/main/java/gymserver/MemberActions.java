/*
 * Part of the stand-in for the gym's server (see Main): the actions for members (members, profile,
 * KYC, body measurements, gallery, id card).
 */
package gymserver;

import java.util.Map;

public final class MemberActions {

    private MemberActions() {
    }

    static void register(Map<String, Action> actions) {
        // Member actions go here (members, profile, KYC, body measurements, gallery, id card).
    }
}
