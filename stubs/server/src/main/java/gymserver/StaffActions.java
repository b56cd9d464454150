/*
 * Part of the stand-in for the gym's server (see Main): the actions for staff.
 *
 * "staff": one staff member or trainer (staff-register creates and edits; PaymentActions'
 * get-assigned-staff and AttendanceActions read it; AuthActions' login answers it as staff_user).
 *   staff_id             the staff member's id
 *   thumb_id             biometric (thumb) id
 *   firstname, lastname, email, contact, salary, address
 *   join_date            yyyy-MM-dd
 *   type, role           "Staff" or "Trainer" (role repeats the type)
 *   status               "1" active, "0" inactive, "3" deleted (the app sends the labels Active,
 *                        Inactive, Deleted and reads the codes back)
 *   del_flag             "yes" / "no": whether the staff member may delete records
 *   image                photo file name, served at /uploads/user/<name>
 *   regs_no              registration number, "S" and the id in three digits (S001); the staff
 *                        member's monthly attendance is asked for by it
 *
 * The staff member signs in ("logins", user_type "2") with the email address as login name and
 * the password given at staff-register (an edit renames a sign-in that bore the old address).
 */
package gymserver;

import com.google.gson.JsonObject;

import java.util.Map;

public final class StaffActions {

    /** Form fields of staff-register that must not be empty (the password only on create). */
    private static final String[][] REQUIRED = {
            {"thumb_id", "Thumb ID"}, {"firstname", "First Name"}, {"lastname", "Last Name"},
            {"email", "Email"}, {"contact", "Contact"}, {"salary", "Salary"}, {"address", "Address"},
            {"join_date", "Join Date"}, {"type", "Staff Type"}, {"status", "Status"},
            {"del_flag", "Delete Privilege"}};

    private StaffActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("staff-list", StaffActions::staffList);
        actions.put("staff-register", StaffActions::staffRegister);
    }

    /** Every staff member, or with staff_id only that one (an error when there is none). */
    static JsonObject staffList(Request req, Store store) {
        String id = req.get("staff_id").trim();
        if (id.isEmpty()) {
            return Json.ok(Store.toArray(store.table("staff")));
        }
        if (store.find("staff", "staff_id", id) == null) {
            return Json.error("Staff not found");
        }
        return Json.ok(Store.toArray(store.findAll("staff", "staff_id", id)));
    }

    /**
     * Adds a staff member and their sign-in, or with edit_staff_id changes that staff member (and
     * their sign-in's login name, and password when one is sent). A photo sent as the file part
     * "image" replaces the stored one.
     */
    static JsonObject staffRegister(Request req, Store store) {
        String editId = req.get("edit_staff_id").trim();
        boolean edit = !editId.isEmpty();
        JsonObject staff = edit ? store.find("staff", "staff_id", editId) : null;
        if (edit && staff == null) {
            return Json.error("Staff not found");
        }
        for (String[] field : REQUIRED) {
            if (req.get(field[0]).trim().isEmpty()) {
                return Json.error(field[1] + " is required");
            }
        }
        String password = req.get("password");
        if (!edit && password.isEmpty()) {
            return Json.error("Password is required");
        }
        String status = statusCode(req.get("status").trim());
        if (status == null) {
            return Json.error("Please choose a valid status");
        }
        String type = req.get("type").trim();
        if (!type.equalsIgnoreCase("Staff") && !type.equalsIgnoreCase("Trainer")) {
            return Json.error("Please choose a valid staff type");
        }
        if (Json.parseDate(req.get("join_date")) == null) {
            return Json.error("Please enter a valid join date");
        }

        String email = req.get("email").trim();
        JsonObject login = edit ? staffLogin(store, editId) : null;
        JsonObject taken = AuthActions.loginByName(store, email);
        if (taken != null && taken != login) {
            return Json.error("Email " + email + " is already registered");
        }

        String oldEmail = Json.str(staff, "email");
        if (!edit) {
            staff = new JsonObject();
            staff.addProperty("staff_id", store.nextId("staff", "staff_id"));
            staff.addProperty("regs_no", String.format("S%03d", Long.parseLong(Json.str(staff, "staff_id"))));
            staff.addProperty("image", "");
        }
        for (String key : new String[]{"thumb_id", "firstname", "lastname", "email", "contact", "salary",
                "address"}) {
            staff.addProperty(key, req.get(key).trim());
        }
        staff.addProperty("join_date", Json.formatDate(Json.parseDate(req.get("join_date"))));
        staff.addProperty("type", type);
        staff.addProperty("role", type);
        staff.addProperty("status", status);
        staff.addProperty("del_flag", req.get("del_flag").trim().toLowerCase());
        Request.FilePart photo = req.file("image");
        if (photo != null && photo.bytes.length > 0) {
            staff.addProperty("image", store.saveUpload("user", photo));
        }

        if (!edit) {
            store.insert("staff", "staff_id", staff);
            AuthActions.createLogin(store, Json.str(staff, "staff_id"), email, password, AuthActions.STAFF);
            return Json.okMsg("Staff Added Successfully");
        }
        if (login == null) {
            if (!password.isEmpty()) {
                AuthActions.createLogin(store, editId, email, password, AuthActions.STAFF);
            }
        } else {
            // A sign-in named after the old email address follows the new one.
            if (Json.str(login, "login_name").equalsIgnoreCase(oldEmail)) {
                login.addProperty("login_name", email);
            }
            if (!password.isEmpty()) {
                login.addProperty("password", password);
            }
        }
        return Json.okMsg("Staff Updated Successfully");
    }

    /** The label the app sends (Active, Inactive, Deleted) as the stored code, or null. */
    private static String statusCode(String label) {
        switch (label.toLowerCase()) {
            case "active":
            case "1":
                return "1";
            case "inactive":
            case "0":
                return "0";
            case "deleted":
            case "3":
                return "3";
            default:
                return null;
        }
    }

    /** The staff member's sign-in, or null. */
    private static JsonObject staffLogin(Store store, String staffId) {
        return store.first("logins", l -> Json.str(l, "user_type").equals(AuthActions.STAFF)
                && Json.str(l, "user_id_fk").equals(staffId));
    }
}
