/*
 * Part of the stand-in for the gym's server (see Main): the actions for reports (cash book,
 * payment report, registered members). The package-wise sales report and the cash book by payment
 * mode are DashboardActions' (they also draw the dashboard's charts); the site settings are
 * MemberActions'.
 *
 * All computed from the stored "payments", "sales" (see PaymentActions) and "members" (see
 * MemberActions). Every date range is inclusive at both ends, each end optional (no end: all dates
 * that way); dates are read as yyyy-MM-dd (Json.parseDate) and answered as yyyy-MM-dd.
 */
package gymserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class ReportActions {

    private ReportActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("get-cash-book", ReportActions::cashBook);
        actions.put("payment_report", ReportActions::paymentReport);
        actions.put("get-registered_members", ReportActions::registeredMembers);
    }

    /**
     * Every payment (Credit and Debit) dated from "from" to "to", oldest first, with the balance
     * after each: {closing_balance, members: [{date, name, type, id (the member's user_id),
     * debit_amount, credit_amount, closing_balance, staff (who took it), paid_by, regs_no,
     * payment_id}]}. The balance is that of the range: it starts at 0, adds each Credit and takes
     * away each Debit; the top closing_balance is the last entry's (0 when none). With no dates
     * (the app's first load) the range is all dates. A payment not tied to a member is named by
     * its remarks.
     */
    static JsonObject cashBook(Request req, Store store) {
        LocalDate[] range = range(req, "from", "to");
        if (range == null) {
            return Json.error("Invalid date");
        }
        List<JsonObject> payments = store.filter("payments", p -> inRange(Json.str(p, "date"), range));
        payments.sort(Comparator.comparing((JsonObject p) -> Json.str(p, "date"))
                .thenComparingDouble(p -> PaymentActions.number(Json.str(p, "payment_id"))));
        double balance = 0;
        JsonArray rows = new JsonArray();
        for (JsonObject payment : payments) {
            boolean debit = Json.str(payment, "type").equalsIgnoreCase("Debit");
            double amount = PaymentActions.number(Json.str(payment, "amount"));
            balance += debit ? -amount : amount;
            JsonObject member = store.find("members", "user_id", Json.str(payment, "user_id"));
            JsonObject row = new JsonObject();
            row.addProperty("date", Json.str(payment, "date"));
            row.addProperty("name", member == null ? Json.str(payment, "remarks")
                    : (Json.str(member, "firstname") + " " + Json.str(member, "lastname")).trim());
            row.addProperty("type", debit ? "Debit" : "Credit");
            row.addProperty("id", Json.str(payment, "user_id"));
            row.addProperty("debit_amount", PaymentActions.money(debit ? amount : 0));
            row.addProperty("credit_amount", PaymentActions.money(debit ? 0 : amount));
            row.addProperty("closing_balance", PaymentActions.money(Math.round(balance * 100) / 100.0));
            row.addProperty("staff", takenBy(store, payment));
            row.addProperty("paid_by", Json.str(payment, "paid_by"));
            row.addProperty("regs_no", Json.str(member, "regs_no"));
            row.addProperty("payment_id", Json.str(payment, "payment_id"));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("closing_balance", PaymentActions.money(Math.round(balance * 100) / 100.0));
        data.add("members", rows);
        return Json.ok(data);
    }

    /**
     * The payments received (Credit), newest first, as get-payment-list gives them (payment_id,
     * regs_no, firstname, lastname, amount, paid_by, date, receipt_type and the rest); with
     * filter=true only those dated from fromDate to toDate.
     */
    static JsonObject paymentReport(Request req, Store store) {
        boolean filter = req.get("filter").equals("true");
        LocalDate[] range = filter ? range(req, "fromDate", "toDate") : new LocalDate[2];
        if (range == null) {
            return Json.error("Invalid date");
        }
        JsonObject all = PaymentActions.paymentList(Request.of(Collections.singletonMap("type", "Credit")), store);
        JsonArray rows = new JsonArray();
        for (JsonElement row : all.getAsJsonArray("data")) {
            if (inRange(Json.str(row.getAsJsonObject(), "date"), range)) {
                rows.add(row);
            }
        }
        return Json.ok(rows);
    }

    /**
     * The members registered (their join_date) from fromDate to toDate, newest first, each as
     * get-members answers it (MemberActions.view). With no dates (as the app asks) every member.
     */
    static JsonObject registeredMembers(Request req, Store store) {
        LocalDate[] range = range(req, "fromDate", "toDate");
        if (range == null) {
            return Json.error("Invalid date");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject member : MemberActions.views(store)) {
            if (inRange(Json.str(member, "join_date"), range)) {
                rows.add(member);
            }
        }
        return Json.ok(rows);
    }

    /** {from, to} from these fields (null ends when not sent); null when one is sent unreadable. */
    private static LocalDate[] range(Request req, String fromKey, String toKey) {
        LocalDate from = Json.parseDate(req.get(fromKey));
        LocalDate to = Json.parseDate(req.get(toKey));
        if (!req.get(fromKey).trim().isEmpty() && from == null || !req.get(toKey).trim().isEmpty() && to == null) {
            return null;
        }
        return new LocalDate[] {from, to};
    }

    /** Whether a stored date lies in the range (a record without a date only in an open one). */
    private static boolean inRange(String text, LocalDate[] range) {
        LocalDate date = Json.parseDate(text);
        return (range[0] == null || date != null && !date.isBefore(range[0]))
                && (range[1] == null || date != null && !date.isAfter(range[1]));
    }

    /** The name of the admin (admin_type 1) or staff member (2) who took a payment, or "". */
    private static String takenBy(Store store, JsonObject payment) {
        String id = Json.str(payment, "admin_id");
        JsonObject who = Json.str(payment, "admin_type").equals("2")
                ? store.find("staff", "staff_id", id) : store.find("admins", "admin_id", id);
        return (Json.str(who, "firstname") + " " + Json.str(who, "lastname")).trim();
    }
}
