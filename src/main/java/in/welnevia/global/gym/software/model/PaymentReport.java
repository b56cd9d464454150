/*
 * Holds one report payment as Gson reads it. Each field is bound to its snake_case key by
 * @SerializedName, so a Java field can be renamed freely, but the annotation value must match the
 * reply. With no constructor or setter, values come only from deserialization, and a key absent
 * from the reply leaves its field null.
 */
package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one payment of the payment report ("payment_report",
 * ApiResponse.PaymentReportResponse); keys as in the payment list rows that DataProcessor reads.
 */
public class PaymentReport {
    @SerializedName("payment_id")
    private String paymentId;
    @SerializedName("regs_no")
    private String regsNo;
    @SerializedName("firstname")
    private String firstName;
    @SerializedName("lastname")
    private String lastName;
    /**
     * Kept as the text sent; nothing here parses it as a number.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("paid_by")
    private String paidBy;
    @SerializedName("date")
    private String date;
    @SerializedName("receipt_type")
    private String receiptType;

    public String getPaymentId() {
        return paymentId;
    }

    public String getRegsNo() {
        return regsNo;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaidBy() {
        return paidBy;
    }

    public String getDate() {
        return date;
    }

    public String getReceiptType() {
        return receiptType;
    }
}
