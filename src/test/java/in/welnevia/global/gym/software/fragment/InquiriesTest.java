/*
 * Robolectric tests drive the inquiry screens of HomeActivity and DataListDetailActivity against a
 * scripted backend. Each test puts canned JSON answers, keyed by action, into backend.answers
 * before the click that sends a request. It then reads the form the app posted back through sent
 * and sentFirst. Naming an action in backend.dropped turns that call into a failure, which the
 * tests use for the error paths. The backend and helpers such as home, top, type, ok and alert
 * come from FollowUpScreens and AppHarness. Two JSON records, one full and one partial, are shared
 * by several tests.
 */
package in.welnevia.global.gym.software.fragment;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.DataListDetailActivity;
import in.welnevia.global.gym.software.activity.HomeActivity;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding an inquiry, the inquiry list and one inquiry's tabs, the follow-up lists. */
@RunWith(RobolectricTestRunner.class)
public class InquiriesTest extends FollowUpScreens {

    /**
     * A full inquiry record carrying every field the profile tab reads; its next_follow_up is
     * empty, so it is the record used where no next date matters.
     */
    private static final String NEHA = "{\"inq_id\":\"104\",\"first_name\":\"Neha\",\"last_name\":\"Joshi\",\"email\":\"neha@mail.test\","
            + "\"contact_no\":\"9811100101\",\"alternate_no\":\"\",\"address\":\"Baner\",\"inquiry_for\":\"Yoga\",\"status\":\"Warm\","
            + "\"how_to_know\":\"Walk-in\",\"enq_date\":\"2025-03-01\",\"exp_join_date\":\"2025-03-10\",\"mem_remark\":\"Mornings\","
            + "\"added_by\":\"91\",\"follow_up_status\":\"Open\",\"next_follow_up\":\"\",\"message\":\"\"}";
    /**
     * A partial record with only the fields a list row needs, plus a next_follow_up that the
     * follow-up lists show reformatted as day-month-year.
     */
    private static final String RAHUL = "{\"inq_id\":\"102\",\"first_name\":\"Rahul\",\"last_name\":\"Shah\",\"contact_no\":\"9811100102\","
            + "\"inquiry_for\":\"Gym\",\"enq_date\":\"2025-02-20\",\"next_follow_up\":\"2025-03-02\",\"mem_remark\":\"Evenings\"}";

    // The form is sent as new-inquiry, and OK on the answer opens the follow-up list.
    @Test
    public void anInquiryIsAddedAndTheFollowUpListShowsIt() {
        // The home screen is opened directly on the add-inquiry drawer entry, so the form fragment
        // is on top.
        HomeActivity home = home(backend, R.id.nav_add_inquiry);
        View form = top(home, AddInquiryFragment.class).getView();
        type(form, R.id.edtFirstname, "Neha");
        type(form, R.id.edtLastname, "Joshi");
        type(form, R.id.edtMobile, "9811100101");
        type(form, R.id.edtInqdate, "2025-03-01");
        type(form, R.id.edtExpecteddate, "2025-03-10");
        type(form, R.id.edtRemark, "Mornings");
        ((Spinner) form.findViewById(R.id.spinnerInquiryfor)).setSelection(3);
        ((Spinner) form.findViewById(R.id.spinnerStatus)).setSelection(1);
        // Both answers are queued before the click, because confirming the success alert moves
        // straight to the follow-up list, which requests its data as soon as it opens.
        backend.answers.put("new-inquiry", "{\"error\":false,\"msg\":\"Inquiry created\",\"data\":\"104\"}");
        backend.answers.put("follow-up-list", success("[" + NEHA + "]"));
        form.findViewById(R.id.btnCreate).performClick();

        // Spinner positions 3 and 1 are expected to arrive as their labels, not as indexes;
        // follow_up_status is expected as 0 and user_id as 1 for the user this harness signs in.
        Map<String, String> sentForm = backend.sentFirst("new-inquiry");
        assertEquals("Neha", sentForm.get("first_name"));
        assertEquals("9811100101", sentForm.get("contact_no"));
        assertEquals("Yoga", sentForm.get("inquiry_for"));
        assertEquals("Warm", sentForm.get("status"));
        assertEquals("2025-03-01", sentForm.get("enq_date"));
        assertEquals("0", sentForm.get("follow_up_status"));
        assertEquals("1", sentForm.get("user_id"));
        // The dialog text differs in case from the server's msg, so the app shows its own success
        // text and not msg.
        ok(alert("Inquiry Created!"));

        View list = top(home, FollowUpListFragment.class).getView();
        assertEquals("follow-up-list", backend.sentFirst("follow-up-list").get("action"));
        // A row shows the first and last name joined by one space.
        assertTrue(textsOf(row(list(list, 1), 0)).contains("Neha Joshi"));
    }

