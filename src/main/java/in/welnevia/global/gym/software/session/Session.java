/*
 * Holds the stored login state as shared preference keys and user type codes, and rebuilds the
 * signed-in user from Preferences. It also copies saved tracker settings into Config and removes
 * the login keys on logout. The static fields are shared by the whole app process.
 */
package in.welnevia.global.gym.software.session;

import android.content.Context;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.model.User;

public class Session {


    /**
     * These values are preference key names, except the three *_USER_TYPE codes, which are values
     * stored under user_type.
     */
    public static String CURRENT_USER_LOGIN_ID = "log_id";
    public static String CURRENT_USER_EMAIL = "login_name";
    public static String CURRENT_USER_ID = "user_id_fk";
    public static String CURRENT_USER_TYPE = "user_type";
    public static String ADMIN_USER_TYPE = "1";
    public static String STAFF_USER_TYPE = "2";
    public static String MEMBER_USER_TYPE = "3";
    public static String CURRENT_USER_ADMIN_INFO = "CURRENT_USER_ADMIN_INFO_KEY";
    public static String CURRENT_USER_STAFF_INFO = "CURRENT_USER_STAFF_INFO_KEY";
    public static String CURRENT_USER_MEMBER_INFO = "CURRENT_USER_MEMBER_INFO_KEY";

    public static boolean isTrackerStarted = false;
    public static SessionTracker sessionTracker;

    public static User authenticated_user;


    /**
     * The literal keys match the constants above, with extra profile keys such as image and names.
     * A new User is built on each call, so it reflects what is stored at that moment.
     */
    public static User getAuthenticatedUser(Context context){
        Preferences preferences = new Preferences(context);
        // Missing keys become empty strings through Preferences.get.
        return new User(""+preferences.get("log_id"),
                ""+preferences.get("user_id_fk"),
                ""+preferences.get("login_name"),
                ""+preferences.get("user_type"),
                ""+preferences.get("image"),
                ""+preferences.get("names"),
                ""+preferences.get("mobile_no"),
                ""+preferences.get("user_regs_no"),
                ""+preferences.get("notification_token"),
                ""+preferences.get("notification_type")
        );
    }

    /**
     * A stored value replaces the Config default only if it is neither empty nor the text "null"
     * in any case. For example, a stored "NULL" leaves the default unchanged.
     */
    public static void setDefaultConfig(Context context){
        Preferences preferences = new Preferences(context);
        if(!preferences.get("DEFAULT_TRACK_RANGE").equals("") && !preferences.get("DEFAULT_TRACK_RANGE").toLowerCase().equals("null")){
            Config.DEFAULT_TRACKER_TIME_RANGE = preferences.get("DEFAULT_TRACK_RANGE");
        }
        if(!preferences.get("DEFAULT_TRACK_INTERVAL").equals("") && !preferences.get("DEFAULT_TRACK_INTERVAL").toLowerCase().equals("null")){
            Config.DEFAULT_TRACKER_TIME_INTERVAL = preferences.get("DEFAULT_TRACK_INTERVAL");
        }
    }

    /**
     * Only the seven keys named below are removed. Other stored keys, such as image or
     * notification_token, stay in place.
     */
    public static void logoutUser(Context context) {

        Preferences preferences = new Preferences(context);

        if (preferences.checkIfExist(CURRENT_USER_LOGIN_ID)) {
            preferences.remove(CURRENT_USER_LOGIN_ID);
        }
        if (preferences.checkIfExist(CURRENT_USER_ID)) {
            preferences.remove(CURRENT_USER_ID);
        }
        if (preferences.checkIfExist(CURRENT_USER_EMAIL)) {
            preferences.remove(CURRENT_USER_EMAIL);
        }
        if (preferences.checkIfExist(CURRENT_USER_TYPE)) {
            preferences.remove(CURRENT_USER_TYPE);
        }
        if (preferences.checkIfExist(CURRENT_USER_ADMIN_INFO)) {
            preferences.remove(CURRENT_USER_ADMIN_INFO);
        }
        if (preferences.checkIfExist(CURRENT_USER_STAFF_INFO)) {
            preferences.remove(CURRENT_USER_STAFF_INFO);
        }
        if (preferences.checkIfExist(CURRENT_USER_MEMBER_INFO)) {
            preferences.remove(CURRENT_USER_MEMBER_INFO);
        }
    }

}
