/*
 * Drives the attendance screens of the home activity and the reports activity under Robolectric
 * against a Backend whose answers map is keyed by action name. Each test stores replies first,
 * opens a screen, clicks, and then checks two things: the request fields the Backend recorded and
 * the rows the lists show. Before an action whose requests are checked, a test replaces the map
 * entries for the next replies and calls clear, so those checks see only the new requests. The
 * member, quoted and summary helpers build the reply JSON. The home helper saves the staff user in
 * preferences before opening the activity.
 */
package in.welnevia.global.gym.software.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import in.welnevia.global.gym.software.AppHarness;
import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.activity.ReportAttendanceActivity;
import in.welnevia.global.gym.software.adapter.TodayActiveMemberListAdapter;
import in.welnevia.global.gym.software.api.models.LoginUserResponse;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Today's attendance and marking members in and out, the daily, live and absent
 * reports, and a trainer's PT attendance marked by hand. The server is played by a dispatcher
 * answering each action in the stand-in's shape.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceListsTest {

    /**
     * Used twice: as the only entry of the staff-list reply, and, parsed by Gson in home, as the
     * current staff user. Its staff_id of "1" is the trainer_id the PT tests expect.
     */
    private static final String STAFF = "{\"staff_id\":\"1\",\"firstname\":\"Tara\",\"lastname\":\"Trainer\",\"regs_no\":\"S001\",\"status\":\"1\",\"image\":\"\"}";
    /**
     * Alert text shown when a mark is refused, whatever msg the server sent; dialogs are found by
     * this exact string.
     */
    private static final String FAILED = "Failed to fetch attendance please refresh and try again";

    /**
     * Created fresh in setUp and shut down in tearDown, so each test starts from its own answers
     * and recorded requests.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        // Stored for every test before any screen opens; each test adds its own actions to the
        // same map.
        backend.answers.put("staff-list", "{\"error\":false,\"msg\":\"Success\",\"data\":[" + STAFF + "]}");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, pass or fail, so no server is left running into the next one.
        backend.server.shutdown();
    }

    // Today's present members, each with its registration number (a member without a machine
    // id too); OUT on a row marks the member out and the list shows the time. A row of today's
    // active list binds with its buttons hidden.
    @Test
    public void todaysAttendanceMarksAMemberOut() {
        // The second member gets a null machine_id by replacing the exact text member() writes for
        // id 21, yet its row still shows 1021, which is its regs_no.
        backend.answers.put("present_members_attendance", success("[" + member("1", "Mira", "09:00:00", null) + ","
                + member("21", "Ravi", "07:10:00", "08:40:00").replace("\"machine_id\":\"1021\"", "\"machine_id\":null") + "]"));
        // Type "1" opens the home activity as an admin with today's attendance chosen from the
        // drawer.
        TodayAttendanceFragment today = top(home("1", R.id.nav_today_attendance), TodayAttendanceFragment.class);
        assertEquals(View.GONE, today.getView().findViewById(R.id.summary_card).getVisibility());
        RecyclerView list = today.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        View mira = row(list, 0);
        assertEquals("Mira Member", text(mira, R.id.attendance_name));
        // Shows 1001, the regs_no (10, a padding 0, then 1), not the machine_id 101, so this
        // column is filled from the registration number.
        assertEquals("1001", text(mira, R.id.attendance_machine_id));
        assertEquals("09:00:00", text(mira, R.id.attendance_in_time));
        assertEquals(View.VISIBLE, mira.findViewById(R.id.attendance_btn_out).getVisibility());
        // The second member already has an out time, so its OUT button is hidden and the time is
        // shown instead.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.attendance_btn_out).getVisibility());
        assertEquals("08:40:00", text(row(list, 1), R.id.attendance_out_time));
        assertEquals("1021", text(row(list, 1), R.id.attendance_machine_id));
        // An adapter over a one-slot array whose element is null is bound directly at position 0,
        // with the list only as parent; the check is that an active row hides its IN button.
        TodayActiveMemberListAdapter active = new TodayActiveMemberListAdapter(new List[1], today.requireContext());
        TodayActiveMemberListAdapter.ViewHolder activeRow = active.createViewHolder(list, 0);
        active.bindViewHolder(activeRow, 0);
        assertEquals(View.GONE, activeRow.itemView.findViewById(R.id.attendance_btn_in).getVisibility());

        // Replies for the click: the mark succeeds, and the reload returns member 1 with out time
        // 10:30:00, which the first row must then show.
        backend.answers.put("mark_qr_attendance", "{\"error\":false,\"msg\":\"Attendance of Mira Member marked OUT at 10:30:00\"}");
        backend.answers.put("present_members_attendance", success("[" + member("1", "Mira", "09:00:00", "10:30:00") + ","
                + member("21", "Ravi", "07:10:00", "08:40:00") + "]"));
        backend.clear();
        mira.findViewById(R.id.attendance_btn_out).performClick();
        // The mark carries the clicked row's user_id, and sentFirst on present_members_attendance
        // requires that a reload was sent after it.
        assertEquals("1", backend.sentFirst("mark_qr_attendance").get("user_id"));
        backend.sentFirst("present_members_attendance");
        // The list updates only once the reload's reply is bound, so the test waits on the text
        // rather than asserting at once.
        waitUntil(() -> text(row(list, 0), R.id.attendance_out_time).equals("10:30:00"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.attendance_btn_out).getVisibility());
    }

    // All members with the counts; IN marks an absent member; a refused mark reloads nothing.
    @Test
    public void markAttendanceMarksAnAbsentMemberIn() {
        // Total, present and absent counts are strings in the reply and appear in the labels as
        // sent, here 2, 1 and 1.
        backend.answers.put("members_attendance", summary("2", "1", "1", member("1", "Mira", "09:00:00", null) + ","
                + member("21", "Ravi", null, null)));
        MemberAttendanceFragment screen = top(home("1", R.id.nav_mark_attendance), MemberAttendanceFragment.class);
        RecyclerView list = screen.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Total Members: 2", text(screen.getView(), R.id.total_members));
        assertEquals("Present Members: 1", text(screen.getView(), R.id.present_members));
        assertEquals("Absent Members: 1", text(screen.getView(), R.id.absent_members));
        // The second member has no in time, so its row offers IN.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.attendance_btn_in).getVisibility());

        backend.answers.put("mark_qr_attendance", "{\"error\":true,\"msg\":\"Member not found\"}");
        backend.clear();
        row(list, 1).findViewById(R.id.attendance_btn_in).performClick();
        assertEquals("21", backend.sentFirst("mark_qr_attendance").get("user_id"));
        // The refusal shows the generic failure alert, not the server's own msg.
        ok(alert(FAILED));
        // Only the mark was recorded since clear, so a refused mark sends no reload of
        // members_attendance.
        assertEquals(1, backend.sent().size());

        // No clear here; this half checks only what the screen shows after a successful mark.
        backend.answers.put("mark_qr_attendance", "{\"error\":false,\"msg\":\"Attendance of Ravi Member marked IN at 10:00:00\"}");
        backend.answers.put("members_attendance", summary("2", "2", "0", member("1", "Mira", "09:00:00", null) + ","
                + member("21", "Ravi", "10:00:00", null)));
        row(list, 1).findViewById(R.id.attendance_btn_in).performClick();
        // The present count going from 1 to 2 shows the list was reloaded from the new
        // members_attendance reply.
        waitUntil(() -> text(screen.getView(), R.id.present_members).equals("Present Members: 2"));
        assertEquals("10:00:00", text(row(list, 1), R.id.attendance_in_time));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.attendance_btn_in).getVisibility());
    }

    // The reports' three tabs; daily and absent search a date range; live is coloured by expiry;
    // a row without times reused for one with them shows its times and duration.
    @Test
    public void dailyLiveAndAbsentReports() {
        // member() ends with the JSON's only closing brace, so replace appends dateDiff as a last
        // field, which the daily row shows as Duration.
        backend.answers.put("daily_attendance_report", success("[" + member("1", "Mira", "09:00:00", "10:30:00").replace("}", ",\"dateDiff\":\"1 hr 30 min\"}") + "]"));
        // Two live rows: a member whose status is sevenDays, and a staff entry whose name and
        // number come from the staff_-prefixed fields.
        backend.answers.put("live_attendance_report", success("[{\"staff_id\":null,\"firstname\":\"Mira\",\"lastname\":\"Member\",\"regs_no\":\"1001\","
                + "\"att_date\":\"2025-03-03\",\"expire_date\":\"2025-03-08\",\"pakage_type\":\"Monthly\",\"in_time\":\"09:00:00\",\"out_time\":null,\"image\":\"\",\"status\":\"sevenDays\"},"
                + "{\"staff_id\":\"1\",\"staff_firstname\":\"Tara\",\"staff_lastname\":\"Trainer\",\"staff_regs_no\":\"S001\",\"att_date\":\"2025-03-03\","
                + "\"in_time\":\"06:58:00\",\"out_time\":null,\"image\":\"\",\"status\":\"manyDays\"}]"));
        backend.answers.put("absent_attendance_report", success("[" + member("21", "Ravi", null, null) + "," + member("22", "Sneha", null, null) + "]"));
        // Choosing the reports entry starts ReportAttendanceActivity, which the test then takes
        // with next.
        HomeActivity home = home("1", R.id.nav_attendance_reports);
        ReportAttendanceActivity reports = next(home, ReportAttendanceActivity.class);
        TabLayout tabs = reports.findViewById(R.id.tab_layout);
        assertEquals("Daily", tabs.getTabAt(0).getText());
        assertEquals("Live", tabs.getTabAt(1).getText());
        assertEquals("Absent", tabs.getTabAt(2).getText());

        DailyAttendanceFragment daily = tab(reports, DailyAttendanceFragment.class);
        // The request sent when the Daily tab opens carries no start_date; dates are sent only
        // after a search.
        assertFalse(backend.sentFirst("daily_attendance_report").containsKey("start_date"));
        RecyclerView dailyList = daily.getView().findViewById(R.id.absentList);
        waitUntil(() -> dailyList.getAdapter().getItemCount() == 1);
        assertEquals("Mira Member", text(row(dailyList, 0), R.id.absent_name));
        assertEquals("Out Time: 10:30:00", text(row(dailyList, 0), R.id.absent_out_time));
        assertEquals("Duration: 1 hr 30 min", text(row(dailyList, 0), R.id.attendance_status));
        // Cleared so the search's request is the first daily_attendance_report recorded from here
        // on.
        backend.clear();
        ((TextView) daily.getView().findViewById(R.id.start_date)).setText("2025-03-01");
        ((TextView) daily.getView().findViewById(R.id.end_date)).setText("2025-03-03");
        daily.getView().findViewById(R.id.search_btn).performClick();
        Map<String, String> range = backend.sentFirst("daily_attendance_report");
        assertEquals("2025-03-01", range.get("start_date"));
        assertEquals("2025-03-03", range.get("end_date"));

        // ViewPager's default offscreen limit of one builds the Live page beside Daily, so it is
        // found without a swipe; Absent, at index 2, needs setCurrentItem.
        LiveAttendanceFragment live = tab(reports, LiveAttendanceFragment.class);
        RecyclerView liveList = live.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> liveList.getAdapter().getItemCount() == 2);
        assertEquals("Mira Member", text(row(liveList, 0), R.id.attendance_name));
        // The sevenDays status gives the row a deep_purple_400 background, read back as a
        // ColorDrawable.
        assertEquals(reports.getResources().getColor(R.color.deep_purple_400),
                ((ColorDrawable) row(liveList, 0).findViewById(R.id.attendance_main_layout).getBackground()).getColor());
        assertEquals("Tara Trainer", text(row(liveList, 1), R.id.attendance_name));
        // The staff row shows staff_regs_no where member rows show their number.
        assertEquals("S001", text(row(liveList, 1), R.id.attendance_machine_id));

        ((ViewPager) reports.findViewById(R.id.view_pager)).setCurrentItem(2);
        AbsentFragment absent = tab(reports, AbsentFragment.class);
        RecyclerView absentList = absent.getView().findViewById(R.id.absentList);
        waitUntil(() -> absentList.getAdapter().getItemCount() == 2);
        assertEquals("Sneha Member", text(row(absentList, 1), R.id.absent_name));
        // Absent rows have no times, so the time view is hidden.
        assertEquals(View.GONE, row(absentList, 1).findViewById(R.id.absent_time).getVisibility());
        RecyclerView.ViewHolder reused = absentList.findViewHolderForAdapterPosition(1);
        // The daily adapter binds its row with times into the absent list's holder, whose time
        // views were hidden. Both times and duration must be made visible again, not left as the
        // previous bind set them.
        dailyList.getAdapter().onBindViewHolder(reused, 0);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.absent_time).getVisibility());
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.attendance_status).getVisibility());
        backend.clear();
        ((TextView) absent.getView().findViewById(R.id.start_date)).setText("2025-03-01");
        // A filled start date is sent as start_date.
        absent.getView().findViewById(R.id.search_btn).performClick();
        assertEquals("2025-03-01", backend.sentFirst("absent_attendance_report").get("start_date"));
        backend.clear();
        ((TextView) absent.getView().findViewById(R.id.start_date)).setText("");
        absent.getView().findViewById(R.id.search_btn).performClick();
        // An empty start date is left out of the request entirely rather than sent blank.
        assertFalse(backend.sentFirst("absent_attendance_report").containsKey("start_date"));
    }

    // Closing the reports before the daily or the absent report is answered throws nothing.
    @Test
    public void closingTheReportsBeforeTheirAnswers() {
        // Only the timing of the answers matters here, so both are refusals.
        backend.answers.put("daily_attendance_report", "{\"error\":true,\"msg\":\"x\"}");
        backend.answers.put("absent_attendance_report", "{\"error\":true,\"msg\":\"x\"}");
        // The daily request goes out when the activity opens; the absent one needs its page
        // selected first.
        closeBeforeAnswer("daily_attendance_report", reports -> { });
        closeBeforeAnswer("absent_attendance_report", reports -> ((ViewPager) reports.findViewById(R.id.view_pager)).setCurrentItem(2));
    }

    // The trainer marks a PT member in at the current time, then out at a picked time.
    @Test
    public void aTrainerMarksPtAttendanceByHand() {
        // Counts of 2, 0 and 2: both PT members start absent.
        backend.answers.put("pt_members_attendance", summary("2", "0", "2", member("1", "Mira", null, null) + "," + member("21", "Ravi", null, null)));
        // Type "2" opens the home activity as staff, and trainer_id "1" comes from STAFF saved by
        // home.
        ManualPtAttendanceFragment pt = top(home("2", R.id.nav_pt_attendance), ManualPtAttendanceFragment.class);
        assertEquals("1", backend.sentFirst("pt_members_attendance").get("trainer_id"));
        RecyclerView list = pt.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Absent Members: 2", text(pt.getView(), R.id.absent_members));

        backend.answers.put("mark_pt_qr_attendance", "{\"error\":false,\"msg\":\"PT attendance marked IN\"}");
        backend.answers.put("pt_members_attendance", summary("2", "1", "1", member("1", "Mira", "09:05:00", null) + "," + member("21", "Ravi", null, null)));
        backend.clear();
        row(list, 0).findViewById(R.id.attendance_btn_in).performClick();
        // IN opens a dialog titled IN - TIME; its current-time button sends the mark without
        // typing.
        alert("IN - TIME").findViewById(R.id.attendance_current_time).performClick();
        Map<String, String> in = backend.sentFirst("mark_pt_qr_attendance");
        assertEquals("IN - TIME", in.get("type"));
        assertEquals("1", in.get("trainer_id"));
        assertEquals("1", in.get("user_id"));
        // The time is the clock's hour and minute, one or two digits each, so only its form is
        // checked.
        assertTrue(in.get("time").matches("\\d{1,2}:\\d{1,2}"));
        waitUntil(() -> text(row(list, 0), R.id.attendance_in_time).equals("09:05:00"));
        assertEquals("Present Members: 1", text(pt.getView(), R.id.present_members));

        backend.clear();
        row(list, 0).findViewById(R.id.attendance_btn_out).performClick();
        // Confirming with the time field empty shows a validation message, and nothing is sent.
        ok(alert("OUT - TIME"));
        waitUntil(() -> screenTexts(pt.getView()).contains("Please enter a valid time."));
        assertTrue(backend.sent().isEmpty());

        backend.answers.put("mark_pt_qr_attendance", "{\"error\":true,\"msg\":\"OUT time cannot be before the IN time 09:05:00\"}");
        row(list, 0).findViewById(R.id.attendance_btn_out).performClick();
        AlertDialog out = alert("OUT - TIME");
        ((TextView) out.findViewById(R.id.attendance_time)).setText("8:5");
        ok(out);
        Map<String, String> refused = backend.sentFirst("mark_pt_qr_attendance");
        assertEquals("OUT - TIME", refused.get("type"));
        assertEquals("8:5", refused.get("time"));
        // A refused PT mark shows the same generic failure alert as a member mark.
        ok(alert(FAILED));
    }

    // Refusals and failures that come after their screen was left are ignored: the
    // members' attendance, the live report (its activity closed), a trainer's PT list and mark.
    @Test
    public void answersAfterTheScreenIsLeftAreIgnored() {
        String refused = "{\"error\":true,\"msg\":\"x\"}";
        // Two home activities: the admin one reaches members attendance, the staff one the PT list
        // and mark.
        HomeActivity admin = home("1", R.id.nav_today_attendance);
        HomeActivity home = home("2", R.id.nav_pt_attendance);
        // The first pass answers each action with a refusal. The second pass also sets dropped to
        // that action's name, so each screen is checked in both cases.
        for (boolean fail : new boolean[]{false, true}) {
            backend.answers.put("members_attendance", refused);
            backend.dropped = fail ? "members_attendance" : null;
            leaveBeforeAnswer(backend, admin, "members_attendance", () -> chooseDrawerEntry(admin, R.id.nav_mark_attendance));
            backend.answers.put("live_attendance_report", refused);
            backend.dropped = fail ? "live_attendance_report" : null;
            // Built but not set up, so leaveBeforeAnswer gets the activity before the lambda
            // creates it and sends the request.
            ActivityController<ReportAttendanceActivity> reports = Robolectric.buildActivity(ReportAttendanceActivity.class);
            leaveBeforeAnswer(backend, reports.get(), "live_attendance_report", () -> {
                reports.setup();
                // Requires the live request to have been sent before the activity is destroyed.
                backend.sentFirst("live_attendance_report");
                reports.pause().stop().destroy();
            });
            backend.answers.put("pt_members_attendance", refused);
            backend.dropped = fail ? "pt_members_attendance" : null;
            leaveBeforeAnswer(backend, home, "pt_members_attendance", () -> chooseDrawerEntry(home, R.id.nav_pt_attendance));
            // The PT list must load with one absent member before its IN button can be clicked to
            // send the mark.
            backend.answers.put("pt_members_attendance", summary("1", "0", "1", member("1", "Mira", null, null)));
            backend.answers.put("mark_pt_qr_attendance", refused);
            backend.dropped = fail ? "mark_pt_qr_attendance" : null;
            leaveBeforeAnswer(backend, home, "mark_pt_qr_attendance", () -> {
                chooseDrawerEntry(home, R.id.nav_pt_attendance);
                RecyclerView list = top(home, ManualPtAttendanceFragment.class).getView().findViewById(R.id.recyclerView);
                waitUntil(() -> list.getAdapter().getItemCount() == 1);
                row(list, 0).findViewById(R.id.attendance_btn_in).performClick();
                alert("IN - TIME").findViewById(R.id.attendance_current_time).performClick();
            });
        }
    }

    /**
     * Builds a member row. machine_id is 10 followed by the id; regs_no pads one-digit ids with 0,
     * so id 1 gives 101 and 1001, and id 21 gives 1021 for both. att_date is null whenever there
     * is no in time.
     */
    private static String member(String id, String first, String in, String out) {
        return "{\"user_id\":\"" + id + "\",\"name\":\"" + first + " Member\",\"image\":\"\",\"machine_id\":\"10" + id + "\",\"regs_no\":\"10"
                + (id.length() == 1 ? "0" : "") + id + "\",\"join_date\":\"2025-01-01\",\"expire_date\":\"2025-04-01\",\"pakage_type\":\"Quarterly\","
                + "\"att_date\":" + (in == null ? "null" : "\"2025-03-03\"") + ",\"in_time\":" + quoted(in) + ",\"out_time\":" + quoted(out) + "}";
    }

    /**
     * Null becomes a JSON null; any other value becomes a quoted string, with no escaping.
     */
    private static String quoted(String value) {
        return value == null ? "null" : "\"" + value + "\"";
    }

    /**
     * Wraps the counts, as strings, and the users array in a success reply.
     */
    private static String summary(String total, String present, String absent, String users) {
        return success("{\"total_users\":\"" + total + "\",\"present_users\":\"" + present + "\",\"absent_users\":\"" + absent
                + "\",\"users\":[" + users + "]}");
    }

    /** HomeActivity of a user of this type ("1" admin, "2" staff) with a drawer entry opened. */
    private HomeActivity home(String type, int item) {
        // Saved before the activity exists, so screens that read the current staff user find
        // STAFF.
        new Preferences(RuntimeEnvironment.getApplication()).saveObj(Session.CURRENT_USER_STAFF_INFO,
                new Gson().fromJson(STAFF, LoginUserResponse.StaffUser.class));
        return AppHarness.home(backend, type, item);
    }

    /** Holds an action, opens the reports and does what sends it, destroys them, then lets the answer arrive. */
    private void closeBeforeAnswer(String action, Consumer<ReportAttendanceActivity> then) {
        // Holds answers to this action so the activity can be closed while the request is
        // outstanding.
        backend.hold(action);
        try {
            ActivityController<ReportAttendanceActivity> reports = Robolectric.buildActivity(ReportAttendanceActivity.class).setup();
            then.accept(reports.get());
            // Waits until the request has reached the Backend, so the destroy falls between
            // sending and answering.
            waitUntil(() -> backend.count(action) > 0);
            reports.pause().stop().destroy();
            backend.release();
            // The answer arrives after the destroy. Settling twice lets it, and any work it posts,
            // run against the closed activity, where a thrown exception fails the test.
            settle();
            settle();
        } finally {
            backend.release();
            backend.hold(null);
        }
    }

    /**
     * Returns the first fragment of the type that already has a view, waiting until the pager has
     * created one.
     */
    private static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        Fragment[] found = new Fragment[1];
        // A one-slot array carries the found fragment out of the lambda, which cannot assign a
        // local.
        waitUntil(() -> (found[0] = activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null)) != null && found[0].getView() != null);
        // Settles once more so work posted while the view was created has run before the test
        // reads it.
        settle();
        return type.cast(found[0]);
    }
}
