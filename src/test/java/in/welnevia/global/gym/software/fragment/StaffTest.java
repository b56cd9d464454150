/*
 * Runs the staff screens end to end under Robolectric against a local Backend whose answers, one
 * per action name, each test sets before the click that sends that action. Each test then checks
 * the form fields the app sent (sentFirst, bodyOf) and what the screens show. setUp builds a fresh
 * Backend with a two-record staff list and tearDown shuts its server down, so no answers or
 * recorded requests carry from one test to the next. Admin tests reach their screens through
 * adminHome and the drawer; the sign-in test starts from the staff login activity instead.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.util.Map;

import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.activity.MonthlyAttendanceActivity;
import in.welnevia.global.gym.software.activity.StaffDetailActivity;
import in.welnevia.global.gym.software.activity.StaffLoginActivity;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The admin adds staff (with a photo), lists them, opens and edits one and views their
 * attendance; a staff member signs in and sees their own profile. A dispatcher answers each
 * action in the stand-in's shape.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    /**
     * First staff record, in the shape the list answer carries; its empty image field gives a row
     * with no picture.
     */
    private static final String TARA = "{\"staff_id\":\"1\",\"thumb_id\":\"201\",\"firstname\":\"Tara\",\"lastname\":\"Trainer\","
            + "\"email\":\"trainer@gym.test\",\"contact\":\"9800000002\",\"salary\":\"15000\",\"address\":\"3 Park Lane\","
            + "\"join_date\":\"2024-01-15\",\"type\":\"Trainer\",\"status\":\"1\",\"del_flag\":\"no\",\"image\":\"\",\"regs_no\":\"S001\",\"role\":\"Trainer\"}";
    /**
     * Second record, holding the same values the add test types, so the new row can be checked
     * against them. Later answers derive from it with String.replace, which changes every
     * occurrence: replacing the quoted "Staff" changes both type and role.
     */
    private static final String ASHA = "{\"staff_id\":\"2\",\"thumb_id\":\"301\",\"firstname\":\"Asha\",\"lastname\":\"Rao\","
            + "\"email\":\"asha@gym.test\",\"contact\":\"9811111111\",\"salary\":\"12000\",\"address\":\"4 Lake Road\","
            + "\"join_date\":\"2025-02-01\",\"type\":\"Staff\",\"status\":\"1\",\"del_flag\":\"no\",\"image\":\"a.png\",\"regs_no\":\"S002\",\"role\":\"Staff\"}";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A new Backend per test keeps the answers and the recorded requests separate between
        // tests.
        backend = new Backend();
        // Both records in this order, so the RecyclerView row at index 1 is always the second
        // record.
        backend.answers.put("staff-list", successList(TARA, ASHA));
    }

    @After
    public void tearDown() throws Exception {
        // Pairs with setUp: each test's server is shut down before the next test builds its own.
        backend.server.shutdown();
    }

    // "Add Staff" with a photo; the new staff member's list follows.
    @Test
    public void theAdminAddsAStaffMemberWithAPhoto() throws Exception {
        HomeActivity home = adminHome();
        chooseDrawerEntry(home, R.id.nav_add_staff);
        AddStaffFragment form = top(home, AddStaffFragment.class);
        View v = form.getView();
        // The add form hides its own app bar when it is shown inside the home activity.
        assertEquals(View.GONE, v.findViewById(R.id.app_bar_layout).getVisibility());
        // Values follow fill's id order: thumb id, first name, last name, email, password,
        // contact, salary, address.
        fill(v, "301", "Asha", "Rao", "asha@gym.test", "asha123", "9811111111", "12000", "4 Lake Road");
        // Spinner positions map to the values sent: type 1 sends "Staff", status 1 sends "Active"
        // and allow-delete 2 sends "No", as the assertions below show.
        select(v, R.id.spinnerType, 1);
        select(v, R.id.spinnerStatus, 1);
        select(v, R.id.spinnerAllowdelete, 2);
        // Tapping the photo starts the picker for a result, which pickPhoto answers.
        v.findViewById(R.id.staff_image).performClick();
        pickPhoto(home);
        // The answer must be set before Create is clicked, because the click sends the request.
        backend.answers.put("staff-register", "{\"error\":false,\"msg\":\"Staff Added Successfully\"}");
        v.findViewById(R.id.btnCreate).performClick();

        Map<String, String> register = backend.sentFirst("staff-register");
        assertEquals("301", register.get("thumb_id"));
        assertEquals("Asha", register.get("firstname"));
        assertEquals("Rao", register.get("lastname"));
        assertEquals("asha@gym.test", register.get("email"));
        assertEquals("asha123", register.get("password"));
        assertEquals("4 Lake Road", register.get("address"));
        // The join date is never typed; the form fills it in itself, so the sent value is compared
        // with the field's own text.
        assertEquals(text(v, R.id.edtJoiningdate), register.get("join_date"));
        assertEquals("Staff", register.get("type"));
        assertEquals("Active", register.get("status"));
        assertEquals("No", register.get("del_flag"));
        // No edit_staff_id marks an add; an edit sends the record's staff_id, as the next test
        // checks.
        assertEquals(null, register.get("edit_staff_id"));
        // The photo travels as a multipart part named image, carrying the bytes pickPhoto
        // registered for its Uri.
        assertTrue(backend.bodyOf("staff-register").contains("name=\"image\"; filename="));
        assertTrue(backend.bodyOf("staff-register").contains("PHOTO-BYTES"));
        // Dismissing the success alert is what brings the staff list to the top.
        ok(alert("Staff Added Successfully"));

        StaffListFragment list = top(home, StaffListFragment.class);
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        // waitUntil polls until the list answer has filled the adapter with both records.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        String row = rowText(rows, 1);
        // The row shows the status "1" as ACTIVE.
        assertTrue(row, row.contains("Asha Rao") && row.contains("S002") && row.contains("Mobile : 9811111111")
                && row.contains("Salary/Month : 12000") && row.contains("ACTIVE"));
    }

    // The list's row opens the detail; Edit changes it there; "View Attendance" opens the month.
    @Test
    public void aStaffMemberIsShownEditedAndTheirAttendanceOpened() throws Exception {
        HomeActivity home = adminHome();
        chooseDrawerEntry(home, R.id.nav_staff);
        RecyclerView rows = top(home, StaffListFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, 1).performClick();
        StaffDetailActivity detail = next(home, StaffDetailActivity.class);
        assertEquals("Asha Rao", text(detail, R.id.staff_name));
        assertEquals("Address : 4 Lake Road", text(detail, R.id.staff_address));
        assertEquals("Thumb ID : 301", text(detail, R.id.staff_thumb_id));
        assertEquals("Status : ACTIVE", text(detail, R.id.staff_status));
        assertEquals("Type : STAFF", text(detail, R.id.staff_type));
        // The title follows the record's type, so it reads "Trainer" once the edit below is
        // reloaded.
        assertEquals("Staff", detail.getSupportActionBar().getTitle().toString());

        detail.findViewById(R.id.edit_staff_btn).performClick();
        AddStaffFragment form = top(detail, AddStaffFragment.class);
        View v = form.getView();
        // Over the detail, the form is clickable and has a background, so taps do not reach the
        // detail views beneath it.
        assertTrue(v.isClickable() && v.getBackground() != null);
        // In edit mode the button reads Update and the fields are prefilled from the record:
        // status "1" selects Active and del_flag "no" selects No.
        assertEquals("Update", text(v, R.id.btnCreate));
        assertEquals("Asha", text(v, R.id.edtFirstname));
        assertEquals("Active", ((Spinner) v.findViewById(R.id.spinnerStatus)).getSelectedItem());
        assertEquals("No", ((Spinner) v.findViewById(R.id.spinnerAllowdelete)).getSelectedItem());
        ((TextView) v.findViewById(R.id.edtSalary)).setText("13000");
        // Type position 2 sends "Trainer".
        select(v, R.id.spinnerType, 2);
        backend.answers.put("staff-register", "{\"error\":false,\"msg\":\"Staff Updated Successfully\"}");
        v.findViewById(R.id.btnCreate).performClick();
        Map<String, String> edit = backend.sentFirst("staff-register");
        assertEquals("2", edit.get("edit_staff_id"));
        assertEquals("13000", edit.get("salary"));
        assertEquals("Trainer", edit.get("type"));
        // An edit sends no password key at all, while an add sends one.
        assertFalse(edit.containsKey("password"));
        ok(alert("Staff Updated Successfully"));

        // The reload answer carries the edited salary and type, so the detail can be seen to
        // refresh from the server.
        backend.answers.put("staff-list", successList(ASHA.replace("12000", "13000").replace("\"Staff\"", "\"Trainer\"")));
        // Dropping earlier requests makes sentFirst below see only the reload the back arrow
        // triggers.
        backend.clear();
        // Closing the form makes the detail fetch the record again by staff_id and leaves no
        // fragment in the container.
        backArrow(v.findViewById(R.id.toolbar)).performClick();
        waitUntil(() -> text(detail, R.id.staff_salary).equals("Salary : 13000"));
        assertEquals("2", backend.sentFirst("staff-list").get("staff_id"));
        assertEquals("Trainer", detail.getSupportActionBar().getTitle().toString());
        assertEquals(null, detail.getSupportFragmentManager().findFragmentById(R.id.container));

        // A month with one present day, enough for the report screen to show the name.
        backend.answers.put("monthly_attendance_report", "{\"error\":false,\"msg\":\"Success\",\"data\":{\"user\":{\"name\":\"Asha Rao\","
                + "\"regs_no\":\"S002\",\"month_days\":\"31\",\"present_days\":\"1\",\"absent_days\":\"0\"},\"attendances\":["
                + "{\"att_date\":\"2025-02-01\",\"day\":\"Saturday\",\"in_time\":\"09:00:00\",\"out_time\":null,\"notes\":\"\",\"dateDiff\":\"Present\"}]}}");
        detail.findViewById(R.id.view_attendance_btn).performClick();
        MonthlyAttendanceActivity month = next(detail, MonthlyAttendanceActivity.class);
        waitUntil(() -> text(month, R.id.attendance_name).equals("Asha Rao"));
        // The report is asked for by the record's regs_no, not by its staff_id.
        assertEquals("S002", backend.sentFirst("monthly_attendance_report").get("user_id"));
    }

    // The new staff member signs in and their own profile is the first screen.
    @Test
    public void aStaffMemberSignsInAndSeesTheirProfile() throws Exception {
        StaffLoginActivity login = Robolectric.buildActivity(StaffLoginActivity.class).setup().get();
        type(login, R.id.edtUserName, "asha@gym.test");
        type(login, R.id.edtPassword, "asha123");
        // The login answer embeds the second record as staff_user, so the profile can show it at
        // once.
        backend.answers.put("login", "{\"error\":false,\"msg\":\"Login successful\",\"data\":{\"login_id\":\"4\",\"user_id_fk\":\"2\","
                + "\"login_name\":\"asha@gym.test\",\"user_type\":\"2\",\"staff_user\":" + ASHA + "}}");
        // The list answer carries a different address, so the wait below proves the profile
        // reloads the record instead of only showing the login's copy.
        backend.answers.put("staff-list", successList(ASHA.replace("4 Lake Road", "5 Hill Road")));
        click(login, R.id.btnLogin);
        HomeActivity home = next(login, HomeActivity.class);

        TrainerProfileFragment profile = top(home, TrainerProfileFragment.class);
        View v = profile.getView();
        waitUntil(() -> text(v, R.id.staff_address).equals("5 Hill Road"));
        assertEquals("2", backend.sentFirst("staff-list").get("staff_id"));
        assertEquals("Full Name: Asha Rao", text(v, R.id.staff_name));
        assertEquals("Email: asha@gym.test", text(v, R.id.staff_email));
        // The profile shows bare values, without the label prefixes the detail activity uses.
        assertEquals("301", text(v, R.id.staff_thumb_id));
        assertEquals("S002", text(v, R.id.staff_regs_no));
        assertEquals("Staff", text(v, R.id.staff_role));
        assertEquals("ACTIVE", text(v, R.id.staff_status));

        // An empty answer to the refresh must leave the fields as they were: the address still
        // reads its last value.
        backend.answers.put("staff-list", Backend.EMPTY);
        backend.clear();
        pull(v.findViewById(R.id.profile_swipe_refresh));
        // Confirms that the pull sent a request; settle then lets the empty answer be handled
        // before the check.
        backend.sentFirst("staff-list");
        settle();
        assertEquals("5 Hill Road", text(v, R.id.staff_address));
    }

    // The staff list left before its answer arrives.
    @Test
    public void theStaffListLeftBeforeItsAnswer() {
        HomeActivity home = adminHome();
        // leaveBeforeAnswer runs the drawer choice that sends staff-list; this error answer is
        // what the backend returns for it.
        backend.answers.put("staff-list", "{\"error\":true,\"msg\":\"x\"}");
        leaveBeforeAnswer(backend, home, "staff-list", () -> chooseDrawerEntry(home, R.id.nav_staff));
    }

    // The form's own checks (first empty field named, password needed only to add) and a refusal.
    @Test
    public void theFormNamesWhatIsMissingAndShowsARefusal() throws Exception {
        HomeActivity home = adminHome();
        chooseDrawerEntry(home, R.id.nav_add_staff);
        View v = top(home, AddStaffFragment.class).getView();
        // First name and password are both empty; the checks run in field order, so first name is
        // named first.
        fill(v, "301", "", "Rao", "asha@gym.test", "", "9811111111", "12000", "4 Lake Road");
        v.findViewById(R.id.btnCreate).performClick();
        assertEquals("First Name is Required.", snackbar(home));
        ((TextView) v.findViewById(R.id.edtFirstname)).setText("Asha");
        v.findViewById(R.id.btnCreate).performClick();
        assertEquals("Password is Required.", snackbar(home));
        ((TextView) v.findViewById(R.id.edtPassword)).setText("asha123");
        v.findViewById(R.id.btnCreate).performClick();
        // The type spinner is still at position 0, which counts as no choice, so nothing is sent.
        assertEquals("Staff Type is Required.", snackbar(home));
        assertTrue(backend.sent("staff-register").isEmpty());

        select(v, R.id.spinnerType, 2);
        select(v, R.id.spinnerStatus, 1);
        select(v, R.id.spinnerAllowdelete, 1);
        backend.answers.put("staff-register", "{\"error\":true,\"msg\":\"Email asha@gym.test is already registered\"}");
        v.findViewById(R.id.btnCreate).performClick();
        // A refusal shows the server's message and keeps the same form on top, with its values,
        // for another try.
        alert("Email asha@gym.test is already registered");
        // Allow-delete position 1 sends "Yes".
        assertEquals("Yes", backend.sentFirst("staff-register").get("del_flag"));
        assertTrue(top(home, AddStaffFragment.class).getView() == v);
    }

    // The detail's pull to refresh reloads the staff member and stops; a refusal is shown.
    @Test
    public void theDetailRefreshesAndStops() throws Exception {
        // Opens the detail directly with the record parsed into a StaffUser extra, without signing
        // in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffDetailActivity.class)
                .putExtra(StaffDetailActivity.PARCELABLE_STAFF, new com.google.gson.Gson().fromJson(ASHA,
                        in.welnevia.global.gym.software.api.models.LoginUserResponse.StaffUser.class));
        StaffDetailActivity detail = Robolectric.buildActivity(StaffDetailActivity.class, intent).setup().get();
        SwipeRefreshLayout swipe = detail.findViewById(R.id.swipe_refresh);
        backend.answers.put("staff-list", successList(ASHA.replace("9811111111", "9822222222")));
        pull(swipe);
        waitUntil(() -> text(detail, R.id.staff_contact).equals("Mobile No : 9822222222"));
        // The refresh indicator must stop once the answer has been shown.
        assertFalse(swipe.isRefreshing());
        assertEquals("2", backend.sentFirst("staff-list").get("staff_id"));

        // A record without a type or delete flag shows them empty.
        backend.answers.put("staff-list", successList(ASHA.replace("\"type\":\"Staff\",", "").replace("\"del_flag\":\"no\",", "")));
        pull(swipe);
        // Missing fields show as an empty value after the label.
        waitUntil(() -> text(detail, R.id.staff_type).equals("Type : "));
        assertEquals("Allow Delete : ", text(detail, R.id.staff_del_flag));

        backend.answers.put("staff-list", "{\"error\":true,\"msg\":\"Staff not found\"}");
        pull(swipe);
        alert("Staff not found");
        // The indicator stops after a refusal too.
        assertFalse(swipe.isRefreshing());
    }

    // ----- helpers -----

    private HomeActivity adminHome() {
        // The sign-in is stored before startHome, so the home activity starts already signed in.
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
        return startHome();
    }

    /**
     * Needs at least eight values: fewer throws ArrayIndexOutOfBoundsException and extra values
     * are ignored.
     */
    private static void fill(View v, String... values) {
        int[] ids = {R.id.edtmemthumbid, R.id.edtFirstname, R.id.edtLastname, R.id.edtEmailid, R.id.edtPassword,
                R.id.edtContact, R.id.edtSalary, R.id.edtAdd};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) v.findViewById(ids[i])).setText(values[i]);
        }
    }

    /**
     * Position 0 is the unchosen entry, as the type check in the form test shows.
     */
    private static void select(View v, int id, int position) {
        ((Spinner) v.findViewById(id)).setSelection(position);
    }

    /** Answers the image picker's request with a content Uri whose bytes the resolver serves. */
    private static void pickPhoto(Activity activity) {
        // The picker is the next activity started for a result; its action and type are checked
        // before it is answered.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        Uri photo = Uri.parse("content://media/external/images/media/42");
        // The stream is registered before the result is delivered, so reading the Uri yields these
        // bytes, which the multipart body check then finds.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream("PHOTO-BYTES".getBytes()));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // settle lets the fragment finish handling the result before the form is submitted.
        settle();
    }

    private static String snackbar(Activity activity) {
        // Settling first makes sure the snackbar from the last click is already shown.
        settle();
        String shown = snackbarText(activity.getWindow().getDecorView()).getText().toString();
        // The bar is let go before the next one is asked for, which would otherwise wait, weakly
        // held, behind it.
        snackbarThenGone(activity.getWindow().getDecorView(), shown);
        return shown;
    }

    /** The toolbar's back arrow. */
    private static View backArrow(androidx.appcompat.widget.Toolbar toolbar) {
        // The back arrow is taken as the toolbar's first ImageButton child; with none, the test
        // fails with an AssertionError.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no back arrow");
    }
}
