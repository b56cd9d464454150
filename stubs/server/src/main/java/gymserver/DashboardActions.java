/*
 * Part of the stand-in for the gym's server (see Main): the actions for the admin dashboard — its
 * summary counts, the birthday and anniversary lists, and the chart data of its pager (package-wise
 * sales, received payments per day, payments by mode). The last two charts' actions also serve the
 * reports (PackageWiseReportFragment with a date range, CashBookPaymentModeFragment).
 *
 * Computed from the tables "members" (birth_date, marriage_date), "packages", and PaymentActions'
 * "sales" and "payments"; the summary counts are the lengths of the lists the cards open.
 * A birthday or anniversary "falls" on its month and day in any year; "today's" are those falling
 * today, "recent" those falling in the RECENT_DAYS before or after today (today's not included).
 */
package gymserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DashboardActions {

    static final int RECENT_DAYS = 7;

    /** The app's payment modes (res/values/arrays.xml payedBy), always listed, in this order. */
    static final List<String> PAYMENT_MODES = Arrays.asList("Cash", "Cheque", "Internet Banking", "Card", "UPI");

    /** Every action of the server, for the list actions whose lengths the summary counts. */
    private static Map<String, Action> allActions;

    private DashboardActions() {
    }

    static void register(Map<String, Action> actions) {
        allActions = actions;
        actions.put("dashboard-data", DashboardActions::dashboardData);
        actions.put("get-today-birthdays", (req, store) -> Json.ok(members(store, "birth_date", false)));
        actions.put("get-recent-birthday", (req, store) -> Json.ok(members(store, "birth_date", true)));
        actions.put("get-today-anniversaries", (req, store) -> Json.ok(members(store, "marriage_date", false)));
        actions.put("get-recent-anniversary", (req, store) -> Json.ok(members(store, "marriage_date", true)));
        actions.put("received_payments_chart_data", DashboardActions::receivedPayments);
        actions.put("get-sales-history-package-report", DashboardActions::salesByPackage);
        actions.put("get-cash-book-modes", DashboardActions::cashBookModes);
    }

    /**
     * The summary cards: counts as strings under the keys AdminDashboardFragment reads. Each count
     * is the length of the list its card opens (asked of that list's action), the birthday and
     * anniversary counts those of get-recent-birthday and get-recent-anniversary.
     */
    static JsonObject dashboardData(Request req, Store store) {
        JsonObject data = new JsonObject();
        data.addProperty("total_members", listSize(store, "get-members"));
        data.addProperty("active_members", listSize(store, "get-members", "status", "1"));
        data.addProperty("inactive_members", listSize(store, "get-members", "status", "0"));
        data.addProperty("package_types", listSize(store, "get-package-list"));
        data.addProperty("recent_birthdays", String.valueOf(members(store, "birth_date", true).size()));
        data.addProperty("inquiry_follow_up", listSize(store, "follow-up-list"));
        data.addProperty("recent_marriage_anniversary", String.valueOf(members(store, "marriage_date", true).size()));
        data.addProperty("pending_payment_active_members", listSize(store, "get-pending-payment-list", "status", "1"));
        data.addProperty("pending_payment_all_members", listSize(store, "get-pending-payment-list", "status", "2"));
        return Json.ok(data);
    }

    /** How many rows a list action answers when asked with these fields (name, value, ...). */
    static String listSize(Store store, String action, String... fields) {
        Action list = allActions.get(action);
        if (list == null) {
            return "0";
        }
        Map<String, String> values = new HashMap<>();
        values.put("action", action);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            values.put(fields[i], fields[i + 1]);
        }
        JsonObject answer = list.handle(Request.of(values), store);
        return answer.has("data") && answer.get("data").isJsonArray()
                ? String.valueOf(answer.getAsJsonArray("data").size()) : "0";
    }

    /**
     * The members whose date under key falls today, or (recent) within RECENT_DAYS of today but
     * not today; nearest first. Each member as get-members answers it (MemberActions.view).
     */
    static JsonArray members(Store store, String key, boolean recent) {
        LocalDate today = LocalDate.now();
        Map<JsonObject, Long> found = new LinkedHashMap<>();
        for (JsonObject m : store.table("members")) {
            LocalDate date = Json.parseDate(Json.str(m, key));
            if (date == null) {
                continue;
            }
            Long days = null;
            for (int year = today.getYear() - 1; year <= today.getYear() + 1; year++) {
                long d = MonthDay.from(date).atYear(year).toEpochDay() - today.toEpochDay();
                if (days == null || Math.abs(d) < Math.abs(days)) {
                    days = d;
                }
            }
            if (recent ? days != 0 && Math.abs(days) <= RECENT_DAYS : days == 0) {
                found.put(m, days);
            }
        }
        List<JsonObject> rows = new ArrayList<>(found.keySet());
        rows.sort(Comparator.comparingLong(m -> Math.abs(found.get(m))));
        JsonArray array = new JsonArray();
        for (JsonObject m : rows) {
            array.add(MemberActions.view(store, m));
        }
        return array;
    }

    /**
     * Credit payments received per day over the last days_offset days (default 7), oldest first:
     * {payment_timeline: [{name: "Mon", amount: "1,250"}], total_payments: "3,450"}. Day amounts
     * are whole numbers with thousands commas, as the pager parses them.
     */
    static JsonObject receivedPayments(Request req, Store store) {
        int days;
        try {
            days = Integer.parseInt(req.get("days_offset", "7").trim());
        } catch (NumberFormatException e) {
            return Json.error("Invalid days_offset");
        }
        if (days < 1) {
            return Json.error("Invalid days_offset");
        }
        LocalDate today = LocalDate.now();
        JsonArray timeline = new JsonArray();
        double total = 0;
        for (int i = days - 1; i >= 0; i--) {
            LocalDate day = today.minusDays(i);
            double amount = 0;
            for (JsonObject p : store.table("payments")) {
                if (Json.str(p, "type").equalsIgnoreCase("Credit") && day.equals(Json.parseDate(Json.str(p, "date")))) {
                    amount += PaymentActions.number(Json.str(p, "amount"));
                }
            }
            total += amount;
            JsonObject entry = new JsonObject();
            entry.addProperty("name", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
            entry.addProperty("amount", String.format(Locale.ENGLISH, "%,d", Math.round(amount)));
            timeline.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("payment_timeline", timeline);
        data.addProperty("total_payments", total == Math.rint(total)
                ? String.format(Locale.ENGLISH, "%,d", (long) total)
                : String.format(Locale.ENGLISH, "%,.2f", total));
        return Json.ok(data);
    }

    /**
     * Sales per package, every package listed (unsold ones with "0"), over the sales dated from
     * fromDate to toDate (each optional, inclusive): {total_sales_amount, total_sales_list:
     * [{type_name, total_package (count), total_package_amount}]}. Amounts are the sales' totals.
     */
    static JsonObject salesByPackage(Request req, Store store) {
        LocalDate from = Json.parseDate(req.get("fromDate"));
        LocalDate to = Json.parseDate(req.get("toDate"));
        if (!req.get("fromDate").trim().isEmpty() && from == null
                || !req.get("toDate").trim().isEmpty() && to == null) {
            return Json.error("Invalid date");
        }
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonObject p : store.table("packages")) {
            names.put(Json.str(p, "type_id"), Json.str(p, "type_name"));
        }
        Map<String, int[]> counts = new LinkedHashMap<>();
        Map<String, Double> amounts = new LinkedHashMap<>();
        for (String id : names.keySet()) {
            counts.put(id, new int[1]);
            amounts.put(id, 0.0);
        }
        double total = 0;
        for (JsonObject sale : store.table("sales")) {
            LocalDate date = Json.parseDate(Json.str(sale, "date"));
            if (from != null && (date == null || date.isBefore(from)) || to != null && (date == null || date.isAfter(to))) {
                continue;
            }
            String id = Json.str(sale, "package_id");
            names.putIfAbsent(id, Json.str(sale, "type_name"));
            counts.computeIfAbsent(id, k -> new int[1])[0]++;
            double amount = PaymentActions.number(Json.str(sale, "total"));
            amounts.merge(id, amount, Double::sum);
            total += amount;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : names.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("type_name", e.getValue());
            row.addProperty("total_package", String.valueOf(counts.get(e.getKey())[0]));
            row.addProperty("total_package_amount", PaymentActions.money(amounts.get(e.getKey())));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_sales_amount", PaymentActions.money(total));
        data.add("total_sales_list", list);
        return Json.ok(data);
    }

    /**
     * Credit payments received by mode (paid_by): every app mode listed, then any other mode met;
     * {total_payments, payment_modes: [{method, amount}]}, amounts as "1,250.00" ("0.00" for none).
     */
    static JsonObject cashBookModes(Request req, Store store) {
        Map<String, Double> byMode = new LinkedHashMap<>();
        for (String mode : PAYMENT_MODES) {
            byMode.put(mode, 0.0);
        }
        double total = 0;
        for (JsonObject p : store.table("payments")) {
            if (!Json.str(p, "type").equalsIgnoreCase("Credit")) {
                continue;
            }
            double amount = PaymentActions.number(Json.str(p, "amount"));
            String mode = Json.str(p, "paid_by").trim();
            byMode.merge(mode.isEmpty() ? "Cash" : mode, amount, Double::sum);
            total += amount;
        }
        JsonArray modes = new JsonArray();
        for (Map.Entry<String, Double> e : byMode.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("method", e.getKey());
            row.addProperty("amount", String.format(Locale.ENGLISH, "%,.2f", e.getValue()));
            modes.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_payments", String.format(Locale.ENGLISH, "%,.2f", total));
        data.add("payment_modes", modes);
        return Json.ok(data);
    }
}
