/*
 * Part of the stand-in for the gym's server (see Main): the actions for bookings (packages,
 * shifts, bookings). get-package-list and get-shift-list, which read the same tables, are
 * PaymentActions'.
 *
 * Tables (every value a string; every date yyyy-MM-dd):
 *
 * "packages": a membership package (add-package creates and, with package_id, edits).
 *   type_id              the package's id (the app sends it back as package_id)
 *   type_name            its name
 *   duration, duration_day   months and extra days, whole numbers
 *   price, description
 *   status               "1" (as the form sends it)
 *   image                picture file name, served at /uploads/user/<name> ("" when none)
 *
 * "shifts": a batch of the gym (add-shift creates and, with edit_shift_id, edits).
 *   id, shift_name
 *   shift_duration       its timing as typed ("06:00 - 09:00")
 *   shift_student_no     how many members it takes at once (its capacity), a whole number
 *
 * "bookings": a member's place in a shift (slot_booking; moved by transfer_user_shifts, removed by
 *   delete_user_shifts).
 *   id, user_id (members.user_id), shift_id (shifts.id), package_id (packages.type_id)
 *   date                 the day it was booked
 *   join_date, expire_date   the days it holds its place: from the booking day for the chosen
 *                        package's months and days
 *
 * A shift holds, on a date, the bookings whose join_date..expire_date takes in that date; it is
 * FULL when they are as many as its shift_student_no.
 */
package gymserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class BookingActions {

    private BookingActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("add-package", BookingActions::addPackage);
        actions.put("add-shift", BookingActions::addShift);
        actions.put("get_shifts_by_availability", BookingActions::shiftsByAvailability);
        actions.put("slot_booking", BookingActions::slotBooking);
        actions.put("get_user_shifts", BookingActions::userShifts);
        actions.put("transfer_user_shifts", BookingActions::transferUserShift);
        actions.put("delete_user_shifts", BookingActions::deleteUserShift);
    }

    /**
     * Creates a package from type_name, duration (months), duration_day, price, description,
     * status and the file part "image"; with package_action=edit changes the package package_id
     * (its picture only when a new one is sent).
     */
    static JsonObject addPackage(Request req, Store store) {
        boolean edit = req.get("package_action").equals("edit");
        JsonObject pkg;
        if (edit) {
            pkg = store.find("packages", "type_id", req.get("package_id"));
            if (pkg == null || req.get("package_id").isEmpty()) {
                return Json.error("Package not found");
            }
        } else {
            pkg = new JsonObject();
        }
        String name = req.get("type_name").trim();
        if (name.isEmpty()) {
            return Json.error("Please enter the Package Name");
        }
        Integer months = wholeNumber(req.get("duration"));
        Integer days = wholeNumber(req.get("duration_day"));
        if (months == null || days == null || months + days == 0) {
            return Json.error("Please choose the Package Duration");
        }
        Double price = amount(req.get("price"));
        if (price == null) {
            return Json.error("Please enter a valid Price");
        }
        pkg.addProperty("type_name", name);
        pkg.addProperty("duration", String.valueOf(months));
        pkg.addProperty("duration_day", String.valueOf(days));
        pkg.addProperty("price", PaymentActions.money(price));
        pkg.addProperty("description", req.get("description").trim());
        pkg.addProperty("status", req.get("status", "1"));
        Request.FilePart image = req.file("image");
        if (image != null && image.bytes.length > 0) {
            pkg.addProperty("image", store.saveUpload("user", image));
        } else if (!pkg.has("image")) {
            pkg.addProperty("image", "");
        }
        if (!edit) {
            store.insert("packages", "type_id", pkg);
        }
        return Json.okMsg(edit ? "Package updated successfully" : "Package added successfully");
    }

    /** Creates a shift from shift_name, shift_duration and shift_student_no; edits edit_shift_id. */
    static JsonObject addShift(Request req, Store store) {
        boolean edit = !req.get("edit_shift_id").isEmpty();
        JsonObject shift;
        if (edit) {
            shift = store.find("shifts", "id", req.get("edit_shift_id"));
            if (shift == null) {
                return Json.error("Shift not found");
            }
        } else {
            shift = new JsonObject();
        }
        String name = req.get("shift_name").trim();
        if (name.isEmpty()) {
            return Json.error("Please enter the Shift Name");
        }
        Integer students = wholeNumber(req.get("shift_student_no"));
        if (students == null || students == 0) {
            return Json.error("Please enter a valid Number of Students");
        }
        shift.addProperty("shift_name", name);
        shift.addProperty("shift_duration", req.get("shift_duration").trim());
        shift.addProperty("shift_student_no", String.valueOf(students));
        if (!edit) {
            store.insert("shifts", "id", shift);
        }
        return Json.okMsg(edit ? "Shift updated successfully" : "Shift added successfully");
    }

    /**
     * Every shift with what it holds on the date sent (today when none): id, shift_name,
     * shift_duration, shift_student_no, booked_slots (bookings held that day), available_slots
     * (the places left) and availability ("FULL" when none is left, else "AVAILABLE").
     */
    static JsonObject shiftsByAvailability(Request req, Store store) {
        LocalDate date = dateOf(req);
        JsonArray rows = new JsonArray();
        for (JsonObject shift : store.table("shifts")) {
            int booked = held(store, Json.str(shift, "id"), date).size();
            int left = Math.max(0, capacity(shift) - booked);
            JsonObject row = shift.deepCopy();
            row.addProperty("booked_slots", String.valueOf(booked));
            row.addProperty("available_slots", String.valueOf(left));
            row.addProperty("availability", left == 0 ? "FULL" : "AVAILABLE");
            rows.add(row);
        }
        return Json.ok(rows);
    }

    /**
     * Books member_id into shift_id with package_id from today (or the date sent) for the
     * package's months and days; refused when the shift is full that day or the member already
     * holds a place in it.
     */
    static JsonObject slotBooking(Request req, Store store) {
        JsonObject member = store.find("members", "user_id", req.get("member_id"));
        if (member == null || req.get("member_id").isEmpty()) {
            return Json.error("Member not found");
        }
        JsonObject shift = store.find("shifts", "id", req.get("shift_id"));
        if (shift == null || req.get("shift_id").isEmpty()) {
            return Json.error("Please choose an Available Batch");
        }
        JsonObject pkg = store.find("packages", "type_id", req.get("package_id"));
        if (pkg == null || req.get("package_id").isEmpty()) {
            return Json.error("Please choose a Package");
        }
        LocalDate date = dateOf(req);
        List<JsonObject> held = held(store, Json.str(shift, "id"), date);
        if (held.stream().anyMatch(b -> Json.str(b, "user_id").equals(Json.str(member, "user_id")))) {
            return Json.error("You have already booked this slot");
        }
        if (held.size() >= capacity(shift)) {
            return Json.error("Maximum no of Students for this slot have been occupied please try another");
        }
        JsonObject booking = new JsonObject();
        booking.addProperty("user_id", Json.str(member, "user_id"));
        booking.addProperty("shift_id", Json.str(shift, "id"));
        booking.addProperty("package_id", Json.str(pkg, "type_id"));
        booking.addProperty("date", Json.formatDate(date));
        booking.addProperty("join_date", Json.formatDate(date));
        long months = (long) PaymentActions.number(Json.str(pkg, "duration"));
        long days = (long) PaymentActions.number(Json.str(pkg, "duration_day"));
        booking.addProperty("expire_date", Json.formatDate(date.plusMonths(months).plusDays(days)));
        store.insert("bookings", "id", booking);
        return Json.okMsg("Your slot in " + Json.str(shift, "shift_name") + " has been booked");
    }

    /**
     * The bookings of shift_id, newest start first: id (the booking), user_id, name, regs_no,
     * image (the member's), type_name and duration (the package's, as "3 Months"), join_date,
     * expire_date and expired ("true" once expire_date has passed, else "false").
     */
    static JsonObject userShifts(Request req, Store store) {
        if (store.find("shifts", "id", req.get("shift_id")) == null) {
            return Json.error("Shift not found");
        }
        List<JsonObject> bookings = store.findAll("bookings", "shift_id", req.get("shift_id"));
        bookings.sort(Comparator.comparing((JsonObject b) -> Json.str(b, "join_date"))
                .thenComparingDouble(b -> PaymentActions.number(Json.str(b, "id"))).reversed());
        LocalDate today = LocalDate.now();
        JsonArray rows = new JsonArray();
        for (JsonObject booking : bookings) {
            JsonObject member = store.find("members", "user_id", Json.str(booking, "user_id"));
            JsonObject pkg = store.find("packages", "type_id", Json.str(booking, "package_id"));
            LocalDate expire = Json.parseDate(Json.str(booking, "expire_date"));
            JsonObject row = booking.deepCopy();
            row.addProperty("name", (Json.str(member, "firstname") + " " + Json.str(member, "lastname")).trim());
            row.addProperty("regs_no", Json.str(member, "regs_no"));
            row.addProperty("image", Json.str(member, "image"));
            row.addProperty("type_name", Json.str(pkg, "type_name"));
            row.addProperty("duration", readableDuration(Json.str(pkg, "duration"), Json.str(pkg, "duration_day")));
            row.addProperty("expired", String.valueOf(expire != null && expire.isBefore(today)));
            rows.add(row);
        }
        return Json.ok(rows);
    }

    /** Moves booking id to shift_id; refused when that shift is full today or is its own. */
    static JsonObject transferUserShift(Request req, Store store) {
        JsonObject booking = store.find("bookings", "id", req.get("id"));
        if (booking == null || req.get("id").isEmpty()) {
            return Json.error("Booking not found");
        }
        JsonObject shift = store.find("shifts", "id", req.get("shift_id"));
        if (shift == null || req.get("shift_id").isEmpty()) {
            return Json.error("Please choose a new shift to transfer this booking slot");
        }
        if (Json.str(shift, "id").equals(Json.str(booking, "shift_id"))) {
            return Json.error("The booking is already in " + Json.str(shift, "shift_name"));
        }
        if (held(store, Json.str(shift, "id"), LocalDate.now()).size() >= capacity(shift)) {
            return Json.error(Json.str(shift, "shift_name") + " is full");
        }
        booking.addProperty("shift_id", Json.str(shift, "id"));
        return Json.okMsg("Booking transferred to " + Json.str(shift, "shift_name"));
    }

    /** Removes booking id. */
    static JsonObject deleteUserShift(Request req, Store store) {
        if (req.get("id").isEmpty() || !store.remove("bookings", "id", req.get("id"))) {
            return Json.error("Booking not found");
        }
        return Json.okMsg("Booking deleted successfully");
    }

    /** The bookings of a shift that hold a place on the date. */
    private static List<JsonObject> held(Store store, String shiftId, LocalDate date) {
        return store.filter("bookings", b -> {
            if (!Json.str(b, "shift_id").equals(shiftId)) {
                return false;
            }
            LocalDate from = Json.parseDate(Json.str(b, "join_date"));
            LocalDate to = Json.parseDate(Json.str(b, "expire_date"));
            return (from == null || !from.isAfter(date)) && (to == null || !to.isBefore(date));
        });
    }

    private static int capacity(JsonObject shift) {
        Integer n = wholeNumber(Json.str(shift, "shift_student_no"));
        return n == null ? 0 : n;
    }

    /** The date field sent (any format Json reads), else today. */
    private static LocalDate dateOf(Request req) {
        LocalDate date = Json.parseDate(req.get("date"));
        return date == null ? LocalDate.now() : date;
    }

    /** "3 Months", "1 Month 5 Days", "1 Day" (as the app's DataProcessor.parseDuration words it). */
    private static String readableDuration(String months, String days) {
        StringBuilder out = new StringBuilder();
        if (!months.isEmpty() && !months.equals("0")) {
            out.append(months).append(months.equals("1") ? " Month" : " Months");
        }
        if (!days.isEmpty() && !days.equals("0")) {
            out.append(out.length() > 0 ? " " : "").append(days).append(days.equals("1") ? " Day" : " Days");
        }
        return out.toString();
    }

    /** A whole number of 0 or more, or null. */
    private static Integer wholeNumber(String text) {
        try {
            int n = Integer.parseInt(text.trim());
            return n < 0 ? null : n;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** An amount of 0 or more, or null. */
    private static Double amount(String text) {
        try {
            double n = Double.parseDouble(text.trim());
            return n < 0 || Double.isNaN(n) || Double.isInfinite(n) ? null : n;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
