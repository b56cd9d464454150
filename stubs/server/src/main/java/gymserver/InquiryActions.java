/*
 * Part of the stand-in for the gym's server (see Main): the actions for inquiries and follow-ups —
 * the inquiry form and its lists, the follow-ups saved on an inquiry or a member and their history,
 * today's actions, and the due-payment, renewal and irregular-member follow-up lists.
 *
 * Tables (every value a string; every date yyyy-MM-dd):
 * "inquiries": one inquiry (new-inquiry).
 *   inq_id, first_name, last_name, email, contact_no, alternate_no, address, inquiry_for,
 *   status (the form's label, e.g. "Hot"), how_to_know, enq_date, exp_join_date, mem_remark,
 *   added_by, user_id (who added it), create_date;
 *   follow_up_status     the inquiry's state as a position of STATUSES (the app's
 *                        R.array.inquiry_types): "0" when created, then the inquiry_status of its
 *                        latest follow-up; answered as its label
 *   next_follow_up, message   the next date and the message of its latest follow-up ("" before one)
 *   Seeded inquiry ids start above the members' ids, since follow-up-history is asked by id alone.
 * "interest_levels": id, ints_level — the levels get-interest-levels lists, in that order.
 * "follow_ups": one follow-up (save-follow-up-data).
 *   follow_up_id
 *   inquiry_id           the inquiry's inq_id (flag "1") or the member's user_id (other flags)
 *   flag                 "1" inquiry, "2" due / pending payment, "3" renewal (today's actions),
 *                        "0" renewal or irregular member (FollowupDetailActivity without a type)
 *   message, next_follow_up, next_pay_date
 *   interest_level       the label of interest_levels at the position sent
 *   inquiry_status       the position in STATUSES sent
 *   create_date, time    when it was saved (yyyy-MM-dd, HH:mm)
 * A member's payment follow-up is its latest one with flag "2"; its renewal follow-up its latest
 * one with any other member flag.
 *
 * Read from other groups' tables: "members" (expire_date, status, contact1...), PaymentActions'
 * dues (from "sales" and "payments"), AttendanceActions' marks ("attendance") for the irregular
 * members; "form_states" / "form_groups" are read for form-metadata.
 */
package gymserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

public final class InquiryActions {

    /** The inquiry states, in the order of the app's R.array.inquiry_types (positions are sent). */
    static final List<String> STATUSES = Arrays.asList("Open", "Interested", "Not Interested", "Joined", "Closed");
    /** States still followed up (Open, Interested); "2" is Not Interested. */
    private static final List<String> OPEN_STATUSES = Arrays.asList("0", "1");
    private static final String NOT_INTERESTED = "2";

    /** Renewal follow-ups: members whose membership ends within this many days (or has ended). */
    static final int RENEWAL_DAYS = 30;
    /** Irregular members: no gym mark over this many days (today included). */
    static final int IRREGULAR_DAYS = 7;
    /** The days the irregular list counts present and absent days over. */
    static final int PERIOD_DAYS = 30;

