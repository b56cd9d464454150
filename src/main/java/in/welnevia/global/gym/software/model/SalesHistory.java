/*
 * Carries one sale from the JSON reply to the edit screen. Gson fills the fields by their
 * @SerializedName keys. With no public constructor or setter, an instance comes only from Gson or
 * from CREATOR rebuilding it out of a Parcel. The Parcel constructor and writeToParcel carry all
 * twenty-one String fields in one fixed order, and that order is the only link between them: a
 * field added, dropped or moved in one without the other shifts every later value into the wrong
 * field.
 */
package in.welnevia.global.gym.software.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one sale of a package to a member ("user-sales-history", SalesHistoryResponse).
 * Keys follow the payment rows and the renew-user form. Parcelable because a row is passed to
 * RenewalFragment to edit the sale. Not SalesHistoryPackageData.SalesHistoryPackage, which holds
 * per-package totals.
 */
public class SalesHistory implements Parcelable {
    @SerializedName("payment_id")
    private String paymentId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("firstname")
    private String firstName;
    @SerializedName("lastname")
    private String lastName;
    @SerializedName("regs_no")
    private String regsNo;
    @SerializedName("date")
    private String date;
    @SerializedName("amount")
    private String amount;
    /**
     * Read from the "discount_amount" key, not "discount"; the getter keeps the shorter name.
     */
    @SerializedName("discount_amount")
    private String discount;
    /**
     * Read from "type_name", the same key Package uses for a package's name.
     */
    @SerializedName("type_name")
    private String packageName;
    /**
     * From "duration"; durationDay below holds the value of "duration_day".
     */
    @SerializedName("duration")
    private String durationMonth;
    @SerializedName("duration_day")
    private String durationDay;
    /**
     * Bound to "join_date", so startDate is the sale's join date under another name.
     */
    @SerializedName("join_date")
    private String startDate;
    @SerializedName("expire_date")
    private String expireDate;
    /**
     * "included", "excluded" or null, as sent in the renew-user form.
     */
    @SerializedName("gst_type")
    private String selectedGst;
    @SerializedName("shift_id")
    private String shiftId;
    @SerializedName("staff_id")
    private String staffId;
    /**
     * The package sold, by id; packageName above is the name text sent with it.
     */
    @SerializedName("package_id")
    private String packageId;
    /**
     * The payment made with the sale (amount, mode, receipt type, remarks), shown again when the
     * sale is edited.
     */
    @SerializedName("payment_amount")
    private String paymentAmount;
    @SerializedName("paid_by")
    private String paidBy;
    @SerializedName("receipt_type")
    private String receiptType;
    @SerializedName("remarks")
    private String remarks;

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected SalesHistory(Parcel in) {
        // Each read takes the next string in the stream, so this sequence must mirror
        // writeToParcel line by line. Reading durationDay before durationMonth, for example, would
        // swap the two values with no error.
        paymentId = in.readString();
        userId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        regsNo = in.readString();
        date = in.readString();
        amount = in.readString();
        discount = in.readString();
        packageName = in.readString();
        durationMonth = in.readString();
        durationDay = in.readString();
        startDate = in.readString();
        expireDate = in.readString();
        // A null written for selectedGst reads back as null, so the no-GST-type case survives the
        // round trip.
        selectedGst = in.readString();
        shiftId = in.readString();
        staffId = in.readString();
        packageId = in.readString();
        paymentAmount = in.readString();
        paidBy = in.readString();
        receiptType = in.readString();
        remarks = in.readString();
    }

    /**
     * Android looks this field up by the exact name CREATOR; it must stay public, static and final
     * for a parcelled row to be rebuilt.
     */
    public static final Creator<SalesHistory> CREATOR = new Creator<SalesHistory>() {
        @Override
        public SalesHistory createFromParcel(Parcel in) {
            return new SalesHistory(in);
        }

        @Override
        public SalesHistory[] newArray(int size) {
            // Returns an array of nulls of the given size for Parcel to fill.
            return new SalesHistory[size];
        }
    };

    public String getPaymentId() {
        return paymentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRegsNo() {
        return regsNo;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDurationMonth() {
        return durationMonth;
    }

    public String getDurationDay() {
        return durationDay;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getSelectedGst() {
        return selectedGst;
    }

    public String getShiftId() {
        return shiftId;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaidBy() {
        return paidBy;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public String getRemarks() {
        return remarks;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used; all twenty-one fields are written as strings, nulls included,
        // starting with paymentId and ending with remarks.
        dest.writeString(paymentId);
        dest.writeString(userId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(regsNo);
        dest.writeString(date);
        dest.writeString(amount);
        dest.writeString(discount);
        dest.writeString(packageName);
        dest.writeString(durationMonth);
        dest.writeString(durationDay);
        dest.writeString(startDate);
        dest.writeString(expireDate);
        dest.writeString(selectedGst);
        dest.writeString(shiftId);
        dest.writeString(staffId);
        dest.writeString(packageId);
        dest.writeString(paymentAmount);
        dest.writeString(paidBy);
        dest.writeString(receiptType);
        dest.writeString(remarks);
    }
}
