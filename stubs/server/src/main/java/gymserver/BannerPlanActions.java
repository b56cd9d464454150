/*
 * Part of the stand-in for the gym's server (see Main): the actions for banners and diet/exercise
 * plans.
 *
 * Banners: table "banners", one record per slot {name: "banner_N", image: file name}; the image
 * is kept under uploads/user/, where the app loads it from (API address with "/api" replaced by
 * "/uploads/user/"). Uploading a slot again replaces its image.
 *
 * Plans: table "plans" {id, type: "diet"|"exercise", chart_name, file_name, youtube_link, date};
 * files of both types are kept under uploads/exercise/, where both plan screens load them from.
 * youtube_link is answered as the embed HTML the plan screens put into their WebView page (an
 * iframe); a plain link sent by the upload forms is turned into one.
 * Assignments: table "plan_assignments" {assign_id, plan_id, user_id, date}; a member's plans are
 * answered with the date they were assigned.
 */
package gymserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BannerPlanActions {

    private static final Pattern BANNER_NAME = Pattern.compile("banner_(\\d+)");
    /** The video id of a YouTube watch, short, shorts or embed link. */
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|shorts/|v/)|youtu\\.be/)([A-Za-z0-9_-]{6,})");

    private BannerPlanActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("get_dashboard_banners", BannerPlanActions::getBanners);
        actions.put("upload_gym_banner", BannerPlanActions::uploadBanners);
        actions.put("delete_banner", BannerPlanActions::deleteBanner);
        actions.put("upload_diet_exercise_plan", BannerPlanActions::uploadPlan);
        actions.put("retrieve_diet_exercise_plan", BannerPlanActions::retrievePlans);
        actions.put("assign_diet_exercise_plans", BannerPlanActions::assignPlans);
        actions.put("retrieve_assigned_user_diet_exercise_plans", BannerPlanActions::retrieveAssignedPlans);
    }

    /** The stored banners in slot order, as {name, image}. */
    static JsonObject getBanners(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>(store.table("banners"));
        rows.sort(Comparator.comparingInt(b -> slot(Json.str(b, "name"))));
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            data.add(Json.pick(row, "name", "image"));
        }
        return Json.ok(data);
    }

    /** Each file part named banner_N becomes that slot's image, replacing an earlier one. */
    static JsonObject uploadBanners(Request req, Store store) {
        int saved = 0;
        for (Request.FilePart part : req.files()) {
            if (!BANNER_NAME.matcher(part.name).matches() || part.bytes.length == 0) {
                continue;
            }
            JsonObject old = store.find("banners", "name", part.name);
            if (old != null) {
                deleteFile(store, "user", Json.str(old, "image"));
                store.remove("banners", "name", part.name);
            }
            JsonObject banner = new JsonObject();
            banner.addProperty("name", part.name);
            banner.addProperty("image", store.saveUpload("user", part));
            banner.addProperty("date", Json.today());
            store.table("banners").add(banner);
            saved++;
        }
        if (saved == 0) {
            return Json.error("Please select at least one banner to upload");
        }
        return Json.okMsg(saved + " banner(s) uploaded successfully");
    }

    /** Removes the banner of the slot banner_name, and its file. */
    static JsonObject deleteBanner(Request req, Store store) {
        String name = req.get("banner_name");
        JsonObject banner = store.find("banners", "name", name);
        if (name.isEmpty() || banner == null) {
            return Json.error("Banner not found");
        }
        store.remove("banners", "name", name);
        deleteFile(store, "user", Json.str(banner, "image"));
        return Json.okMsg("Banner deleted successfully");
    }

    /**
     * A diet or exercise plan: plan_name with a file (plan_file) or a video link
     * (plan_video_link), dated today.
     */
    static JsonObject uploadPlan(Request req, Store store) {
        String type = req.get("type");
        if (!type.equals("diet") && !type.equals("exercise")) {
            return Json.error("Unknown plan type");
        }
        String name = req.get("plan_name").trim();
        if (name.isEmpty()) {
            return Json.error("Please enter the plan name");
        }
        Request.FilePart file = req.file("plan_file");
        boolean hasFile = file != null && file.bytes.length > 0;
        String link = req.get("plan_video_link").trim();
        if (!hasFile && link.isEmpty()) {
            return Json.error("Please add a file or a video link to the plan");
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("type", type);
        plan.addProperty("chart_name", name);
        plan.addProperty("file_name", hasFile ? store.saveUpload("exercise", file) : "");
        plan.addProperty("youtube_link", link.isEmpty() ? "" : embed(link));
        plan.addProperty("date", Json.today());
        store.insert("plans", "id", plan);
        String kind = type.equals("diet") ? "Diet" : "Exercise";
        return Json.okMsg(kind + (hasFile ? " plan" : " video") + " uploaded successfully");
    }

    /** Every plan of the type, the newest first. */
    static JsonObject retrievePlans(Request req, Store store) {
        List<JsonObject> rows = store.findAll("plans", "type", req.get("type"));
        rows.sort(Comparator.comparingDouble((JsonObject p) -> PaymentActions.number(Json.str(p, "id"))).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            data.add(planView(row, Json.str(row, "date")));
        }
        return Json.ok(data);
    }

    /** Assigns plan_id to each member of users (comma-separated ids); a repeat only renews the date. */
    static JsonObject assignPlans(Request req, Store store) {
        JsonObject plan = store.find("plans", "id", req.get("plan_id"));
        if (plan == null) {
            return Json.error("Plan not found");
        }
        Set<String> users = new LinkedHashSet<>();
        for (String id : req.get("users").split(",")) {
            if (!id.trim().isEmpty()) {
                JsonObject member = MemberActions.member(store, id);
                if (member == null) {
                    return Json.error("Member not found: " + id.trim());
                }
                users.add(Json.str(member, "user_id"));
            }
        }
        if (users.isEmpty()) {
            return Json.error("Please select at least one member");
        }
        String planId = Json.str(plan, "id");
        for (String userId : users) {
            JsonObject old = store.first("plan_assignments",
                    a -> Json.str(a, "plan_id").equals(planId) && Json.str(a, "user_id").equals(userId));
            if (old != null) {
                old.addProperty("date", Json.today());
                continue;
            }
            JsonObject assignment = new JsonObject();
            assignment.addProperty("plan_id", planId);
            assignment.addProperty("user_id", userId);
            assignment.addProperty("date", Json.today());
            store.insert("plan_assignments", "assign_id", assignment);
        }
        return Json.okMsg("Plan assigned to " + users.size() + " member(s)");
    }

    /** The plans of the type assigned to user_id, the latest assigned first, dated by assignment. */
    static JsonObject retrieveAssignedPlans(Request req, Store store) {
        if (MemberActions.member(store, req.get("user_id")) == null) {
            return Json.error("Member not found");
        }
        String type = req.get("type");
        List<JsonObject> assignments = store.findAll("plan_assignments", "user_id", req.get("user_id").trim());
        assignments.sort(Comparator.comparing((JsonObject a) -> Json.str(a, "date"))
                .thenComparingDouble(a -> PaymentActions.number(Json.str(a, "assign_id"))).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject assignment : assignments) {
            JsonObject plan = store.find("plans", "id", Json.str(assignment, "plan_id"));
            if (plan != null && Json.str(plan, "type").equals(type)) {
                data.add(planView(plan, Json.str(assignment, "date")));
            }
        }
        return Json.ok(data);
    }

    private static JsonObject planView(JsonObject plan, String date) {
        JsonObject out = Json.pick(plan, "id", "type", "chart_name", "file_name", "youtube_link");
        out.addProperty("date", date);
        return out;
    }

    /** The iframe HTML of a video link (a YouTube link as its embed address); HTML given is kept. */
    private static String embed(String link) {
        if (link.toLowerCase().contains("<iframe")) {
            return link;
        }
        Matcher m = YOUTUBE_ID.matcher(link);
        String src = m.find() ? "https://www.youtube.com/embed/" + m.group(1) : link;
        return "<iframe src=\"" + src.replace("&", "&amp;").replace("\"", "&quot;")
                + "\" frameborder=\"0\" allowfullscreen></iframe>";
    }

    private static int slot(String name) {
        Matcher m = BANNER_NAME.matcher(name);
        return m.matches() ? Integer.parseInt(m.group(1)) : Integer.MAX_VALUE;
    }

    private static void deleteFile(Store store, String folder, String name) {
        if (name.isEmpty()) {
            return;
        }
        try {
            Files.deleteIfExists(store.uploadsDir().resolve(folder).resolve(name).normalize());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
