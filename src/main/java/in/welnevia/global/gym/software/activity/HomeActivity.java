/*
 * Every user type signs in to this one shell. The stored user type picks the drawer menu and the
 * header contents. The first item of that menu gives both the starting fragment and the title
 * shown when the back stack is empty. Drawer picks go through HomeMenu, which either starts an
 * activity or returns a fragment; openFragment pushes that fragment under its title, and a
 * back-stack listener keeps the toolbar title matched to the top entry. Callbacks from hosted
 * fragments (notifications, profile image, renewal) come back here through the listener
 * interfaces. A static session tracker runs an inactivity timer that every user interaction
 * restarts, and logout stops it.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.mikhaellopez.circularimageview.CircularImageView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.models.LoginUserResponse;
import in.welnevia.global.gym.software.fragment.RenewalFragment;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.NotificationsListener;
import in.welnevia.global.gym.software.interfaces.ProfileImageListener;
import in.welnevia.global.gym.software.interfaces.RenewalListener;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.session.SessionTracker;

/**
 * Home shell of every role: toolbar, drawer menu of the signed-in user type ("1" admin, "2"
 * staff, "3" member), the fragment container, logout and the inactivity timer.
 */
public class HomeActivity extends AppCompatActivity implements NotificationsListener, ProfileImageListener, RenewalListener {

