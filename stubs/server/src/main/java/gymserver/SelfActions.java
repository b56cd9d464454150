/*
 * Part of the stand-in for the gym's server (see Main): the actions for the member's own screens
 * and change password. The member's own screens read get-id-card and get-members (MemberActions)
 * and get_dashboard_banners (BannerPlanActions); change password is here.
 */
package gymserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public final class SelfActions {

    private SelfActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("change_password", SelfActions::changePassword);
    }

    /**
     * Any role's sign-in in "logins" (see AuthActions). The app sends only user_id (its
     * user_id_fk), which admin, staff and member ids share, so the sign-in is the one of that id
     * whose password is current_password; it then gets new_password.
     */
    static JsonObject changePassword(Request req, Store store) {
        String current = req.get("current_password");
        String fresh = req.get("new_password");
        if (current.isEmpty() || fresh.isEmpty()) {
            return Json.error("Current Password and New Password are required");
        }
        List<JsonObject> logins = store.filter("logins", l -> Json.str(l, "user_id_fk").equals(req.get("user_id"))
                && Json.str(l, "password").equals(current));
        if (logins.isEmpty()) {
            return Json.error("Current Password is incorrect");
        }
        if (logins.size() > 1) {
            return Json.error("More than one account has this id and password; ask the gym to change it");
        }
        logins.get(0).addProperty("password", fresh);
        return Json.okMsg("Password changed successfully");
    }
}
