/*
 * Robolectric tests drive the notification screens, mostly through HomeActivity's drawer, against
 * a local Backend whose `answers` map gives the JSON reply for each action name. Each test puts
 * the reply it needs into `answers` before the click that sends the request. It then reads back
 * the fields the screen sent and checks the rows, snackbars and alerts the screen built from the
 * reply. The `dropped` and `refused` fields on the same Backend make some actions go unanswered or
 * fail, so the tests can check that leaving a screen early throws nothing. setUp builds a fresh
 * Backend for every test, and tearDown shuts its server down.
 */
package in.welnevia.global.gym.software.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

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
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.activity.NotificationDetailActivity;
import in.welnevia.global.gym.software.activity.UserProfileActivity;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A notification composed for chosen members, one sent to a group, the sent list and one
 * send's recipients, and a member's notifications of today and of all days. The server is played
 * by a dispatcher answering each action in the stand-in's shape.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Five members for the compose search. Users 22 and 41 have empty push tokens. User 41 also
     * has no last name, email or member id. Typing "i" matches users 1, 21, 22 and 31 but not 41,
     * so the results hold four rows.
     */
    private static final String MEMBERS = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + "{\"user_id\":\"1\",\"member_id\":\"1\",\"firstname\":\"Mira\",\"lastname\":\"Member\",\"email_id\":\"member@gym.test\",\"token\":\"t1\"},"
            + "{\"user_id\":\"21\",\"member_id\":\"21\",\"firstname\":\"Ravi\",\"lastname\":\"Kumar\",\"email_id\":\"ravi@gym.test\",\"token\":\"t21\"},"
            + "{\"user_id\":\"22\",\"member_id\":\"22\",\"firstname\":\"Sneha\",\"lastname\":\"Patil\",\"email_id\":\"sneha@gym.test\",\"token\":\"\"},"
            + "{\"user_id\":\"31\",\"member_id\":\"31\",\"firstname\":\"Vikram\",\"lastname\":\"Singh\",\"email_id\":\"vikram@gym.test\",\"token\":\"t31\"},"
            + "{\"user_id\":\"41\",\"firstname\":\"Om\",\"token\":\"\"}]}";
    /**
     * Two sends for the admin list. Send 5 is targeted and keeps the ":name:" placeholder in its
     * body. Send 4 is a group send with count 6 and sent 4, which the list renders as "Total: 6
     * Sent: 4".
     */
    private static final String SENDS = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + "{\"identifier\":\"5\",\"title\":\"Hello\",\"body\":\"Hi :name:, see you\",\"image\":\"\",\"date\":\"2025-03-02 10:00:00\",\"type\":\"TARGET\",\"count\":\"2\",\"sent\":\"2\"},"
            + "{\"identifier\":\"4\",\"title\":\"Closed\",\"body\":\"Gym closed\",\"image\":\"\",\"date\":\"2025-03-01 09:00:00\",\"type\":\"ALL_MEMBERS_NOTIFICATION\",\"count\":\"6\",\"sent\":\"4\"}]}";
    /**
     * Two recipients of send 5, with the placeholder already filled in. The second has an empty
     * photo, which the reuse check in theSentListOpensASendsRecipients depends on.
     */
    private static final String RECIPIENTS = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + "{\"identifier\":\"5\",\"user_id\":\"1\",\"name\":\"Mira Member\",\"photo\":\"p1.png\",\"body\":\"Hi Mira Member, see you\",\"date\":\"2025-03-02 10:00:00\"},"
            + "{\"identifier\":\"5\",\"user_id\":\"21\",\"name\":\"Ravi Kumar\",\"photo\":\"\",\"body\":\"Hi Ravi Kumar, see you\",\"date\":\"2025-03-02 10:00:00\"}]}";
    /**
     * A single notification whose message is HTML. The row is expected to render it as the bold
     * title, a newline for the br tag, then the body.
     */
    private static final String TODAYS = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + "{\"user_id\":\"1\",\"firstname\":\"Mira\",\"lastname\":\"Member\",\"regs_no\":\"1001\",\"image\":\"\",\"message\":\"<b>Hello</b><br>Hi Mira Member, see you\",\"notification_date\":\"2025-03-02 10:00:00\"}]}";
    /**
     * Today's notification plus an older one. The second row is the one clicked to open the
     * member's profile.
     */
    private static final String ALL = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + "{\"user_id\":\"1\",\"firstname\":\"Mira\",\"lastname\":\"Member\",\"regs_no\":\"1001\",\"image\":\"\",\"message\":\"<b>Hello</b><br>Hi Mira Member, see you\",\"notification_date\":\"2025-03-02 10:00:00\"},"
            + "{\"user_id\":\"1\",\"firstname\":\"Mira\",\"lastname\":\"Member\",\"regs_no\":\"1001\",\"image\":\"\",\"message\":\"<b>Welcome</b><br>Welcome, Mira Member!\",\"notification_date\":\"2025-02-27 09:00:00\"}]}";

    /**
     * Rebuilt in setUp for every test, so replies and recorded requests never carry over between
     * tests.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        // Registered before any screen starts, because the compose form loads the member list as
        // soon as it opens.
        backend.answers.put("get-members", MEMBERS);
        backend.answers.put("get-id-card", "{\"error\":false,\"msg\":\"\",\"data\":[{\"firstname\":\"Mira\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        // Stops this test's server so the next test's Backend starts on its own.
        backend.server.shutdown();
    }

    // Members found by search (past one without last name, email or member id) become chips
    // (one removed again), and the notification with its image goes to the chosen ones.
    @Test
    public void aNotificationIsSentToTheChosenMembers() throws Exception {
        HomeActivity home = home(backend, "1", R.id.nav_compose_notification);
        View form = top(home, ComposeNotificationFragment.class).getView();
        // Waits for the member list request to reach the server before searching, so the filter
        // runs over loaded rows.
        backend.sentFirst("get-members");
        settle();
        RecyclerView results = form.findViewById(R.id.notifications_search_rv);
        ((TextView) form.findViewById(R.id.notification_search)).setText("i");
        waitUntil(() -> results.getAdapter().getItemCount() == 4);
        // The status comes from the push token. Row 0 (user 1, token "t1") reads Available, and
        // row 2 (user 22, empty token) reads Un-Available.
        assertEquals("Available", text(row(results, 0), R.id.member_status));
        assertEquals("Un-Available", text(row(results, 2), R.id.member_status));
        // Row 2 is skipped because a token-less member cannot be chosen. That leaves users 1, 21
        // and 31 chosen, one chip each.
        row(results, 0).performClick();
        row(results, 1).performClick();
        row(results, 3).performClick();
        ChipGroup chips = form.findViewById(R.id.notification_chips);
        assertEquals(3, chips.getChildCount());
        Chip chip = (Chip) chips.getChildAt(0);
        assertEquals("Mira Member", chip.getText().toString());
        assertEquals(Color.WHITE, chip.getCurrentTextColor());
        ((Chip) chips.getChildAt(2)).performCloseIconClick();
        assertEquals(2, chips.getChildCount());

        ((TextView) form.findViewById(R.id.notification_title)).setText("Hello");
        ((TextView) form.findViewById(R.id.notification_message)).setText("Hi :name:, see you");
        form.findViewById(R.id.notification_upload_image).performClick();
        // Answers the image chooser opened by the upload click with a file named offer.png.
        pick(home, "offer.png");
        backend.answers.put("send_target_push_notifications", "{\"error\":false,\"msg\":\"Notification sent to 2 of 2 member(s)\"}");
        form.findViewById(R.id.notification_submit).performClick();

        Map<String, String> send = backend.sentFirst("send_target_push_notifications");
        assertEquals("1,21", send.get("users"));
        assertEquals("Hello", send.get("title"));
        assertEquals("Hi :name:, see you", send.get("body"));
        assertEquals("GYM001", send.get("code"));
        // The picture travels as a multipart part named "image" that keeps the picked file name.
        assertTrue(backend.bodyOf("send_target_push_notifications").contains("name=\"image\"; filename=\"offer.png\""));
        // The server's msg comes back to the user in an alert.
        alert("Notification sent to 2 of 2 member(s)");
    }

    // The compose form's rules: a member without a push token gets no chip; the last failing check is shown and
    // nothing is sent; the server's error is shown.
    @Test
    public void theComposeFormChecksItsFieldsAndShowsTheServersError() {
        HomeActivity home = home(backend, "1", R.id.nav_compose_notification);
        View form = top(home, ComposeNotificationFragment.class).getView();
        backend.sentFirst("get-members");
        settle();
        RecyclerView results = form.findViewById(R.id.notifications_search_rv);
        ((TextView) form.findViewById(R.id.notification_search)).setText("sneha");
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        row(results, 0).performClick();
        // The click adds no chip and shows a snackbar, so the chip group stays empty.
        snackbarThenGone(form, "This Member cannot receive notifications");
        assertEquals(0, ((ChipGroup) form.findViewById(R.id.notification_chips)).getChildCount());

        form.findViewById(R.id.notification_submit).performClick();
        // Title and message are both empty here, and the message check is the one reported.
        snackbarThenGone(form, "Please Insert a Message");
        ((TextView) form.findViewById(R.id.notification_title)).setText("Hello");
        ((TextView) form.findViewById(R.id.notification_message)).setText("Hi");
        form.findViewById(R.id.notification_submit).performClick();
        snackbar(form, "Please Add at least one user to send this notification");
        assertEquals(0, backend.countSettled("send_target_push_notifications"));

        ((TextView) form.findViewById(R.id.notification_search)).setText("ravi");
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        row(results, 0).performClick();
        // With error=true the form shows an alert whose title includes "Error" and whose text is
        // the server's msg.
        backend.answers.put("send_target_push_notifications", "{\"error\":true,\"msg\":\"Member not found: 21\"}");
        form.findViewById(R.id.notification_submit).performClick();
        assertTrue(texts(alert("Member not found: 21")).contains("Error"));
    }

    // Leaving the compose form (before its members or its send), the sent list and a member's
    // notifications before their answers throws nothing.
    @Test
    public void leavingTheScreensBeforeTheirAnswers() {
        HomeActivity admin = home(backend, "1", R.id.nav_sent_notifications);
        // Names the action left unanswered while the compose form is left before its member list
        // arrives.
        backend.dropped = "get-members";
        leaveBeforeAnswer(backend, admin, "get-members", () -> chooseDrawerEntry(admin, R.id.nav_compose_notification));
        // The same for the admin sent list.
        backend.dropped = "admin_push_notifications";
        leaveBeforeAnswer(backend, admin, "admin_push_notifications", () -> chooseDrawerEntry(admin, R.id.nav_sent_notifications));
        // Cleared so the send below gets its error reply, which it receives only after the form
        // has already been left.
        backend.dropped = null;
        backend.answers.put("send_target_push_notifications", "{\"error\":true,\"msg\":\"x\"}");
        // The whole lambda runs before leaving: it picks user 21, fills both fields and submits,
        // so the send is in flight when the screen changes.
        leaveBeforeAnswer(backend, admin, "send_target_push_notifications", () -> {
            chooseDrawerEntry(admin, R.id.nav_compose_notification);
            View form = top(admin, ComposeNotificationFragment.class).getView();
            RecyclerView results = form.findViewById(R.id.notifications_search_rv);
            ((TextView) form.findViewById(R.id.notification_search)).setText("ravi");
            waitUntil(() -> results.getAdapter().getItemCount() == 1);
            row(results, 0).performClick();
            ((TextView) form.findViewById(R.id.notification_title)).setText("Hello");
            ((TextView) form.findViewById(R.id.notification_message)).setText("Hi");
            form.findViewById(R.id.notification_submit).performClick();
        });
        HomeActivity member = home(backend, "3", R.id.nav_notifications);
        leaveBeforeAnswer(backend, member, "get-dynamic-notifications", () -> chooseDrawerEntry(member, R.id.nav_all_notifications));
        backend.dropped = "get-dynamic-notifications";
        leaveBeforeAnswer(backend, member, "get-dynamic-notifications", () -> chooseDrawerEntry(member, R.id.nav_all_notifications));
    }

    // A notification to a group; the group is the checked button's place; none checked is refused.
    @Test
    public void aNotificationIsSentToAGroup() {
        HomeActivity home = home(backend, "1", R.id.nav_group_notification);
        View form = top(home, SentNotificationFragment.class).getView();
        ((TextView) form.findViewById(R.id.notification_title)).setText("Closed");
        ((TextView) form.findViewById(R.id.notification_message)).setText("Gym closed tomorrow");
        form.findViewById(R.id.notification_submit).performClick();
        snackbar(form, "Please Check at least one Notification Group");
        assertEquals(0, backend.countSettled("send_group_push_notifications"));

        ((RadioButton) ((RadioGroup) form.findViewById(R.id.notification_type)).getChildAt(4)).setChecked(true);
        backend.answers.put("send_group_push_notifications", "{\"error\":false,\"msg\":\"Notification sent to 4 of 6 member(s)\"}");
        form.findViewById(R.id.notification_submit).performClick();

        Map<String, String> send = backend.sentFirst("send_group_push_notifications");
        assertEquals("ALL_MEMBERS_NOTIFICATION", send.get("type"));
        assertEquals("Closed", send.get("title"));
        assertEquals("Gym closed tomorrow", send.get("body"));
        assertEquals("GYM001", send.get("code"));
        alert("Notification sent to 4 of 6 member(s)");
    }

    // The sent list with its counts; a send opens its recipients, a row reused for one without
    // a photo shows the default picture.
    @Test
    public void theSentListOpensASendsRecipients() {
        backend.answers.put("admin_push_notifications", SENDS);
        backend.answers.put("push_notifications_detail", RECIPIENTS);
        HomeActivity home = home(backend, "1", R.id.nav_sent_notifications);
        RecyclerView list = top(home, AllSentNotificationFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        // Title and date are joined by one space in a single view.
        assertEquals("Hello 2025-03-02 10:00:00", text(first, R.id.notification_title_and_date));
        // The counts use two spaces between parts. Send 5 with count 2 and sent 2 gives "Total: 2
        // Sent: 2".
        assertEquals("Total: 2  Sent: 2", text(first, R.id.notification_sent));
        // Admin rows carry no name, so ":name:" is replaced with nothing: "Hi :name:, see you"
        // becomes "Hi , see you".
        assertEquals("Hi , see you", text(first, R.id.notification_body));
        assertEquals("Total: 6  Sent: 4", text(row(list, 1), R.id.notification_sent));

        first.performClick();
        NotificationDetailActivity detail = next(home, NotificationDetailActivity.class);
        // Clicking the first row asks for the recipients of send 5, its identifier.
        assertEquals("5", backend.sentFirst("push_notifications_detail").get("identifier"));
        RecyclerView recipients = detail.findViewById(R.id.recyclerView);
        waitUntil(() -> recipients.getAdapter().getItemCount() == 2);
        assertEquals("Mira Member", text(row(recipients, 0), R.id.user_name));
        assertEquals("Hi Ravi Kumar, see you", text(row(recipients, 1), R.id.notification_body));
        // Rebinding position 0's holder with position 1's data, whose photo is empty, checks that
        // the holder falls back to no_profile instead of keeping the previous image.
        RecyclerView.ViewHolder reused = recipients.findViewHolderForAdapterPosition(0);
        recipients.getAdapter().onBindViewHolder(reused, 1);
        assertEquals(R.drawable.no_profile, shadowOf(((ImageView) reused.itemView.findViewById(R.id.user_image)).getDrawable()).getCreatedFromResId());
        // The detail toolbar shows the date prefixed with "Dated: ".
        assertEquals("Dated: 2025-03-02 10:00:00", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
    }

    // The sent list's branches: a member's own list (user_push_notifications, the body with its name), and a
    // recipients' answer with error=true.
    @Test
    public void aMembersSentListAndTheDetailsError() {
        backend.answers.put("user_push_notifications", "{\"error\":false,\"msg\":\"Success\",\"data\":["
                + "{\"identifier\":\"5\",\"title\":\"Hello\",\"body\":\"Hi :name:, see you\",\"image\":\"\",\"date\":\"2025-03-02 10:00:00\",\"name\":\"Mira Member\"}]}");
        HomeActivity home = home(backend, "3", R.id.nav_notifications);
        // The sent list is opened straight on the member's home rather than through the drawer.
        home.openFragment(new AllSentNotificationFragment(), "Sent Notifications");
        RecyclerView list = top(home, AllSentNotificationFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The member's list uses the user_push_notifications action with a user_id, instead of the
        // admin action.
        assertEquals("1", backend.sentFirst("user_push_notifications").get("user_id"));
        // Here the row carries a name, so ":name:" is filled with it.
        assertEquals("Hi Mira Member, see you", text(row(list, 0), R.id.notification_body));
        // Member rows hide the total and sent counts.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.notification_sent).getVisibility());

        backend.answers.put("push_notifications_detail", "{\"error\":true,\"msg\":\"Notification not found\"}");
        Intent intent = new Intent(home, NotificationDetailActivity.class).putExtra(NotificationDetailActivity.IDENTIFIER, "9");
        // The detail activity is built directly with identifier "9", so the error reply is what it
        // loads first.
        Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup();
        assertTrue(texts(alert("Notification not found")).contains("Error"));
    }

    // A member's notifications of today, then of all days, and back; a row opens the profile.
    @Test
    public void aMemberSeesTodaysAndAllNotifications() {
        backend.answers.put("get-dynamic-notifications", TODAYS);
        HomeActivity home = home(backend, "3", R.id.nav_notifications);
        View today = top(home, NotificationFragment.class).getView();
        Map<String, String> asked = backend.sentFirst("get-dynamic-notifications");
        // The first screen asks only for today's notifications.
        assertEquals("true", asked.get("today"));
        assertEquals("1", asked.get("user_id"));
        RecyclerView list = today.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Mira Member", text(row, R.id.tv_name));
        assertEquals("1001", text(row, R.id.tv_member_id));
        assertEquals("Date: 2025-03-02 10:00:00", text(row, R.id.notification_date));
        assertEquals("Hello\nHi Mira Member, see you", text(row, R.id.tv_message));

        backend.clear();
        backend.answers.put("get-dynamic-notifications", ALL);
        today.findViewById(R.id.all_notifications_btn).performClick();
        View all = top(home, AllNotificationsFragment.class).getView();
        assertEquals("false", backend.sentFirst("get-dynamic-notifications").get("today"));
        RecyclerView allList = all.findViewById(R.id.recyclerView);
        waitUntil(() -> allList.getAdapter().getItemCount() == 2);
        assertEquals("Welcome\nWelcome, Mira Member!", text(row(allList, 1), R.id.tv_message));
        assertEquals("All Notifications", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());

        row(allList, 1).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened with the row's user_id as USER_ID.
        assertEquals("1", profile.getStringExtra("USER_ID"));

        backend.answers.put("get-dynamic-notifications", "{\"error\":false,\"msg\":\"Success\",\"data\":[]}");
        all.findViewById(R.id.all_notifications_btn).performClick();
        View empty = top(home, NotificationFragment.class).getView();
        // An empty data array shows the info text instead of rows, once the request has finished.
        waitUntil(() -> empty.findViewById(R.id.notification_info).getVisibility() == View.VISIBLE);
        assertEquals("No notifications for today", text(empty, R.id.notification_info));
    }

    // A refused request (HTTP 500) for today's notifications stops the loader and says so.
    @Test
    public void aRefusedRequestForTodaysNotificationsIsShown() {
        // Signs in and starts home directly so that `refused` can be set before the drawer click
        // sends the request.
        signIn(RuntimeEnvironment.getApplication(), "3", "1");
        HomeActivity home = startHome();
        // Makes get-dynamic-notifications fail with HTTP 500, as the test's comment says.
        backend.refused = "get-dynamic-notifications";
        chooseDrawerEntry(backend, home, R.id.nav_notifications);
        View today = top(home, NotificationFragment.class).getView();
        assertTrue(texts(alert("Server Error")).contains("Error"));
        // The loader must be hidden even on failure, or it would spin over the alert.
        assertEquals(View.GONE, today.findViewById(R.id.loader).getVisibility());
    }
}
