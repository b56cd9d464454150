package in.welnevia.global.gym.software.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.fragment.AdminDashboardFragment;
import in.welnevia.global.gym.software.fragment.AllNotificationsFragment;
import in.welnevia.global.gym.software.fragment.ChangePasswordFragment;
import in.welnevia.global.gym.software.fragment.DashboardFragment;
import in.welnevia.global.gym.software.fragment.NotificationFragment;
import in.welnevia.global.gym.software.fragment.TrainerProfileFragment;
import in.welnevia.global.gym.software.session.Session;

/**
 * The screen behind each entry of HomeActivity's drawer menus (menu/drawer_admin, drawer_staff,
 * drawer_member).
 */
class HomeMenu {

    /**
     * Starts the activity of an entry that opens one; false when the entry is a fragment.
     */
    static boolean startActivityFor(Activity activity, int itemId) {
        Intent intent = null;
        if (itemId == R.id.nav_search_members) {
            intent = new Intent(activity, SearchActivity.class);
        }
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    static Fragment fragmentFor(Activity activity, int itemId) {
        String userId = Session.getAuthenticatedUser(activity).getUser_id_fk();
        if (itemId == R.id.nav_admin_dashboard) {
            return AdminDashboardFragment.newInstance();
        } else if (itemId == R.id.nav_member_dashboard) {
            return new DashboardFragment();
        } else if (itemId == R.id.nav_trainer_profile) {
            return new TrainerProfileFragment();
        } else if (itemId == R.id.nav_notifications) {
            return NotificationFragment.newInstance(userId);
        } else if (itemId == R.id.nav_all_notifications) {
            return AllNotificationsFragment.newInstance(userId);
        } else if (itemId == R.id.nav_change_password) {
            return new ChangePasswordFragment();
        }
        throw new IllegalArgumentException("No screen for menu item " + itemId);
    }
}
