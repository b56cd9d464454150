/*
 * Robolectric tests of the payment screens against a Backend mock server whose answers are stored
 * by action name. setUp signs in and stores the member, shift, staff and package answers that the
 * profile and renewal form ask for. Each test reaches a screen through profile() or a drawer
 * entry, acts on its views, then checks the forms the backend recorded (sentFirst, countSettled),
 * the alerts and snackbars, and the activity started next. Setting backend.dropped to an action
 * makes that action fail until it is set back to null; leaveBeforeAnswer checks that answers
 * arriving after a screen is left throw nothing. tearDown shuts the server after each test.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.fragment.CreateReceiptFragment;
import in.welnevia.global.gym.software.fragment.PaymentListFragment;
import in.welnevia.global.gym.software.fragment.RenewalFragment;
import in.welnevia.global.gym.software.fragment.SalesHistoryFragment;
import in.welnevia.global.gym.software.helper.HelperMethods;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A package sold to a member (and a sale edited), a receipt, the payment list and a
 * payment's receipt, a member's sales history, pending payments. Signed in as the admin; the
 * server is played by a dispatcher answering each action in the stand-in's shape.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * The member that profile() loads by id "1". Total 2700 less paid 2000 leaves the pending 700
     * that the receipt form shows.
     */
    private static final String MEMBER = "{\"user_id\":\"1\",\"firstname\":\"Mira\",\"lastname\":\"Member\",\"email_id\":\"m@gym.test\","
            + "\"contact1\":\"98\",\"regs_no\":\"1001\",\"join_date\":\"2025-01-01\",\"expire_date\":\"2025-04-01\","
            + "\"pakage_type\":\"Quarterly\",\"status\":\"1\",\"total\":\"2700\",\"paid\":\"2000\",\"pending\":\"700\",\"image\":\"\"}";
    /**
     * Two packages. With the form's leading entry the package spinner holds three items, so
     * Yearly, priced 9000 with package id 3, sits at position 2.
     */
    private static final String PACKAGES = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + "{\"type_id\":\"1\",\"type_name\":\"Monthly\",\"duration\":\"1\",\"duration_day\":\"0\",\"price\":\"1000\"},"
            + "{\"type_id\":\"3\",\"type_name\":\"Yearly\",\"duration\":\"12\",\"duration_day\":\"0\",\"price\":\"9000\"}]}";
    /**
     * Two sales. Payment 7 carries a discount, a part payment, UPI, SMS, a remark, shift 2 and
     * staff 1 for the edit test. Payment 1 has no shift, staff, payment or remark fields, and its
     * join and expire dates differ.
     */
    private static final String SALES = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + "{\"payment_id\":\"7\",\"user_id\":\"1\",\"firstname\":\"Mira\",\"lastname\":\"Member\",\"regs_no\":\"1001\",\"date\":\"2025-02-01\","
            + "\"amount\":\"9440\",\"discount_amount\":\"1000\",\"type_name\":\"Yearly\",\"duration\":\"12\",\"duration_day\":\"0\","
            + "\"join_date\":\"2025-02-01\",\"expire_date\":\"2026-02-01\",\"gst_type\":\"Excluded\",\"shift_id\":\"2\",\"staff_id\":\"1\","
            + "\"package_id\":\"3\",\"payment_amount\":\"5000\",\"paid_by\":\"UPI\",\"receipt_type\":\"SMS\",\"remarks\":\"First half\"},"
            + "{\"payment_id\":\"1\",\"user_id\":\"1\",\"firstname\":\"Mira\",\"lastname\":\"Member\",\"regs_no\":\"1001\",\"date\":\"2025-01-01\","
            + "\"amount\":\"2700\",\"discount_amount\":\"0\",\"type_name\":\"Quarterly\",\"duration\":\"3\",\"duration_day\":\"0\","
            + "\"join_date\":\"2025-01-01\",\"expire_date\":\"2025-04-01\",\"gst_type\":\"Without GST\",\"package_id\":\"2\"}]}";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        // The sign-in is stored before any screen is built, so every screen opened afterwards sees
        // the signed-in user.
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
        backend.answers.put("get-members", "{\"error\":false,\"msg\":\"Success\",\"data\":[" + MEMBER + "]}");
        backend.answers.put("get-shift-list", "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"id\":\"1\",\"shift_name\":\"Morning\"},{\"id\":\"2\",\"shift_name\":\"Evening\"}]}");
        backend.answers.put("get-assigned-staff", "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"staff_id\":\"1\",\"firstname\":\"Tara\",\"lastname\":\"Trainer\"}]}");
        backend.answers.put("get-package-list", PACKAGES);
    }

    @After
    public void tearDown() throws Exception {
        backend.server.shutdown();
    }

    // From a member's profile, sell a package; the profile comes back for the member.
    @Test
    public void aPackageIsSoldFromTheProfile() throws Exception {
        UserProfileActivity profile = profile();
        RenewalFragment form = open(backend, profile, R.id.llAddPackage, RenewalFragment.class);
        Spinner packages = form.getView().findViewById(R.id.spinnerPckageType);
        // Three entries are the leading "select package" item plus the two packages, so the list
        // has loaded.
        waitUntil(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 3);
        assertEquals("get-assigned-staff", backend.sentFirst("get-assigned-staff").get("action"));
        // Position 2 is Yearly, staff 1 is the only staff member, and shift 2 is the second shift,
        // which become package_id 3, staff_id 1 and shift_id 2 in the form sent.
        select(form.getView(), R.id.spinnerPckageType, 2);
        select(form.getView(), R.id.spinnerAsignStaff, 1);
        select(form.getView(), R.id.spinnerShift, 2);
        // With no discount typed, the amount is the full price, shown with two decimals.
        assertEquals("9000.00", text(form.getView(), R.id.edtPackageamount));
        ((TextView) form.getView().findViewById(R.id.edtDiscountAmount)).setText("1000");
        ((TextView) form.getView().findViewById(R.id.edtPAyment)).setText("5000");
        backend.answers.put("renew-user", "{\"error\":false,\"msg\":\"Package renewed successfully\"}");
        form.getView().findViewById(R.id.btnCreate).performClick();

        Map<String, String> renew = backend.sentFirst("renew-user");
        assertEquals("1", renew.get("member_id"));
        assertEquals("3", renew.get("package_id"));
        assertEquals("1000", renew.get("discount_amount"));
        assertEquals("5000", renew.get("payment_amount"));
        // GST type, payment mode and receipt type are left untouched, so their first choices are
        // sent: Without GST, Cash and Printed.
        assertEquals("Without GST", renew.get("gst_type"));
        assertEquals("Cash", renew.get("paid_by"));
        assertEquals("Printed", renew.get("receipt_type"));
        assertEquals("1", renew.get("staff_id"));
        assertEquals("2", renew.get("shift_id"));
        assertEquals("1", renew.get("admin_id"));
        // A new sale sends no edit_package_id; only an edited sale carries one.
        assertNull(renew.get("edit_package_id"));
        ok(alert("Package renewed successfully"));
        // After OK, the member's profile is started again for the same USER_ID.
        assertEquals("1", next(profile, UserProfileActivity.class).getIntent().getStringExtra("USER_ID"));
    }

    // The form's rules: a package is required (also after choosing "select package" again), the
    // GST type decides the amounts, a failed package load is retried as a package load, Cancel
    // goes back to the member's profile.
    @Test
    public void theRenewalFormsRules() throws Exception {
        UserProfileActivity profile = profile();
        // Dropping the package list makes the form open on an ERROR alert. The drop is cleared
        // before OK so that the retry it triggers succeeds.
        backend.dropped = "get-package-list";
        RenewalFragment form = open(backend, profile, R.id.llRenew, RenewalFragment.class);
        AlertDialog error = alert("ERROR");
        backend.dropped = null;
        ok(error);
        Spinner packages = form.getView().findViewById(R.id.spinnerPckageType);
        waitUntil(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 3);
        assertEquals("Yearly", packages.getAdapter().getItem(2));
        // Staff were asked for once only, so OK reloaded the packages and nothing else.
        assertEquals(1, backend.countSettled("get-assigned-staff"));

        View v = form.getView();
        ((TextView) v.findViewById(R.id.edtPAyment)).setText("500");
        select(v, R.id.spinnerPckageType, 1);
        select(v, R.id.spinnerSelectGST, 2);
        ((TextView) v.findViewById(R.id.edtDiscountAmount)).setText("100");
        // GST choice 2 adds 18% on top: package 1000 less discount 100 is 900, and 900 × 0.18 =
        // 162.00, leaving the package amount at 900.00.
        assertEquals("162.00", text(v, R.id.gst_amount));
        assertEquals("900.00", text(v, R.id.edtPackageamount));
        select(v, R.id.spinnerSelectGST, 1);
        // GST choice 1 takes the 18% out of the same 900: 900 / 1.18 = 762.71 and 900 − 762.71 =
        // 137.29.
        assertEquals("137.29", text(v, R.id.gst_amount));
        assertEquals("762.71", text(v, R.id.edtPackageamount));

        // Choosing the leading entry again clears the package, so creating is refused with a
        // snackbar and no renew-user request.
        select(v, R.id.spinnerPckageType, 0);
        v.findViewById(R.id.btnCreate).performClick();
        settle();
        snackbarThenGone(v, "Please Select a valid Package Type");
        assertEquals(0, backend.countSettled("renew-user"));

        // Cancel restarts the member's profile and finishes the one underneath.
        v.findViewById(R.id.btnCancel).performClick();
        assertEquals("1", next(profile, UserProfileActivity.class).getIntent().getStringExtra("USER_ID"));
        assertTrue(profile.isFinishing());
    }

    // A shift list the server refuses leaves the form usable; deleting a digit of the discount
    // recomputes the amounts from the discount left; a refused sale is shown as an error.
    @Test
    public void aRefusedShiftListAndADiscountDigitDeleted() throws Exception {
        // A refused shift list leaves the form usable: packages still load and a sale can still be
        // sent.
        backend.answers.put("get-shift-list", "{\"error\":true,\"msg\":\"No shifts\"}");
        View v = open(backend, profile(), R.id.llRenew, RenewalFragment.class).getView();
        Spinner packages = v.findViewById(R.id.spinnerPckageType);
        waitUntil(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 3);
        select(v, R.id.spinnerPckageType, 1);
        select(v, R.id.spinnerSelectGST, 1);
        ((TextView) v.findViewById(R.id.edtDiscountAmount)).setText("100");
        ((EditText) v.findViewById(R.id.edtDiscountAmount)).getText().delete(2, 3);
        assertEquals("151.02", text(v, R.id.gst_amount));
        assertEquals("838.98", text(v, R.id.edtPackageamount));

        ((TextView) v.findViewById(R.id.edtPAyment)).setText("500");
        backend.answers.put("renew-user", "{\"error\":true,\"msg\":\"Member not found\"}");
        v.findViewById(R.id.btnCreate).performClick();
        // The refusal shows the server's message in an alert whose texts also include the ERROR
        // title.
        assertTrue(texts(alert("Member not found")).contains("ERROR"));
    }

    // From the profile, a receipt against the member's dues.
    @Test
    public void aReceiptIsCreatedFromTheProfile() throws Exception {
        UserProfileActivity profile = profile();
        CreateReceiptFragment form = open(backend, profile, R.id.llCreate, CreateReceiptFragment.class);
        View v = form.getView();
        // The receipt form takes the pending amount and the regs no from the member the profile
        // loaded.
        assertEquals("700", text(v, R.id.receipt_pending_amount));
        assertEquals("1001", text(v, R.id.selected_member));
        SwipeRefreshLayout refresh = v.findViewById(R.id.receipt_swipe_refresh);
        pull(refresh);
        // A pull on the receipt form ends its refreshing at once, with nothing to await.
        assertFalse(refresh.isRefreshing());
        ((TextView) v.findViewById(R.id.receipt_payment_amount)).setText("700");
        // Paid-by position 4 is UPI.
        select(v, R.id.spinner_paid_by, 4);
        backend.answers.put("create-receipt", "{\"error\":false,\"msg\":\"Receipt created successfully\"}");
        v.findViewById(R.id.receipt_submit).performClick();

        Map<String, String> receipt = backend.sentFirst("create-receipt");
        assertEquals("1", receipt.get("user_id"));
        assertEquals("700", receipt.get("payment_amount"));
        assertEquals("UPI", receipt.get("paid_by"));
        // Receipt type, remarks and date are left untouched, so Printed, N/A and today's date from
        // HelperMethods are sent.
        assertEquals("Printed", receipt.get("receipt_type"));
        assertEquals("N/A", receipt.get("remarks"));
        assertEquals(HelperMethods.getCurrentDate(), receipt.get("receipt_date"));
        ok(alert("Receipt created successfully"));
        // A created receipt leads back to the same member's profile once OK is pressed.
        assertEquals("1", next(profile, UserProfileActivity.class).getIntent().getStringExtra("USER_ID"));
    }

    // Leaving a receipt form before the member (opened by id) or the receipt is answered throws
    // nothing.
    @Test
    public void leavingTheReceiptFormBeforeItsAnswers() throws Exception {
        // The pending list is answered so that its row's Create Receipt button is there to press.
        backend.answers.put("get-pending-payment-list", "{\"error\":false,\"msg\":\"Success\",\"data\":[" + MEMBER + "]}");
        HomeActivity home = home(backend, R.id.nav_pending_active);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // With the member lookup dropped, the receipt form opened by id is left before its
        // get-members answer arrives.
        backend.dropped = "get-members";
        leaveBeforeAnswer(backend, home, "get-members", () -> row(list, 0).findViewById(R.id.btn_create_receipt).performClick());
        backend.dropped = null;
        UserProfileActivity profile = profile();
        backend.answers.put("create-receipt", "{\"error\":true,\"msg\":\"x\"}");
        // The second leave comes after the receipt is submitted but before the server's answer is
        // handled.
        leaveBeforeAnswer(backend, profile, "create-receipt", () -> {
            View v = open(backend, profile, R.id.llCreate, CreateReceiptFragment.class).getView();
            ((TextView) v.findViewById(R.id.receipt_payment_amount)).setText("700");
            v.findViewById(R.id.receipt_submit).performClick();
        });
    }

    // The receipt form's rules: the amount is required, a cheque needs its details, the server's
    // refusal is shown.
    @Test
    public void theReceiptFormsRules() throws Exception {
        UserProfileActivity profile = profile();
        View v = open(backend, profile, R.id.llCreate, CreateReceiptFragment.class).getView();
        // Submitting with no amount is refused by a snackbar.
        v.findViewById(R.id.receipt_submit).performClick();
        snackbarThenGone(v, "Please add a valid Payment Amount");

        ((TextView) v.findViewById(R.id.receipt_payment_amount)).setText("300");
        select(v, R.id.spinner_paid_by, 1);
        // Paid-by position 1 is Cheque, which shows the bank fields and makes them required.
        assertEquals(View.VISIBLE, v.findViewById(R.id.bank_name_layout).getVisibility());
        v.findViewById(R.id.receipt_submit).performClick();
        snackbarThenGone(v, "Please Enter a valid Bank Name");
        // A cheque without a bank name sends nothing.
        assertEquals(0, backend.countSettled("create-receipt"));

        ((TextView) v.findViewById(R.id.bank_name)).setText("SBI");
        ((TextView) v.findViewById(R.id.check_no)).setText("123456");
        ((TextView) v.findViewById(R.id.branch_name)).setText("Kothrud");
        ((TextView) v.findViewById(R.id.cheque_date)).setText("2025-03-01");
        backend.answers.put("create-receipt", "{\"error\":true,\"msg\":\"Member not found\"}");
        v.findViewById(R.id.receipt_submit).performClick();
        Map<String, String> receipt = backend.sentFirst("create-receipt");
        // With every cheque field filled, the form sends Cheque together with the cheque number
        // and date.
        assertEquals("Cheque", receipt.get("paid_by"));
        assertEquals("123456", receipt.get("check_no"));
        assertEquals("2025-03-01", receipt.get("cheque_date"));
        alert("Member not found");
        // A refused receipt keeps the profile open.
        assertFalse(profile.isFinishing());
    }

    // The payment list from the drawer; a row opens its receipt; pulling refreshes it.
    @Test
    public void thePaymentListOpensAPaymentsReceipt() throws Exception {
        // Two payments; the second has a discount and GST, which its receipt should show.
        backend.answers.put("get-payment-list", "{\"error\":false,\"msg\":\"Success\",\"data\":["
                + "{\"payment_id\":\"9\",\"regs_no\":\"1001\",\"firstname\":\"Mira\",\"lastname\":\"Member\",\"amount\":\"700\",\"type\":\"Credit\","
                + "\"date\":\"2025-03-02\",\"receipt_type\":\"SMS\",\"remarks\":\"Balance\",\"join_date\":\"2025-01-01\",\"expire_date\":\"2025-04-01\","
                + "\"discount_amount\":\"0\",\"gst_amount\":\"0\"},"
                + "{\"payment_id\":\"8\",\"regs_no\":\"1002\",\"firstname\":\"Ravi\",\"lastname\":\"Rao\",\"amount\":\"5000\",\"type\":\"Credit\","
                + "\"date\":\"2025-03-01\",\"receipt_type\":\"Printed\",\"remarks\":\"Yearly\",\"join_date\":\"2025-03-01\",\"expire_date\":\"2026-03-01\","
                + "\"discount_amount\":\"1000\",\"gst_amount\":\"1440\"}]}");
        HomeActivity home = home(backend, R.id.nav_payments);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The drawer's payment list asks with an empty type.
        assertEquals("", backend.sentFirst("get-payment-list").get("type"));
        View row = row(list, 1);
        assertEquals("Ravi Rao", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        assertEquals("5000", ((TextView) row.findViewById(R.id.txtRs)).getText().toString());

        SwipeRefreshLayout refresh = home.findViewById(R.id.pending_payments_swipe_refresh);
        pull(refresh);
        waitUntil(() -> !refresh.isRefreshing());
        // The first load plus the pull make two settled list requests.
        assertEquals(2, backend.countSettled("get-payment-list"));

        row(list, 1).performClick();
        // A row click opens PaymentReceipt for that payment, showing its number, name, GST and
        // amount.
        PaymentReceipt receipt = next(home, PaymentReceipt.class);
        assertEquals("8", text(receipt, R.id.receipt_no));
        assertEquals("Ravi Rao", text(receipt, R.id.receipt_name));
        assertEquals("1440", text(receipt, R.id.receipt_gst));
        assertEquals("5000", text(receipt, R.id.receipt_amount));
    }

    // The member's sales history: rows, delete one, edit another with its payment kept.
    @Test
    public void aMembersSalesHistoryIsListedDeletedAndEdited() throws Exception {
        backend.answers.put("user-sales-history", SALES);
        UserProfileActivity profile = profile();
        SalesHistoryFragment history = open(backend, profile, R.id.llHistory, SalesHistoryFragment.class);
        RecyclerView list = history.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // A member's history is asked for by the member's regs no.
        assertEquals("1001", backend.sentFirst("user-sales-history").get("regs_no"));
        View row = row(list, 1);
        assertEquals("Quarterly", ((TextView) row.findViewById(R.id.packageName)).getText().toString());
        // A row shows its package name and "join date to expire date".
        assertEquals("2025-01-01 to 2025-04-01", ((TextView) row.findViewById(R.id.txtDuration)).getText().toString());

        backend.answers.put("delete-sales-history", "{\"error\":false,\"msg\":\"Sales history deleted successfully\"}");
        row.findViewById(R.id.package_delete).performClick();
        // Deleting row 1 sends that sale's payment id, 1, and its row leaves the list.
        assertEquals("1", backend.sentFirst("delete-sales-history").get("payment_id"));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        row(list, 0).findViewById(R.id.package_edit).performClick();
        // Edit opens a RenewalFragment on top of the profile, filled from sale 7.
        RenewalFragment edit = top(profile, RenewalFragment.class);
        View v = edit.getView();
        Spinner packages = v.findViewById(R.id.spinnerPckageType);
        // Package id 3 selects Yearly at position 2, and shift id 2 selects position 2; the test
        // waits for both because they are set once the lists arrive.
        waitUntil(() -> packages.getAdapter() != null && packages.getSelectedItemPosition() == 2);
        Spinner shifts = v.findViewById(R.id.spinnerShift);
        waitUntil(() -> shifts.getSelectedItemPosition() == 2);
        settle();
        assertEquals("Mira", text(v, R.id.edtFirstName));
        assertEquals("5000", text(v, R.id.edtPAyment));
        assertEquals("First half", text(v, R.id.edtRemark));
        backend.answers.put("renew-user", "{\"error\":false,\"msg\":\"Sales history updated successfully\"}");
        v.findViewById(R.id.btnCreate).performClick();

        Map<String, String> renew = backend.sentFirst("renew-user");
        // An edited sale sends edit_package_id 7 with the sale's own GST type, discount, payment
        // mode, receipt type, amount, remark, join date and shift.
        assertEquals("7", renew.get("edit_package_id"));
        assertEquals("1", renew.get("member_id"));
        assertEquals("3", renew.get("package_id"));
        assertEquals("Excluded", renew.get("gst_type"));
        assertEquals("1000", renew.get("discount_amount"));
        assertEquals("UPI", renew.get("paid_by"));
        assertEquals("SMS", renew.get("receipt_type"));
        assertEquals("5000", renew.get("payment_amount"));
        assertEquals("First half", renew.get("remarks"));
        assertEquals("2025-02-01", renew.get("join_date"));
        assertEquals("2", renew.get("shift_id"));
        ok(alert("Sales history updated successfully"));
        // The update leads back to the same member's profile.
        assertEquals("1", next(profile, UserProfileActivity.class).getIntent().getStringExtra("USER_ID"));
    }

    // A history row opens its sale's receipt only when its dates differ; a reused row keeps no
    // click nor hidden receipt of the row it showed before; the server's refusal of a delete is
    // shown and keeps the row.
    @Test
    public void salesHistoryRowsAndARefusedDelete() throws Exception {
        // Sale 7's expire date is made equal to its join date, and a third sale, 9, with no dates
        // is added. Only sale 1 keeps different dates.
        backend.answers.put("user-sales-history", SALES.replace("\"expire_date\":\"2026-02-01\"", "\"expire_date\":\"2025-02-01\"")
                .replace("]}", ",{\"payment_id\":\"9\",\"regs_no\":\"1001\",\"date\":\"2024-12-01\",\"amount\":\"500\"}]}"));
        UserProfileActivity profile = profile();
        SalesHistoryFragment history = open(backend, profile, R.id.llHistory, SalesHistoryFragment.class);
        RecyclerView list = history.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The holder bound to position 1 is kept so that it can be rebound to other rows below.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        row(list, 1).performClick();
        Intent receipt = shadowOf(profile).getNextStartedActivity();
        assertEquals(PaymentReceipt.class.getName(), receipt.getComponent().getClassName());
        // The receipt intent carries the row's payment id under PAYMENT_ID.
        assertEquals("1", receipt.getStringExtra("PAYMENT_ID"));
        backend.answers.put("get-user-receipt", "{\"error\":false,\"msg\":\"Success\",\"data\":{\"receipt_no\":\"1\",\"join_date\":\"2025-01-01\","
                + "\"expire_date\":\"2025-04-01\",\"name\":\"Mira Member\",\"member_no\":\"1\",\"regs_no\":\"1001\",\"duration_month\":\"3\","
                + "\"duration_day\":\"0\",\"amount\":\"2700\",\"outstand_amt\":\"700\",\"discount_amt\":\"0\",\"gst_amt\":\"0\",\"payable_amt\":\"2700\"}}");
        PaymentReceipt screen = Robolectric.buildActivity(PaymentReceipt.class, receipt).setup().get();
        // The receipt screen asks for the payment by that id and shows the outstanding and payable
        // amounts from the answer.
        waitUntil(() -> "700".equals(text(screen, R.id.receipt_outstanding)));
        assertEquals("1", backend.sentFirst("get-user-receipt").get("payment_id"));
        assertEquals("Mira Member", text(screen, R.id.receipt_name));
        assertEquals("2700", text(screen, R.id.receipt_payable));

        // Rebinding the same holder to sale 7, whose dates are equal, hides the receipt view and
        // leaves the row with no click that starts an activity.
        list.getAdapter().onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.viewReceipt).getVisibility());
        holder.itemView.performClick();
        assertNull(shadowOf(profile).getNextStartedActivity());
        // Sale 9, which has no dates, shows the receipt view again.
        list.getAdapter().onBindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.viewReceipt).getVisibility());

        backend.answers.put("delete-sales-history", "{\"error\":true,\"msg\":\"Sales history not found\"}");
        row(list, 0).findViewById(R.id.package_delete).performClick();
        alert("Sales history not found");
        // A refused delete shows the server's message and keeps all three rows.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    // An empty sales history, the general one and a member's, says so and lists no rows.
    @Test
    public void anEmptySalesHistoryListsNoRows() throws Exception {
        // No user-sales-history answer is stored, so both histories receive the backend's default
        // answer and show their empty notice.
        View screen = top(home(backend, R.id.nav_sales_history), SalesHistoryFragment.class).getView();
        // The general history from the drawer sends admin_view true.
        assertEquals("true", backend.sentFirst("user-sales-history").get("admin_view"));
        waitUntil(() -> screen.findViewById(R.id.no_history_info).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        View history = open(backend, profile(), R.id.llHistory, SalesHistoryFragment.class).getView();
        waitUntil(() -> history.findViewById(R.id.no_history_info).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    // The general admin's sales history: a deleted sale leaves the list.
    @Test
    public void theGeneralSalesHistoryLosesADeletedSale() {
        backend.answers.put("user-sales-history", SALES);
        HomeActivity home = home(backend, R.id.nav_sales_history);
        SalesHistoryFragment history = top(home, SalesHistoryFragment.class);
        RecyclerView list = history.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("true", backend.sentFirst("user-sales-history").get("admin_view"));
        backend.answers.put("delete-sales-history", "{\"error\":false,\"msg\":\"Sales history deleted successfully\"}");
        // deletePackage is called directly with payment id 7 at position 0, and the matching row
        // leaves the list.
        history.deletePackage("7", 0);
        assertEquals("7", backend.sentFirst("delete-sales-history").get("payment_id"));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    // The general sales history and a member's renewal form left before their answers arrive.
    @Test
    public void screensLeftBeforeTheirAnswers() {
        HomeActivity home = startHome();
        backend.answers.put("user-sales-history", "{\"error\":true,\"msg\":\"x\"}");
        // The general history's request is left with an error answer still to come.
        leaveBeforeAnswer(backend, home, "user-sales-history", () -> chooseDrawerEntry(home, R.id.nav_sales_history));
        UserProfileActivity profile = profile();
        // The shift list is dropped so that the renewal form is left while its shifts are still
        // awaited.
        backend.dropped = "get-shift-list";
        leaveBeforeAnswer(backend, profile, "get-shift-list", () -> profile.findViewById(R.id.llRenew).performClick());
    }

    // Pending payments of active members, refreshed without doubling, to a receipt in Home;
    // all members ask for status 2.
    @Test
    public void pendingPaymentsLeadToAReceipt() throws Exception {
        backend.answers.put("get-pending-payment-list", "{\"error\":false,\"msg\":\"Success\",\"data\":["
                + "{\"user_id\":\"1\",\"firstname\":\"Mira\",\"lastname\":\"Member\",\"contact1\":\"98\",\"join_date\":\"2025-01-01\","
                + "\"expire_date\":\"2025-04-01\",\"pakage_type\":\"Quarterly\",\"duration\":\"3\",\"duration_day\":\"0\",\"regs_no\":\"1001\","
                + "\"total\":\"2700\",\"paid\":\"2000\",\"pending\":\"700\"},"
                + "{\"user_id\":\"2\",\"firstname\":\"Ravi\",\"lastname\":\"Rao\",\"contact1\":\"97\",\"join_date\":\"2025-03-01\","
                + "\"expire_date\":\"2026-03-01\",\"pakage_type\":\"Yearly\",\"duration\":\"12\",\"duration_day\":\"0\",\"regs_no\":\"1002\","
                + "\"total\":\"9440\",\"paid\":\"5000\",\"pending\":\"4440\"}]}");
        HomeActivity home = home(backend, R.id.nav_pending_active);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Pending payments of active members are asked for with status 1.
        assertEquals("1", backend.sentFirst("get-pending-payment-list").get("status"));
        View row = row(list, 1);
        assertEquals("Ravi Rao", ((TextView) row.findViewById(R.id.pending_name)).getText().toString());
        assertEquals("4440", ((TextView) row.findViewById(R.id.pending_amount)).getText().toString());
        assertEquals("5000", ((TextView) row.findViewById(R.id.paid_amount)).getText().toString());

        SwipeRefreshLayout refresh = home.findViewById(R.id.pending_payments_swipe_refresh);
        pull(refresh);
        waitUntil(() -> !refresh.isRefreshing());
        // Two settled requests yet still two rows: the refresh replaces the list instead of
        // appending to it.
        assertEquals(2, backend.countSettled("get-pending-payment-list"));
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.btn_create_receipt).performClick();
        // Create Receipt from the pending list opens the receipt form inside Home, and it loads
        // the member by user_id 1.
        CreateReceiptFragment form = top(home, CreateReceiptFragment.class);
        waitUntil(() -> "700".equals(text(form.getView(), R.id.receipt_pending_amount)));
        assertEquals("1", backend.sentFirst("get-members").get("user_id"));
        ((TextView) form.getView().findViewById(R.id.receipt_payment_amount)).setText("700");
        backend.answers.put("create-receipt", "{\"error\":false,\"msg\":\"Receipt created successfully\"}");
        form.getView().findViewById(R.id.receipt_submit).performClick();
        assertEquals("1", backend.sentFirst("create-receipt").get("user_id"));
        ok(alert("Receipt created successfully"));
        // After OK, Home is started again.
        next(home, HomeActivity.class);

        HomeActivity again = home(backend, R.id.nav_pending_all);
        // The drawer's all-members entry sends status 2.
        waitUntil(() -> backend.countSettled("get-pending-payment-list") == 1);
        assertEquals("2", backend.sentFirst("get-pending-payment-list").get("status"));
        again.finish();
    }

    // ---- helpers

    private UserProfileActivity profile() {
        // Opens the profile by USER_ID "1", which loads MEMBER, and waits until the profile's name
        // view shows that member's first and last name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("USER_ID", "1");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        waitUntil(() -> "Mira Member".equals(text(profile, R.id.name)));
        return profile;
    }

    /**
     * setSelection alone notifies the listener only after a layout pass and only when the position
     * changes, so the listener is then called directly with a null view and settle() lets the form
     * recompute.
     */
    private void select(View root, int spinner, int position) {
        Spinner view = root.findViewById(spinner);
        view.setSelection(position);
        view.getOnItemSelectedListener().onItemSelected(view, null, position, position);
        settle();
    }

    // A failed payment list stops its loader and says so; answers after leaving are ignored.
    @Test
    public void aFailedPaymentListIsShownAndLateAnswersIgnored() {
        // The payment list is dropped so that it fails, shows an Error alert with OK, and hides
        // its loader.
        backend.dropped = "get-payment-list";
        HomeActivity home = home(backend, R.id.nav_payments);
        View screen = top(home, PaymentListFragment.class).getView();
        assertTrue(texts(alert("Error")).contains("OK"));
        assertEquals(View.GONE, screen.findViewById(R.id.loader).getVisibility());
        // The list is left once while its request still fails, and once more after the drop is
        // cleared, when it succeeds.
        leaveBeforeAnswer(backend, home, "get-payment-list", () -> chooseDrawerEntry(home, R.id.nav_payments));
        backend.dropped = null;
        leaveBeforeAnswer(backend, home, "get-payment-list", () -> chooseDrawerEntry(home, R.id.nav_payments));
    }
}
