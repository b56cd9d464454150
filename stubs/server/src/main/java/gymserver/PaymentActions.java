/*
 * Part of the stand-in for the gym's server (see Main): the actions for payments (package sales,
 * receipts, payment lists, pending payments).
 *
 * Tables (every value a string; every date yyyy-MM-dd; amounts plain numbers such as "2700" or
 * "1062.00"). Other groups may read them; dues(store, userId) gives a member's totals.
 *
 * "sales": one package sold to a member (renew-user; edited by renew-user with edit_package_id,
 *   removed by delete-sales-history).
 *   sale_id              id of the sale (the app calls it payment_id / edit_package_id)
 *   user_id              the member (members.user_id)
 *   package_id, type_name, duration, duration_day   the package sold (packages.type_id, its name,
 *                        months and days)
 *   date                 sale (receipt) date
 *   join_date, expire_date   package start and end (expire = start + months + days)
 *   price                package price at the sale
 *   discount_amount      discount given
 *   gst_type             "Without GST", "Included" or "Excluded" (as the form sends it)
 *   gst_amount           18% GST: Included = (price - discount) / 118 * 18, Excluded =
 *                        (price - discount) * 0.18, else 0
 *   amount               package amount without GST: price - discount (- gst_amount if Included)
 *   total                what the member owes for this sale: amount + gst_amount
 *   staff_id, shift_id   assigned staff / shift ("N/A" when none)
 *   expected_renew_date  when the rest of the money is expected
 *   remarks, admin_id, admin_type
 *
 * "payments": money received (type "Credit") or paid out (type "Debit").
 *   payment_id           id of the payment (also its receipt number)
 *   user_id              the member paying ("" for money not tied to a member)
 *   sale_id              the sale it was paid with at renew-user; "" for a receipt against dues
 *                        (create-receipt) or a Debit
 *   amount               the money
 *   paid_by              mode: Cash, Cheque, Internet Banking, Card, UPI
 *   date                 payment (receipt) date
 *   type                 "Credit" or "Debit"
 *   receipt_type         Printed, Manual, SMS, Email, Download PDF
 *   remarks
 *   bank_name, check_no, branch_name, cheque_date, transaction_id, transaction_date,
 *   reference_email      as sent with the mode / receipt type (may be missing)
 *   admin_id, admin_type who took it
 *
 * A member's dues: total = sum of sales.total, paid = sum of Credit payments.amount, pending =
 * total - paid (all over the member's sales and payments). What get-members answers for a member
 * (MemberActions.view) is computed from these tables too: its dues, and its package and expiry
 * from its latest sale.
 */
package gymserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PaymentActions {

    /** Fields of the payment mode and receipt type, stored on a payment as sent. */
    private static final String[] PAYMENT_DETAILS = {"bank_name", "check_no", "branch_name", "cheque_date",
            "transaction_id", "transaction_date", "reference_email"};

    private PaymentActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("get-package-list", PaymentActions::packageList);
        actions.put("get-shift-list", PaymentActions::shiftList);
        actions.put("get-assigned-staff", PaymentActions::assignedStaff);
        actions.put("renew-user", PaymentActions::renewUser);
        actions.put("create-receipt", PaymentActions::createReceipt);
        actions.put("get-payment-list", PaymentActions::paymentList);
        actions.put("user-sales-history", PaymentActions::salesHistory);
        actions.put("delete-sales-history", PaymentActions::deleteSalesHistory);
        actions.put("get-user-receipt", PaymentActions::userReceipt);
        actions.put("get-pending-payment-list", PaymentActions::pendingPaymentList);
    }

    /** Every package: type_id, type_name, duration, duration_day, price, description, image, status. */
    static JsonObject packageList(Request req, Store store) {
        return Json.ok(Store.toArray(store.table("packages")));
    }

    /** Every shift: id, shift_name, shift_duration, shift_student_no. */
    static JsonObject shiftList(Request req, Store store) {
        return Json.ok(Store.toArray(store.table("shifts")));
    }

    /** Staff a member can be assigned to (not deleted: status "3"): staff_id, firstname, lastname and the rest. */
    static JsonObject assignedStaff(Request req, Store store) {
        return Json.ok(Store.toArray(store.filter("staff", s -> !Json.str(s, "status").equals("3"))));
    }

    /**
     * Sells a package to member_id (a new sale), or with edit_package_id changes that sale. The
     * amounts come from the package price, discount_amount and gst_type; payment_amount, when more
     * than 0, is recorded as the Credit payment made with the sale.
     */
    static JsonObject renewUser(Request req, Store store) {
        JsonObject member = store.find("members", "user_id", req.get("member_id"));
        if (member == null) {
            return Json.error("Member not found");
        }
        JsonObject pkg = store.find("packages", "type_id", req.get("package_id"));
        if (pkg == null) {
            return Json.error("Please select a valid package");
        }
        boolean edit = !req.get("edit_package_id").isEmpty();
        JsonObject sale;
        if (edit) {
            sale = store.find("sales", "sale_id", req.get("edit_package_id"));
            if (sale == null) {
                return Json.error("Sales history not found");
            }
        } else {
            sale = new JsonObject();
        }
        LocalDate start = Json.parseDate(req.get("join_date"));
        if (start == null) {
            start = LocalDate.now();
        }
        LocalDate date = Json.parseDate(req.get("receipt_date"));
        if (date == null) {
            date = LocalDate.now();
        }
        long months = (long) number(Json.str(pkg, "duration"));
        long days = (long) number(Json.str(pkg, "duration_day"));
        double price = number(Json.str(pkg, "price"));
        double discount = number(req.get("discount_amount"));
        String gstType = req.get("gst_type");
        double gst = 0;
        double amount = price - discount;
        if (gstType.equalsIgnoreCase("included")) {
            gst = round((price - discount) / 118 * 18);
            amount = price - discount - gst;
        } else if (gstType.equalsIgnoreCase("excluded")) {
            gst = round((price - discount) * 0.18);
        }

        sale.addProperty("user_id", Json.str(member, "user_id"));
        sale.addProperty("package_id", Json.str(pkg, "type_id"));
        sale.addProperty("type_name", Json.str(pkg, "type_name"));
        sale.addProperty("duration", Json.str(pkg, "duration"));
        sale.addProperty("duration_day", Json.str(pkg, "duration_day"));
        sale.addProperty("date", Json.formatDate(date));
        sale.addProperty("join_date", Json.formatDate(start));
        sale.addProperty("expire_date", Json.formatDate(start.plusMonths(months).plusDays(days)));
        sale.addProperty("price", money(price));
        sale.addProperty("discount_amount", money(discount));
        sale.addProperty("gst_type", gstType);
        sale.addProperty("gst_amount", money(gst));
        sale.addProperty("amount", money(amount));
        sale.addProperty("total", money(amount + gst));
        sale.addProperty("staff_id", req.get("staff_id", "N/A"));
        sale.addProperty("shift_id", req.get("shift_id", "N/A"));
        sale.addProperty("expected_renew_date", Json.formatDate(Json.parseDate(req.get("expected_renew_date"))));
        sale.addProperty("remarks", req.get("remarks"));
        sale.addProperty("admin_id", req.get("admin_id"));
        sale.addProperty("admin_type", req.get("admin_type"));
        if (!edit) {
            store.insert("sales", "sale_id", sale);
        }

        double paid = number(req.get("payment_amount"));
        JsonObject payment = store.first("payments", p -> !Json.str(p, "sale_id").isEmpty()
                && Json.str(p, "sale_id").equals(Json.str(sale, "sale_id")));
        if (payment != null || paid > 0) {
            if (payment == null) {
                payment = new JsonObject();
                payment.addProperty("sale_id", Json.str(sale, "sale_id"));
                store.insert("payments", "payment_id", payment);
            }
            fillPayment(payment, req, Json.str(member, "user_id"), paid, Json.formatDate(date));
        }
        return Json.okMsg(edit ? "Sales history updated successfully" : "Package renewed successfully");
    }

    /** Records a Credit payment of payment_amount from user_id against the member's dues. */
    static JsonObject createReceipt(Request req, Store store) {
        JsonObject member = store.find("members", "user_id", req.get("user_id"));
        if (member == null) {
            return Json.error("Member not found");
        }
        double amount = number(req.get("payment_amount"));
        if (amount <= 0) {
            return Json.error("Please add a valid Payment Amount");
        }
        LocalDate date = Json.parseDate(req.get("receipt_date"));
        JsonObject payment = new JsonObject();
        payment.addProperty("sale_id", "");
        store.insert("payments", "payment_id", payment);
        fillPayment(payment, req, Json.str(member, "user_id"), amount,
                Json.formatDate(date == null ? LocalDate.now() : date));
        return Json.okMsg("Receipt created successfully");
    }

    /**
     * Payments, newest first: only of this type ("Credit"/"Debit") and member (user_id) when
     * given, at most limit rows when given. Each row carries the member's name and
     * number and the sale's dates, discount and GST (a receipt: the member's package dates).
     */
    static JsonObject paymentList(Request req, Store store) {
        String type = req.get("type").trim();
        String user = req.get("user_id").trim();
        List<JsonObject> payments = store.filter("payments", p ->
                (type.isEmpty() || Json.str(p, "type").equalsIgnoreCase(type))
                        && (user.isEmpty() || Json.str(p, "user_id").equals(user)));
        payments.sort(newestFirst("date", "payment_id"));
        int limit = (int) number(req.get("limit"));
        if (limit > 0 && payments.size() > limit) {
            payments = payments.subList(0, limit);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject payment : payments) {
            JsonObject stored = store.find("members", "user_id", Json.str(payment, "user_id"));
            JsonObject member = stored == null ? null : MemberActions.view(store, stored);
            JsonObject sale = Json.str(payment, "sale_id").isEmpty() ? null
                    : store.find("sales", "sale_id", Json.str(payment, "sale_id"));
            JsonObject row = payment.deepCopy();
            row.addProperty("regs_no", Json.str(member, "regs_no"));
            row.addProperty("firstname", Json.str(member, "firstname"));
            row.addProperty("lastname", Json.str(member, "lastname"));
            row.addProperty("join_date", Json.str(sale != null ? sale : member, "join_date"));
            row.addProperty("expire_date", Json.str(sale != null ? sale : member, "expire_date"));
            row.addProperty("discount_amount", sale != null ? Json.str(sale, "discount_amount") : "0");
            row.addProperty("gst_amount", sale != null ? Json.str(sale, "gst_amount") : "0");
            rows.add(row);
        }
        return Json.ok(rows);
    }

    /**
     * Sales, newest first: of the member with regs_no, or with admin_view=true of every member
     * (fromDate/toDate limit the sale date). payment_id is the sale's id; amount is its total;
     * payment_amount, paid_by, receipt_type and remarks are those of the payment made with it.
     */
    static JsonObject salesHistory(Request req, Store store) {
        List<JsonObject> sales;
        if (req.get("admin_view").equals("true")) {
            LocalDate from = Json.parseDate(req.get("fromDate"));
            LocalDate to = Json.parseDate(req.get("toDate"));
            sales = store.filter("sales", s -> {
                LocalDate date = Json.parseDate(Json.str(s, "date"));
                return (from == null || (date != null && !date.isBefore(from)))
                        && (to == null || (date != null && !date.isAfter(to)));
            });
        } else {
            JsonObject member = store.find("members", "regs_no", req.get("regs_no"));
            if (member == null) {
                return Json.error("Member not found");
            }
            sales = store.findAll("sales", "user_id", Json.str(member, "user_id"));
        }
        sales.sort(newestFirst("date", "sale_id"));
        JsonArray rows = new JsonArray();
        for (JsonObject sale : sales) {
            JsonObject member = store.find("members", "user_id", Json.str(sale, "user_id"));
            JsonObject payment = store.first("payments", p -> !Json.str(p, "sale_id").isEmpty()
                    && Json.str(p, "sale_id").equals(Json.str(sale, "sale_id")));
            JsonObject row = sale.deepCopy();
            row.addProperty("payment_id", Json.str(sale, "sale_id"));
            row.addProperty("firstname", Json.str(member, "firstname"));
            row.addProperty("lastname", Json.str(member, "lastname"));
            row.addProperty("regs_no", Json.str(member, "regs_no"));
            row.addProperty("amount", Json.str(sale, "total"));
            row.addProperty("payment_amount", payment == null ? "0" : Json.str(payment, "amount"));
            row.addProperty("paid_by", Json.str(payment, "paid_by"));
            row.addProperty("receipt_type", Json.str(payment, "receipt_type"));
            row.addProperty("remarks", Json.str(payment != null ? payment : sale, "remarks"));
            rows.add(row);
        }
        return Json.ok(rows);
    }

    /**
     * The receipt of the sale payment_id (PaymentReceipt, model Receipt): amount is the package
     * amount, payable_amt the sale's total and outstand_amt what the payment made with it left.
     */
    static JsonObject userReceipt(Request req, Store store) {
        JsonObject sale = store.find("sales", "sale_id", req.get("payment_id"));
        if (sale == null || req.get("payment_id").isEmpty()) {
            return Json.error("Receipt not found");
        }
        JsonObject member = store.find("members", "user_id", Json.str(sale, "user_id"));
        JsonObject payment = store.first("payments", p -> Json.str(p, "sale_id").equals(Json.str(sale, "sale_id")));
        double total = number(Json.str(sale, "total"));
        JsonObject receipt = new JsonObject();
        receipt.addProperty("receipt_no", Json.str(sale, "sale_id"));
        receipt.addProperty("join_date", Json.str(sale, "join_date"));
        receipt.addProperty("expire_date", Json.str(sale, "expire_date"));
        receipt.addProperty("name", (Json.str(member, "firstname") + " " + Json.str(member, "lastname")).trim());
        receipt.addProperty("member_no", Json.str(member, "member_id"));
        receipt.addProperty("regs_no", Json.str(member, "regs_no"));
        receipt.addProperty("duration_month", Json.str(sale, "duration"));
        receipt.addProperty("duration_day", Json.str(sale, "duration_day"));
        receipt.addProperty("amount", Json.str(sale, "amount"));
        receipt.addProperty("outstand_amt", money(round(total - number(Json.str(payment, "amount")))));
        receipt.addProperty("discount_amt", Json.str(sale, "discount_amount"));
        receipt.addProperty("gst_amt", Json.str(sale, "gst_amount"));
        receipt.addProperty("payable_amt", money(total));
        return Json.ok(receipt);
    }

    /** Removes the sale payment_id and the payment made with it. */
    static JsonObject deleteSalesHistory(Request req, Store store) {
        JsonObject sale = store.find("sales", "sale_id", req.get("payment_id"));
        if (sale == null || req.get("payment_id").isEmpty()) {
            return Json.error("Sales history not found");
        }
        store.remove("sales", "sale_id", Json.str(sale, "sale_id"));
        store.remove("payments", "sale_id", Json.str(sale, "sale_id"));
        return Json.okMsg("Sales history deleted successfully");
    }

    /**
     * Members whose paid amount is below their total, as get-members sees them (MemberActions.view),
     * newest first: status 1 only active members (status "1"), 0 only inactive ones, 2 (or anything
     * else) all members. Rows carry the member's package and total, paid and pending.
     */
    static JsonObject pendingPaymentList(Request req, Store store) {
        String status = req.get("status");
        JsonArray rows = new JsonArray();
        for (JsonObject member : MemberActions.views(store)) {
            boolean active = Json.str(member, "status").equals("1");
            if ((status.equals("1") && !active) || (status.equals("0") && active)) {
                continue;
            }
            if (number(Json.str(member, "pending")) <= 0) {
                continue;
            }
            rows.add(Json.pick(member, "user_id", "firstname", "lastname", "contact1", "join_date", "expire_date",
                    "pakage_type", "duration", "duration_day", "regs_no", "image", "total", "paid", "pending"));
        }
        return Json.ok(rows);
    }

    /** A member's totals from the stored sales and payments: {total, paid, pending} as numbers. */
    public static double[] dues(Store store, String userId) {
        double total = 0;
        for (JsonObject sale : store.findAll("sales", "user_id", userId)) {
            total += number(Json.str(sale, "total"));
        }
        double paid = 0;
        for (JsonObject payment : store.findAll("payments", "user_id", userId)) {
            if (Json.str(payment, "type").equalsIgnoreCase("Credit")) {
                paid += number(Json.str(payment, "amount"));
            }
        }
        return new double[] {total, round(paid), round(total - paid)};
    }

    private static void fillPayment(JsonObject payment, Request req, String userId, double amount, String date) {
        payment.addProperty("user_id", userId);
        payment.addProperty("amount", money(amount));
        payment.addProperty("paid_by", req.get("paid_by"));
        payment.addProperty("date", date);
        payment.addProperty("type", "Credit");
        payment.addProperty("receipt_type", req.get("receipt_type"));
        payment.addProperty("remarks", req.get("remarks"));
        for (String key : PAYMENT_DETAILS) {
            if (req.has(key)) {
                String value = req.get(key);
                LocalDate asDate = key.endsWith("_date") ? Json.parseDate(value) : null;
                payment.addProperty(key, asDate != null ? Json.formatDate(asDate) : value);
            } else {
                payment.remove(key);
            }
        }
        payment.addProperty("admin_id", req.get("admin_id"));
        payment.addProperty("admin_type", req.get("admin_type"));
    }

    /** Orders records by a yyyy-MM-dd field, then by a numeric id, both descending. */
    private static Comparator<JsonObject> newestFirst(String dateKey, String idKey) {
        return Comparator.comparing((JsonObject r) -> Json.str(r, dateKey))
                .thenComparingDouble(r -> number(Json.str(r, idKey)))
                .reversed();
    }

    /** An amount as text: whole numbers without decimals ("2700"), others with two ("1062.00"). */
    public static String money(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
