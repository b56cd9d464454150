package in.welnevia.global.gym.software.api.models;

import in.welnevia.global.gym.software.model.Receipt;

/**
 * Reply of the receipt request (RetrofitService getUserReceipt): one payment's receipt, as
 * model.Receipt, under the JSON key "data".
 */
public class ReceiptResponse extends ApiResponse {
    private Receipt data;

    ReceiptResponse(Boolean error, String msg, Receipt data) {
        super(error, msg);
        this.data = data;
    }

    /**
     * Null when the reply has no "data" key, so check it before reading receipt fields.
     */
    public Receipt getData() {
        return data;
    }
}
