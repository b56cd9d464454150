/*
 * Part of the stand-in for the gym's server (see Main): the actions for notifications — sending a
 * notification to chosen members or to a group of members, the sent list and one send's
 * recipients, and a member's own notifications. Delivery to phones is a device service and is not
 * rebuilt: the stand-in keeps each notification for its recipients, and the member's screens read
 * them from here.
 *
 * Table "push_notifications": one record per recipient of a send (every value a string).
 *   notification_id      id of the record
 *   identifier           id of the send, shared by all its recipients
 *   user_id              the recipient (members.user_id)
 *   title, body          as sent; body may hold ":name:", the recipient's name
 *   image                full URL of the image sent with it (uploads/notification/<name>), or ""
 *   date                 when it was sent (yyyy-MM-dd HH:mm:ss)
 *   type                 "TARGET" (chosen members) or the group code of a group send
 *   code                 the gym code the app sent
 *   sent                 "1" when the member has a push token (it reached the phone), else "0"
 *
 * Groups (send_group_push_notifications' "type", SentNotificationFragment), over the members as
 * get-members answers them (MemberActions.view): ACTIVE_MEMBER_NOTIFICATION (status "1"),
 * IN_ACTIVE_MEMBER_NOTIFICATION (status "0"), IRREGULAR_MEMBER_NOTIFICATION (InquiryActions'
 * irregular list), REGULAR_MEMBER_NOTIFICATION (active and not irregular), ALL_MEMBERS_NOTIFICATION,
 * ACTIVE_PENDING_PAYMENTS_NOTIFICATION and PENDING_PAYMENTS_NOTIFICATION (PaymentActions' pending
 * list of active members / of all members).
 */
package gymserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NotificationActions {

    static final String TABLE = "push_notifications";

    private NotificationActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("send_target_push_notifications", NotificationActions::sendTarget);
        actions.put("send_group_push_notifications", NotificationActions::sendGroup);
        actions.put("admin_push_notifications", NotificationActions::adminNotifications);
        actions.put("push_notifications_detail", NotificationActions::detail);
        actions.put("user_push_notifications", NotificationActions::userNotifications);
        actions.put("get-dynamic-notifications", NotificationActions::dynamicNotifications);
    }

    /** Sends title, body and the optional file part "image" to the members in "users" ("12,57"). */
    static JsonObject sendTarget(Request req, Store store) {
        Set<String> users = new LinkedHashSet<>();
        for (String id : req.get("users").split(",")) {
            if (!id.trim().isEmpty()) {
                users.add(id.trim());
            }
        }
        if (users.isEmpty()) {
            return Json.error("Please Add at least one user to send this notification");
        }
        List<JsonObject> members = new ArrayList<>();
        for (String id : users) {
            JsonObject member = MemberActions.member(store, id);
            if (member == null) {
                return Json.error("Member not found: " + id);
            }
            members.add(member);
        }
        return send(req, store, "TARGET", members);
    }

    /** Sends title, body and the optional file part "image" to the members of the group "type". */
    static JsonObject sendGroup(Request req, Store store) {
        String type = req.get("type");
        Set<String> ids = new LinkedHashSet<>();
        switch (type) {
            case "ACTIVE_MEMBER_NOTIFICATION":
            case "IN_ACTIVE_MEMBER_NOTIFICATION":
            case "ALL_MEMBERS_NOTIFICATION":
            case "REGULAR_MEMBER_NOTIFICATION":
                Set<String> irregular = type.equals("REGULAR_MEMBER_NOTIFICATION") ? irregularIds(store)
                        : Collections.emptySet();
                for (JsonObject member : MemberActions.views(store)) {
                    String status = Json.str(member, "status");
                    boolean in = type.equals("ALL_MEMBERS_NOTIFICATION")
                            || (type.equals("IN_ACTIVE_MEMBER_NOTIFICATION") ? status.equals("0") : status.equals("1"));
                    if (in && !irregular.contains(Json.str(member, "user_id"))) {
                        ids.add(Json.str(member, "user_id"));
                    }
                }
                break;
            case "IRREGULAR_MEMBER_NOTIFICATION":
                ids.addAll(irregularIds(store));
                break;
            case "ACTIVE_PENDING_PAYMENTS_NOTIFICATION":
            case "PENDING_PAYMENTS_NOTIFICATION":
                Map<String, String> status = Collections.singletonMap("status",
                        type.startsWith("ACTIVE") ? "1" : "2");
                ids.addAll(userIds(PaymentActions.pendingPaymentList(Request.of(status), store)));
                break;
            default:
                return Json.error("Please Check at least one Notification Group");
        }
        List<JsonObject> members = new ArrayList<>();
        for (String id : ids) {
            members.add(MemberActions.member(store, id));
        }
        if (members.isEmpty()) {
            return Json.error("No members found in this group");
        }
        return send(req, store, type, members);
    }

    /** Keeps one record per member under a new identifier; answers how many reached a phone. */
    private static JsonObject send(Request req, Store store, String type, List<JsonObject> members) {
        String title = req.get("title").trim();
        String body = req.get("body").trim();
        if (title.isEmpty() || body.isEmpty()) {
            return Json.error("Please Insert a Title and a Message");
        }
        String image = "";
        Request.FilePart file = req.file("image");
        if (file != null && file.bytes.length > 0) {
            image = store.baseUrl() + "uploads/notification/" + store.saveUpload("notification", file);
        }
        String identifier = store.nextId(TABLE, "identifier");
        String date = Json.now();
        int sent = 0;
        for (JsonObject member : members) {
            boolean delivered = !Json.str(member, "token").isEmpty();
            JsonObject row = new JsonObject();
            row.addProperty("identifier", identifier);
            row.addProperty("user_id", Json.str(member, "user_id"));
            row.addProperty("title", title);
            row.addProperty("body", body);
            row.addProperty("image", image);
            row.addProperty("date", date);
            row.addProperty("type", type);
            row.addProperty("code", req.get("code"));
            row.addProperty("sent", delivered ? "1" : "0");
            store.insert(TABLE, "notification_id", row);
            sent += delivered ? 1 : 0;
        }
        return Json.okMsg("Notification sent to " + sent + " of " + members.size() + " member(s)");
    }

    /** Every send, newest first: title, body, image, date, identifier, type, count, sent. */
    static JsonObject adminNotifications(Request req, Store store) {
        Map<String, JsonObject> sends = new LinkedHashMap<>();
        for (JsonObject row : newestFirst(store.table(TABLE))) {
            JsonObject send = sends.get(Json.str(row, "identifier"));
            if (send == null) {
                send = Json.pick(row, "identifier", "title", "body", "image", "date", "type");
                send.addProperty("count", "0");
                send.addProperty("sent", "0");
                sends.put(Json.str(row, "identifier"), send);
            }
            send.addProperty("count", String.valueOf(Integer.parseInt(Json.str(send, "count")) + 1));
            if (Json.str(row, "sent").equals("1")) {
                send.addProperty("sent", String.valueOf(Integer.parseInt(Json.str(send, "sent")) + 1));
            }
        }
        return Json.ok(Store.toArray(new ArrayList<>(sends.values())));
    }

    /** The recipients of one send (identifier): name, photo, the body as they got it, date, sent. */
    static JsonObject detail(Request req, Store store) {
        List<JsonObject> rows = store.findAll(TABLE, "identifier", req.get("identifier"));
        if (rows.isEmpty()) {
            return Json.error("Notification not found");
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject member = MemberActions.member(store, Json.str(row, "user_id"));
            JsonObject out = Json.pick(row, "identifier", "user_id", "title", "image", "date", "sent");
            out.addProperty("name", name(member));
            out.addProperty("photo", Json.str(member, "image"));
            out.addProperty("body", Json.str(row, "body").replace(":name:", name(member)));
            data.add(out);
        }
        return Json.ok(data);
    }

    /** The notifications sent to one member (user_id), newest first, with the member's name. */
    static JsonObject userNotifications(Request req, Store store) {
        JsonObject member = MemberActions.member(store, req.get("user_id"));
        JsonArray data = new JsonArray();
        for (JsonObject row : newestFirst(store.findAll(TABLE, "user_id", req.get("user_id")))) {
            JsonObject out = Json.pick(row, "identifier", "title", "body", "image", "date");
            out.addProperty("name", name(member));
            data.add(out);
        }
        return Json.ok(data);
    }

    /**
     * A member's notifications (user_id; every member's when not sent), newest first, only today's
     * when today is "true", as the app's Notification reads them: the member's user_id, firstname,
     * lastname, regs_no and image, the message (title in bold, then the body as the member got it)
     * and its notification_date.
     */
    static JsonObject dynamicNotifications(Request req, Store store) {
        boolean today = req.get("today").equals("true");
        String userId = req.get("user_id");
        JsonArray data = new JsonArray();
        for (JsonObject row : newestFirst(store.table(TABLE))) {
            if ((!userId.isEmpty() && !Json.str(row, "user_id").equals(userId))
                    || (today && !Json.str(row, "date").startsWith(Json.today()))) {
                continue;
            }
            JsonObject member = MemberActions.member(store, Json.str(row, "user_id"));
            JsonObject out = Json.pick(member, "firstname", "lastname", "regs_no", "image");
            out.addProperty("user_id", Json.str(row, "user_id"));
            out.addProperty("message", "<b>" + Json.str(row, "title") + "</b><br>"
                    + Json.str(row, "body").replace(":name:", name(member)));
            out.addProperty("notification_date", Json.str(row, "date"));
            data.add(out);
        }
        return Json.ok(data);
    }

    private static Set<String> irregularIds(Store store) {
        return userIds(InquiryActions.irregularList(Request.of(Collections.emptyMap()), store));
    }

    private static Set<String> userIds(JsonObject answer) {
        Set<String> ids = new LinkedHashSet<>();
        answer.getAsJsonArray("data").forEach(row -> ids.add(Json.str(row.getAsJsonObject(), "user_id")));
        return ids;
    }

    private static String name(JsonObject member) {
        return (Json.str(member, "firstname") + " " + Json.str(member, "lastname")).trim();
    }

    /** Records by date, then by notification_id, both descending. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((JsonObject r) -> Json.str(r, "date"))
                .thenComparingDouble(r -> PaymentActions.number(Json.str(r, "notification_id"))).reversed());
        return sorted;
    }
}