    // The form's rules: required fields, the fields turned off in the form settings (hidden, and not
    // required), Cancel, a failed call.
    @Test
    public void theFormChecksItsFieldsHidesThoseTurnedOffAndCancels() {
        // The switches are turned off on the settings screen before the form is opened, so the
        // form reads them when it is built.
        HomeActivity home = home(backend, R.id.nav_inquiry_fields);
        View settings = top(home, AddInquiryOptionalFragment.class).getView();
        ((SwitchMaterial) settings.findViewById(R.id.swt_alternate_mobile)).setChecked(false);
        ((SwitchMaterial) settings.findViewById(R.id.swt_status)).setChecked(false);
        ((SwitchMaterial) settings.findViewById(R.id.swt_remark)).setChecked(false);

        chooseDrawerEntry(backend, home, R.id.nav_add_inquiry);
        View form = top(home, AddInquiryFragment.class).getView();
        // The alternate-mobile field is checked through its parent because the whole wrapper is
        // hidden, not just the field; email stays on and must remain visible.
        assertEquals(View.GONE, ((View) form.findViewById(R.id.edtAltmobile).getParent()).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.llstatus).getVisibility());
        assertEquals(View.VISIBLE, ((View) form.findViewById(R.id.edtEmail).getParent()).getVisibility());

        // An empty form is submitted, and settle lets pending UI work finish before the error is
        // read.
        form.findViewById(R.id.btnCreate).performClick();
        settle();
        assertEquals("This field is required", ((TextView) form.findViewById(R.id.edtFirstname)).getError());
        // A failed check must stop the request entirely.
        assertTrue(backend.sent("new-inquiry").isEmpty());

        // The next create call fails, which exercises the error alert.
        backend.dropped = "new-inquiry";
        // One value fills all five required fields, since these checks only test for non-empty
        // input.
        for (int id : new int[]{R.id.edtFirstname, R.id.edtLastname, R.id.edtMobile, R.id.edtInqdate, R.id.edtExpecteddate}) {
            type(form, id, "2025-03-01");
        }
        form.findViewById(R.id.btnCreate).performClick();
        // The remark is switched off, so it is still sent, but as an empty string.
        assertEquals("", backend.sentFirst("new-inquiry").get("mem_remark"));
        ok(alert("ERROR"));
        // After a failed call the form stays visible with its input, ready for a retry.
        assertEquals(View.VISIBLE, form.findViewById(R.id.form).getVisibility());

