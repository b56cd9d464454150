/*
 * Holds one member's attendance row as read from JSON through Gson, plus a wrapper for a whole
 * attendance listing with its totals. Each @SerializedName maps a snake_case JSON key onto a
 * camelCase field, and unannotated fields use their own names as keys under Gson's default naming.
 * Most values are read-only after construction, but day, notes and status have setters so they can
 * be changed in place. All dates, times and counts stay as strings, so any parsing or arithmetic
 * is left to the caller.
 */
package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Attendance {

  @SerializedName("user_id")
  private String userId;
  private String image;
  @SerializedName("machine_id")
  private String machineId;
  @SerializedName("regs_no")
  private String regsNo;
  private String name;
  @SerializedName("in_time")
  private String inTime;
  @SerializedName("out_time")
  private String outTime;
  @SerializedName("att_date")
  private String attDate;
  @SerializedName("join_date")
  private String joinDate;
  @SerializedName("expire_date")
  private String expireDate;
  @SerializedName("pakage_type")
  private String packageType;
  /**
   * The status field is filled from the dateDiff key, so getStatus returns whatever that key
   * holds, not a key named status.
   */
  @SerializedName("dateDiff")
  private String status;
  private String day;
  private String notes;

  public String getDay() {
    return day;
  }

  public void setDay(String day) {
    this.day = day;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }


  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getPackageType() {
    return packageType;
  }

  public String getImage() {
    return image;
  }

  public String getUserId() {
    return userId;
  }

  public String getMachineId() {
    return machineId;
  }

  public String getRegsNo() {
    return regsNo;
  }

  public String getName() {
    return name;
  }

  public String getInTime() {
    return inTime;
  }

  public String getOutTime() {
    return outTime;
  }

  public String getAttDate() {
    return attDate;
  }

  public String getJoinDate() {
    return joinDate;
  }

  public String getExpireDate() {
    return expireDate;
  }

  /**
   * Parameter order differs from field order, with packagetype and image coming after expireDate,
   * so positional calls must follow this signature, not the field list.
   */
  public Attendance(String userId, String machineId, String regsNo, String name, String inTime
      , String outTime, String attDate, String joinDate, String expireDate, String packagetype
      , String image, String status, String day, String notes) {
    this.userId = userId;
    this.machineId = machineId;
    this.regsNo = regsNo;
    this.name = name;
    this.inTime = inTime;
    this.outTime = outTime;
    this.attDate = attDate;
    this.joinDate = joinDate;
    this.expireDate = expireDate;
    this.packageType = packagetype;
    this.image = image;
    this.status = status;
    this.day = day;
    this.notes = notes;
  }

  /**
   * Wrapper for a full listing: the totals arrive as strings under their own field names, and
   * users holds the per-member rows.
   */
  public static class AllMembersAttendanceData {
    private String total_users;
    private String present_users;
    private String absent_users;
    private List<Attendance> users;

    public AllMembersAttendanceData(String total_users, String present_users, String absent_users,
        List<Attendance> users) {
      this.total_users = total_users;
      this.present_users = present_users;
      this.absent_users = absent_users;
      this.users = users;
    }

    public String getTotal_users() {
      return total_users;
    }

    public void setTotal_users(String total_users) {
      this.total_users = total_users;
    }

    public String getPresent_users() {
      return present_users;
    }

    public void setPresent_users(String present_users) {
      this.present_users = present_users;
    }

    public List<Attendance> getUsers() {
      return users;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getUsers.
     */
    public void setUsers(List<Attendance> users) {
      this.users = users;
    }

    public String getAbsent_users() {
      return absent_users;
    }

    public void setAbsent_users(String absent_users) {
      this.absent_users = absent_users;
    }
  }

}
