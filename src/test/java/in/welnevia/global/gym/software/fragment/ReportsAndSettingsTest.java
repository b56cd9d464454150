/*
 * Opens admin report and settings screens from the drawer while an admin is signed in. Each
 * request action is answered with JSON built by the string helpers at the bottom, and the tests
 * check both the fields the screen sent (read with sentFirst or sentLast) and what it renders. The
 * range tests share pickRange, which clears the request record and then picks From and then To
 * through the real DatePickerDialog; a swipe refresh afterwards must resend the same range. Other
 * tests cover error and bodiless answers, screens left before their answer arrives, a renewal
 * switch stored in Preferences and read by the renewal form, and the activities the customer
 * report cards launch.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.AddBodyMesActivity;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.activity.IdCardActivity;
import in.welnevia.global.gym.software.activity.PaymentReceipt;
import in.welnevia.global.gym.software.activity.ReportAttendanceActivity;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.activity.ViewBodyMesActivity;
import in.welnevia.global.gym.software.session.Preferences;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cash book, the cash book by payment mode, the payment report, the package-wise sales
 * report, the registered members, the site settings and renewal form settings, and a customer's
 * report card, each opened from the admin's drawer. The server is played by a dispatcher answering
 * each action in the stand-in's shape.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsAndSettingsTest {

    /**
     * Shared error answer. The site settings screen shows its msg, while the cash book shows its
     * own fixed message instead.
     */
    private static final String ERROR = "{\"error\":true,\"msg\":\"Invalid date\"}";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        // Admin type "1" with user id "1"; every test in this class runs as this admin.
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
    }

    @After
    public void tearDown() throws Exception {
        backend.server.shutdown();
    }

    // The cash book opens on every entry, then shows a picked range; a pull keeps the range.
    @Test
    public void theCashBookShowsAPickedRangeAndAPullKeepsIt() throws Exception {
        // The closing balance 14200 matches no entry's own closing balance, so the shown balance
        // is the answer's top-level closing_balance and not a sum or the last row.
        backend.answers.put("get-cash-book", cashBook("14200", entry("2025-11-07", "Sneha Patil", "Credit", "0", "600", "600"),
                entry("2026-12-07", "Equipment repair", "Debit", "500", "0", "100"),
                entry("2026-12-09", "Ravi Kumar", "Credit", "0", "5000", "5100")));
        HomeActivity home = home(backend, R.id.nav_cash_book);
        View screen = top(home, CashBookFragment.class).getView();
        Map<String, String> first = backend.sentFirst("get-cash-book");
        // The first load sends neither from nor to, meaning every entry.
        assertNull(first.get("from"));
        assertNull(first.get("to"));
        assertEquals("Rs. 14200", text(screen, R.id.balanceText));
        assertEquals(3, list(screen).getAdapter().getItemCount());

        backend.answers.put("get-cash-book", cashBook("4500", entry("2026-12-07", "Equipment repair", "Debit", "500", "0", "-500"),
                entry("2026-12-09", "Ravi Kumar", "Credit", "0", "5000", "4500")));
        pickRange(screen, "2026-12-01", "2026-12-10");
        // pickRange cleared the record before picking, and the last request is the one sent after
        // the To date, carrying both ends.
        Map<String, String> range = backend.sentLast("get-cash-book");
        assertEquals("2026-12-01", range.get("from"));
        assertEquals("2026-12-10", range.get("to"));
        // The answer to the ranged request arrives asynchronously, so the balance is awaited
        // before the rows are read.
        waitUntil(() -> text(screen, R.id.balanceText).equals("Rs. 4500"));
        // Row 1 is the second entry in answer order, so the list keeps the server's order.
        View row = row(list(screen), 1);
        assertEquals("Ravi Kumar", text(row, R.id.txtName));
        assertEquals("5000", text(row, R.id.txtCredit));
        assertEquals("0", text(row, R.id.txtDebit));
        assertEquals("4500", text(row, R.id.txtClosingBalance));
        assertEquals("Debit", text(row(list(screen), 0), R.id.txtType));

        backend.clear();
        // After clear, the pull's request is the only one recorded; it must carry the picked range
        // and not reset to all entries.
        pull(screen.findViewById(R.id.swipe_refresh));
        Map<String, String> again = backend.sentFirst("get-cash-book");
        assertEquals("2026-12-01", again.get("from"));
        assertEquals("2026-12-10", again.get("to"));
        // The refresh indicator stops only once the pull's answer is handled, so the row count is
        // read after that.
        waitUntil(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh)).isRefreshing());
        assertEquals("2026-12-01", text(screen, R.id.satrtDate));
        assertEquals(2, list(screen).getAdapter().getItemCount());
    }

    // The To date needs a From date first; an error answer shows the screens' fixed message.
    @Test
    public void aToDateNeedsAFromDateAndAnErrorAnswerIsShown() throws Exception {
        backend.answers.put("get-cash-book", ERROR);
        HomeActivity home = home(backend, R.id.nav_cash_book);
        View screen = top(home, CashBookFragment.class).getView();
        // The error answer's own msg is not shown; the screen uses its fixed text.
        assertTrue(texts(dialog()).contains("User not found please refresh and try again"));
        // Dialogs are reset so the null check below sees only dialogs opened by the To click.
        ShadowDialog.reset();
        backend.clear();
        // To with no From yet only shows a toast: no picker opens and, after settle, no cash book
        // request was counted.
        screen.findViewById(R.id.endDate).performClick();
        assertEquals("Please select a Starting From Date first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        settle();
        assertEquals(0, backend.count("get-cash-book"));
    }

    // An answer without a body only closes the cash book's loading dialog; leaving either cash book
    // before its request fails throws nothing.
    @Test
    public void aBodilessAnswerAndLeavingTheCashBooksBeforeTheirAnswers() {
        // A body of JSON null, which the screen must survive after only closing its loading
        // dialog.
        backend.answers.put("get-cash-book", "null");
        HomeActivity home = home(backend, R.id.nav_cash_book);
        backend.sentFirst("get-cash-book");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // dropped names the action whose next request is made to fail, so leaving the screen is
        // exercised on the failure path for each cash book.
        backend.dropped = "get-cash-book";
        leaveBeforeAnswer(backend, home, "get-cash-book", () -> chooseDrawerEntry(home, R.id.nav_cash_book));
        backend.dropped = "get-cash-book-modes";
        leaveBeforeAnswer(backend, home, "get-cash-book-modes", () -> chooseDrawerEntry(home, R.id.nav_cash_book_modes));
    }

    // The payments received by mode, with their total.
    @Test
    public void theCashBookByModeShowsEachModeAndTheTotal() {
        // Amounts come preformatted with thousands separators, and the screen shows them with a
        // "Rs. " prefix unchanged.
        backend.answers.put("get-cash-book-modes", "{\"error\":false,\"msg\":\"Success\",\"data\":{\"total_payments\":\"14,700.00\","
                + "\"payment_modes\":[{\"method\":\"Cash\",\"amount\":\"5,800.00\"},{\"method\":\"Card\",\"amount\":\"5,000.00\"},"
                + "{\"method\":\"UPI\",\"amount\":\"3,900.00\"}]}}");
        HomeActivity home = home(backend, R.id.nav_cash_book_modes);
        View screen = top(home, CashBookPaymentModeFragment.class).getView();
        assertEquals("get-cash-book-modes", backend.sentFirst("get-cash-book-modes").get("action"));
        assertEquals("Rs. 14,700.00", text(screen, R.id.balanceText));
        assertEquals(3, list(screen).getAdapter().getItemCount());
        assertEquals("Card", text(row(list(screen), 1), R.id.txtMethod));
        assertEquals("Rs. 5,000.00", text(row(list(screen), 1), R.id.txtAmount));
    }

    // The payment report for all dates, then for a picked range (filter=true); a pull keeps it.
    @Test
    public void thePaymentReportShowsAPickedRangeAndAPullKeepsIt() throws Exception {
        // Every payment gets the last name Kumar and paid_by Card from the helper, which the row
        // checks below rely on.
        backend.answers.put("payment_report", successList(payment("24", "Arjun", "500", "2026-12-12"), payment("21", "Ravi", "5000", "2026-12-09"),
                payment("22", "Sneha", "600", "2025-11-07")));
        HomeActivity home = home(backend, R.id.nav_payment_report);
        View screen = top(home, PaymentReportFragment.class).getView();
        // The unfiltered load sends no filter key at all.
        assertNull(backend.sentFirst("payment_report").get("filter"));
        assertEquals(3, list(screen).getAdapter().getItemCount());

        backend.answers.put("payment_report", successList(payment("21", "Ravi", "5000", "2026-12-09")));
        pickRange(screen, "2026-12-01", "2026-12-10");
        Map<String, String> range = backend.sentLast("payment_report");
        // The payment report's range uses filter "true" with fromDate and toDate, unlike the cash
        // book's from and to.
        assertEquals("true", range.get("filter"));
        assertEquals("2026-12-01", range.get("fromDate"));
        assertEquals("2026-12-10", range.get("toDate"));
        waitUntil(() -> list(screen).getAdapter().getItemCount() == 1);
        View row = row(list(screen), 0);
        // The row shows first name and last name joined by a space.
        assertEquals("Ravi Kumar", text(row, R.id.txtName));
        assertEquals("5000", text(row, R.id.txtAmount));
        assertEquals("2026-12-09", text(row, R.id.txtDate));
        assertEquals("Card", text(row, R.id.txtPaidBy));

        backend.clear();
        pull(screen.findViewById(R.id.swipe_refresh));
        Map<String, String> again = backend.sentFirst("payment_report");
        assertEquals("true", again.get("filter"));
        assertEquals("2026-12-01", again.get("fromDate"));
        assertEquals("2026-12-10", again.get("toDate"));
    }

    // Package-wise sales for all dates, then for a picked range; a pull keeps the range.
    @Test
    public void thePackageReportShowsAPickedRangeAndAPullKeepsIt() throws Exception {
        // Arguments after the total are count and amount pairs: Monthly 2 for 2000, Quarterly 3
        // for 8100 and Yearly 1 for 9000. They sum to the total, but the screen shows the
        // total_sales_amount field.
        backend.answers.put("get-sales-history-package-report", packages("19100", "2", "2000", "3", "8100", "1", "9000"));
        HomeActivity home = home(backend, R.id.nav_package_report);
        View screen = top(home, PackageWiseReportFragment.class).getView();
        assertNull(backend.sentFirst("get-sales-history-package-report").get("fromDate"));
        waitUntil(() -> text(screen, R.id.sales_package_wise).equals("Rs. 19100"));

        // Quarterly is given as 0 and 0 yet still yields a row, as the count of 3 below shows.
        backend.answers.put("get-sales-history-package-report", packages("10000", "1", "1000", "0", "0", "1", "9000"));
        pickRange(screen, "2026-12-01", "2026-12-12");
        Map<String, String> range = backend.sentLast("get-sales-history-package-report");
        assertEquals("2026-12-01", range.get("fromDate"));
        assertEquals("2026-12-12", range.get("toDate"));
        waitUntil(() -> text(screen, R.id.sales_package_wise).equals("Rs. 10000"));
        assertEquals(3, list(screen).getAdapter().getItemCount());
        View yearly = row(list(screen), 2);
        assertEquals("Yearly", text(yearly, R.id.txtPackageName));
        assertEquals("1", text(yearly, R.id.txtPackageCount));
        // The package amount gets a "Rs. " prefix, and the count is shown bare.
        assertEquals("Rs. 9000", text(yearly, R.id.txtPackageAmount));

        backend.clear();
        pull(screen.findViewById(R.id.swipe_refresh));
        assertEquals("2026-12-01", backend.sentFirst("get-sales-history-package-report").get("fromDate"));
    }

    // The registered members load when the screen opens, and again from the refresh button.
    @Test
    public void theRegisteredMembersLoadOnOpenAndOnRefresh() {
        backend.answers.put("get-registered_members", successList(member("23", "Arjun", "Mehta", "2026-12-11"), member("21", "Ravi", "Kumar", "2026-12-09")));
        HomeActivity home = home(backend, R.id.nav_registered_members);
        View screen = top(home, RegisterFragment.class).getView();
        assertEquals("get-registered_members", backend.sentFirst("get-registered_members").get("action"));
        // The adapter may be unset until the first answer arrives, so it is null-checked inside
        // the wait.
        waitUntil(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getItemCount() == 2);
        assertEquals("Arjun Mehta", text(row(list(screen), 0), R.id.txtName));
        assertEquals("Ravi Kumar", text(row(list(screen), 1), R.id.txtName));

        backend.answers.put("get-registered_members", successList(member("23", "Arjun", "Mehta", "2026-12-11")));
        backend.clear();
        // After clear, this refresh must send a new request, and the list must shrink to the new
        // single member.
        screen.findViewById(R.id.fab_refresh).performClick();
        backend.sentFirst("get-registered_members");
        waitUntil(() -> list(screen).getAdapter().getItemCount() == 1);
    }

    // The stored settings, secrets masked and short values in capitals; an error shows its msg.
    @Test
    public void theSiteSettingsShowTheStoredSettings() {
        backend.answers.put("get-site-settings", "{\"error\":false,\"msg\":\"Success\",\"data\":["
                + setting("TITLE", "Title", "Stand-in Fitness Gym") + "," + setting("SMTP_PASSWORD", "SMTP Password", "secret")
                + "," + setting("SMS_ALERTS", "SMS Alerts", "yes") + "]}");
        HomeActivity home = home(backend, R.id.nav_site_settings);
        View screen = top(home, SiteSettingFragment.class).getView();
        RecyclerView settings = screen.findViewById(R.id.site_settings_rv);
        waitUntil(() -> settings.getAdapter().getItemCount() == 3);
        assertEquals("Title", text(row(settings, 0), R.id.setting_label));
        assertEquals("Stand-in Fitness Gym", text(row(settings, 0), R.id.setting_value));
        // The password setting's value is shown masked as asterisks, never as the stored text.
        assertEquals("******", text(row(settings, 1), R.id.setting_value));
        // The short value is upper-cased, while the longer title above keeps its case.
        assertEquals("YES", text(row(settings, 2), R.id.setting_value));

        backend.answers.put("get-site-settings", "{\"error\":true,\"msg\":\"Settings not found\"}");
        ShadowDialog.reset();
        // A second home activity after the dialog reset, so dialog() finds the error shown for
        // this load.
        home = home(backend, R.id.nav_site_settings);
        View refused = top(home, SiteSettingFragment.class).getView();
        assertTrue(texts(dialog()).contains("Settings not found"));
        // The error answer leaves the list empty and does not keep settings from an earlier load.
        assertEquals(0, ((RecyclerView) refused.findViewById(R.id.site_settings_rv)).getAdapter().getItemCount());
    }

    // The registered members and the site settings left before their answers arrive.
    @Test
    public void screensLeftBeforeTheirAnswers() {
        HomeActivity home = startHome();
        leaveBeforeAnswer(backend, home, "get-registered_members", () -> chooseDrawerEntry(home, R.id.nav_registered_members));
        // The late answer for site settings is an error, so leaving covers the refusal path;
        // registered members keeps the default answer.
        backend.answers.put("get-site-settings", ERROR);
        leaveBeforeAnswer(backend, home, "get-site-settings", () -> chooseDrawerEntry(home, R.id.nav_site_settings));
    }

    // A renewal form switch turned off is saved and hides its field on the renewal form.
    @Test
    public void aRenewalSwitchTurnedOffHidesItsFieldOnTheRenewalForm() {
        HomeActivity home = home(backend, R.id.nav_renewal_customization);
        View screen = top(home, RenewalCustomizationFragment.class).getView();
        SwitchMaterial staff = screen.findViewById(R.id.assign_staff);
        // The assign-staff switch starts on, so one click turns it off.
        assertTrue(staff.isChecked());
        staff.performClick();
        // The click alone persists the switch under "renewal_assign_staff"; no save button is
        // involved.
        assertFalse(new Preferences(home).getBoolean("renewal_assign_staff"));

        // The profile loads its member through get-members, with user id "1" matching the USER_ID
        // extra below.
        backend.answers.put("get-members", successList(member("1", "Mira", "Member", "2026-11-12")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("USER_ID", "1");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        waitUntil(() -> "Mira Member".equals(text(profile.getWindow().getDecorView(), R.id.name)));
        profile.findViewById(R.id.llAddPackage).performClick();
        View form = top(profile, RenewalFragment.class).getView();
        // Each check is on the spinner's parent container: only assign-staff's is gone, while the
        // shift and GST containers stay visible.
        assertEquals(View.GONE, ((View) form.findViewById(R.id.spinnerAsignStaff).getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) form.findViewById(R.id.spinnerShift).getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) form.findViewById(R.id.spinnerSelectGST).getParent()).getVisibility());
    }

    // Each card of the customer report opens its screen.
    @Test
    public void theCustomerReportCardsOpenTheirScreens() {
        HomeActivity home = home(backend, R.id.nav_customer_report);
        View screen = top(home, ReportCustomerDetailFragment.class).getView();
        int[] cards = {R.id.llCard, R.id.llReceipt, R.id.llAddMes, R.id.llViewMes, R.id.llViewAtt};
        Class<?>[] screens = {IdCardActivity.class, PaymentReceipt.class, AddBodyMesActivity.class,
                ViewBodyMesActivity.class, ReportAttendanceActivity.class};
        // Cards and target activities are paired by index, and each click's launch is taken from
        // the started-activity queue in the same order.
        for (int i = 0; i < cards.length; i++) {
            screen.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // ---- helpers

    /** Picks the From date, then the To date, on the screen's two date buttons. */
    private void pickRange(View screen, String from, String to) {
        // Clearing here means later sentFirst or sentLast calls see only requests caused by the
        // picks.
        backend.clear();
        pick(screen.findViewById(R.id.satrtDate), from);
        // The From date must already show on its button, because the To button refuses to open
        // without it.
        assertEquals(from, text(screen, R.id.satrtDate));
        pick(screen.findViewById(R.id.endDate), to);
    }

    private static void pick(Button button, String date) {
        // Reset so dialog() returns the picker this click opens and not an earlier dialog.
        ShadowDialog.reset();
        button.performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        String[] ymd = date.split("-");
        // DatePickerDialog months are zero-based, so month 12 of the string is passed as 11.
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        // Pressing the positive button delivers the picked date to the screen's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static RecyclerView list(View screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    private static String cashBook(String balance, String... entries) {
        return "{\"error\":false,\"msg\":\"Success\",\"data\":{\"closing_balance\":\"" + balance + "\",\"members\":["
                + String.join(",", entries) + "]}}";
    }

    /**
     * The debit amount comes before the credit amount; a Debit entry is written as "500", "0".
     */
    private static String entry(String date, String name, String type, String debit, String credit, String balance) {
        return "{\"date\":\"" + date + "\",\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"id\":\"\",\"debit_amount\":\""
                + debit + "\",\"credit_amount\":\"" + credit + "\",\"closing_balance\":\"" + balance
                + "\",\"staff\":\"Gym Admin\",\"paid_by\":\"Cash\",\"regs_no\":\"\",\"payment_id\":\"1\"}";
    }

    private static String payment(String id, String firstname, String amount, String date) {
        // The registration number is "10" followed by the id, so id "24" gives "1024".
        return "{\"payment_id\":\"" + id + "\",\"regs_no\":\"10" + id + "\",\"firstname\":\"" + firstname
                + "\",\"lastname\":\"Kumar\",\"amount\":\"" + amount + "\",\"paid_by\":\"Card\",\"date\":\"" + date
                + "\",\"type\":\"Credit\",\"receipt_type\":\"Printed\"}";
    }

    /** Monthly, Quarterly and Yearly, each given as its count then its amount. */
    private static String packages(String total, String... countsAndAmounts) {
        // Expects six values after the total; fewer would throw ArrayIndexOutOfBoundsException on
        // the missing index.
        String[] names = {"Monthly", "Quarterly", "Yearly"};
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            rows.add("{\"type_name\":\"" + names[i] + "\",\"total_package\":\"" + countsAndAmounts[i * 2]
                    + "\",\"total_package_amount\":\"" + countsAndAmounts[i * 2 + 1] + "\"}");
        }
        return "{\"error\":false,\"msg\":\"Success\",\"data\":{\"total_sales_amount\":\"" + total + "\",\"total_sales_list\":["
                + String.join(",", rows) + "]}}";
    }

    private static String member(String id, String firstname, String lastname, String joined) {
        // The contact number and registration number are both built from the id, e.g. id "21"
        // gives contact "9800000021" and regs_no "1021".
        return "{\"user_id\":\"" + id + "\",\"member_id\":\"" + id + "\",\"firstname\":\"" + firstname + "\",\"lastname\":\""
                + lastname + "\",\"contact1\":\"98000000" + id + "\",\"regs_no\":\"10" + id + "\",\"join_date\":\"" + joined
                + "\",\"expire_date\":\"2027-01-01\",\"pakage_type\":\"Monthly\",\"status\":\"1\",\"image\":\"\"}";
    }

    private static String setting(String name, String label, String value) {
        // Every setting gets setting_id "1" and type "text"; the tests tell them apart by name,
        // label and value.
        return "{\"setting_id\":\"1\",\"setting_label\":\"" + label + "\",\"setting_name\":\"" + name
                + "\",\"setting_value\":\"" + value + "\",\"setting_type\":\"text\"}";
    }

    // A refusal or a failure of the payment report after the screen was left is ignored.
    @Test
    public void paymentReportAnswersAfterTheScreenIsLeftAreIgnored() {
        HomeActivity home = startHome();
        backend.answers.put("payment_report", ERROR);
        // Two passes: with dropped null the late answer is the ERROR refusal, and with the action
        // dropped the request fails instead.
        for (String dropped : new String[]{null, "payment_report"}) {
            backend.dropped = dropped;
            leaveBeforeAnswer(backend, home, "payment_report", () -> chooseDrawerEntry(home, R.id.nav_payment_report));
        }
    }
}
