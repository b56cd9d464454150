package in.welnevia.global.gym.software.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member with a pending amount, shown in the due follow-up screens. Built by
 * DataProcessor.getDuePaymentList, parsed by Gson from the same "get-due-payment-list" rows
 * (ApiResponse.DuePaymentsResponse), saved to and read back from preferences with Gson, and passed
 * as a Parcelable in fragment arguments.
 * <p>
 * BaseModel's fields carry no annotations, so Gson fills only those whose names equal the JSON keys
 * (name, image, mobile, total, paid, discount, address, email). The keys with other names are held
 * in the snake_case fields below, named as the keys, and the matching BaseModel getters are
 * overridden to return them. A field here must not take the JSON name of a BaseModel field, or Gson
 * refuses the class.
 */
public class DuePayment extends BaseModel implements Parcelable {
    /**
     * Gson maps these by field name, with no annotations. Renaming one leaves it null after
     * parsing, and it also changes what is saved to preferences.
     */
    private String user_id;
    private String regs_no;
    private String pending;
    private String followup_date;
    private String next_follow_up;
    private String last_remark;
    private String join_date;
    private String expire_date;
    private String package_type;

    /**
     * Twenty Strings in the order DataProcessor.getDuePaymentList passes them; srNo is the 1-based
     * row number, not a JSON value.
     */
    public DuePayment(String id, String srNo, String memberId, String name, String image, String mobile, String total,
                      String paid, String pendingAmount, String levelOfInterest, String followUpDate,
                      String nextFollowUpDate, String expectedDate, String lastRemark, String joinDate,
                      String expireDate, String packageType, String discount, String address, String email) {
        // srNo, levelOfInterest and expectedDate are not among the keys Gson fills. They are set
        // only here or from a parcel, and a DuePayment parsed by Gson has them null.
        this.user_id = id;
        this.srNo = srNo;
        this.regs_no = memberId;
        this.name = name;
        this.image = image;
        this.mobile = mobile;
        this.total = total;
        this.paid = paid;
        this.pending = pendingAmount;
        this.levelOfInterest = levelOfInterest;
        this.followup_date = followUpDate;
        this.next_follow_up = nextFollowUpDate;
        this.expectedDate = expectedDate;
        this.last_remark = lastRemark;
        this.join_date = joinDate;
        this.expire_date = expireDate;
        this.package_type = packageType;
        this.discount = discount;
        this.address = address;
        this.email = email;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected DuePayment(Parcel in) {
        // All twenty values are Strings, so a mismatch with writeToParcel raises no error. The
        // values just land in the wrong fields.
        user_id = in.readString();
        srNo = in.readString();
        regs_no = in.readString();
        name = in.readString();
        image = in.readString();
        mobile = in.readString();
        total = in.readString();
        paid = in.readString();
        pending = in.readString();
        levelOfInterest = in.readString();
        followup_date = in.readString();
        next_follow_up = in.readString();
        expectedDate = in.readString();
        last_remark = in.readString();
        join_date = in.readString();
        expire_date = in.readString();
        package_type = in.readString();
        discount = in.readString();
        address = in.readString();
        email = in.readString();
    }

    /**
     * Android finds the Parcelable factory through this public static field, which must be named
     * CREATOR.
     */
    public static final Creator<DuePayment> CREATOR = new Creator<DuePayment>() {
        @Override
        public DuePayment createFromParcel(Parcel in) {
            return new DuePayment(in);
        }

        @Override
        public DuePayment[] newArray(int size) {
            return new DuePayment[size];
        }
    };

    /**
     * The member's user id ("user_id"), used for the follow-up calls and the profile screen.
     */
    @Override
    public String getId() {
        return user_id;
    }

    /**
     * The member's registration number ("regs_no").
     */
    @Override
    public String getMemberId() {
        return regs_no;
    }

    /**
     * This returns the "pending" key. Like the overrides below, it reads the snake_case field that
     * Gson filled.
     */
    @Override
    public String getPendingAmount() {
        return pending;
    }

    @Override
    public String getFollowUpDate() {
        return followup_date;
    }

    @Override
    public String getNextFollowUpDate() {
        return next_follow_up;
    }

    @Override
    public String getLastRemark() {
        return last_remark;
    }

    @Override
    public String getJoinDate() {
        return join_date;
    }

    @Override
    public String getExpireDate() {
        return expire_date;
    }

    @Override
    public String getPackageType() {
        return package_type;
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so the value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. A new field must go in at the same position
        // in both, or it is lost when passed in fragment arguments.
        dest.writeString(user_id);
        dest.writeString(srNo);
        dest.writeString(regs_no);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(mobile);
        dest.writeString(total);
        dest.writeString(paid);
        dest.writeString(pending);
        dest.writeString(levelOfInterest);
        dest.writeString(followup_date);
        dest.writeString(next_follow_up);
        dest.writeString(expectedDate);
        dest.writeString(last_remark);
        dest.writeString(join_date);
        dest.writeString(expire_date);
        dest.writeString(package_type);
        dest.writeString(discount);
        dest.writeString(address);
        dest.writeString(email);
    }
}
