/*
 * Holds the signed-in member exactly as Gson fills it from the JSON. It has no constructor or
 * setters, so every field is set by reflection and read only through its getters. Any key missing
 * from the reply leaves its field null.
 */
package in.welnevia.global.gym.software.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the member signed in by LoginActivity or SignupActivity. The login keys are those
 * of the older parser (auth/Authentication: log_id, user_id_fk, login_name, user_type); the profile
 * and document keys are Member's. The activities copy it into model.User and preferences.
 */
public class SessionUser {
    /**
     * getUserId returns the login record id from "log_id", not the profile id, which userIdFk
     * reads from "user_id_fk"; the two must not be swapped.
     */
    @SerializedName("log_id")
    private String userId;
    @SerializedName("user_id_fk")
    private String userIdFk;
    /**
     * The same "login_name" key is read as emailOrUsername in LoginUserResponse.LoginUser, so this
     * field is not guaranteed to be an email.
     */
    @SerializedName("login_name")
    private String email;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("firstname")
    private String firstName;
    @SerializedName("lastname")
    private String lastName;
    @SerializedName("mobile_no")
    private String mobileNo;
    @SerializedName("regs_no")
    private String regsNo;
    /**
     * Read together with tokenType from "token_type"; both are stored exactly as the server sends
     * them.
     */
    @SerializedName("token")
    private String token;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("image")
    private String image;
    /**
     * Six document fields follow, the front and back of three documents. Each one holds whatever
     * the server sent under its own key, or null when that key is absent.
     */
    @SerializedName("aadhar_card_file")
    private String aadharImage;
    @SerializedName("pan_card_file")
    private String panCardImage;
    @SerializedName("driving_licence_file")
    private String driverLicenseImage;
    @SerializedName("aadhar_card_back_file")
    private String aadharBackImage;
    @SerializedName("pan_card_back_file")
    private String panCardBackImage;
    @SerializedName("driving_licence_back_file")
    private String driverLicenseBackImage;

    public String getUserId() {
        return userId;
    }

    public String getUserIdFk() {
        return userIdFk;
    }

    public String getEmail() {
        return email;
    }

    public String getUserType() {
        return userType;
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

    public String getRegsNo() {
        return regsNo;
    }

    public String getToken() {
        return token;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getImage() {
        return image;
    }

    public String getAadharImage() {
        return aadharImage;
    }

    public String getPanCardImage() {
        return panCardImage;
    }

    public String getDriverLicenseImage() {
        return driverLicenseImage;
    }

    public String getAadharBackImage() {
        return aadharBackImage;
    }

    public String getPanCardBackImage() {
        return panCardBackImage;
    }

    public String getDriverLicenseBackImage() {
        return driverLicenseBackImage;
    }
}
