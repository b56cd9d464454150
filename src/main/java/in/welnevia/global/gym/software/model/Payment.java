/*
 * Builds a payment row by copying fifteen string values into fields inherited from BaseModel. No
 * parsing or validation is done.
 */
package in.welnevia.global.gym.software.model;

public class Payment extends BaseModel {

    /**
     * All parameters are Strings in a fixed order, so swapping amount, discount or gst still
     * compiles. id and paymentId are stored in separate fields.
     */
    public Payment(String id, String memberId, String paymentId, String regNo, String firstName, String lastName, String amount, String type, String date, String receiptType, String remarks, String joinDate, String expireDate, String discount, String gst) {
        this.id = id;
        this.memberId = memberId;
        this.paymentId = paymentId;
        this.regNo = regNo;
        this.firstName = firstName;
        this.lastName = lastName;
        this.amount = amount;
        this.type = type;
        this.date = date;
        this.receiptType = receiptType;
        this.remarks = remarks;
        this.joinDate = joinDate;
        this.expireDate = expireDate;
        this.discount = discount;
        this.gst = gst;
    }
}
