/*
 * Robolectric tests of the monthly attendance screen reached from the home drawer: once as the
 * admin, who types an id, and once as a member, whose own month loads at once. setUp gives a fresh
 * Backend a fixed month of two days, one absent and one present with no out time. Each test signs
 * in through the home helper, opens a drawer entry, then checks the monthly_attendance_report form
 * the backend recorded and the header and rows shown. tearDown shuts the mock server after each
 * test.
 */
package in.welnevia.global.gym.software.activity;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Map;

import in.welnevia.global.gym.software.AppHarness;
import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.R;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One person's month, looked up by the admin and opened by a member for their own. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyAttendanceTest {

    /**
     * One month's answer: header counts plus two days. The first day has null in and out times and
     * the status Absent; the second has an in time only and the status Present.
     */
    private static final String MONTH = "{\"error\":false,\"msg\":\"Success\",\"data\":{\"user\":{\"name\":\"Mira Member\",\"regs_no\":\"1001\","
            + "\"machine_id\":\"1001\",\"holiday\":\"0\",\"birth_date\":\"1995-06-20\",\"month_days\":\"31\",\"present_days\":\"1\",\"absent_days\":\"1\"},"
            + "\"attendances\":[{\"att_date\":\"2025-03-01\",\"day\":\"Saturday\",\"in_time\":null,\"out_time\":null,\"notes\":\"\",\"dateDiff\":\"Absent\"},"
            + "{\"att_date\":\"2025-03-02\",\"day\":\"Sunday\",\"in_time\":\"09:00:00\",\"out_time\":null,\"notes\":\"QR code\",\"dateDiff\":\"Present\"}]}}";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        backend.answers.put("monthly_attendance_report", MONTH);
        // Any get-id-card request gets an error body rather than a member's card.
        backend.answers.put("get-id-card", "{\"error\":true,\"msg\":\"not in this test\"}");
    }

    @After
    public void tearDown() throws Exception {
        backend.server.shutdown();
    }

    // The admin types a regs no for this month; an empty one is refused before any request.
    @Test
    public void theAdminLooksUpAMembersMonth() {
        // The admin's screen sends nothing on opening; it waits for an id and a submit.
        MonthlyAttendanceActivity month = next(home("1", R.id.nav_monthly_attendance), MonthlyAttendanceActivity.class);
        settle();
        assertTrue(backend.sent().isEmpty());
        click(month, R.id.submit_btn);
        // An empty id is refused with an on-screen message, and still no request is sent.
        waitUntil(() -> screenTexts(month.getWindow().getDecorView()).contains("Please Enter a valid User ID or Regs No"));
        assertTrue(backend.sent().isEmpty());

        type(month, R.id.member_id, "1001");
        click(month, R.id.submit_btn);
        Map<String, String> asked = backend.sentFirst("monthly_attendance_report");
        Calendar now = Calendar.getInstance();
        assertEquals("1001", asked.get("user_id"));
        // Calendar.MONTH counts from zero, so one is added: the form carries the current month as
        // 1 to 12 together with the current year.
        assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), asked.get("month"));
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), asked.get("year"));
        RecyclerView days = month.findViewById(R.id.attendance_rv);
        // One row for each day in the answer.
        waitUntil(() -> days.getAdapter().getItemCount() == 2);
        assertEquals("Mira Member", text(month, R.id.attendance_name));
        assertEquals("1001", text(month, R.id.attendance_id));
        assertEquals("31", text(month, R.id.attendance_month_days));
        assertEquals("1", text(month, R.id.attendance_present_days));
        assertEquals("1", text(month, R.id.attendance_absent_days));
        View present = row(days, 1);
        assertEquals("Sunday", ((TextView) present.findViewById(R.id.attendance_day)).getText().toString());
        // A day with an in time but a null out time shows the in time followed by N/A.
        assertEquals("09:00:00 - N/A", ((TextView) present.findViewById(R.id.attendance_time)).getText().toString());
        assertEquals("Present", ((TextView) present.findViewById(R.id.attendance_status)).getText().toString());
        assertEquals("Absent", ((TextView) row(days, 0).findViewById(R.id.attendance_status)).getText().toString());
    }

    // The member's own month opens at once under their regs no; another month is picked; an error is shown.
    @Test
    public void aMemberSeesTheirOwnMonthAndPicksAnother() {
        MonthlyAttendanceActivity month = next(home("3", R.id.nav_my_attendance), MonthlyAttendanceActivity.class);
        // Signed in with type "3", the screen asks at once for the id the test expects, with no id
        // typed and the id field hidden.
        assertEquals("1005", backend.sentFirst("monthly_attendance_report").get("user_id"));
        assertEquals(View.GONE, month.findViewById(R.id.member_id).getVisibility());
        waitUntil(() -> text(month, R.id.attendance_name).equals("Mira Member"));

        click(month, R.id.attendance_date);
        AlertDialog picker = alert("Select Month and Year");
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(3);
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(2024);
        // The picker's month value runs from 1 to 12, so 3 shows as Mar followed by the chosen
        // year.
        ok(picker);
        assertEquals("Mar-2024", text(month, R.id.attendance_date));
        backend.answers.put("monthly_attendance_report", "{\"error\":true,\"msg\":\"No member or staff found with ID 1005\"}");
        // clear() drops the forms recorded so far, so sentFirst below returns the submit's request
        // and not the one sent on opening.
        backend.clear();
        click(month, R.id.submit_btn);
        Map<String, String> asked = backend.sentFirst("monthly_attendance_report");
        assertEquals("3", asked.get("month"));
        assertEquals("2024", asked.get("year"));
        assertEquals("1005", asked.get("user_id"));
        // The server's error message is shown in an alert, and the test waits for it.
        alert("No member or staff found with ID 1005");
    }

    /**
     * Signs in with the given type and a fixed "5", then opens the given drawer entry through
     * AppHarness.home. The tests pass type "1" for the admin and "3" for the member.
     */
    private HomeActivity home(String type, int item) {
        signIn(RuntimeEnvironment.getApplication(), type, "5");
        return AppHarness.home(backend, item);
    }
}
