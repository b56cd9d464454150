/*
 * Holds the data printed on a membership receipt, exchanged with JSON through Gson. Each
 * @SerializedName fixes the JSON key for its field. All amounts, dates and durations are plain
 * Strings, so no arithmetic or formatting happens here. The class has only a constructor and
 * getters and setters that read or replace single fields.
 */
package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

public class Receipt {

    @SerializedName("receipt_no")
    private String receiptNo;
    @SerializedName("join_date")
    private String joinDate;
    @SerializedName("expire_date")
    private String expireDate;
    @SerializedName("name")
    private String name;
    /**
     * Member number and registration number are distinct values, carried under "member_no" and
     * "regs_no".
     */
    @SerializedName("member_no")
    private String memberNo;
    @SerializedName("regs_no")
    private String regsNo;
    /**
     * The duration arrives as two separate strings, months and days, under their own keys. Nothing
     * here combines them or checks them against joinDate and expireDate.
     */
    @SerializedName("duration_month")
    private String durationMonth;
    @SerializedName("duration_day")
    private String durationDay;
    @SerializedName("amount")
    private String amount;
    /**
     * The outstanding amount is stored as received under "outstand_amt".
     */
    @SerializedName("outstand_amt")
    private String outstandAmt;
    @SerializedName("discount_amt")
    private String discountAmt;
    @SerializedName("gst_amt")
    private String gstAmt;
    /**
     * The payable figure is taken as sent, not computed from amount, discount and GST. Changing
     * those through their setters leaves it unchanged.
     */
    @SerializedName("payable_amt")
    private String payableAmt;

    /**
     * Takes thirteen Strings in field order. Because the types give no protection, swapping
     * adjacent arguments such as discountAmt and gstAmt would compile and silently misprint the
     * receipt.
     */
    public Receipt(String receiptNo, String joinDate, String expireDate, String name, String memberNo, String regsNo, String durationMonth, String durationDay, String amount, String outstandAmt, String discountAmt, String gstAmt, String payableAmt) {
        this.receiptNo = receiptNo;
        this.joinDate = joinDate;
        this.expireDate = expireDate;
        this.name = name;
        this.memberNo = memberNo;
        this.regsNo = regsNo;
        this.durationMonth = durationMonth;
        this.durationDay = durationDay;
        this.amount = amount;
        this.outstandAmt = outstandAmt;
        this.discountAmt = discountAmt;
        this.gstAmt = gstAmt;
        this.payableAmt = payableAmt;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    /**
     * Returns the value bound to the JSON key "regs_no".
     */
    public String getRegsNo() {
        return regsNo;
    }

    public void setRegsNo(String regsNo) {
        this.regsNo = regsNo;
    }

    public String getDurationMonth() {
        return durationMonth;
    }

    public void setDurationMonth(String durationMonth) {
        this.durationMonth = durationMonth;
    }

    public String getDurationDay() {
        return durationDay;
    }

    public void setDurationDay(String durationDay) {
        this.durationDay = durationDay;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOutstandAmt() {
        return outstandAmt;
    }

    public void setOutstandAmt(String outstandAmt) {
        this.outstandAmt = outstandAmt;
    }

    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getGstAmt() {
        return gstAmt;
    }

    public void setGstAmt(String gstAmt) {
        this.gstAmt = gstAmt;
    }

    /**
     * Returns the payable amount exactly as stored; no total is recalculated.
     */
    public String getPayableAmt() {
        return payableAmt;
    }

    public void setPayableAmt(String payableAmt) {
        this.payableAmt = payableAmt;
    }
}
