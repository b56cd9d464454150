/*
 * Callbacks to delete or transfer a booking, each given the list position.
 */
package in.welnevia.global.gym.software.interfaces;

public interface BookingListener {

    void deleteBooking(String bookingId, int position);

    void transferBooking(String fromDate, int position);

}
