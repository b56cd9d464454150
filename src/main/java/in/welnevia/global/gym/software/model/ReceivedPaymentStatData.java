package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the received-payments chart (ApiResponse.ReceivedPaymentStatResponse): one entry
 * per day and the total over the period.
 */
public class ReceivedPaymentStatData {
    /**
     * There is one entry per day, in the order sent. The list is null if the key is absent.
     */
    @SerializedName("payment_timeline")
    private List<ReceivedPaymentStat> paymentTimeline;
    @SerializedName("total_payments")
    private String totalPayments;

    public List<ReceivedPaymentStat> getPaymentTimeline() {
        return paymentTimeline;
    }

    public String getTotalPayments() {
        return totalPayments;
    }

    /**
     * One day of the chart: name is the day label, amount a whole number that may hold thousands
     * commas (the chart parses it as an int after removing them).
     */
    public static class ReceivedPaymentStat {
        @SerializedName("name")
        private String name;
        /**
         * For example, "12,500" becomes 12500. A value with a decimal part, such as "12,500.50",
         * does not parse as an int.
         */
        @SerializedName("amount")
        private String amount;

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }
    }
}
