package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one member with money still owed ("get-pending-payment-list",
 * ApiResponse.PendingPaymentsResponse); keys as in Member. The adapter compares mobileNo, joinDate,
 * packageType, regsNo, pending and paid with "", so the reply must send them. Not PendingPayment,
 * the BaseModel row of the follow-up lists.
 */
public class AdminPendingPayment {
    /**
     * Only Gson fills these fields, since there is no constructor or setter. A key missing from
     * the reply leaves its field null.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("firstname")
    private String firstName;
    @SerializedName("lastname")
    private String lastName;
    /**
     * The number comes from the "contact1" key. The field name is free to change, but the
     * annotation must match the reply.
     */
    @SerializedName("contact1")
    private String mobileNo;
    @SerializedName("join_date")
    private String joinDate;
    @SerializedName("expire_date")
    private String expireDate;
    /**
     * The JSON key is spelled "pakage_type", as in Member.
     */
    @SerializedName("pakage_type")
    private String packageType;
    /**
     * Months come from "duration" and extra days from "duration_day", both whole-number text as in
     * Package.
     */
    @SerializedName("duration")
    private String durationMonth;
    @SerializedName("duration_day")
    private String durationDays;
    @SerializedName("regs_no")
    private String regsNo;
    @SerializedName("pending")
    private String pending;
    @SerializedName("paid")
    private String paid;

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getDurationMonth() {
        return durationMonth;
    }

    public String getDurationDays() {
        return durationDays;
    }

    public String getRegsNo() {
        return regsNo;
    }

    public String getPending() {
        return pending;
    }

    public String getPaid() {
        return paid;
    }
}