    private InquiryActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("form-metadata", InquiryActions::formMetadata);
        actions.put("get-interest-levels", (req, store) -> Json.ok(Store.toArray(store.table("interest_levels"))));
        actions.put("new-inquiry", InquiryActions::newInquiry);
        actions.put("inquiry-list", (req, store) -> inquiries(store, row -> true));
        actions.put("follow-up-list", (req, store) -> inquiries(store,
                row -> OPEN_STATUSES.contains(Json.str(row, "follow_up_status"))));
        actions.put("not-interested-list", (req, store) -> inquiries(store,
                row -> Json.str(row, "follow_up_status").equals(NOT_INTERESTED)));
        actions.put("follow-up-history", InquiryActions::followUpHistory);
        actions.put("save-follow-up-data", InquiryActions::saveFollowUp);
        actions.put("today-action", InquiryActions::todayAction);
        actions.put("get-due-payment-list", InquiryActions::duePaymentList);
        actions.put("get-renewal-followup", InquiryActions::renewalFollowUps);
        actions.put("get-irregular-list", InquiryActions::irregularList);
    }

    /** States, member groups (g_parent_id "0" for a main group) and interest levels. */
    static JsonObject formMetadata(Request req, Store store) {
        JsonObject data = new JsonObject();
        data.add("states", Store.toArray(store.table("form_states")));
        data.add("groups", Store.toArray(store.table("form_groups")));
        data.add("interest_level", Store.toArray(store.table("interest_levels")));
        return Json.ok(data);
    }

    static JsonObject newInquiry(Request req, Store store) {
        if (req.get("first_name").trim().isEmpty() || req.get("contact_no").trim().isEmpty()) {
            return Json.error("First Name and Mobile Number are required");
        }
        JsonObject inquiry = new JsonObject();
        for (String key : new String[]{"first_name", "last_name", "email", "contact_no", "alternate_no", "address",
                "inquiry_for", "status", "how_to_know", "mem_remark", "added_by", "user_id"}) {
            inquiry.addProperty(key, req.get(key).trim());
        }
        inquiry.addProperty("enq_date", date(req.get("enq_date"), Json.today()));
        inquiry.addProperty("exp_join_date", date(req.get("exp_join_date"), ""));
        inquiry.addProperty("follow_up_status", req.get("follow_up_status", "0"));
        inquiry.addProperty("next_follow_up", "");
        inquiry.addProperty("message", "");
        inquiry.addProperty("create_date", Json.now());
        store.insert("inquiries", "inq_id", inquiry);
        return Json.ok("Inquiry created", new JsonPrimitive(Json.str(inquiry, "inq_id")));
    }

    /** The inquiries that pass the test, newest first, as DataProcessor.getInquiry reads them. */
    static JsonObject inquiries(Store store, Predicate<JsonObject> test) {
        List<JsonObject> rows = store.filter("inquiries", test);
        rows.sort(Comparator.comparingLong((JsonObject r) -> id(r, "inq_id")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            data.add(inquiryRow(row));
        }
        return Json.ok(data);
    }

    private static JsonObject inquiryRow(JsonObject inquiry) {
        JsonObject row = inquiry.deepCopy();
        row.addProperty("follow_up_status", status(Json.str(inquiry, "follow_up_status")));
        return row;
    }

    /** The follow-ups saved under an id (an inquiry's or a member's), newest first. */
    static JsonObject followUpHistory(Request req, Store store) {
        String id = req.get("id");
        if (id.isEmpty()) {
            return Json.error("id is required");
        }
        List<JsonObject> rows = store.findAll("follow_ups", "inquiry_id", id);
        rows.sort(Comparator.comparingLong((JsonObject r) -> id(r, "follow_up_id")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject followUp : rows) {
            JsonObject row = followUp.deepCopy();
            JsonObject member = Json.str(followUp, "flag").equals("1") ? null : store.find("members", "user_id", id);
            row.addProperty("regs_no", member == null ? id : Json.str(member, "regs_no"));
            row.addProperty("inquiry_status", status(Json.str(followUp, "inquiry_status")));
            row.addProperty("status", Json.str(row, "inquiry_status"));
            data.add(row);
        }
        return Json.ok(data);
    }

    /**
     * Adds a follow-up to an inquiry (flag "1") or to a member (any other flag). interest_level and
     * inquiry_status come as positions of the interest levels and of STATUSES.
     */
    static JsonObject saveFollowUp(Request req, Store store) {
        String id = req.get("inquiry_id");
        String flag = req.get("flag");
        JsonObject inquiry = flag.equals("1") ? store.find("inquiries", "inq_id", id) : null;
        if (id.isEmpty() || (flag.equals("1") ? inquiry == null : store.find("members", "user_id", id) == null)) {
            return Json.error("Follow-up record not found");
        }
        if (date(req.get("next_follow_up"), "").isEmpty()) {
            return Json.error("Next follow-up date is required");
        }
        JsonObject followUp = new JsonObject();
        followUp.addProperty("inquiry_id", id);
        followUp.addProperty("flag", flag);
        followUp.addProperty("message", req.get("message").trim());
        followUp.addProperty("next_follow_up", date(req.get("next_follow_up"), ""));
        followUp.addProperty("next_pay_date", date(req.get("next_pay_date"), ""));
        followUp.addProperty("interest_level", interestLevel(store, req.get("interest_level")));
        followUp.addProperty("inquiry_status", req.get("inquiry_status"));
        followUp.addProperty("create_date", Json.today());
        followUp.addProperty("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
        store.insert("follow_ups", "follow_up_id", followUp);
        if (inquiry != null) {
            inquiry.addProperty("next_follow_up", Json.str(followUp, "next_follow_up"));
            inquiry.addProperty("message", Json.str(followUp, "message"));
            if (!req.get("inquiry_status").isEmpty()) {
                inquiry.addProperty("follow_up_status", req.get("inquiry_status"));
            }
        }
        return Json.ok("Follow-up saved", new JsonPrimitive(Json.str(followUp, "follow_up_id")));
    }

    /**
     * Today's follow-ups: open inquiries, members with dues and members' renewals whose next
     * follow-up date is today (data.follow_up, data.pending_payment, data.renewal).
     */
    static JsonObject todayAction(Request req, Store store) {
        String today = Json.today();
        JsonArray followUp = new JsonArray();
        for (JsonObject inquiry : store.table("inquiries")) {
            if (Json.str(inquiry, "next_follow_up").equals(today)
                    && OPEN_STATUSES.contains(Json.str(inquiry, "follow_up_status"))) {
                JsonObject row = inquiryRow(inquiry);
                JsonObject latest = latest(store, Json.str(inquiry, "inq_id"), f -> Json.str(f, "flag").equals("1"));
                row.addProperty("create_date", latest == null ? Json.str(inquiry, "enq_date") : Json.str(latest, "create_date"));
                followUp.add(row);
            }
        }
        JsonArray pendingPayment = new JsonArray();
        JsonArray renewal = new JsonArray();
        for (JsonObject member : store.table("members")) {
            String userId = Json.str(member, "user_id");
            JsonObject payment = latest(store, userId, InquiryActions::isPaymentFollowUp);
            double[] dues = PaymentActions.dues(store, userId);
            if (payment != null && dues[2] > 0 && Json.str(payment, "next_follow_up").equals(today)) {
                JsonObject row = Json.pick(member, "member_id", "user_id", "image", "expire_date");
                row.addProperty("name", name(member));
                row.addProperty("mobile", Json.str(member, "contact1"));
                row.addProperty("pending", PaymentActions.money(dues[2]));
                row.addProperty("interest_level", Json.str(payment, "interest_level"));
                row.addProperty("followup_date", Json.str(payment, "next_follow_up"));
                row.addProperty("expected_date", Json.str(payment, "next_pay_date"));
                row.addProperty("last_remark", Json.str(payment, "message"));
                pendingPayment.add(row);
            }
            JsonObject renewalFollowUp = latest(store, userId, InquiryActions::isRenewalFollowUp);
            if (renewalFollowUp != null && Json.str(renewalFollowUp, "next_follow_up").equals(today)) {
                renewal.add(renewalRow(store, member));
            }
        }
        JsonObject data = new JsonObject();
        data.add("follow_up", followUp);
        data.add("pending_payment", pendingPayment);
        data.add("renewal", renewal);
        return Json.ok(data);
    }

    /** Members who owe money (or the one member asked for by user_id), with their payment follow-up. */
    static JsonObject duePaymentList(Request req, Store store) {
        String userId = req.get("user_id");
        JsonArray data = new JsonArray();
        for (JsonObject member : store.table("members")) {
            String id = Json.str(member, "user_id");
            double[] dues = PaymentActions.dues(store, id);
            if ((!userId.isEmpty() && !userId.equals(id)) || dues[2] <= 0) {
                continue;
            }
            JsonObject followUp = latest(store, id, InquiryActions::isPaymentFollowUp);
            double discount = 0;
            for (JsonObject sale : store.findAll("sales", "user_id", id)) {
                discount += PaymentActions.number(Json.str(sale, "discount_amount"));
            }
            JsonObject row = Json.pick(member, "user_id", "regs_no", "image", "join_date", "expire_date", "address");
            row.addProperty("name", name(member));
            row.addProperty("mobile", Json.str(member, "contact1"));
            row.addProperty("email", Json.str(member, "email_id"));
            row.addProperty("package_type", Json.str(member, "pakage_type"));
            row.addProperty("total", PaymentActions.money(dues[0]));
            row.addProperty("paid", PaymentActions.money(dues[1]));
            row.addProperty("pending", PaymentActions.money(dues[2]));
            row.addProperty("discount", PaymentActions.money(discount));
            row.addProperty("level_of_interest", Json.str(followUp, "interest_level"));
            row.addProperty("followup_date", Json.str(followUp, "create_date"));
            row.addProperty("next_follow_up", Json.str(followUp, "next_follow_up"));
            row.addProperty("expected_date", Json.str(followUp, "next_pay_date"));
            row.addProperty("last_remark", Json.str(followUp, "message"));
            data.add(row);
        }
        return Json.ok(data);
    }

    /** Members whose membership has ended or ends within RENEWAL_DAYS, soonest first. */
    static JsonObject renewalFollowUps(Request req, Store store) {
        LocalDate last = LocalDate.now().plusDays(RENEWAL_DAYS);
        List<JsonObject> members = store.filter("members", m -> {
            LocalDate expires = Json.parseDate(Json.str(m, "expire_date"));
            return expires != null && !expires.isAfter(last);
        });
        members.sort(Comparator.comparing((JsonObject m) -> Json.parseDate(Json.str(m, "expire_date"))));
        JsonArray data = new JsonArray();
        for (JsonObject member : members) {
            data.add(renewalRow(store, member));
        }
        return Json.ok(data);
    }

    /** A member as DataProcessor.getRenewalFollowUp reads it, with its renewal follow-up. */
    private static JsonObject renewalRow(Store store, JsonObject member) {
        JsonObject followUp = latest(store, Json.str(member, "user_id"), InquiryActions::isRenewalFollowUp);
        JsonObject row = Json.pick(member, "user_id", "regs_no", "firstname", "lastname", "image", "contact1",
                "expire_date");
        row.addProperty("interest_level", Json.str(followUp, "interest_level"));
        row.addProperty("last_followup", Json.str(followUp, "create_date"));
        row.addProperty("next_follow_up", Json.str(followUp, "next_follow_up"));
        row.addProperty("message", Json.str(followUp, "message"));
        return row;
    }

    /**
     * Active members (status "1", membership not ended) of at least IRREGULAR_DAYS standing with no
     * gym mark in AttendanceActions' table for the last IRREGULAR_DAYS days, longest absent first:
     * present / absent count the days with / without a mark over the last PERIOD_DAYS (since
     * joining when later), max_date is the last day marked ("" when never).
     */
    static JsonObject irregularList(Request req, Store store) {
        LocalDate today = LocalDate.now();
        LocalDate recent = today.minusDays(IRREGULAR_DAYS - 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject member : store.table("members")) {
            LocalDate joined = Json.parseDate(Json.str(member, "join_date"));
            LocalDate expires = Json.parseDate(Json.str(member, "expire_date"));
            if (!Json.str(member, "status").equals("1") || joined == null || joined.isAfter(recent)
                    || expires == null || expires.isBefore(today)) {
                continue;
            }
            String userId = Json.str(member, "user_id");
            TreeSet<String> days = new TreeSet<>();
            for (JsonObject mark : store.findAll(AttendanceActions.TABLE, "user_id", userId)) {
                if (Json.str(mark, "trainer_id").isEmpty() && !Json.str(mark, "att_date").isEmpty()) {
                    days.add(Json.str(mark, "att_date"));
                }
            }
            String lastDay = days.isEmpty() ? "" : days.last();
            if (lastDay.compareTo(Json.formatDate(recent)) >= 0) {
                continue;
            }
            LocalDate from = today.minusDays(PERIOD_DAYS - 1);
            from = joined.isAfter(from) ? joined : from;
            int present = days.subSet(Json.formatDate(from), true, Json.formatDate(today), true).size();
            JsonObject row = Json.pick(member, "user_id", "regs_no", "join_date", "expire_date");
            row.addProperty("punch_id", Json.str(member, "machine_id"));
            row.addProperty("name", name(member));
            row.addProperty("present", String.valueOf(present));
            row.addProperty("absent", String.valueOf(ChronoUnit.DAYS.between(from, today) + 1 - present));
            row.addProperty("max_date", lastDay);
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> Json.str(r, "max_date")));
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return Json.ok(data);
    }

    private static boolean isPaymentFollowUp(JsonObject followUp) {
        return Json.str(followUp, "flag").equals("2");
    }

    private static boolean isRenewalFollowUp(JsonObject followUp) {
        return !Json.str(followUp, "flag").equals("1") && !Json.str(followUp, "flag").equals("2");
    }

    /** The latest follow-up saved under an id that passes the test, or null. */
    private static JsonObject latest(Store store, String id, Predicate<JsonObject> test) {
        JsonObject latest = null;
        for (JsonObject followUp : store.findAll("follow_ups", "inquiry_id", id)) {
            if (test.test(followUp) && (latest == null || id(followUp, "follow_up_id") > id(latest, "follow_up_id"))) {
                latest = followUp;
            }
        }
        return latest;
    }

    /** The label of the interest level at a position ("" when none is sent, as sent when not a position). */
    private static String interestLevel(Store store, String position) {
        List<JsonObject> levels = store.table("interest_levels");
        try {
            return Json.str(levels.get(Integer.parseInt(position.trim())), "ints_level");
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return position;
        }
    }

    /** The label of a position of STATUSES (as given when not a position). */
    private static String status(String position) {
        try {
            return STATUSES.get(Integer.parseInt(position.trim()));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return position;
        }
    }

    private static String name(JsonObject member) {
        return (Json.str(member, "firstname") + " " + Json.str(member, "lastname")).trim();
    }

    /** A date sent by the app as yyyy-MM-dd; the fallback when empty, as sent when unreadable. */
    private static String date(String text, String fallback) {
        if (text.trim().isEmpty()) {
            return fallback;
        }
        LocalDate date = Json.parseDate(text);
        return date == null ? text.trim() : Json.formatDate(date);
    }

    private static long id(JsonObject row, String key) {
        try {
            return Long.parseLong(Json.str(row, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
