/*
 * Robolectric tests for the member's dashboard, profile and freeze screens, and for change
 * password as member and as admin. Each test gets a fresh Backend whose answers are keyed by
 * action. setUp preloads the ID-card answer because a member's home opens on the dashboard, which
 * asks for it at once, and tearDown shuts the server down. The home helper signs in with a user
 * type and id before starting HomeActivity, so requests carry that user_id. sentFor returns the
 * last request for an action and alert waits for a dialog, so the tests can check what was sent
 * and what was shown.
 */
package in.welnevia.global.gym.software.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The member's dashboard (ID card and banners), profile and freeze screen, and
 * every role's change password. The server is played by a dispatcher answering each action in
 * the stand-in's shape.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberOwnScreensTest {

    /**
     * The ID-card answer, in the success shape with one record; the image is empty and the other
     * fields fill the card's text views.
     */
    private static final String CARD = "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"image\":\"\",\"firstname\":\"Mira\","
            + "\"lastname\":\"Member\",\"email_id\":\"mira@gym.test\",\"contact1\":\"9800000003\",\"regs_no\":\"1001\","
            + "\"join_date\":\"2026-11-12\",\"birth_date\":\"1995-06-20\",\"expire_date\":\"2027-02-10\","
            + "\"pakage_type\":\"Quarterly\",\"site_address\":\"12 Main Road, Pune\"}]}";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A new Backend per test keeps answers and recorded requests from leaking between tests.
        backend = new Backend();
        backend.answers.put("get-id-card", CARD);
    }

    @After
    public void tearDown() throws Exception {
        backend.server.shutdown();
    }

    // The member's home shows their ID card and the gym's banners.
    @Test
    public void theDashboardShowsTheMembersCardAndTheBanners() {
        // Two banners are answered, so the banner strip must end with two items.
        backend.answers.put("get_dashboard_banners", "{\"error\":false,\"msg\":\"Success\",\"data\":["
                + "{\"name\":\"banner_1\",\"image\":\"b1.png\"},{\"name\":\"banner_2\",\"image\":\"b2.png\"}]}");
        // Type "3" signs in as a member with id 7, the id the card request must carry.
        HomeActivity home = home("3", "7");
        View screen = top(home, DashboardFragment.class).getView();
        // The card loads asynchronously, so the test waits for it to become visible before reading
        // it.
        waitUntil(() -> screen.findViewById(R.id.member_id_card).getVisibility() == View.VISIBLE);

        assertEquals("7", sentFor("get-id-card").get("user_id"));
        // The name line joins firstname and lastname with a space.
        assertEquals("Mira Member", text(screen, R.id.id_name));
        assertEquals("1001", text(screen, R.id.id_regs_no));
        assertEquals("mira@gym.test", text(screen, R.id.id_email));
        assertEquals("9800000003", text(screen, R.id.id_mobile));
        assertEquals("2027-02-10", text(screen, R.id.id_expire_date));
        assertEquals("Quarterly", text(screen, R.id.id_package_name));
        assertEquals("12 Main Road, Pune", text(screen, R.id.id_address));
        // The loader is hidden once the card is filled.
        assertEquals(View.GONE, screen.findViewById(R.id.id_loader).getVisibility());
        RecyclerView strip = screen.findViewById(R.id.banner_recyclerView);
        waitUntil(() -> strip.getAdapter().getItemCount() == 2);
    }

    // The dashboard's other answers: a refused card, no banners, and banners that cannot be loaded.
    @Test
    public void theDashboardShowsARefusalNoBannersAndAFailedLoad() {
        // The card is refused and no banner answer is set in this test; the screen must show the
        // server's msg and the "No Banners Found" notice.
        backend.answers.put("get-id-card", "{\"error\":true,\"msg\":\"ID card not found\"}");
        HomeActivity home = home("3", "7");
        View screen = top(home, DashboardFragment.class).getView();
        alert("ID card not found");
        waitUntil(() -> screen.findViewById(R.id.banner_info).getVisibility() == View.VISIBLE);
        assertEquals("No Banners Found", text(screen, R.id.banner_info));
        assertEquals(View.GONE, screen.findViewById(R.id.member_id_card).getVisibility());
        // The dialog is dismissed so the next alert call cannot match this old dialog.
        ShadowDialog.getLatestDialog().dismiss();

        backend.answers.put("get-id-card", CARD);
        // An empty answer, which cannot be read.
        backend.answers.put("get_dashboard_banners", "");
        // Choosing the dashboard again builds a new fragment, which reloads with the answers just
        // set.
        chooseDrawerEntry(home, R.id.nav_member_dashboard);
        View again = top(home, DashboardFragment.class).getView();
        waitUntil(() -> again.findViewById(R.id.banner_info).getVisibility() == View.VISIBLE);
        // An answer that cannot be read is reported as a connection problem.
        alert("Please check your Internet connection and try again");
        assertEquals("Failed to load Banners. Please pull this page down to refresh.", text(again, R.id.banner_info));
        // A failed banner load leaves the strip empty, not partly filled.
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.banner_recyclerView)).getAdapter().getItemCount());

        // No card at all shows the load failure.
        backend.answers.put("get-id-card", success("[]"));
        // A success with an empty data array is treated as a failed load, not as a refusal.
        chooseDrawerEntry(home, R.id.nav_member_dashboard);
        View none = top(home, DashboardFragment.class).getView();
        waitUntil(() -> none.findViewById(R.id.id_load_fail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.member_id_card).getVisibility());
    }

    // Leaving the password form or a dashboard opened again before their answers throws nothing.
    @Test
    public void leavingBeforeTheAnswersThrowsNothing() {
        HomeActivity home = home("3", "7");
        // Refusals are answered, so a late answer would try to show an alert on a screen already
        // left.
        backend.answers.put("change_password", "{\"error\":true,\"msg\":\"x\"}");
        leaveBeforeAnswer(backend, home, "change_password", () -> passwordForm(home, "member123", "fresh-1", "fresh-1")
                .findViewById(R.id.btn_change_password).performClick());
        backend.answers.put("get-id-card", "{\"error\":true,\"msg\":\"x\"}");
        leaveBeforeAnswer(backend, home, "get-id-card", () -> chooseDrawerEntry(home, R.id.nav_member_dashboard));
    }

    // "My Profile" shows the member's stored record; an unknown member gets a notice.
    @Test
    public void theProfileShowsTheMembersStoredData() {
        // A member record answered for "My Profile"; total and paid are present, but only pending
        // is checked on screen.
        backend.answers.put("get-members", "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"user_id\":\"7\",\"firstname\":\"Mira\","
                + "\"lastname\":\"Member\",\"email_id\":\"mira@gym.test\",\"contact1\":\"9800000003\",\"gender\":\"Female\","
                + "\"regs_no\":\"1001\",\"address\":\"7 Lake Road\",\"birth_date\":\"1995-06-20\",\"join_date\":\"2026-11-12\","
                + "\"marital_status\":\"Single\",\"total\":\"2700\",\"paid\":\"2000\",\"pending\":\"700\"}]}");
        HomeActivity home = home("3", "7");
        chooseDrawerEntry(home, R.id.nav_member_profile);
        View screen = top(home, UserProfileFragment.class).getView();
        // The profile fills asynchronously; a non-empty name means the answer has been applied.
        waitUntil(() -> text(screen, R.id.name).length() > 0);

        assertEquals("7", sentFor("get-members").get("user_id"));
        // Some fields are shown with a label prefix; pending, member id, address and marital
        // status are shown bare.
        assertEquals("Full Name: Mira Member", text(screen, R.id.name));
        assertEquals("Email: mira@gym.test", text(screen, R.id.email));
        assertEquals("Gender: Female", text(screen, R.id.gender));
        assertEquals("700", text(screen, R.id.pending));
        assertEquals("1001", text(screen, R.id.profile_member_id));
        assertEquals("7 Lake Road", text(screen, R.id.profile_address));
        assertEquals("Single", text(screen, R.id.profile_marital_status));

        // For a refusal the app shows its own longer message, not the server's msg.
        backend.answers.put("get-members", "{\"error\":true,\"msg\":\"User not found\"}");
        chooseDrawerEntry(home, R.id.nav_member_profile);
        alert("User not found please refresh and try again");
    }

    // The freeze screen opens on its form; its buttons send nothing.
    @Test
    public void theFreezeScreenShowsItsForm() {
        HomeActivity home = home("3", "7");
        chooseDrawerEntry(home, R.id.nav_freeze);
        View screen = top(home, FreezeFragment.class).getView();
        // A click on the freeze form must not send anything.
        screen.findViewById(R.id.btnCreate).performClick();
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edtFirstname).getVisibility());
        // Every request recorded since the start is checked, not just the last.
        for (Map<String, String> form : backend.sent()) {
            // Only the dashboard's requests (and image loads, which carry no form).
            assertTrue(form.toString(), Arrays.asList(null, "get-id-card", "get_dashboard_banners").contains(form.get("action")));
        }
    }

    // The member changes the password; the server's message is shown.
    @Test
    public void aMemberChangesThePassword() {
        backend.answers.put("change_password", "{\"error\":false,\"msg\":\"Password changed successfully\"}");
        HomeActivity home = home("3", "7");
        View screen = passwordForm(home, "member123", "fresh-1", "fresh-1");
        screen.findViewById(R.id.btn_change_password).performClick();

        // The dialog text starts with its title, "Success" here and "Error" for a refusal.
        assertTrue(alert("Password changed successfully").startsWith("Success"));
        // The form sends the signed-in user's id with the current and new password; the
        // confirmation is not among the checked keys.
        Map<String, String> form = sentFor("change_password");
        assertEquals("7", form.get("user_id"));
        assertEquals("member123", form.get("current_password"));
        assertEquals("fresh-1", form.get("new_password"));
    }

    // Change password as the admin: the form's checks stop the request; a refusal is shown as an error.
    @Test
    public void changePasswordChecksItsFieldsAndShowsARefusal() {
        HomeActivity home = home("1", "1");
        // Empty current, valid new and a mismatched confirmation: each click shows only the first
        // check that fails, in the order current, new, confirm.
        View screen = passwordForm(home, "", "fresh-1", "other");
        screen.findViewById(R.id.btn_change_password).performClick();
        snackbarThenGone(screen, "Please add a valid Current Password");
        type(screen, R.id.old_password, "admin123");
        type(screen, R.id.new_password, "");
        screen.findViewById(R.id.btn_change_password).performClick();
        snackbarThenGone(screen, "Please add a valid New Password");
        type(screen, R.id.new_password, "fresh-1");
        screen.findViewById(R.id.btn_change_password).performClick();
        snackbarThenGone(screen, "Confirmation Password do not match");
        // None of the three failed checks may send a request.
        assertEquals(null, sentFor("change_password"));

        backend.answers.put("change_password", "{\"error\":true,\"msg\":\"Current Password is incorrect\"}");
        // A matching confirmation passes every check, so this click reaches the server and gets
        // the refusal.
        type(screen, R.id.confirm_password, "fresh-1");
        screen.findViewById(R.id.btn_change_password).performClick();
        assertTrue(alert("Current Password is incorrect").startsWith("Error"));
        // Type "1" with id 1 signs in as the admin, whose id is sent the same way.
        assertEquals("1", sentFor("change_password").get("user_id"));
    }

    /**
     * Signs in on the Robolectric application before the activity starts, so HomeActivity reads
     * that user type and id when it is built.
     */
    private HomeActivity home(String type, String userId) {
        signIn(RuntimeEnvironment.getApplication(), type, userId);
        return startHome();
    }

    /**
     * Opens the change-password screen from the drawer and fills all three fields, so each test
     * only varies the values.
     */
    private View passwordForm(HomeActivity home, String current, String fresh, String confirm) {
        chooseDrawerEntry(home, R.id.nav_change_password);
        View screen = top(home, ChangePasswordFragment.class).getView();
        type(screen, R.id.old_password, current);
        type(screen, R.id.new_password, fresh);
        type(screen, R.id.confirm_password, confirm);
        return screen;
    }

    /** The last request sent with this action, or null. */
    private Map<String, String> sentFor(String action) {
        // The last entry is returned because one action can be sent several times in a test.
        List<Map<String, String>> found = backend.sent(action);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Waits for a dialog showing this text and returns all it shows. */
    private static String alert(String text) {
        // Waits until the newest dialog is both showing and contains the text; an older or
        // dismissed dialog does not count.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(text));
        // All of the dialog's text is returned, so callers can also check its title.
        return texts(ShadowDialog.getLatestDialog());
    }
}
