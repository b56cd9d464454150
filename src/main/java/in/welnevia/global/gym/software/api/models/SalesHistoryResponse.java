package in.welnevia.global.gym.software.api.models;

import in.welnevia.global.gym.software.model.SalesHistory;

import java.util.List;

/**
 * Reply of "user-sales-history"; the payload is under the JSON key "data".
 */
public class SalesHistoryResponse extends ApiResponse {
    private List<SalesHistory> data;

    SalesHistoryResponse(Boolean error, String msg, List<SalesHistory> data) {
        super(error, msg);
        this.data = data;
    }

    /**
     * Null when the reply has no "data" key; an empty JSON array gives an empty list.
     */
    public List<SalesHistory> getData() {
        return data;
    }
}