        // Cancel goes back to the settings screen that opened the form.
        form.findViewById(R.id.btnCancle).performClick();
        settle();
        assertTrue(top(home, AddInquiryOptionalFragment.class).isVisible());
    }

    // An inquiry of the list opens to its details and history, and takes a follow-up.
    @Test
    public void anInquiryOpensToItsDetailsHistoryAndUpdate() {
        // The history answer is queued before the list opens, because the detail screen asks for
        // its history as soon as it starts.
        backend.answers.put("inquiry-list", success("[" + NEHA + "," + RAHUL + "]"));
        backend.answers.put("follow-up-history", success("[{\"regs_no\":\"104\",\"message\":\"Asked about fees\",\"next_follow_up\":\"2025-03-05\","
                + "\"inquiry_status\":\"Interested\",\"create_date\":\"2025-03-02\",\"time\":\"11:30\"}]"));
        HomeActivity home = home(backend, R.id.nav_inquiry_list);
        RecyclerView list = list(top(home, DataListFragment.class).getView(), 2);
        assertTrue(textsOf(row(list, 1)).contains("Rahul Shah"));
        // Tapping the first row starts DataListDetailActivity; next builds that activity from the
        // intent home started.
        row(list, 0).performClick();

        DataListDetailActivity detail = next(home, DataListDetailActivity.class);
        assertEquals("Neha Joshi", detail.getSupportActionBar().getTitle());
        String details = textsOf(tab(detail, 0, InquiryProfileFragment.class).getView());
        // The profile tab must show the email, the remark and the follow_up_status text.
        assertTrue(details, details.contains("neha@mail.test") && details.contains("Mornings") && details.contains("Open"));
        // The history request carries the inquiry's inq_id under the key "id".
        assertEquals("104", backend.sentFirst("follow-up-history").get("id"));
        View history = tab(detail, 1, FollowupHistoryFragment.class).getView();
        String shown = textsOf(row(list(history, 1), 0));
        // create_date is shown as day-month-year with the time appended after a space.
        assertTrue(shown, shown.contains("Asked about fees") && shown.contains("02-03-2025 11:30") && shown.contains("Interested"));

        View update = tab(detail, 2, DataListUpdateFragment.class).getView();
        type(update, R.id.edtComment, "Not joining");
        type(update, R.id.edtDate, "2025-03-09");
        ((Spinner) update.findViewById(R.id.spinnerInquiryfor)).setSelection(2);
        // Recorded requests are cleared, so the history request checked at the end must be a fresh
        // one sent after saving.
        backend.clear();
        backend.answers.put("save-follow-up-data", "{\"error\":false,\"msg\":\"Follow-up saved\",\"data\":\"5\"}");
        update.findViewById(R.id.btnCreate).performClick();
        Map<String, String> saved = backend.sentFirst("save-follow-up-data");
        assertEquals("104", saved.get("inquiry_id"));
        // The update tab always sends flag 1 with the inquiry's id.
        assertEquals("1", saved.get("flag"));
        assertEquals("Not joining", saved.get("message"));
        assertEquals("2025-03-09", saved.get("next_follow_up"));
        // Unlike the add form, this spinner's choice is sent as its position number, not as a
        // label.
        assertEquals("2", saved.get("inquiry_status"));

        ok(alert("Data Saved!"));
        // Confirming the save switches the detail screen to the history tab (index 1) and reloads
        // it.
        assertEquals(1, currentTab(detail));
        assertEquals("104", backend.sentFirst("follow-up-history").get("id"));
    }

    // The update sends nothing without its comment and date.
    @Test
    public void anUpdateNeedsItsCommentAndDate() {
        backend.answers.put("inquiry-list", success("[" + NEHA + "]"));
        HomeActivity home = home(backend, R.id.nav_inquiry_list);
        row(list(top(home, DataListFragment.class).getView(), 1), 0).performClick();
        DataListDetailActivity detail = next(home, DataListDetailActivity.class);
        View update = tab(detail, 2, DataListUpdateFragment.class).getView();
        type(update, R.id.edtComment, "Called");
        // Only the comment is filled, so the date's required check is the one that fails.
        update.findViewById(R.id.btnCreate).performClick();
        settle();
        assertEquals("This field is required", ((TextView) update.findViewById(R.id.edtDate)).getError());
        // Nothing may be sent while a required field is empty.
        assertTrue(backend.sent("save-follow-up-data").isEmpty());
    }

    // Each follow-up list asks for its own action, and its rows open the inquiry.
    @Test
    public void eachFollowUpListAsksForItsActionAndOpensTheInquiry() {
        // The two arrays are index-matched: entry i of the drawer must request action i.
        int[] entries = {R.id.nav_follow_ups, R.id.nav_inquiries, R.id.nav_not_interested};
        String[] actions = {"follow-up-list", "inquiry-list", "not-interested-list"};
        for (int i = 0; i < entries.length; i++) {
            // Answers are wiped each round so only the action under test has an answer.
            backend.answers.clear();
            backend.answers.put(actions[i], success("[" + RAHUL + "]"));
            HomeActivity home = home(backend, entries[i]);
            RecyclerView list = list(top(home, FollowUpListFragment.class).getView(), 1);
            assertEquals(actions[i], backend.sentFirst(actions[i]).get("action"));
            // Every list shows the partial record's next follow-up date in day-month-year order.
            assertTrue(textsOf(row(list, 0)).contains("02-03-2025"));
            // Opening a row is checked once, on the last list, as a single round covers it.
            if (i == 2) {
                row(list, 0).performClick();
                assertEquals("Rahul Shah", next(home, DataListDetailActivity.class).getSupportActionBar().getTitle());
            }
        }
    }

    // Answers (or failures) that come after their screen was left are ignored: the inquiry
    // and follow-up lists, a new inquiry, a follow-up saved on an inquiry's screen that was closed.
    @Test
    public void answersAfterTheScreenIsLeftAreIgnored() {
        // One home activity is reused for every case, so each screen is left by choosing another
        // drawer entry.
        HomeActivity home = startHome();
        // Every leave-early case runs twice: first with a normal answer, then with the call
        // failing.
        for (boolean fail : new boolean[]{false, true}) {
            backend.dropped = fail ? "inquiry-list" : null;
            leaveBeforeAnswer(backend, home, "inquiry-list", () -> chooseDrawerEntry(home, R.id.nav_inquiry_list));
            backend.dropped = fail ? "follow-up-list" : null;
            leaveBeforeAnswer(backend, home, "follow-up-list", () -> chooseDrawerEntry(home, R.id.nav_follow_ups));
            backend.dropped = fail ? "new-inquiry" : null;
            leaveBeforeAnswer(backend, home, "new-inquiry", () -> {
                chooseDrawerEntry(home, R.id.nav_add_inquiry);
                View form = top(home, AddInquiryFragment.class).getView();
                // Six fields are filled, remark included, so the form passes its checks under the
                // default settings and the request actually goes out.
                for (int id : new int[]{R.id.edtFirstname, R.id.edtLastname, R.id.edtMobile, R.id.edtInqdate, R.id.edtExpecteddate, R.id.edtRemark}) {
                    type(form, id, "2025-03-01");
                }
                form.findViewById(R.id.btnCreate).performClick();
            });
        }
        backend.answers.put("inquiry-list", success("[" + NEHA + "]"));
        // The detail screen is closed mid-save twice: once with a normal answer and once with the
        // save failing.
        for (String dropped : new String[]{null, "save-follow-up-data"}) {
            // dropped is reset so the inquiry list itself loads normally before the save is tried.
            backend.dropped = null;
            chooseDrawerEntry(backend, home, R.id.nav_inquiry_list);
            row(list(top(home, DataListFragment.class).getView(), 1), 0).performClick();
            // The detail activity is built by hand through an ActivityController, unlike next, so
            // it can be paused, stopped and destroyed inside the lambda.
            ActivityController<DataListDetailActivity> detail = Robolectric.buildActivity(DataListDetailActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            View update = tab(detail.get(), 2, DataListUpdateFragment.class).getView();
            type(update, R.id.edtComment, "Called");
            type(update, R.id.edtDate, "2025-03-09");
            backend.dropped = dropped;
            leaveBeforeAnswer(backend, detail.get(), "save-follow-up-data", () -> {
                update.findViewById(R.id.btnCreate).performClick();
                // The save must be confirmed as sent before the activity is torn down, or the late
                // answer would not be tested.
                backend.sentFirst("save-follow-up-data");
                detail.pause().stop().destroy();
            });
        }
    }
}
