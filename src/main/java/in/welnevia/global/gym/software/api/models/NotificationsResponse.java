package in.welnevia.global.gym.software.api.models;

import in.welnevia.global.gym.software.model.Notification;

import java.util.List;

/**
 * Reply of "get-dynamic-notifications", the member notification lists; the payload is under the
 * JSON key "data".
 */
public class NotificationsResponse extends ApiResponse {
    private List<Notification> data;

    NotificationsResponse(Boolean error, String msg, List<Notification> data) {
        super(error, msg);
        this.data = data;
    }

    /**
     * Null, not an empty list, when the reply has no "data" key; an empty JSON array gives an
     * empty list.
     */
    public List<Notification> getData() {
        return data;
    }
}
