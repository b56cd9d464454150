/*
 * Part of the stand-in for the gym's server (see Main): the actions of the sign-in flow — the gym
 * client, member sign-up and sign-in, password reset, and the admin/staff sign-in.
 *
 * Sign-ins live in the table "logins": log_id, user_id_fk, login_name, password, user_type
 * ("1" admin → "admins".admin_id, "2" staff → "staff".staff_id, "3" member → "members".user_id).
 */
package gymserver;

import com.google.gson.JsonObject;

import java.util.Map;

public final class AuthActions {

    static final String ADMIN = "1";
    static final String STAFF = "2";
    static final String MEMBER = "3";

    private AuthActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("get-gym-clients", AuthActions::gymClients);
        actions.put("member-register", AuthActions::memberRegister);
        actions.put("member-login", AuthActions::memberLogin);
        actions.put("reset-password", AuthActions::resetPassword);
        actions.put("login", AuthActions::login);
    }

    /** The gym this server is: "data" is one gym object, as DataProcessor.getGymList reads it. */
    static JsonObject gymClients(Request req, Store store) {
        if (store.table("gyms").isEmpty()) {
            return Json.error("No gym found");
        }
        return Json.ok(store.table("gyms").get(0).deepCopy());
    }

    static JsonObject memberRegister(Request req, Store store) {
        String email = req.get("email").trim();
        String password = req.get("password");
        if (req.get("firstname").trim().isEmpty()) {
            return Json.error("First Name is required");
        }
        if (email.isEmpty()) {
            return Json.error("Email Address is required");
        }
        if (password.isEmpty()) {
            return Json.error("Password is required");
        }
        if (!password.equals(req.get("confirm_password"))) {
            return Json.error("Password and Confirm Password do not match");
        }
        if (loginByName(store, email) != null
                || store.first("members", m -> Json.str(m, "email_id").equalsIgnoreCase(email)) != null) {
            // LoginActivity and SignupActivity match this exact text.
            return Json.error("Email Address already registered");
        }

        JsonObject member = new JsonObject();
        member.addProperty("user_id", store.nextId("members", "user_id"));
        member.addProperty("member_id", Json.str(member, "user_id"));
        member.addProperty("firstname", req.get("firstname").trim());
        member.addProperty("lastname", req.get("lastname").trim());
        member.addProperty("email_id", email);
        member.addProperty("contact1", req.get("mobile_no").trim());
        member.addProperty("regs_no", store.nextId("members", "regs_no"));
        member.addProperty("machine_id", Json.str(member, "regs_no"));
        member.addProperty("join_date", Json.today());
        member.addProperty("expire_date", "");
        member.addProperty("status", "1");
        for (String key : new String[]{"gender", "image", "address", "paddress", "birth_date",
                "pakage_type", "package_id", "aadhar_card_file", "aadhar_card_back_file", "pan_card_file",
                "pan_card_back_file", "driving_licence_file", "driving_licence_back_file", "token",
                "token_type"}) {
            member.addProperty(key, "");
        }
        store.insert("members", "user_id", member);
        JsonObject login = createLogin(store, Json.str(member, "user_id"), email, password, MEMBER);
        return Json.ok("Registration successful", sessionUser(login, member));
    }

    /** Member sign-in by email (or mobile number) and password. */
    static JsonObject memberLogin(Request req, Store store) {
        String email = req.get("email").trim();
        if (email.isEmpty() || req.get("password").isEmpty()) {
            return Json.error("Email Address and Password are required");
        }
        JsonObject member = store.first("members", m -> Json.str(m, "email_id").equalsIgnoreCase(email)
                || Json.str(m, "contact1").equals(email));
        JsonObject login = member == null ? null : store.first("logins",
                l -> Json.str(l, "user_type").equals(MEMBER)
                        && Json.str(l, "user_id_fk").equals(Json.str(member, "user_id")));
        if (login == null) {
            return Json.error("Email Address not registered");
        }
        if (!Json.str(login, "password").equals(req.get("password"))) {
            return Json.error("Invalid Password");
        }
        return Json.ok("Login successful", sessionUser(login, member));
    }

    static JsonObject resetPassword(Request req, Store store) {
        String email = req.get("email").trim();
        if (email.isEmpty()) {
            return Json.error("Email Address is required");
        }
        boolean known = loginByName(store, email) != null
                || store.first("members", m -> Json.str(m, "email_id").equalsIgnoreCase(email)) != null
                || store.first("staff", s -> Json.str(s, "email").equalsIgnoreCase(email)) != null
                || store.first("admins", a -> Json.str(a, "email").equalsIgnoreCase(email)) != null;
        if (!known) {
            return Json.error("Email Address not registered");
        }
        // The stand-in sends no mail.
        return Json.okMsg("A password reset link has been sent to " + email);
    }

    /** Admin and staff sign-in (a member's sign-in is answered too, with its member part). */
    static JsonObject login(Request req, Store store) {
        JsonObject login = loginByName(store, req.get("username").trim());
        if (login == null || req.get("password").isEmpty()
                || !Json.str(login, "password").equals(req.get("password"))) {
            return Json.error("Invalid Username or Password");
        }
        String type = Json.str(login, "user_type");
        String id = Json.str(login, "user_id_fk");
        JsonObject data = new JsonObject();
        data.addProperty("login_id", Json.str(login, "log_id"));
        data.addProperty("user_id_fk", id);
        data.addProperty("login_name", Json.str(login, "login_name"));
        data.addProperty("user_type", type);
        if (type.equals(ADMIN)) {
            JsonObject admin = store.find("admins", "admin_id", id);
            data.add("admin_user", admin == null ? new JsonObject() : admin.deepCopy());
        } else if (type.equals(STAFF)) {
            JsonObject staff = store.find("staff", "staff_id", id);
            if (staff == null || !Json.str(staff, "status").equals("1")) {
                return Json.error("Your account is not active");
            }
            data.add("staff_user", staff.deepCopy());
        } else if (type.equals(MEMBER)) {
            JsonObject member = store.find("members", "user_id", id);
            data.add("member_user", member == null ? new JsonObject() : member.deepCopy());
        }
        return Json.ok("Login successful", data);
    }

    /**
     * Adds a sign-in to "logins" and returns it; for other groups that create members or staff
     * (userType "1" admin, "2" staff, "3" member).
     */
    public static JsonObject createLogin(Store store, String userIdFk, String loginName, String password,
                                         String userType) {
        JsonObject login = new JsonObject();
        login.addProperty("user_id_fk", userIdFk);
        login.addProperty("login_name", loginName);
        login.addProperty("password", password);
        login.addProperty("user_type", userType);
        return store.insert("logins", "log_id", login);
    }

    /** The sign-in whose login_name is this (case ignored), or null. */
    public static JsonObject loginByName(Store store, String loginName) {
        if (loginName == null || loginName.isEmpty()) {
            return null;
        }
        return store.first("logins", l -> Json.str(l, "login_name").equalsIgnoreCase(loginName));
    }

    /** A member's sign-in in the shape of the app's api/models/SessionUser. */
    static JsonObject sessionUser(JsonObject login, JsonObject member) {
        JsonObject user = new JsonObject();
        user.addProperty("log_id", Json.str(login, "log_id"));
        user.addProperty("user_id_fk", Json.str(login, "user_id_fk"));
        user.addProperty("login_name", Json.str(login, "login_name"));
        user.addProperty("user_type", Json.str(login, "user_type"));
        user.addProperty("firstname", Json.str(member, "firstname"));
        user.addProperty("lastname", Json.str(member, "lastname"));
        user.addProperty("mobile_no", Json.str(member, "contact1"));
        for (String key : new String[]{"regs_no", "token", "token_type", "image", "aadhar_card_file",
                "pan_card_file", "driving_licence_file", "aadhar_card_back_file", "pan_card_back_file",
                "driving_licence_back_file"}) {
            user.addProperty(key, Json.str(member, key));
        }
        return user;
    }
}
