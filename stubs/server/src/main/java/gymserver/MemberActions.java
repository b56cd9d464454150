/*
 * Part of the stand-in for the gym's server (see Main): the actions for members (members, profile,
 * KYC, body measurements, gallery, id card, site settings).
 *
 * Tables (every value a string; every date yyyy-MM-dd):
 *
 * "members": one gym member (new-member creates and edits; AuthActions' member-register creates).
 *   user_id              the member's id; member_id holds the same value (the app sends either)
 *   firstname, lastname, gender, email_id, contact1 (mobile), contact2 (doctor's number),
 *   home (landline), address, paddress (permanent address), birth_date, marital_status,
 *   marriage_date, gst_no, remarks
 *   mHistory             medical history (answered also as "mhistory", which DataProcessor reads)
 *   regs_no, machine_id  registration number and biometric (thumb) id
 *   image                photo file name, served at /uploads/user/<name>
 *   aadhar_card_no, pan_card_no, driving_licence_no
 *   aadhar_card_file, aadhar_card_back_file, pan_card_file, pan_card_back_file,
 *   driving_licence_file, driving_licence_back_file   KYC file names, served at /uploads/user/<name>
 *   join_date            registration date
 *   status               "1" active, "0" inactive (as stored; see view for the answer)
 *   pakage_type, package_id, duration, duration_day, expire_date, payment_expire_date
 *                        the membership as stored (see view for the answer)
 *   staff_id, shift_id   assigned staff and shift
 *   added_by_sid, admin_id, admin_type   who added or last edited the member
 *   token, token_type
 *
 * "measurements": one body measurement entry of a member, under the names the app reads back
 *   (save_body_measurements receives other names: see saveMeasurements).
 *   health_id, user_id, entry_date, neck, left_arm, right_arm, bust, upper_waist, lower_waist,
 *   hips, left_thigh, right_thigh, calf, weight, height, shoulder, body_fat, vis_fat, sub_fat,
 *   bmi, bmr, mmp, remarks
 *
 * "gallery": one photo of a member's gallery.
 *   gallery_id, user_id, gallery_name (stored file name, served at /uploads/user/photo_gallery/),
 *   actual_file_name (the name it was uploaded under), date (upload day)
 *
 * "settings" (seeded): setting_id, setting_label, setting_name, setting_value, setting_type.
 *
 * What get-members answers for a member is view(store, member): the stored record with every key
 * the app's Member reads, its dues (total, paid, pending, discount) computed from the stored sales
 * and payments (PaymentActions), its package and expiry from its latest sale when it has one, and
 * status "1" while that expiry date is today or later ("0" after it; the stored status when the
 * member has no expiry date).
 */
package gymserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class MemberActions {

    /** Rows per page of get-members when the app sends "page" (MemberDataSource.PAGE_SIZE). */
    static final int PAGE_SIZE = 10;

    /** Every key of the app's Member model, answered as "" when the record lacks it. */
    private static final String[] MEMBER_KEYS = {"user_id", "member_id", "firstname", "lastname", "gender",
            "mHistory", "paid_by", "check_no", "bank_name", "branch_name", "checq_date", "user", "email_id",
            "contact1", "contact2", "home", "address", "paddress", "image", "aadhar_card_no", "aadhar_card_file",
            "pan_card_no", "pan_card_file", "driving_licence_no", "driving_licence_file", "birth_date",
            "marital_status", "marriage_date", "join_date", "expire_date", "duration", "duration_day", "status",
            "regs_no", "pakage_type", "package_id", "discount_amount", "gst_no", "gst_type", "gst_percentage",
            "remarks", "msg_status", "staff_id", "enq_id", "machine_id", "added_by_sid", "reference_member",
            "reference_member_name", "is_admin", "shift_id", "total", "gst_amount", "paid", "pending", "discount",
            "token", "aadhar_card_back_file", "pan_card_back_file", "driving_licence_back_file",
            "payment_expire_date"};

    /**
     * new-member's form fields and the member keys they are stored under. The form's staff_id is
     * the signed-in user who saves it, kept as added_by_sid.
     */
    private static final String[][] FORM_FIELDS = {{"thumb_id", "machine_id"}, {"firstname", "firstname"},
            {"lastname", "lastname"}, {"gender", "gender"}, {"m_history", "mHistory"}, {"email_id", "email_id"},
            {"contact1", "contact1"}, {"contact2", "contact2"}, {"h_number", "home"}, {"address", "address"},
            {"p_address", "paddress"}, {"aadhar_card_no", "aadhar_card_no"}, {"pan_card_no", "pan_card_no"},
            {"driving_licence_no", "driving_licence_no"}, {"birth_date", "birth_date"},
            {"marital_status", "marital_status"}, {"staff_id", "added_by_sid"}, {"gst_no", "gst_no"}};

    /** upload-user-kyc-info's file parts; each is stored under its own name, the photo as "image". */
    private static final String[] KYC_PARTS = {"aadhar_card_file", "aadhar_card_back_file", "pan_card_file",
            "pan_card_back_file", "driving_licence_file", "driving_licence_back_file", "user_image"};

    /** save_body_measurements' fields and the names retrieve_body_measurements answers them under. */
    private static final String[][] MEASUREMENT_FIELDS = {{"date", "entry_date"}, {"neck", "neck"},
            {"left_arm", "left_arm"}, {"right_arm", "right_arm"}, {"chest", "bust"}, {"upper_waist", "upper_waist"},
            {"lower_waist", "lower_waist"}, {"hips", "hips"}, {"left_thigh", "left_thigh"},
            {"right_thigh", "right_thigh"}, {"calf", "calf"}, {"weight", "weight"}, {"height", "height"},
            {"shoulder", "shoulder"}, {"fat_percentage", "body_fat"}, {"visceral_fat", "vis_fat"},
            {"subcutaneous_fat", "sub_fat"}, {"bmi", "bmi"}, {"bmr", "bmr"}, {"muscle_mass_percentage", "mmp"},
            {"remarks", "remarks"}};

    private MemberActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("get-members", MemberActions::getMembers);
        actions.put("new-user-meta", MemberActions::newUserMeta);
        actions.put("new-member", MemberActions::newMember);
        actions.put("send_login_details", MemberActions::sendLoginDetails);
        actions.put("upload-user-kyc-info", MemberActions::uploadKyc);
        actions.put("save_body_measurements", MemberActions::saveMeasurements);
        actions.put("retrieve_body_measurements", MemberActions::retrieveMeasurements);
        actions.put("upload_gallery", MemberActions::uploadGallery);
        actions.put("retrieve_gallery", MemberActions::retrieveGallery);
        actions.put("delete_gallery", MemberActions::deleteGallery);
        actions.put("get-id-card", MemberActions::idCard);
        actions.put("get-site-settings", MemberActions::siteSettings);
    }

    /** The member whose user_id (or member_id) is this, or null. */
    public static JsonObject member(Store store, String id) {
        if (id == null || id.trim().isEmpty()) {
            return null;
        }
        JsonObject member = store.find("members", "user_id", id.trim());
        return member != null ? member : store.find("members", "member_id", id.trim());
    }

    /** A member as get-members answers it (a new object; see the top of this file). */
    public static JsonObject view(Store store, JsonObject member) {
        JsonObject out = new JsonObject();
        for (String key : MEMBER_KEYS) {
            out.addProperty(key, Json.str(member, key));
        }
        String userId = Json.str(member, "user_id");
        out.addProperty("mhistory", Json.str(member, "mHistory"));
        out.addProperty("user", (Json.str(member, "firstname") + " " + Json.str(member, "lastname")).trim());

        double[] dues = PaymentActions.dues(store, userId);
        out.addProperty("total", PaymentActions.money(dues[0]));
        out.addProperty("paid", PaymentActions.money(dues[1]));
        out.addProperty("pending", PaymentActions.money(dues[2]));
        List<JsonObject> sales = store.findAll("sales", "user_id", userId);
        double discount = 0;
        for (JsonObject sale : sales) {
            discount += PaymentActions.number(Json.str(sale, "discount_amount"));
        }
        out.addProperty("discount", PaymentActions.money(discount));
        JsonObject latest = sales.stream()
                .max(Comparator.comparing((JsonObject s) -> Json.str(s, "expire_date"))
                        .thenComparingDouble(s -> PaymentActions.number(Json.str(s, "sale_id"))))
                .orElse(null);
        if (latest != null) {
            out.addProperty("pakage_type", Json.str(latest, "type_name"));
            out.addProperty("package_id", Json.str(latest, "package_id"));
            out.addProperty("duration", Json.str(latest, "duration"));
            out.addProperty("duration_day", Json.str(latest, "duration_day"));
            out.addProperty("expire_date", Json.str(latest, "expire_date"));
            out.addProperty("payment_expire_date", Json.str(latest, "expire_date"));
        }
        LocalDate expires = Json.parseDate(Json.str(out, "expire_date"));
        if (expires != null) {
            out.addProperty("status", expires.isBefore(LocalDate.now()) ? "0" : "1");
        }
        return out;
    }

    /** Every member as view answers it, newest first (join date, then id, both descending). */
    public static List<JsonObject> views(Store store) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject member : store.table("members")) {
            all.add(view(store, member));
        }
        all.sort(Comparator.comparing((JsonObject m) -> Json.str(m, "join_date"))
                .thenComparingDouble(m -> PaymentActions.number(Json.str(m, "user_id"))).reversed());
        return all;
    }

    /**
     * One member (user_id), or the list: filtered by status ("1"/"0"), cut to the first "limit",
     * or one page of PAGE_SIZE ("page", from 1) with has_more telling whether another follows.
     */
    static JsonObject getMembers(Request req, Store store) {
        if (!req.get("user_id").isEmpty()) {
            JsonObject member = member(store, req.get("user_id"));
            if (member == null) {
                return Json.error("User not found");
            }
            JsonArray one = new JsonArray();
            one.add(view(store, member));
            JsonObject answer = Json.ok(one);
            answer.addProperty("has_more", false);
            return answer;
        }
        List<JsonObject> rows = views(store);
        String status = req.get("status");
        if (!status.isEmpty()) {
            rows.removeIf(m -> !Json.str(m, "status").equals(status));
        }
        boolean hasMore = false;
        int limit = (int) PaymentActions.number(req.get("limit"));
        if (limit > 0 && rows.size() > limit) {
            rows = rows.subList(0, limit);
        }
        int page = (int) PaymentActions.number(req.get("page"));
        if (page > 0) {
            int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
            int to = Math.min(rows.size(), from + PAGE_SIZE);
            hasMore = to < rows.size();
            rows = rows.subList(from, to);
        }
        JsonObject answer = Json.ok(Store.toArray(rows));
        answer.addProperty("has_more", hasMore);
        return answer;
    }

    /** The next member id, the shifts and the active staff, for the add-member form. */
    static JsonObject newUserMeta(Request req, Store store) {
        long next = 1;
        for (JsonObject member : store.table("members")) {
            next = Math.max(next, (long) PaymentActions.number(Json.str(member, "user_id")) + 1);
            next = Math.max(next, (long) PaymentActions.number(Json.str(member, "member_id")) + 1);
        }
        JsonArray shifts = new JsonArray();
        for (JsonObject shift : store.table("shifts")) {
            shifts.add(Json.pick(shift, "id", "shift_name"));
        }
        JsonArray staff = new JsonArray();
        for (JsonObject person : store.table("staff")) {
            if (Json.str(person, "status").equals("1") && !Json.str(person, "del_flag").equalsIgnoreCase("yes")) {
                staff.add(Json.pick(person, "staff_id", "firstname", "lastname"));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("member_id", String.valueOf(next));
        data.add("shifts", shifts);
        data.add("staff", staff);
        return Json.ok(data);
    }

    /**
     * Adds a member (is_edit "false") under the member id sent as user_id, or edits the member of
     * that id (is_edit "true"): the fields sent replace the stored ones, and a photo sent as the
     * file part "image" replaces the member's photo.
     */
    static JsonObject newMember(Request req, Store store) {
        String id = req.get("user_id").trim();
        boolean edit = req.get("is_edit").equals("true");
        String email = req.get("email_id").trim();
        // The email address may belong to no other member (member-login finds members by it).
        if (!email.isEmpty() && store.first("members", m -> Json.str(m, "email_id").equalsIgnoreCase(email)
                && !Json.str(m, "user_id").equals(id) && !Json.str(m, "member_id").equals(id)) != null) {
            return Json.error("Email Address already registered");
        }
        JsonObject member;
        if (edit) {
            member = member(store, id);
            if (member == null) {
                return Json.error("Member not found");
            }
        } else {
            if (id.isEmpty()) {
                return Json.error("Member ID is required");
            }
            if (member(store, id) != null) {
                return Json.error("Member ID " + id + " already exists");
            }
            if (req.get("firstname").trim().isEmpty() || req.get("contact1").trim().isEmpty()) {
                return Json.error("First Name and Mobile Number are required");
            }
            member = new JsonObject();
            for (String key : MEMBER_KEYS) {
                member.addProperty(key, "");
            }
            member.addProperty("user_id", id);
            member.addProperty("member_id", id);
            member.addProperty("regs_no", store.nextId("members", "regs_no"));
            member.addProperty("join_date", Json.today());
            member.addProperty("status", "1");
        }
        for (String[] field : FORM_FIELDS) {
            if (req.has(field[0])) {
                member.addProperty(field[1], req.get(field[0]).trim());
            }
        }
        if (req.has("admin_id")) {
            member.addProperty("admin_id", req.get("admin_id"));
            member.addProperty("admin_type", req.get("admin_type"));
        }
        Request.FilePart photo = req.file("image");
        if (photo != null && photo.bytes.length > 0) {
            member.addProperty("image", store.saveUpload("user", photo));
        }
        if (edit) {
            return Json.okMsg("Member Updated Successfully");
        }
        store.insert("members", "user_id", member);
        return Json.okMsg("Member Added Successfully");
    }

    /**
     * Sets the member's sign-in password to the one sent (creating the member's sign-in under its
     * email address, or its mobile number when it has none), so the member can sign in with it.
     */
    static JsonObject sendLoginDetails(Request req, Store store) {
        JsonObject member = member(store, req.get("user_id"));
        if (member == null) {
            return Json.error("Member not found");
        }
        if (req.get("password").isEmpty()) {
            return Json.error("Password is required");
        }
        String userId = Json.str(member, "user_id");
        String loginName = Json.str(member, "email_id").isEmpty() ? Json.str(member, "contact1")
                : Json.str(member, "email_id");
        JsonObject login = store.first("logins", l -> Json.str(l, "user_type").equals(AuthActions.MEMBER)
                && Json.str(l, "user_id_fk").equals(userId));
        if (login == null) {
            AuthActions.createLogin(store, userId, loginName, req.get("password"), AuthActions.MEMBER);
        } else {
            login.addProperty("login_name", loginName);
            login.addProperty("password", req.get("password"));
        }
        return Json.okMsg("Login details sent to " + loginName);
    }

    /** Stores each KYC file sent (member_id) under its part name, the photo as the member's image. */
    static JsonObject uploadKyc(Request req, Store store) {
        JsonObject member = member(store, req.get("member_id"));
        if (member == null) {
            return Json.error("Member not found");
        }
        int saved = 0;
        for (String part : KYC_PARTS) {
            Request.FilePart file = req.file(part);
            if (file != null && file.bytes.length > 0) {
                member.addProperty(part.equals("user_image") ? "image" : part, store.saveUpload("user", file));
                saved++;
            }
        }
        if (saved == 0) {
            return Json.error("Please select a document to upload");
        }
        return Json.okMsg(saved + " document(s) uploaded successfully");
    }

    /** Records one measurement entry of a member, kept under the names the app reads back. */
    static JsonObject saveMeasurements(Request req, Store store) {
        JsonObject member = member(store, req.get("user_id"));
        if (member == null) {
            return Json.error("Member not found");
        }
        if (req.get("date").trim().isEmpty()) {
            return Json.error("Date is required");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", Json.str(member, "user_id"));
        for (String[] field : MEASUREMENT_FIELDS) {
            entry.addProperty(field[1], req.get(field[0]).trim());
        }
        store.insert("measurements", "health_id", entry);
        return Json.okMsg("Body Measurements Saved Successfully");
    }

    /** A member's measurement entries, the latest date first. */
    static JsonObject retrieveMeasurements(Request req, Store store) {
        List<JsonObject> rows = store.findAll("measurements", "user_id", req.get("user_id"));
        rows.sort(Comparator.comparing((JsonObject m) -> String.valueOf(Json.parseDate(Json.str(m, "entry_date"))))
                .thenComparingDouble(m -> PaymentActions.number(Json.str(m, "health_id"))).reversed());
        return Json.ok(Store.toArray(rows));
    }

    /** Adds the photos sent as image0..image(upload_size - 1) to a member's gallery, dated today. */
    static JsonObject uploadGallery(Request req, Store store) {
        JsonObject member = member(store, req.get("user_id"));
        if (member == null) {
            return Json.error("Member not found");
        }
        int count = (int) PaymentActions.number(req.get("upload_size"));
        int saved = 0;
        for (int i = 0; i < count; i++) {
            Request.FilePart file = req.file("image" + i);
            if (file == null || file.bytes.length == 0) {
                continue;
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("user_id", Json.str(member, "user_id"));
            photo.addProperty("gallery_name", store.saveUpload("user/photo_gallery", file));
            photo.addProperty("actual_file_name", file.filename);
            photo.addProperty("date", Json.today());
            store.insert("gallery", "gallery_id", photo);
            saved++;
        }
        if (saved == 0) {
            return Json.error("Please select images to upload");
        }
        return Json.okMsg(saved + " image(s) uploaded successfully");
    }

    /** A member's gallery photos, the latest first. */
    static JsonObject retrieveGallery(Request req, Store store) {
        List<JsonObject> rows = store.findAll("gallery", "user_id", req.get("user_id"));
        rows.sort(Comparator.comparing((JsonObject g) -> Json.str(g, "date"))
                .thenComparingDouble(g -> PaymentActions.number(Json.str(g, "gallery_id"))).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            data.add(Json.pick(row, "gallery_id", "user_id", "gallery_name", "actual_file_name", "date"));
        }
        return Json.ok(data);
    }

    /** Removes the gallery photo stored under gallery_name, and its file. */
    static JsonObject deleteGallery(Request req, Store store) {
        String name = req.get("gallery_name");
        if (name.isEmpty() || !store.remove("gallery", "gallery_name", name)) {
            return Json.error("Image not found");
        }
        try {
            Files.deleteIfExists(store.uploadsDir().resolve("user").resolve("photo_gallery").resolve(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Json.okMsg("Image deleted successfully");
    }

    /** A member's ID card: its details and the gym's address (the DEFAULT_ADDRESS setting). */
    static JsonObject idCard(Request req, Store store) {
        JsonObject member = member(store, req.get("user_id"));
        if (member == null) {
            return Json.error("ID card not found");
        }
        JsonObject card = Json.pick(view(store, member), "image", "firstname", "lastname", "email_id", "contact1",
                "regs_no", "join_date", "birth_date", "expire_date", "pakage_type");
        card.addProperty("site_address", Json.str(store.find("settings", "setting_name", "DEFAULT_ADDRESS"),
                "setting_value"));
        JsonArray data = new JsonArray();
        data.add(card);
        return Json.ok(data);
    }

    /** The stored site settings. */
    static JsonObject siteSettings(Request req, Store store) {
        return Json.ok(Store.toArray(store.table("settings")));
    }
}