    private DrawerLayout drawer;
    private CircularImageView navImage;
    private Preferences preferences;
    /**
     * Read once in onCreate. It decides both the inflated menu and how the header is filled.
     */
    private String userType;
    /**
     * Title of the first menu item, shown whenever the back stack is empty.
     */
    private String homeTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        preferences = new Preferences(this);
        userType = preferences.get(Session.CURRENT_USER_TYPE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Any type other than admin or staff gets the member menu.
        if (userType.equals(Session.ADMIN_USER_TYPE)) {
            navigationView.inflateMenu(R.menu.drawer_admin);
        } else if (userType.equals(Session.STAFF_USER_TYPE)) {
            navigationView.inflateMenu(R.menu.drawer_staff);
        } else {
            navigationView.inflateMenu(R.menu.drawer_member);
        }
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
        setHeader(navigationView);

        // Registered before the first fragment is added, so every later push or pop updates the
        // title.
        getSupportFragmentManager().addOnBackStackChangedListener(this::showTopTitle);
        startSessionTracker();

        // The first menu entry is the home screen. It is added with replace and not put on the
        // back stack, so Back from it leaves the activity. On recreation the fragment manager
        // restores the container itself.
        homeTitle = navigationView.getMenu().getItem(0).getTitle().toString();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, HomeMenu.fragmentFor(this, navigationView.getMenu().getItem(0).getItemId()))
                    .commit();
        }
        // Called directly because the listener only fires on changes. After a rotation this
        // restores the top entry's title.
        showTopTitle();
    }

    private void setHeader(NavigationView navigationView) {
        TextView navName = navigationView.getHeaderView(0).findViewById(R.id.nav_name);
        TextView navEmail = navigationView.getHeaderView(0).findViewById(R.id.nav_email);
        // navImage must be assigned here, before changeProfileImage uses it a few lines below.
        navImage = navigationView.getHeaderView(0).findViewById(R.id.nav_image);
        navEmail.setText(preferences.get(Session.CURRENT_USER_EMAIL));
        if (userType.equals(Session.MEMBER_USER_TYPE)) {
            // Member name and image come from the plain "names" and "image" preference entries.
            navName.setText(preferences.get("names"));
            changeProfileImage(preferences.get("image"));
        } else if (userType.equals(Session.STAFF_USER_TYPE)) {
            // Staff details are stored as one serialized object, read back as
            // LoginUserResponse.StaffUser.
            LoginUserResponse.StaffUser staff = preferences.getObject(Session.CURRENT_USER_STAFF_INFO, LoginUserResponse.StaffUser.class);
            navName.setText(String.format("%s %s", staff.getFirstName(), staff.getLastName()));
            changeProfileImage(staff.getImage());
        } else {
            navName.setText(R.string.administrator);
        }
    }

    private void startSessionTracker() {
        // The tracker is static and shared, so it is created only once. Its timer is rebuilt
        // against this activity on every onCreate.
        if (Session.sessionTracker == null) {
            Session.sessionTracker = new SessionTracker();
        }
        Session.sessionTracker.createTimer(this);
        Session.sessionTracker.startTimer();
        // This flag gates the restarts in onUserInteraction. Logout clears it.
        Session.isTrackerStarted = true;
    }

    /**
     * Any touch or key restarts the inactivity countdown.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (Session.sessionTracker != null && Session.isTrackerStarted) {
            Session.sessionTracker.cancelTimer();
            Session.sessionTracker.startTimer();
        }
    }

    private boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes for every pick, logout included.
        drawer.closeDrawer(GravityCompat.START);
        if (item.getItemId() == R.id.nav_logout) {
            logout();
            return true;
        }
        // Entries that start an activity stop here. Every other id must map to a fragment, or
        // HomeMenu.fragmentFor throws.
        if (!HomeMenu.startActivityFor(this, item.getItemId())) {
            openFragment(HomeMenu.fragmentFor(this, item.getItemId()), item.getTitle().toString());
        }
        return true;
    }

    /**
     * Shows the fragment in the container, on the back stack under its title, which the toolbar
     * shows.
     */
    public void openFragment(Fragment fragment, String title) {
        // The back-stack entry is named with the title, and showTopTitle reads that name back
        // after pops.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(title)
                .commit();
        // commit runs later, so the title is set now instead of waiting for the back-stack
        // listener.
        setTitle(title);
    }

    private void showTopTitle() {
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        // For example, after opening "Payments" and then "Staff", count is 2 and entry 1, "Staff",
        // is shown. One Back leaves "Payments".
        setTitle(count == 0 ? homeTitle : manager.getBackStackEntryAt(count - 1).getName());
    }

    private void logout() {
        // Order matters. The session is cleared, then the remember-me entry is removed, then the
        // timer is destroyed and the flag is cleared so user touches stop restarting it, and only
        // then does the selection screen open.
        Session.logoutUser(this);
        preferences.remove("remember_me");
        if (Session.sessionTracker != null) {
            Session.sessionTracker.destroyTimer();
        }
        Session.isTrackerStarted = false;
        Intent intent = new Intent(this, SelectionActivity.class);
        // Clearing the task removes every signed-in screen, so Back cannot return into them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it pops the fragment back stack, or leaves
        // the activity when the stack is empty.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void navigateToUserProfile(String userId) {
        // The profile receives only the id here, unlike the member list, which passes the whole
        // Member object.
        Intent intent = new Intent(this, UserProfileActivity.class);
        intent.putExtra("USER_ID", userId);
        startActivity(intent);
    }

    @Override
    public void navigateToTodayNotification() {
        // Goes through the same menu mapping, so the fragment gets the signed-in user's id.
        openFragment(HomeMenu.fragmentFor(this, R.id.nav_notifications), getString(R.string.today_notifications));
    }

    @Override
    public void navigateToAllNotifications() {
        openFragment(HomeMenu.fragmentFor(this, R.id.nav_all_notifications), getString(R.string.all_notifications));
    }

    @Override
    public void addUserToChips(Member member) {
        // Chips belong to the compose screen, which is its own listener.
    }

    @Override
    public void changeProfileImage(String path) {
        // The same image view is used for the header at start-up and for updates from the profile
        // screen.
        HelperMethods.setProfilePic(this, path, navImage);
    }

    @Override
    public void gotoUserProfilePage(String id) {
        navigateToUserProfile(id);
    }

    @Override
    public void gotoPackagePage(Member data) {
        // The renewal form is pushed onto the back stack, so Back returns to the screen that asked
        // for it.
        openFragment(RenewalFragment.newInstance(data), getString(R.string.add_package));
    }
}
