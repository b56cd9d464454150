/*
 * Carries the logged-in user's details between Android components by implementing Parcelable.
 * writeToParcel writes ten strings, and the Parcel constructor reads them back in the same order.
 * The CREATOR field is what Android uses to rebuild instances. Identity fields have only getters,
 * while names, mobile number, registration number and token fields also have setters.
 */
package in.welnevia.global.gym.software.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    /**
     * Android looks up this public static field by name to unparcel User objects. createFromParcel
     * defers to the Parcel constructor, and newArray sizes typed arrays.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * These five identity fields are set only by constructors or unparcelling; there are no
     * setters for them.
     */
    private String user_id;
    private String user_id_fk;
    private String username;
    private String user_type;
    private String profile;

    private String names;
    private String mobileNo;
    private String regsNo;
    private String token;
    private String tokenType;

    /**
     * Leaves names, mobileNo, regsNo, token and tokenType null. Parcel.writeString accepts null,
     * so such a User still parcels and round-trips with those fields null.
     */
    public User(String user_id, String user_id_fk, String username
            , String user_type, String profile) {
        this.user_id = user_id;
        this.user_id_fk = user_id_fk;
        this.username = username;
        this.user_type = user_type;
        this.profile = profile;
    }

    public User(String user_id, String user_id_fk, String username, String user_type, String profile, String names, String mobileNo, String regsNo, String token, String tokenType) {
        this.user_id = user_id;
        this.user_id_fk = user_id_fk;
        this.username = username;
        this.user_type = user_type;
        this.profile = profile;
        this.names = names;
        this.mobileNo = mobileNo;
        this.regsNo = regsNo;
        this.token = token;
        this.tokenType = tokenType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both methods, or every later field is read into the wrong slot.
     */
    protected User(Parcel in) {
        user_id = in.readString();
        user_id_fk = in.readString();
        username = in.readString();
        user_type = in.readString();
        profile = in.readString();
        names = in.readString();
        mobileNo = in.readString();
        regsNo = in.readString();
        token = in.readString();
        tokenType = in.readString();
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_id_fk() {
        return user_id_fk;
    }

    public String getUsername() {
        return username;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getProfile() {
        return profile;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getRegsNo() {
        return regsNo;
    }

    public void setRegsNo(String regsNo) {
        this.regsNo = regsNo;
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces the stored token; the change travels only if the object is parcelled again
     * afterwards.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are included.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor relies on: user_id first and
        // tokenType last.
        dest.writeString(user_id);
        dest.writeString(user_id_fk);
        dest.writeString(username);
        dest.writeString(user_type);
        dest.writeString(profile);
        dest.writeString(names);
        dest.writeString(mobileNo);
        dest.writeString(regsNo);
        dest.writeString(token);
        dest.writeString(tokenType);
    }
}
