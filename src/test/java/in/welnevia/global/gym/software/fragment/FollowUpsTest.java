/*
 * Drives the admin follow-up screens through the setup in FollowUpScreens: today's actions, due
 * payments, renewals, pending payments and irregular members. Lists are filled from answers put
 * under each action name, and rows are checked for their texts and for the detail activity they
 * start, including its "ARG" extra. Detail screens are tabbed. Tab 0 shows the record, and tab 2
 * holds the update form, whose save request is read back field by field. After an acknowledged
 * save, the tests expect tab 1 to be current and the history to be requested again.
 */
package in.welnevia.global.gym.software.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.DataListDetailActivity;
import in.welnevia.global.gym.software.activity.DueFollowupDetailActivity;
import in.welnevia.global.gym.software.activity.FollowupDetailActivity;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.model.PendingPayment;
import in.welnevia.global.gym.software.session.Preferences;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Today's actions, due-payment, renewal and pending-payment follow-ups (list, detail,
 * update) and the irregular members.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUpsTest extends FollowUpScreens {

    /**
     * Two interest levels, so each update form's spinner is awaited until it holds two entries
     * before saving.
     */
    private static final String LEVELS = success("[{\"id\":\"1\",\"ints_level\":\"High\"},{\"id\":\"2\",\"ints_level\":\"Medium\"}]");
    /**
     * A success answer to a save. The alert the tests acknowledge reads "Data Saved!", not this
     * msg.
     */
    private static final String SAVED = "{\"error\":false,\"msg\":\"Follow-up saved\",\"data\":\"9\"}";
    /**
     * A due-payment record with its name in one field and 4000 pending. Its next_follow_up is
     * expected in the list reformatted day-month-year.
     */
    private static final String RAVI = "{\"user_id\":\"21\",\"regs_no\":\"1021\",\"name\":\"Ravi Kumar\",\"image\":\"\",\"mobile\":\"9800000021\","
            + "\"total\":\"9000\",\"paid\":\"5000\",\"pending\":\"4000\",\"discount\":\"0\",\"level_of_interest\":\"Medium\","
            + "\"followup_date\":\"2025-03-01\",\"next_follow_up\":\"2025-03-04\",\"expected_date\":\"2025-03-09\","
            + "\"last_remark\":\"Pays next week\",\"join_date\":\"2025-02-26\",\"expire_date\":\"2026-02-26\","
            + "\"package_type\":\"Yearly\",\"address\":\"Pune\",\"email\":\"ravi@gym.test\"}";
    /**
     * A renewal record with first and last names in separate fields. Its expire_date is expected
     * reformatted day-month-year on the detail tab.
     */
    private static final String ARJUN = "{\"user_id\":\"23\",\"regs_no\":\"1023\",\"firstname\":\"Arjun\",\"lastname\":\"Mehta\",\"image\":\"\","
            + "\"contact1\":\"9800000023\",\"expire_date\":\"2025-03-30\",\"interest_level\":\"High\",\"last_followup\":\"2025-03-03\","
            + "\"next_follow_up\":\"2025-03-04\",\"message\":\"Reminded\"}";

    // Today's inquiries, pending payments and renewals, each opening its own detail.
    @Test
    public void todaysActionsOpenTheirDetails() {
        // One item in each of three sections. The list gives each section a header row: 0 and 1
        // are the inquiry header and item, 2 and 3 the pending payment, and 4 and 5 the renewal,
        // which makes six rows.
        backend.answers.put("today-action", success("{\"follow_up\":[{\"inq_id\":\"101\",\"first_name\":\"Neha\",\"last_name\":\"Joshi\","
                + "\"contact_no\":\"9811100101\",\"next_follow_up\":\"2025-03-04\",\"message\":\"Asked about fees\",\"create_date\":\"2025-03-02\"}],"
                + "\"pending_payment\":[{\"member_id\":\"21\",\"user_id\":\"21\",\"name\":\"Ravi Kumar\",\"mobile\":\"9800000021\",\"pending\":\"4000\","
                + "\"interest_level\":\"Medium\",\"followup_date\":\"2025-03-04\",\"expected_date\":\"2025-03-09\",\"last_remark\":\"Pays next week\",\"expire_date\":\"2026-02-26\"}],"
                + "\"renewal\":[" + ARJUN + "]}"));
        backend.answers.put("get-interest-levels", LEVELS);
        HomeActivity home = home(backend, R.id.nav_today_actions);
        RecyclerView list = list(top(home, TodayActionFragment.class).getView(), 6);
        assertEquals("Inquiry Followup List\n", textsOf(row(list, 0)));
        assertTrue(textsOf(row(list, 1)).contains("Asked about fees"));
        assertEquals("Renewal Follow up\n", textsOf(row(list, 4)));

        row(list, 1).performClick();
        assertEquals("Neha Joshi", next(home, DataListDetailActivity.class).getSupportActionBar().getTitle());

        row(list, 5).performClick();
        FollowupDetailActivity renewal = next(home, FollowupDetailActivity.class);
        // The renewal detail is started with ARG 3, and the pending payment below with ARG 2.
        assertEquals(3, renewal.getIntent().getIntExtra("ARG", 0));
        assertTrue(textsOf(tab(renewal, 0, RenewalDetailsFragment.class).getView()).contains("Arjun Mehta"));
        // On a renewal's update tab, the renewal date field is hidden.
        assertEquals(View.GONE, tab(renewal, 2, DueFollowupUpdateFragment.class).getView().findViewById(R.id.edtRenewalDate).getVisibility());

        row(list, 3).performClick();
        FollowupDetailActivity payment = next(home, FollowupDetailActivity.class);
        assertEquals(2, payment.getIntent().getIntExtra("ARG", 0));
        String details = textsOf(tab(payment, 0, PendingPaymentDetailFragment.class).getView());
        assertTrue(details, details.contains("Ravi Kumar") && details.contains("4000") && details.contains("2025-03-09")
                && details.contains("2026-02-26"));
    }

    // With nothing due the list says where to look.
    @Test
    public void todaysActionsWithNothingDueSaySo() {
        // With all three sections empty, the list holds a single row carrying the message.
        backend.answers.put("today-action", success("{\"follow_up\":[],\"pending_payment\":[],\"renewal\":[]}"));
        RecyclerView list = list(top(home(backend, R.id.nav_today_actions), TodayActionFragment.class).getView(), 1);
        assertTrue(textsOf(row(list, 0)).contains("There is no follow up today"));
    }

    // Today's actions and the renewal follow-ups left before their answers arrive.
    @Test
    public void screensLeftBeforeTheirAnswers() {
        HomeActivity home = startHome();
        leaveBeforeAnswer(backend, home, "today-action", () -> chooseDrawerEntry(home, R.id.nav_today_actions));
        leaveBeforeAnswer(backend, home, "get-renewal-followup", () -> chooseDrawerEntry(home, R.id.nav_renewal_followups));
    }

    // A pending payment's follow-up saved on FollowupDetailActivity shows its history tab again.
    @Test
    public void aPendingPaymentFollowUpIsSaved() {
        backend.answers.put("get-interest-levels", LEVELS);
        backend.answers.put("save-follow-up-data", SAVED);
        // Opening the pending-payment detail asks for the history of the record's id "21".
        FollowupDetailActivity detail = pendingPaymentDetail().get();
        assertEquals("21", backend.sentFirst("follow-up-history").get("id"));
        View update = tab(detail, 2, DueFollowupUpdateFragment.class).getView();
        waitUntil(() -> ((Spinner) update.findViewById(R.id.spinnerLevel)).getCount() == 2);
        Map<String, String> saved = save(update, 1);
        assertEquals("21", saved.get("inquiry_id"));
        // A pending payment's save sends flag "2". next_pay_date is whatever save() put into the
        // renewal date field.
        assertEquals("2", saved.get("flag"));
        assertEquals("2025-03-12", saved.get("next_pay_date"));

        // Cleared before acknowledging, so the history request checked below is a fresh one.
        backend.clear();
        ok(alert("Data Saved!"));
        // After acknowledgement the pager moves to tab 1.
        assertEquals(1, currentTab(detail));
        assertEquals("21", backend.sentFirst("follow-up-history").get("id"));
    }

    // A due payment opens to its member, history and update; a save shows the detail again.
    @Test
    public void aDuePaymentFollowUpOpensAndIsSaved() {
        // The second record changes only the name and the quoted "21". That quoted value matches
        // user_id alone, since regs_no and mobile merely contain 21 inside longer strings, so the
        // second record has id 22.
        backend.answers.put("get-due-payment-list", success("[" + RAVI + "," + RAVI.replace("Ravi Kumar", "Sneha Patil").replace("\"21\"", "\"22\"") + "]"));
        backend.answers.put("get-interest-levels", LEVELS);
        backend.answers.put("save-follow-up-data", SAVED);
        HomeActivity home = home(backend, R.id.nav_due_followups);
        RecyclerView list = list(top(home, DueFollowupListFragment.class).getView(), 2);
        assertTrue(textsOf(row(list, 1)).contains("Sneha Patil"));
        String first = textsOf(row(list, 0));
        // Row 0 shows the pending amount, the reformatted next follow-up date and the last remark.
        assertTrue(first, first.contains("4000") && first.contains("04-03-2025") && first.contains("Pays next week"));
        row(list, 0).performClick();

        DueFollowupDetailActivity detail = next(home, DueFollowupDetailActivity.class);
        String profile = textsOf(tab(detail, 0, CustomerProfileFragment.class).getView());
        assertTrue(profile, profile.contains("ravi@gym.test") && profile.contains("Yearly"));
        assertEquals("21", backend.sentFirst("follow-up-history").get("id"));
        View update = tab(detail, 2, DueFollowupUpdateFragment.class).getView();
        waitUntil(() -> ((Spinner) update.findViewById(R.id.spinnerLevel)).getCount() == 2);
        Map<String, String> saved = save(update, 1);
        assertEquals("21", saved.get("inquiry_id"));
        assertEquals("2", saved.get("flag"));
        // With spinner position 1 chosen for both spinners, interest_level and inquiry_status are
        // each sent as "1"; the message is the typed comment.
        assertEquals("1", saved.get("interest_level"));
        assertEquals("1", saved.get("inquiry_status"));
        assertEquals("Will pay", saved.get("message"));

        backend.clear();
        ok(alert("Data Saved!"));
        assertEquals("21", backend.sentFirst("follow-up-history").get("id"));
    }

    // Opened for a member id (as the pending payments list does), it asks for that member only.
    @Test
    public void aDuePaymentOpenedByMemberIdIsFetchedOrReportedMissing() {
        backend.answers.put("get-due-payment-list", success("[" + RAVI + "]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DueFollowupDetailActivity.class).putExtra("USER_ID", "21");
        DueFollowupDetailActivity detail = Robolectric.buildActivity(DueFollowupDetailActivity.class, intent).setup().get();
        // Given only a USER_ID extra, the screen requests the due-payment list filtered to that
        // user.
        assertEquals("21", backend.sentFirst("get-due-payment-list").get("user_id"));
        // The toolbar title is set from the fetched record once its answer arrives.
        waitUntil(() -> "Ravi Kumar".contentEquals(((androidx.appcompat.widget.Toolbar) detail.findViewById(R.id.toolbar)).getTitle()));

        // An empty answer for the same id is expected to bring up the not-available alert.
        backend.answers.put("get-due-payment-list", Backend.EMPTY);
        Robolectric.buildActivity(DueFollowupDetailActivity.class, intent).setup();
        alert("Follow Up not available for this user");
    }

    // A renewal of the list opens FollowupDetailActivity as a renewal and takes a follow-up.
    @Test
    public void aRenewalFollowUpOpensAndIsSaved() {
        // As with the due list, replacing the quoted "23" changes only user_id, because regs_no is
        // "1023", so the second row is id 24.
        backend.answers.put("get-renewal-followup", success("[" + ARJUN + "," + ARJUN.replace("Arjun", "Kavya").replace("\"23\"", "\"24\"") + "]"));
        backend.answers.put("get-interest-levels", LEVELS);
        backend.answers.put("save-follow-up-data", SAVED);
        HomeActivity home = home(backend, R.id.nav_renewal_followups);
        RecyclerView list = list(top(home, RenewalFollowupListFragment.class).getView(), 2);
        assertTrue(textsOf(row(list, 1)).contains("Kavya Mehta"));
        row(list, 0).performClick();

        FollowupDetailActivity detail = next(home, FollowupDetailActivity.class);
        String details = textsOf(tab(detail, 0, RenewalDetailsFragment.class).getView());
        assertTrue(details, details.contains("Arjun Mehta") && details.contains("30-03-2025") && details.contains("Reminded"));
        View update = tab(detail, 2, DueFollowupUpdateFragment.class).getView();
        waitUntil(() -> ((Spinner) update.findViewById(R.id.spinnerLevel)).getCount() == 2);
        Map<String, String> saved = save(update, 0);
        assertEquals("23", saved.get("inquiry_id"));
        // A renewal's save sends flag "0"; inquiry_id is the renewal's user_id.
        assertEquals("0", saved.get("flag"));
        ok(alert("Data Saved!"));
        assertEquals(1, currentTab(detail));
    }

    // Irregular members are listed, and a row opens the follow-up detail of that member.
    @Test
    public void anIrregularMemberOpensItsFollowUpDetail() {
        backend.answers.put("get-irregular-list", success("[{\"user_id\":\"1\",\"regs_no\":\"1001\",\"punch_id\":\"1001\",\"name\":\"Mira Member\","
                + "\"join_date\":\"2025-01-01\",\"expire_date\":\"2025-04-01\",\"present\":\"1\",\"absent\":\"29\",\"max_date\":\"2025-02-14\"},"
                + "{\"user_id\":\"31\",\"regs_no\":\"1031\",\"punch_id\":\"1031\",\"name\":\"Vikram Singh\",\"join_date\":\"2024-12-01\","
                + "\"expire_date\":\"2025-03-30\",\"present\":\"2\",\"absent\":\"28\",\"max_date\":\"2025-02-17\"}]"));
        HomeActivity home = home(backend, R.id.nav_irregular);
        RecyclerView list = list(top(home, IrRegularFollowupListFragment.class).getView(), 2);
        String shown = textsOf(row(list, 0));
        assertTrue(shown, shown.contains("Mira Member") && shown.contains("29") && shown.contains("2025-02-14"));
        // Row 1 opens FollowupDetailActivity for that member, whose user_id "31" is the id the
        // history request is checked for below.
        row(list, 1).performClick();

        FollowupDetailActivity detail = next(home, FollowupDetailActivity.class);
        String details = textsOf(tab(detail, 0, RenewalDetailsFragment.class).getView());
        assertTrue(details, details.contains("Vikram Singh") && details.contains("1031"));
        assertEquals("31", backend.sentFirst("follow-up-history").get("id"));
    }

    // A save before the interest levels have come sends nothing.
    @Test
    public void aSaveBeforeTheInterestLevelsHaveComeSendsNothing() {
        // The interest levels are held unanswered, so the spinner is still empty when the form is
        // submitted.
        backend.hold("get-interest-levels");
        View update = tab(pendingPaymentDetail().get(), 2, DueFollowupUpdateFragment.class).getView();
        type(update, R.id.edtComment, "Will pay");
        type(update, R.id.edtDate, "2025-03-06");
        update.findViewById(R.id.btnCreate).performClick();
        // Releasing after the click lets any request the click made settle before the count is
        // read; the count must be zero.
        backend.release();
        assertEquals(0, backend.countSettled("save-follow-up-data"));
    }

    // Answers (or failures) that come after their screen was left are ignored: the due
    // payments and irregular lists, and a follow-up saved on a detail screen that was closed.
    @Test
    public void answersAfterTheScreenIsLeftAreIgnored() {
        backend.answers.put("get-interest-levels", LEVELS);
        HomeActivity home = startHome();
        // The first pass lets the late answers arrive; the second sets dropped so those requests
        // fail instead.
        for (boolean fail : new boolean[]{false, true}) {
            backend.dropped = fail ? "get-due-payment-list" : null;
            leaveBeforeAnswer(backend, home, "get-due-payment-list", () -> chooseDrawerEntry(home, R.id.nav_due_followups));
            backend.dropped = fail ? "get-irregular-list" : null;
            leaveBeforeAnswer(backend, home, "get-irregular-list", () -> chooseDrawerEntry(home, R.id.nav_irregular));
            // Cleared so the detail screen's own history and level requests are answered normally
            // before the save is tested.
            backend.dropped = null;
            ActivityController<FollowupDetailActivity> detail = pendingPaymentDetail();
            View update = tab(detail.get(), 2, DueFollowupUpdateFragment.class).getView();
            waitUntil(() -> ((Spinner) update.findViewById(R.id.spinnerLevel)).getCount() == 2);
            type(update, R.id.edtComment, "Will pay");
            type(update, R.id.edtDate, "2025-03-06");
            backend.dropped = fail ? "save-follow-up-data" : null;
            leaveBeforeAnswer(backend, detail.get(), "save-follow-up-data", () -> {
                update.findViewById(R.id.btnCreate).performClick();
                // Waits until the save has actually been sent, so the activity is destroyed only
                // while its answer is pending.
                backend.sentFirst("save-follow-up-data");
                detail.pause().stop().destroy();
            });
        }
    }

    /** FollowupDetailActivity of a pending payment chosen on a list. */
    private static ActivityController<FollowupDetailActivity> pendingPaymentDetail() {
        // The detail reads this record back from Preferences under the "selected renewal key". Its
        // id "21" is what the history request and the save send.
        PendingPayment payment = new PendingPayment("21", "21", "Ravi Kumar", "", "98", "4000", "Medium", "2025-03-04", "2025-03-09", "Pays next week");
        new Preferences(RuntimeEnvironment.getApplication()).saveObj("selected renewal key", payment);
        // ARG 2 opens the detail as a pending payment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowupDetailActivity.class).putExtra("ARG", 2);
        return Robolectric.buildActivity(FollowupDetailActivity.class, intent).setup();
    }

    /** Fills the follow-up form (interest level at a position) and saves it; what was sent. */
    private Map<String, String> save(View update, int level) {
        ((Spinner) update.findViewById(R.id.spinnerLevel)).setSelection(level);
        ((Spinner) update.findViewById(R.id.spinnerInquiryStatus)).setSelection(1);
        // The comment and date are filled in, along with the renewal date set just before this.
        type(update, R.id.edtComment, "Will pay");
        type(update, R.id.edtDate, "2025-03-06");
        ((TextView) update.findViewById(R.id.edtRenewalDate)).setText("2025-03-12");
        // Cleared so sentFirst returns this save and not a request made before it.
        backend.clear();
        update.findViewById(R.id.btnCreate).performClick();
        return backend.sentFirst("save-follow-up-data");
    }
}
