package in.welnevia.global.gym.software.api.models;

import in.welnevia.global.gym.software.model.Shift;

import java.util.List;

/**
 * Reply of "get-shift-list" (RetrofitService.ShiftsApiService). Same shape as
 * ApiResponse.BookingShiftsResponse, a List of Shift under "data", so it only extends it.
 */
public class ShiftsResponse extends ApiResponse.BookingShiftsResponse {

    /**
     * Adds no fields, so any code that takes a BookingShiftsResponse also accepts this type.
     */
    ShiftsResponse(Boolean error, String msg, List<Shift> data) {
        super(error, msg, data);
    }
}
