package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the cash book split by payment mode (ApiResponse.CashBookPaymentModesResponse):
 * the total of all payments plus one row per mode. Amounts are text as sent, with thousands
 * commas (for example "1,250.00").
 */
public class CashBookPaymentModesData {
    /**
     * The amount is text with commas. Remove them before parsing, because "1,250.00" does not
     * parse as a number as it stands.
     */
    @SerializedName("total_payments")
    private String totalPayments;
    /**
     * Gson leaves this null, not empty, when the key is absent.
     */
    @SerializedName("payment_modes")
    private List<CashbookPaymentModeItem> paymentModes;

    public String getTotalPayments() {
        return totalPayments;
    }

    public List<CashbookPaymentModeItem> getPaymentModes() {
        return paymentModes;
    }

    /**
     * One payment mode (cash, cheque...) and the amount paid by it.
     */
    public static class CashbookPaymentModeItem {
        @SerializedName("method")
        private String method;
        @SerializedName("amount")
        private String amount;

        public String getMethod() {
            return method;
        }

        public String getAmount() {
            return amount;
        }
    }
}
