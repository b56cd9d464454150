/*
 * Part of the stand-in for the gym's server (see Main): the actions for inquiries and follow-ups.
 */
package gymserver;

import java.util.Map;

public final class InquiryActions {

    private InquiryActions() {
    }

    static void register(Map<String, Action> actions) {
        // Inquiry and follow-up actions go here.
    }
}
