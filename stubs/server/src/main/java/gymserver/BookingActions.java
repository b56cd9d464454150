/*
 * Part of the stand-in for the gym's server (see Main): the actions for bookings (packages,
 * shifts, bookings).
 */
package gymserver;

import java.util.Map;

public final class BookingActions {

    private BookingActions() {
    }

    static void register(Map<String, Action> actions) {
        // Booking actions go here (packages, shifts, bookings).
    }
}
