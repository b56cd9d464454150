/*
 * Part of the stand-in for the gym's server (see Main): the actions for payments (package sales,
 * receipts, payment lists, pending payments).
 */
package gymserver;

import java.util.Map;

public final class PaymentActions {

    private PaymentActions() {
    }

    static void register(Map<String, Action> actions) {
        // Payment actions go here (package sales, receipts, payment lists, pending payments).
    }
}
