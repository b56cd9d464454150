package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one row of the live attendance list (ApiResponse.LiveAttendanceResponse). A row
 * with no staff_id is a member and uses the member name fields; otherwise the staff_ fields. status
 * is one of manyDays, sevenDays, fifteenDays, thirtyDays or expired and must be present.
 */
public class LiveAttendance {
    /**
     * A row fills either the member fields or the staff_ fields. Getters of the other set return
     * null.
     */
    @SerializedName("staff_id")
    private String staffId;
    @SerializedName("firstname")
    private String firstName;
    @SerializedName("lastname")
    private String lastName;
    /**
     * regsNo is for member rows and staffRegsNo for staff rows.
     */
    @SerializedName("regs_no")
    private String regsNo;
    @SerializedName("staff_firstname")
    private String staffFirstName;
    @SerializedName("staff_lastname")
    private String staffLastName;
    @SerializedName("staff_regs_no")
    private String staffRegsNo;
    /**
     * Dates and times are kept as sent and are not parsed here.
     */
    @SerializedName("att_date")
    private String attendanceDate;
    @SerializedName("expire_date")
    private String expireDate;
    /**
     * The JSON key is spelled "pakage_type", as in Member and Attendance.
     */
    @SerializedName("pakage_type")
    private String packageType;
    @SerializedName("in_time")
    private String inTime;
    @SerializedName("out_time")
    private String outTime;
    @SerializedName("image")
    private String image;
    /**
     * A missing key leaves status null.
     */
    @SerializedName("status")
    private String status;

    public String getStaffId() {
        return staffId;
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

    public String getStaffFirstName() {
        return staffFirstName;
    }

    public String getStaffLastName() {
        return staffLastName;
    }

    public String getStaffRegsNo() {
        return staffRegsNo;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getInTime() {
        return inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }
}
