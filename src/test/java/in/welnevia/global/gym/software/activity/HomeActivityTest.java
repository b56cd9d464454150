/*
 * Builds HomeActivity for each of the three roles and checks its first screen, its drawer entries,
 * back navigation, logout and the exit after inactivity. Before each test a Backend answers every
 * action with an empty list and three list actions with a one-record list, so screens that load
 * data at once get something to show; it is shut down after each test. The drawer walk runs each
 * entry in order and compares the fragment in the container and the toolbar title with that entry.
 * The idle test moves the main looper's clock forward instead of waiting.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.models.LoginUserResponse;
import in.welnevia.global.gym.software.fragment.AdminDashboardFragment;
import in.welnevia.global.gym.software.fragment.DashboardFragment;
import in.welnevia.global.gym.software.fragment.TrainerProfileFragment;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home shell of each role: its menu and screens, titles, logout and the inactivity timeout. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The backend is replaced for each test, so answers and recorded requests do not carry over
     * between tests.
     */
    private Backend backend;
    private Preferences preferences;

    @Before
    public void setUp() throws Exception {
        // A screen's first requests get an empty list, or the one record a screen shows.
        backend = new Backend("{\"error\":false,\"msg\":\"\",\"data\":[]}");
        // These three actions answer with one record that has a first name and a staff id. Every
        // other action gets the empty list given to the constructor.
        for (String action : new String[] {"get-id-card", "staff-list", "get-members"}) {
            backend.answers.put(action, "{\"error\":false,\"msg\":\"\",\"data\":[{\"firstname\":\"Tara\",\"staff_id\":\"1\"}]}");
        }
        preferences = new Preferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        backend.server.shutdown();
    }

    /**
     * Signs in with user id "1" for the given role. For staff it also saves a staff profile parsed
     * by Gson under the session's staff info key before the home starts, so it is there when the
     * first screen is built.
     */
    private HomeActivity home(String type) {
        signIn(RuntimeEnvironment.getApplication(), type, "1");
        if (type.equals(Session.STAFF_USER_TYPE)) {
            LoginUserResponse.StaffUser staff = new com.google.gson.Gson().fromJson("{\"staff_id\":\"1\",\"firstname\":\"Tara\",\"lastname\":\"T\"}", LoginUserResponse.StaffUser.class);
            preferences.saveObj(Session.CURRENT_USER_STAFF_INFO, staff);
        }
        return startHome();
    }

    /** Opens each entry of the role's drawer: the screen shows with the entry's title. */
    private void opensEveryEntry(HomeActivity home) {
        // This menu gives only the loop's bounds and the titles. Each entry is run on the menu
        // fetched again from the drawer.
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            int id = menu.getItem(i).getItemId();
            // Logout is skipped because it would leave the home and end the walk.
            if (id == R.id.nav_logout) continue;
            String title = menu.getItem(i).getTitle().toString();
            // The fragment shown before the entry is kept so the one after it can be checked as
            // new.
            Fragment before = home.getSupportFragmentManager().findFragmentById(R.id.container);
            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
            settle();
            // Entries that start another activity get no fragment or title checks. Reading the
            // intent consumes it, so a later entry's check starts clean.
            Intent started = shadowOf(home).getNextStartedActivity();
            if (started == null) {
                Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
                assertNotNull(title, shown);
                // The first entry is exempt because it may be the screen already shown. Every
                // later entry must put in a different fragment instance.
                assertTrue(title, i == 0 || shown != before);
                assertEquals(title, ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
            }
        }
    }

    @Test
    public void theAdminsMenuOpensTheAdminsScreens() {
        HomeActivity home = home(Session.ADMIN_USER_TYPE);
        // The admin's home opens on the admin dashboard, and its drawer has a staff entry but no
        // QR-scan entry.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AdminDashboardFragment);
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertNotNull(menu.findItem(R.id.nav_staff));
        assertEquals(null, menu.findItem(R.id.nav_scan_qr));
        opensEveryEntry(home);
    }

    @Test
    public void theStaffMenuOpensTheTrainersScreens() {
        HomeActivity home = home(Session.STAFF_USER_TYPE);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TrainerProfileFragment);
        assertEquals(null, ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_staff));
        opensEveryEntry(home);
    }

    @Test
    public void theMembersMenuOpensTheMembersScreens() {
        HomeActivity home = home(Session.MEMBER_USER_TYPE);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment);
        assertEquals(null, ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_staff));
        opensEveryEntry(home);
    }

    @Test
    public void backReturnsToTheEarlierScreenAndTitle() {
        HomeActivity home = home(Session.ADMIN_USER_TYPE);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_change_password, 0);
        // settle lets the fragment change and the title update run before the title is read.
        settle();
        assertEquals("Change Password", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        // Back pops the Change Password screen, restoring both the dashboard fragment and its
        // title.
        home.onBackPressed();
        settle();
        assertEquals("Dashboard", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AdminDashboardFragment);
    }

    @Test
    public void logoutForgetsTheSignInAndReturnsToTheChoice() {
        HomeActivity home = home(Session.MEMBER_USER_TYPE);
        // remember_me is saved after the home starts, so the check below can only pass if logout
        // removes it.
        preferences.save("remember_me", "yes");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);

        next(home, SelectionActivity.class);
        assertTrue(home.isFinishing());
        // Logout leaves the type and log id as empty strings rather than removing them, while the
        // remember_me key is removed entirely.
        assertEquals("", preferences.get(Session.CURRENT_USER_TYPE));
        assertEquals("", preferences.get("log_id"));
        assertFalse(preferences.checkIfExist("remember_me"));
    }

    @Test
    public void fiveIdleMinutesCloseTheApp() {
        HomeActivity home = home(Session.ADMIN_USER_TYPE);
        // Timing: 4 idle minutes, a touch, then 4 more. That is 8 minutes in all but only 4 since
        // the touch, so nothing starts. Two more minutes make 6 since the touch, past the
        // five-minute limit.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.MINUTES);
        home.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.MINUTES);
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MINUTES);
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), exit.getComponent().getClassName());
        // The exit goes through SplashActivity with the "EXIT" extra set to true.
        assertTrue(exit.getBooleanExtra("EXIT", false));
    }
}
