package in.welnevia.global.gym.software.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import in.welnevia.global.gym.software.model.Member;

/**
 * Reply of the admin/staff login ("login"). The payload is under the JSON key "data".
 */
public class LoginUserResponse extends ApiResponse {
    private LoginUser data;

    LoginUserResponse(Boolean error, String msg, LoginUser data) {
        super(error, msg);
        this.data = data;
    }

    /**
     * Null when the reply carries no "data" key.
     */
    public LoginUser getData() {
        return data;
    }

    /**
     * The login record plus the profile of its type. userType is "1" admin, "2" staff or "3"
     * member (Session.*_USER_TYPE); only the matching profile is expected. The keys of the login
     * fields are the preference keys StaffLoginActivity saves them under.
     */
    public static class LoginUser {
        @SerializedName("login_id")
        private String loginID;
        @SerializedName("user_id_fk")
        private String userId;
        @SerializedName("login_name")
        private String emailOrUsername;
        @SerializedName("user_type")
        private String userType;
        /**
         * Kept as Gson parses it (a map); it is only saved to preferences, nothing reads its fields.
         */
        @SerializedName("admin_user")
        private Object adminUser;
        /**
         * Null unless the reply has "staff_user", which by the rule above only a staff login
         * carries.
         */
        @SerializedName("staff_user")
        private StaffUser staffUser;
        /**
         * Null unless the reply has "member_user", expected only for userType "3".
         */
        @SerializedName("member_user")
        private Member memberUser;

        public String getLoginID() {
            return loginID;
        }

        public String getUserId() {
            return userId;
        }

        public String getEmailOrUsername() {
            return emailOrUsername;
        }

        public String getUserType() {
            return userType;
        }

        public Object getAdminUser() {
            return adminUser;
        }

        public StaffUser getStaffUser() {
            return staffUser;
        }

        public Member getMemberUser() {
            return memberUser;
        }
    }

    /**
     * A staff member or trainer: the staff profile of a staff login and each row of
     * ApiResponse.StaffListResponse ("staff-list"). Keys follow the "staff-register" request.
     * Saved to preferences with Gson (Session.CURRENT_USER_STAFF_INFO) and passed as a Parcelable
     * in intents and fragment arguments. staffType ("Staff"/"Trainer") and delFlag ("yes"/"no")
     * must be present; status is "0" inactive, "1" active or "3" deleted.
     */
    public static class StaffUser implements Parcelable {
        @SerializedName("staff_id")
        private String staffId;
        @SerializedName("thumb_id")
        private String thumbId;
        @SerializedName("firstname")
        private String firstName;
        @SerializedName("lastname")
        private String lastName;
        @SerializedName("email")
        private String email;
        @SerializedName("contact")
        private String contact;
        @SerializedName("salary")
        private String salary;
        @SerializedName("address")
        private String address;
        @SerializedName("join_date")
        private String joinDate;
        @SerializedName("type")
        private String staffType;
        @SerializedName("status")
        private String status;
        @SerializedName("del_flag")
        private String delFlag;
        /**
         * File name under /uploads/user/.
         */
        @SerializedName("image")
        private String image;
        @SerializedName("regs_no")
        private String regsNo;
        @SerializedName("role")
        private String role;

        /**
         * Reads fields in the order writeToParcel writes them.
         */
        protected StaffUser(Parcel in) {
            staffId = in.readString();
            thumbId = in.readString();
            firstName = in.readString();
            lastName = in.readString();
            email = in.readString();
            contact = in.readString();
            salary = in.readString();
            address = in.readString();
            joinDate = in.readString();
            staffType = in.readString();
            status = in.readString();
            delFlag = in.readString();
            image = in.readString();
            regsNo = in.readString();
            role = in.readString();
        }

        /**
         * Android finds this field by the name CREATOR when unparceling, so it must stay public,
         * static and final.
         */
        public static final Creator<StaffUser> CREATOR = new Creator<StaffUser>() {
            @Override
            public StaffUser createFromParcel(Parcel in) {
                return new StaffUser(in);
            }

            @Override
            public StaffUser[] newArray(int size) {
                return new StaffUser[size];
            }
        };

        public String getStaffId() {
            return staffId;
        }

        public String getThumbId() {
            return thumbId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getContact() {
            return contact;
        }

        public String getSalary() {
            return salary;
        }

        public String getAddress() {
            return address;
        }

        public String getJoinDate() {
            return joinDate;
        }

        public String getStaffType() {
            return staffType;
        }

        public String getStatus() {
            return status;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public String getImage() {
            return image;
        }

        public String getRegsNo() {
            return regsNo;
        }

        public String getRole() {
            return role;
        }

        @Override
        public int describeContents() {
            // 0 because every field is a String and none holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match StaffUser(Parcel). A field added to only one side, or moved,
            // shifts every later value into the wrong field. writeString accepts null and
            // readString returns it, so a field absent from the JSON arrives as null.
            dest.writeString(staffId);
            dest.writeString(thumbId);
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeString(email);
            dest.writeString(contact);
            dest.writeString(salary);
            dest.writeString(address);
            dest.writeString(joinDate);
            dest.writeString(staffType);
            dest.writeString(status);
            dest.writeString(delFlag);
            dest.writeString(image);
            dest.writeString(regsNo);
            dest.writeString(role);
        }
    }
}
