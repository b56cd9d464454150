package in.welnevia.global.gym.software.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.activity.MonthlyAttendanceActivity;
import in.welnevia.global.gym.software.activity.StaffDetailActivity;
import in.welnevia.global.gym.software.activity.StaffLoginActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * I1-I2: the admin adds staff (with a photo), lists them, opens and edits one and views their
 * attendance; a staff member signs in and sees their own profile. A dispatcher answers each
 * action in the stand-in's shape.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    private static final String TARA = "{\"staff_id\":\"1\",\"thumb_id\":\"201\",\"firstname\":\"Tara\",\"lastname\":\"Trainer\","
            + "\"email\":\"trainer@gym.test\",\"contact\":\"9800000002\",\"salary\":\"15000\",\"address\":\"3 Park Lane\","
            + "\"join_date\":\"2024-01-15\",\"type\":\"Trainer\",\"status\":\"1\",\"del_flag\":\"no\",\"image\":\"\",\"regs_no\":\"S001\",\"role\":\"Trainer\"}";
    private static final String ASHA = "{\"staff_id\":\"2\",\"thumb_id\":\"301\",\"firstname\":\"Asha\",\"lastname\":\"Rao\","
            + "\"email\":\"asha@gym.test\",\"contact\":\"9811111111\",\"salary\":\"12000\",\"address\":\"4 Lake Road\","
            + "\"join_date\":\"2025-02-01\",\"type\":\"Staff\",\"status\":\"1\",\"del_flag\":\"no\",\"image\":\"a.png\",\"regs_no\":\"S002\",\"role\":\"Staff\"}";

    private MockWebServer server;
    private final Map<String, String> answers = new HashMap<>();
    private final List<Map<String, String>> sent = new ArrayList<>();
    private final Map<String, String> bodies = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = server();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().clone().readUtf8();
                Map<String, String> form = form(request);
                synchronized (sent) {
                    sent.add(form);
                    bodies.put(form.get("action"), body);
                }
                String answer = answers.getOrDefault(form.get("action"), "{\"error\":false,\"msg\":\"Success\",\"data\":[]}");
                return new MockResponse().setBody(answer).setHeader("Content-Type", "application/json");
            }
        });
        chooseGym(RuntimeEnvironment.getApplication(), server);
        answers.put("staff-list", list(TARA, ASHA));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    // I1: "Add Staff" with a photo; the new staff member's list follows.
    @Test
    public void theAdminAddsAStaffMemberWithAPhoto() throws Exception {
        HomeActivity home = adminHome();
        nav(home, R.id.nav_add_staff);
        AddStaffFragment form = top(home, AddStaffFragment.class);
        View v = form.getView();
        assertEquals(View.GONE, v.findViewById(R.id.app_bar_layout).getVisibility());
        fill(v, "301", "Asha", "Rao", "asha@gym.test", "asha123", "9811111111", "12000", "4 Lake Road");
        select(v, R.id.spinnerType, 1);
        select(v, R.id.spinnerStatus, 1);
        select(v, R.id.spinnerAllowdelete, 2);
        v.findViewById(R.id.staff_image).performClick();
        pickPhoto(home);
        answers.put("staff-register", "{\"error\":false,\"msg\":\"Staff Added Successfully\"}");
        v.findViewById(R.id.btnCreate).performClick();

        Map<String, String> register = sentFirst("staff-register");
        assertEquals("301", register.get("thumb_id"));
        assertEquals("Asha", register.get("firstname"));
        assertEquals("Rao", register.get("lastname"));
        assertEquals("asha@gym.test", register.get("email"));
        assertEquals("asha123", register.get("password"));
        assertEquals("4 Lake Road", register.get("address"));
        assertEquals(text(v, R.id.edtJoiningdate), register.get("join_date"));
        assertEquals("Staff", register.get("type"));
        assertEquals("Active", register.get("status"));
        assertEquals("No", register.get("del_flag"));
        assertEquals(null, register.get("edit_staff_id"));
        assertTrue(bodies.get("staff-register").contains("name=\"image\"; filename="));
        assertTrue(bodies.get("staff-register").contains("PHOTO-BYTES"));
        ok(alert("Staff Added Successfully"));

        StaffListFragment list = top(home, StaffListFragment.class);
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        String row = viewTexts(row(rows, 1));
        assertTrue(row, row.contains("Asha Rao") && row.contains("S002") && row.contains("Mobile : 9811111111")
                && row.contains("Salary/Month : 12000") && row.contains("ACTIVE"));
    }

    // I1: the list's row opens the detail; Edit changes it there; "View Attendance" opens the month.
    @Test
    public void aStaffMemberIsShownEditedAndTheirAttendanceOpened() throws Exception {
        HomeActivity home = adminHome();
        nav(home, R.id.nav_staff);
        RecyclerView rows = top(home, StaffListFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, 1).performClick();
        StaffDetailActivity detail = next(home, StaffDetailActivity.class);
        assertEquals("Asha Rao", text(detail, R.id.staff_name));
        assertEquals("Address : 4 Lake Road", text(detail, R.id.staff_address));
        assertEquals("Thumb ID : 301", text(detail, R.id.staff_thumb_id));
        assertEquals("Status : ACTIVE", text(detail, R.id.staff_status));
        assertEquals("Type : STAFF", text(detail, R.id.staff_type));
        assertEquals("Staff", detail.getSupportActionBar().getTitle().toString());

        detail.findViewById(R.id.edit_staff_btn).performClick();
        AddStaffFragment form = top(detail, AddStaffFragment.class);
        View v = form.getView();
        assertTrue(v.isClickable() && v.getBackground() != null);
        assertEquals("Update", text(v, R.id.btnCreate));
        assertEquals("Asha", text(v, R.id.edtFirstname));
        assertEquals("Active", ((Spinner) v.findViewById(R.id.spinnerStatus)).getSelectedItem());
        assertEquals("No", ((Spinner) v.findViewById(R.id.spinnerAllowdelete)).getSelectedItem());
        ((TextView) v.findViewById(R.id.edtSalary)).setText("13000");
        select(v, R.id.spinnerType, 2);
        answers.put("staff-register", "{\"error\":false,\"msg\":\"Staff Updated Successfully\"}");
        v.findViewById(R.id.btnCreate).performClick();
        Map<String, String> edit = sentFirst("staff-register");
        assertEquals("2", edit.get("edit_staff_id"));
        assertEquals("13000", edit.get("salary"));
        assertEquals("Trainer", edit.get("type"));
        assertFalse(edit.containsKey("password"));
        ok(alert("Staff Updated Successfully"));

        answers.put("staff-list", list(ASHA.replace("12000", "13000").replace("\"Staff\"", "\"Trainer\"")));
        sent.clear();
        backArrow(v.findViewById(R.id.toolbar)).performClick();
        waitUntil(() -> text(detail, R.id.staff_salary).equals("Salary : 13000"));
        assertEquals("2", sentFirst("staff-list").get("staff_id"));
        assertEquals("Trainer", detail.getSupportActionBar().getTitle().toString());
        assertEquals(null, detail.getSupportFragmentManager().findFragmentById(R.id.container));

        answers.put("monthly_attendance_report", "{\"error\":false,\"msg\":\"Success\",\"data\":{\"user\":{\"name\":\"Asha Rao\","
                + "\"regs_no\":\"S002\",\"month_days\":\"31\",\"present_days\":\"1\",\"absent_days\":\"0\"},\"attendances\":["
                + "{\"att_date\":\"2025-02-01\",\"day\":\"Saturday\",\"in_time\":\"09:00:00\",\"out_time\":null,\"notes\":\"\",\"dateDiff\":\"Present\"}]}}");
        detail.findViewById(R.id.view_attendance_btn).performClick();
        MonthlyAttendanceActivity month = next(detail, MonthlyAttendanceActivity.class);
        waitUntil(() -> text(month, R.id.attendance_name).equals("Asha Rao"));
        assertEquals("S002", sentFirst("monthly_attendance_report").get("user_id"));
    }

    // I2: the new staff member signs in and their own profile is the first screen.
    @Test
    public void aStaffMemberSignsInAndSeesTheirProfile() throws Exception {
        StaffLoginActivity login = Robolectric.buildActivity(StaffLoginActivity.class).setup().get();
        type(login, R.id.edtUserName, "asha@gym.test");
        type(login, R.id.edtPassword, "asha123");
        answers.put("login", "{\"error\":false,\"msg\":\"Login successful\",\"data\":{\"login_id\":\"4\",\"user_id_fk\":\"2\","
                + "\"login_name\":\"asha@gym.test\",\"user_type\":\"2\",\"staff_user\":" + ASHA + "}}");
        answers.put("staff-list", list(ASHA.replace("4 Lake Road", "5 Hill Road")));
        click(login, R.id.btnLogin);
        HomeActivity home = next(login, HomeActivity.class);

        TrainerProfileFragment profile = top(home, TrainerProfileFragment.class);
        View v = profile.getView();
        waitUntil(() -> text(v, R.id.staff_address).equals("5 Hill Road"));
        assertEquals("2", sentFirst("staff-list").get("staff_id"));
        assertEquals("Full Name: Asha Rao", text(v, R.id.staff_name));
        assertEquals("Email: asha@gym.test", text(v, R.id.staff_email));
        assertEquals("301", text(v, R.id.staff_thumb_id));
        assertEquals("S002", text(v, R.id.staff_regs_no));
        assertEquals("Staff", text(v, R.id.staff_role));
        assertEquals("ACTIVE", text(v, R.id.staff_status));
    }

    // The form's own checks (first empty field named, password needed only to add) and a refusal.
    @Test
    public void theFormNamesWhatIsMissingAndShowsARefusal() throws Exception {
        HomeActivity home = adminHome();
        nav(home, R.id.nav_add_staff);
        View v = top(home, AddStaffFragment.class).getView();
        fill(v, "301", "", "Rao", "asha@gym.test", "", "9811111111", "12000", "4 Lake Road");
        v.findViewById(R.id.btnCreate).performClick();
        assertEquals("First Name is Required.", snackbar(home));
        ((TextView) v.findViewById(R.id.edtFirstname)).setText("Asha");
        v.findViewById(R.id.btnCreate).performClick();
        assertEquals("Password is Required.", snackbar(home));
        ((TextView) v.findViewById(R.id.edtPassword)).setText("asha123");
        v.findViewById(R.id.btnCreate).performClick();
        assertEquals("Staff Type is Required.", snackbar(home));
        assertTrue(sentAll("staff-register").isEmpty());

        select(v, R.id.spinnerType, 2);
        select(v, R.id.spinnerStatus, 1);
        select(v, R.id.spinnerAllowdelete, 1);
        answers.put("staff-register", "{\"error\":true,\"msg\":\"Email asha@gym.test is already registered\"}");
        v.findViewById(R.id.btnCreate).performClick();
        alert("Email asha@gym.test is already registered");
        assertEquals("Yes", sentFirst("staff-register").get("del_flag"));
        assertTrue(top(home, AddStaffFragment.class).getView() == v);
    }

    // The detail's pull to refresh reloads the staff member and stops; a refusal is shown.
    @Test
    public void theDetailRefreshesAndStops() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffDetailActivity.class)
                .putExtra(StaffDetailActivity.PARCELABLE_STAFF, new com.google.gson.Gson().fromJson(ASHA,
                        in.welnevia.global.gym.software.api.models.LoginUserResponse.StaffUser.class));
        StaffDetailActivity detail = Robolectric.buildActivity(StaffDetailActivity.class, intent).setup().get();
        SwipeRefreshLayout swipe = detail.findViewById(R.id.swipe_refresh);
        answers.put("staff-list", list(ASHA.replace("9811111111", "9822222222")));
        pull(swipe);
        waitUntil(() -> text(detail, R.id.staff_contact).equals("Mobile No : 9822222222"));
        assertFalse(swipe.isRefreshing());
        assertEquals("2", sentFirst("staff-list").get("staff_id"));

        answers.put("staff-list", "{\"error\":true,\"msg\":\"Staff not found\"}");
        pull(swipe);
        alert("Staff not found");
        assertFalse(swipe.isRefreshing());
    }

    // ----- helpers -----

    private static String list(String... staff) {
        return "{\"error\":false,\"msg\":\"Success\",\"data\":[" + String.join(",", staff) + "]}";
    }

    private HomeActivity adminHome() {
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    private static void nav(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    private static <T extends Fragment> T top(Activity activity, Class<T> type) {
        androidx.fragment.app.FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        waitUntil(() -> type.isInstance(manager.findFragmentById(R.id.container))
                && manager.findFragmentById(R.id.container).getView() != null);
        return type.cast(manager.findFragmentById(R.id.container));
    }

    private static void fill(View v, String... values) {
        int[] ids = {R.id.edtmemthumbid, R.id.edtFirstname, R.id.edtLastname, R.id.edtEmailid, R.id.edtPassword,
                R.id.edtContact, R.id.edtSalary, R.id.edtAdd};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) v.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static void select(View v, int id, int position) {
        ((Spinner) v.findViewById(id)).setSelection(position);
    }

    /** Answers the image picker's request with a content Uri whose bytes the resolver serves. */
    private static void pickPhoto(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        Uri photo = Uri.parse("content://media/external/images/media/42");
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream("PHOTO-BYTES".getBytes()));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(photo));
        settle();
    }

    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // What a pull does: the spinner shows and the listener runs.
        swipe.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private Map<String, String> sentFirst(String action) {
        waitUntil(() -> !sentAll(action).isEmpty());
        return sentAll(action).get(0);
    }

    private List<Map<String, String>> sentAll(String action) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (sent) {
            for (Map<String, String> form : sent) {
                if (action.equals(form.get("action"))) found.add(form);
            }
        }
        return found;
    }

    private static AlertDialog alert(String text) {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(text));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String snackbar(Activity activity) {
        settle();
        TextView bar = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull("no snackbar", bar);
        String shown = bar.getText().toString();
        // The next check finds the next snackbar's text.
        bar.setId(View.NO_ID);
        return shown;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String viewTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append(" | ");
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(viewTexts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The toolbar's back arrow. */
    private static View backArrow(androidx.appcompat.widget.Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no back arrow");
    }
}
