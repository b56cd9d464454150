/*
 * Part of the stand-in for the gym's server (see Main): the actions for attendance.
 *
 * Marks live in the table "attendance", one record per person, day and kind of mark:
 *   att_id      record id
 *   att_date    yyyy-MM-dd
 *   user_id     "members".user_id for a member's mark ("" for a staff member's own mark)
 *   staff_id    "staff".staff_id for a staff member's own mark ("" for a member's mark)
 *   trainer_id  "staff".staff_id of the personal trainer for a PT mark; "" for a gym mark
 *   in_time     HH:mm:ss, the first mark of that day
 *   out_time    HH:mm:ss, the second mark of that day; "" while the person is still in
 *   marked_by   "qr" (the member scanned a code), "staff" (marked from a list or by the trainer
 *               by hand) or "machine" (seed data: the gym's biometric machine, the only source of
 *               staff members' own marks)
 * A member's gym attendance is the records with their user_id and an empty trainer_id; PT
 * attendance is the records with a trainer_id. The gym lists (today's, all members, daily, live,
 * absent, monthly) count gym marks only; the PT list counts PT marks of its trainer only.
 *
 * Answers are in the shapes of the app's model/Attendance (rows: user_id, image, machine_id,
 * regs_no, name, in_time, out_time, att_date, join_date, expire_date, pakage_type, dateDiff, day,
 * notes), Attendance.AllMembersAttendanceData (total_users, present_users, absent_users, users),
 * model/LiveAttendance and ApiResponse.MonthlyAttendanceData (user, attendances). A time not yet
 * marked is sent as null: the lists show the IN/OUT buttons for null times.
 */
package gymserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AttendanceActions {

    static final String TABLE = "attendance";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.ENGLISH);
    private static final DateTimeFormatter TIME_INPUT = DateTimeFormatter.ofPattern("H:m[:s]", Locale.ENGLISH);

    private AttendanceActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("mark_qr_attendance", AttendanceActions::markAttendance);
        actions.put("mark_pt_qr_attendance", AttendanceActions::markPtAttendance);
        actions.put("present_members_attendance", AttendanceActions::presentMembers);
        actions.put("members_attendance", AttendanceActions::membersAttendance);
        actions.put("pt_members_attendance", AttendanceActions::ptMembersAttendance);
        actions.put("daily_attendance_report", AttendanceActions::dailyReport);
        actions.put("live_attendance_report", AttendanceActions::liveReport);
        actions.put("absent_attendance_report", AttendanceActions::absentReport);
        actions.put("monthly_attendance_report", AttendanceActions::monthlyReport);
    }

    // ----- marking -----

    /**
     * A member's gym mark at the server's time: the day's first mark is IN, the second OUT. Sent by
     * ScanQrFragment (qr_code_attendance=true) and by the IN/OUT buttons of the attendance lists.
     */
    static JsonObject markAttendance(Request req, Store store) {
        JsonObject member = store.find("members", "user_id", req.get("user_id"));
        if (member == null) {
            return Json.error("Member not found");
        }
        String by = req.get("qr_code_attendance").equals("true") ? "qr" : "staff";
        return toggle(store, Json.str(member, "user_id"), "", by, LocalTime.now(),
                "Attendance of " + name(member));
    }

    /**
     * A member's mark with a personal trainer. From ScanQrFragment (the trainer's QR code, no type:
     * IN then OUT at the server's time) or from ManualPtAttendanceFragment (type "IN - TIME" or
     * "OUT - TIME" and the time picked, "H:m").
     */
    static JsonObject markPtAttendance(Request req, Store store) {
        JsonObject trainer = store.find("staff", "staff_id", req.get("trainer_id"));
        if (trainer == null) {
            return Json.error("Personal trainer not found");
        }
        JsonObject member = store.find("members", "user_id", req.get("user_id"));
        if (member == null) {
            return Json.error("Member not found");
        }
        String userId = Json.str(member, "user_id");
        String trainerId = Json.str(trainer, "staff_id");
        String what = "PT attendance of " + name(member) + " with " + name(trainer);
        String type = req.get("type").trim().toUpperCase(Locale.ROOT);
        if (type.isEmpty()) {
            return toggle(store, userId, trainerId, req.get("qr_code_attendance").equals("true") ? "qr" : "staff",
                    LocalTime.now(), what);
        }
        LocalTime time;
        try {
            time = LocalTime.parse(req.get("time").trim(), TIME_INPUT);
        } catch (DateTimeParseException e) {
            return Json.error("Please enter a valid time");
        }
        JsonObject mark = todaysMark(store, userId, trainerId);
        if (type.startsWith("IN")) {
            if (mark != null) {
                return Json.error("IN time is already marked for today");
            }
            newMark(store, userId, trainerId, "staff", time);
            return Json.okMsg(what + " marked IN at " + time.format(TIME));
        }
        if (type.startsWith("OUT")) {
            if (mark == null) {
                return Json.error("Please mark the IN time first");
            }
            if (!Json.str(mark, "out_time").isEmpty()) {
                return Json.error("OUT time is already marked for today");
            }
            if (time.isBefore(LocalTime.parse(Json.str(mark, "in_time"), TIME))) {
                return Json.error("OUT time cannot be before the IN time " + Json.str(mark, "in_time"));
            }
            mark.addProperty("out_time", time.format(TIME));
            return Json.okMsg(what + " marked OUT at " + time.format(TIME));
        }
        return Json.error("Unknown attendance type: " + req.get("type"));
    }

    private static JsonObject toggle(Store store, String userId, String trainerId, String by, LocalTime now,
                                     String what) {
        JsonObject mark = todaysMark(store, userId, trainerId);
        if (mark == null) {
            newMark(store, userId, trainerId, by, now);
            return Json.okMsg(what + " marked IN at " + now.format(TIME));
        }
        if (Json.str(mark, "out_time").isEmpty()) {
            mark.addProperty("out_time", now.format(TIME));
            return Json.okMsg(what + " marked OUT at " + now.format(TIME));
        }
        return Json.error(what + " is already marked IN and OUT for today");
    }

    private static void newMark(Store store, String userId, String trainerId, String by, LocalTime in) {
        JsonObject mark = new JsonObject();
        mark.addProperty("att_date", Json.today());
        mark.addProperty("user_id", userId);
        mark.addProperty("staff_id", "");
        mark.addProperty("trainer_id", trainerId);
        mark.addProperty("in_time", in.format(TIME));
        mark.addProperty("out_time", "");
        mark.addProperty("marked_by", by);
        store.insert(TABLE, "att_id", mark);
    }

    private static JsonObject todaysMark(Store store, String userId, String trainerId) {
        String today = Json.today();
        return store.first(TABLE, a -> Json.str(a, "user_id").equals(userId)
                && Json.str(a, "trainer_id").equals(trainerId) && Json.str(a, "att_date").equals(today));
    }

    // ----- member lists of today -----

    /** Members with a gym mark today, in order of arrival. */
    static JsonObject presentMembers(Request req, Store store) {
        List<JsonObject> marks = gymMarks(store, Json.today(), Json.today());
        marks.sort(Comparator.comparing(a -> Json.str(a, "in_time")));
        JsonArray rows = new JsonArray();
        for (JsonObject mark : marks) {
            JsonObject member = store.find("members", "user_id", Json.str(mark, "user_id"));
            if (member != null) {
                rows.add(row(member, mark));
            }
        }
        return Json.ok(rows);
    }

    /** Every member with today's gym mark (times null when none) and the counts. */
    static JsonObject membersAttendance(Request req, Store store) {
        return summary(store.table("members"), store, "");
    }

    /** The trainer's PT members (assigned to them, or who marked PT with them) with today's PT marks. */
    static JsonObject ptMembersAttendance(Request req, Store store) {
        String trainerId = req.get("trainer_id");
        if (store.find("staff", "staff_id", trainerId) == null) {
            return Json.error("Personal trainer not found");
        }
        List<JsonObject> members = store.filter("members", m -> Json.str(m, "staff_id").equals(trainerId)
                || store.first(TABLE, a -> Json.str(a, "trainer_id").equals(trainerId)
                && Json.str(a, "user_id").equals(Json.str(m, "user_id"))) != null);
        return summary(members, store, trainerId);
    }

    private static JsonObject summary(List<JsonObject> members, Store store, String trainerId) {
        JsonArray users = new JsonArray();
        int present = 0;
        for (JsonObject member : members) {
            JsonObject mark = todaysMark(store, Json.str(member, "user_id"), trainerId);
            if (mark != null) {
                present++;
            }
            users.add(row(member, mark));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_users", String.valueOf(members.size()));
        data.addProperty("present_users", String.valueOf(present));
        data.addProperty("absent_users", String.valueOf(members.size() - present));
        data.add("users", users);
        return Json.ok(data);
    }

    // ----- reports -----

    /** Gym marks of members from start_date to end_date (both optional; no dates: today), latest day first. */
    static JsonObject dailyReport(Request req, Store store) {
        LocalDate[] range = range(req);
        if (range == null) {
            return Json.error("Start date must not be after end date");
        }
        List<JsonObject> marks = gymMarks(store, Json.formatDate(range[0]), Json.formatDate(range[1]));
        marks.sort(Comparator.comparing((JsonObject a) -> Json.str(a, "att_date")).reversed()
                .thenComparing(a -> Json.str(a, "in_time")));
        JsonArray rows = new JsonArray();
        for (JsonObject mark : marks) {
            JsonObject member = store.find("members", "user_id", Json.str(mark, "user_id"));
            if (member == null) {
                continue;
            }
            JsonObject row = row(member, mark);
            // AbsentListAdapter shows dateDiff as "Duration: ..." (blank while still in).
            row.addProperty("dateDiff", duration(mark));
            rows.add(row);
        }
        return Json.ok(rows);
    }

    /** Members who had joined by the range's end and have no gym mark in it (no dates: today). */
    static JsonObject absentReport(Request req, Store store) {
        LocalDate[] range = range(req);
        if (range == null) {
            return Json.error("Start date must not be after end date");
        }
        List<JsonObject> marks = gymMarks(store, Json.formatDate(range[0]), Json.formatDate(range[1]));
        JsonArray rows = new JsonArray();
        for (JsonObject member : store.table("members")) {
            LocalDate joined = Json.parseDate(Json.str(member, "join_date"));
            String userId = Json.str(member, "user_id");
            if ((joined != null && joined.isAfter(range[1]))
                    || marks.stream().anyMatch(a -> Json.str(a, "user_id").equals(userId))) {
                continue;
            }
            rows.add(row(member, null));
        }
        return Json.ok(rows);
    }

    /** Who is in now: today's gym marks of members and staff with no OUT yet. */
    static JsonObject liveReport(Request req, Store store) {
        String today = Json.today();
        List<JsonObject> marks = store.filter(TABLE, a -> Json.str(a, "att_date").equals(today)
                && Json.str(a, "trainer_id").isEmpty() && Json.str(a, "out_time").isEmpty());
        marks.sort(Comparator.comparing(a -> Json.str(a, "in_time")));
        JsonArray rows = new JsonArray();
        for (JsonObject mark : marks) {
            JsonObject row = new JsonObject();
            if (!Json.str(mark, "staff_id").isEmpty()) {
                JsonObject staff = store.find("staff", "staff_id", Json.str(mark, "staff_id"));
                if (staff == null) {
                    continue;
                }
                row.addProperty("staff_id", Json.str(staff, "staff_id"));
                row.addProperty("staff_firstname", Json.str(staff, "firstname"));
                row.addProperty("staff_lastname", Json.str(staff, "lastname"));
                row.addProperty("staff_regs_no", Json.str(staff, "regs_no"));
                row.addProperty("image", Json.str(staff, "image"));
                row.addProperty("status", "manyDays");
            } else {
                JsonObject member = store.find("members", "user_id", Json.str(mark, "user_id"));
                if (member == null) {
                    continue;
                }
                row.add("staff_id", JsonNull.INSTANCE);
                row.addProperty("firstname", Json.str(member, "firstname"));
                row.addProperty("lastname", Json.str(member, "lastname"));
                row.addProperty("regs_no", Json.str(member, "regs_no"));
                row.addProperty("expire_date", Json.str(member, "expire_date"));
                row.addProperty("pakage_type", Json.str(member, "pakage_type"));
                row.addProperty("image", Json.str(member, "image"));
                row.addProperty("status", membershipStatus(member));
            }
            row.addProperty("att_date", Json.str(mark, "att_date"));
            row.addProperty("in_time", Json.str(mark, "in_time"));
            row.add("out_time", JsonNull.INSTANCE);
            rows.add(row);
        }
        return Json.ok(rows);
    }

    /**
     * One person's month: user_id is a member's or staff member's regs no (or a member's user id),
     * month 1-12, year. Lists each day of the month up to today (from the joining day), Present or
     * Absent, with the first IN and the OUT of the day.
     */
    static JsonObject monthlyReport(Request req, Store store) {
        String id = req.get("user_id").trim();
        JsonObject member = id.isEmpty() ? null : store.find("members", "regs_no", id);
        JsonObject staff = member != null || id.isEmpty() ? null : store.find("staff", "regs_no", id);
        if (member == null && staff == null && !id.isEmpty()) {
            member = store.find("members", "user_id", id);
        }
        if (member == null && staff == null) {
            return Json.error("No member or staff found with ID " + id);
        }
        YearMonth month;
        try {
            month = YearMonth.of(Integer.parseInt(req.get("year").trim()), Integer.parseInt(req.get("month").trim()));
        } catch (RuntimeException e) {
            return Json.error("Please choose a valid month and year");
        }
        JsonObject person = member != null ? member : staff;
        String key = member != null ? "user_id" : "staff_id";
        String personId = Json.str(person, key);

        LocalDate first = month.atDay(1);
        LocalDate joined = Json.parseDate(Json.str(person, "join_date"));
        if (joined != null && joined.isAfter(first)) {
            first = joined;
        }
        LocalDate last = month.atEndOfMonth().isAfter(LocalDate.now()) ? LocalDate.now() : month.atEndOfMonth();

        JsonArray days = new JsonArray();
        int present = 0;
        for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
            String date = Json.formatDate(day);
            JsonObject mark = store.first(TABLE, a -> Json.str(a, key).equals(personId)
                    && Json.str(a, "trainer_id").isEmpty() && Json.str(a, "att_date").equals(date));
            JsonObject row = new JsonObject();
            row.addProperty("att_date", date);
            row.addProperty("day", day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            row.add("in_time", mark == null ? JsonNull.INSTANCE : time(mark, "in_time"));
            row.add("out_time", mark == null ? JsonNull.INSTANCE : time(mark, "out_time"));
            row.addProperty("notes", mark == null ? "" : markedBy(mark));
            row.addProperty("dateDiff", mark == null ? "Absent" : "Present");
            days.add(row);
            if (mark != null) {
                present++;
            }
        }

        JsonObject user = new JsonObject();
        user.addProperty("name", name(person));
        user.addProperty("regs_no", Json.str(person, "regs_no"));
        user.addProperty("machine_id", Json.str(person, member != null ? "machine_id" : "thumb_id"));
        // The stand-in keeps no holiday calendar.
        user.addProperty("holiday", "0");
        user.addProperty("birth_date", Json.str(person, "birth_date"));
        user.addProperty("month_days", String.valueOf(month.lengthOfMonth()));
        user.addProperty("present_days", String.valueOf(present));
        user.addProperty("absent_days", String.valueOf(days.size() - present));
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.add("attendances", days);
        return Json.ok(data);
    }

    // ----- helpers -----

    /** Members' gym marks (no PT, no staff) dated from..to (yyyy-MM-dd, inclusive). */
    private static List<JsonObject> gymMarks(Store store, String from, String to) {
        return store.filter(TABLE, a -> !Json.str(a, "user_id").isEmpty() && Json.str(a, "trainer_id").isEmpty()
                && Json.str(a, "att_date").compareTo(from) >= 0 && Json.str(a, "att_date").compareTo(to) <= 0);
    }

    /** start_date..end_date: none gives today, only a start runs to today, only an end is that day. */
    private static LocalDate[] range(Request req) {
        LocalDate start = Json.parseDate(req.get("start_date"));
        LocalDate end = Json.parseDate(req.get("end_date"));
        if (start == null) {
            start = end == null ? LocalDate.now() : end;
        }
        if (end == null) {
            end = start.isAfter(LocalDate.now()) ? start : LocalDate.now();
        }
        return start.isAfter(end) ? null : new LocalDate[]{start, end};
    }

    /** A member as an Attendance row, with the mark's times (null when not marked). */
    private static JsonObject row(JsonObject member, JsonObject mark) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", Json.str(member, "user_id"));
        row.addProperty("name", name(member));
        row.addProperty("image", Json.str(member, "image"));
        row.addProperty("machine_id", Json.str(member, "machine_id"));
        row.addProperty("regs_no", Json.str(member, "regs_no"));
        row.addProperty("join_date", Json.str(member, "join_date"));
        row.addProperty("expire_date", Json.str(member, "expire_date"));
        row.addProperty("pakage_type", Json.str(member, "pakage_type"));
        if (mark == null) {
            row.add("att_date", JsonNull.INSTANCE);
            row.add("in_time", JsonNull.INSTANCE);
            row.add("out_time", JsonNull.INSTANCE);
        } else {
            row.addProperty("att_date", Json.str(mark, "att_date"));
            row.add("in_time", time(mark, "in_time"));
            row.add("out_time", time(mark, "out_time"));
        }
        return row;
    }

    private static JsonElement time(JsonObject mark, String key) {
        String value = Json.str(mark, key);
        return value.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(value);
    }

    private static String name(JsonObject person) {
        return (Json.str(person, "firstname") + " " + Json.str(person, "lastname")).trim();
    }

    private static String duration(JsonObject mark) {
        if (Json.str(mark, "out_time").isEmpty()) {
            return "";
        }
        Duration d = Duration.between(LocalTime.parse(Json.str(mark, "in_time"), TIME),
                LocalTime.parse(Json.str(mark, "out_time"), TIME));
        return String.format(Locale.ENGLISH, "%d hr %02d min", d.toHours(), d.toMinutesPart());
    }

    private static String markedBy(JsonObject mark) {
        switch (Json.str(mark, "marked_by")) {
            case "qr":
                return "QR code";
            case "machine":
                return "Biometric machine";
            default:
                return "Marked by staff";
        }
    }

    /** LiveAttendance status from the days left on the membership. */
    private static String membershipStatus(JsonObject member) {
        LocalDate expires = Json.parseDate(Json.str(member, "expire_date"));
        if (expires == null) {
            return "expired";
        }
        long left = ChronoUnit.DAYS.between(LocalDate.now(), expires);
        if (left < 0) {
            return "expired";
        }
        if (left <= 7) {
            return "sevenDays";
        }
        if (left <= 15) {
            return "fifteenDays";
        }
        if (left <= 30) {
            return "thirtyDays";
        }
        return "manyDays";
    }
}
