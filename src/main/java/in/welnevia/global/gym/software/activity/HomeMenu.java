/*
 * Maps drawer menu item ids to screens in two steps. HomeActivity first asks startActivityFor,
 * which launches the few entries that are separate activities. Any id it rejects must then be
 * known to fragmentFor, which builds the fragment for every other entry across the admin, staff
 * and member menus. An id known to neither method makes fragmentFor throw, so each new menu entry
 * needs a case in one of the two.
 */
package in.welnevia.global.gym.software.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.fragment.*;
import in.welnevia.global.gym.software.session.Preferences;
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
        Intent intent;
        // Only these ids open activities; the rest of the menu is fragments.
        switch (itemId) {
            case R.id.nav_search_members:
                intent = new Intent(activity, SearchActivity.class);
                break;
            case R.id.nav_attendance_reports:
                intent = new Intent(activity, ReportAttendanceActivity.class);
                break;
            case R.id.nav_monthly_attendance:
                intent = new Intent(activity, MonthlyAttendanceActivity.class);
                break;
            // The same monthly screen, narrowed to the signed-in user by the "user_regs_no"
            // preference. The plain monthly entry passes no extra.
            case R.id.nav_my_attendance:
                intent = new Intent(activity, MonthlyAttendanceActivity.class);
                intent.putExtra(MonthlyAttendanceActivity.ATTENDANCE_USER_LOGIN_EXTRA, new Preferences(activity).get("user_regs_no"));
                break;
            case R.id.nav_id_card:
                intent = new Intent(activity, IdCardActivity.class);
                break;
            default:
                // Returning false tells HomeActivity to ask fragmentFor instead.
                return false;
        }
        activity.startActivity(intent);
        return true;
    }

    static Fragment fragmentFor(Activity activity, int itemId) {
        // The id is fetched before the switch on every call, including for entries that do not use
        // it.
        String userId = Session.getAuthenticatedUser(activity).getUser_id_fk();
        switch (itemId) {
            // admin
            case R.id.nav_admin_dashboard: return AdminDashboardFragment.newInstance();
            case R.id.nav_add_member: return AddMemberFragment.newInstance(false, null);
            case R.id.nav_member_fields: return AddMemberOptionalFragment.newInstance();
            case R.id.nav_add_inquiry: return AddInquiryFragment.newInstance();
            case R.id.nav_inquiry_fields: return AddInquiryOptionalFragment.newInstance();
            case R.id.nav_inquiry_list: return new DataListFragment();
            // The follow-up, inquiries and not-interested entries share one fragment, told apart
            // by the constant passed in.
            case R.id.nav_follow_ups: return FollowUpListFragment.newInstance(FollowUpListFragment.FOLLOW_UP);
            case R.id.nav_inquiries: return FollowUpListFragment.newInstance(FollowUpListFragment.INQUIRIES);
            case R.id.nav_not_interested: return FollowUpListFragment.newInstance(FollowUpListFragment.NOT_INTERESTED);
            case R.id.nav_today_actions: return TodayActionFragment.newInstance();
            case R.id.nav_due_followups: return new DueFollowupListFragment();
            case R.id.nav_renewal_followups: return RenewalFollowupListFragment.newInstance();
            case R.id.nav_irregular: return IrRegularFollowupListFragment.newInstance();
            case R.id.nav_payments: return new PaymentListFragment();
            // The active and full pending-payment lists are one fragment in two modes.
            case R.id.nav_pending_active: return PendingPaymentListFragment.newInstance(PendingPaymentListFragment.PENDING_PAYMENT_ACT_TYPE);
            case R.id.nav_pending_all: return PendingPaymentListFragment.newInstance(PendingPaymentListFragment.PENDING_PAYMENT_LIST_TYPE);
            case R.id.nav_sales_history: return SalesHistoryFragment.newInstance(true);
            case R.id.nav_today_attendance: return new TodayAttendanceFragment();
            case R.id.nav_mark_attendance: return new MemberAttendanceFragment();
            // The QR view serves both "gym" here and "trainer" in the staff menu.
            case R.id.nav_gym_qr: return QRViewFragment.newInstance("gym");
            case R.id.nav_packages: return PackageListFragment.newInstance();
            case R.id.nav_add_package: return new AddPackageFragment();
            case R.id.nav_shifts: return ShiftListFragment.newInstance();
            case R.id.nav_add_shift: return new AddShiftFragment();
            case R.id.nav_bookings: return new ViewBookingFragment();
            case R.id.nav_class_bookings: return BookingFragment.newInstance(null);
            case R.id.nav_staff: return new StaffListFragment();
            case R.id.nav_add_staff: return new AddStaffFragment();
            case R.id.nav_compose_notification: return new ComposeNotificationFragment();
            case R.id.nav_group_notification: return new SentNotificationFragment();
            case R.id.nav_sent_notifications: return new AllSentNotificationFragment();
            case R.id.nav_banners: return new UploadDashboardFragment();
            case R.id.nav_gallery: return new UploadGalleryFragment();
            case R.id.nav_diet_plan: return new DietPlanFragment();
            case R.id.nav_exercise_plan: return new ExercisePlanFragment();
            // Diet and exercise plan views share one fragment, and so do the member-side versions
            // below, which add the user id.
            case R.id.nav_view_diet_plans: return DietExercisePlanViewFragment.newInstance(DietExercisePlanViewFragment.DIET_PLAN_VIEW);
            case R.id.nav_view_exercise_plans: return DietExercisePlanViewFragment.newInstance(DietExercisePlanViewFragment.EXERCISE_PLAN_VIEW);
            case R.id.nav_cash_book: return new CashBookFragment();
            case R.id.nav_cash_book_modes: return new CashBookPaymentModeFragment();
            case R.id.nav_payment_report: return new PaymentReportFragment();
            case R.id.nav_package_report: return new PackageWiseReportFragment();
            case R.id.nav_registered_members: return RegisterFragment.newInstance();
            case R.id.nav_customer_report: return new ReportCustomerDetailFragment();
            case R.id.nav_site_settings: return new SiteSettingFragment();
            case R.id.nav_renewal_customization: return RenewalCustomizationFragment.newInstance();
            // staff
            case R.id.nav_trainer_profile: return new TrainerProfileFragment();
            case R.id.nav_trainer_qr: return QRViewFragment.newInstance("trainer");
            case R.id.nav_pt_attendance: return new ManualPtAttendanceFragment();
            // member
            case R.id.nav_member_dashboard: return new DashboardFragment();
            case R.id.nav_member_profile: return UserProfileFragment.newInstance();
            case R.id.nav_kyc: return KYCFragment.newInstance();
            case R.id.nav_scan_qr: return new ScanQrFragment();
            // The member entries are tied to the signed-in user by the id read above.
            case R.id.nav_slot_booking: return SlotBookingFragment.newInstance(userId);
            case R.id.nav_member_diet_plan: return UserDietExercisePlanViewFragment.newInstance(UserDietExercisePlanViewFragment.DIET_PLAN_VIEW, userId);
            case R.id.nav_member_exercise_plan: return UserDietExercisePlanViewFragment.newInstance(UserDietExercisePlanViewFragment.EXERCISE_PLAN_VIEW, userId);
            case R.id.nav_notifications: return NotificationFragment.newInstance(userId);
            case R.id.nav_all_notifications: return AllNotificationsFragment.newInstance(userId);
            case R.id.nav_freeze: return new FreezeFragment();
            // every role
            case R.id.nav_change_password: return new ChangePasswordFragment();
            // Reached only for ids that neither method knows, which means a menu entry was left
            // out of both switches.
            default: throw new IllegalArgumentException("No screen for menu item " + itemId);
        }
    }
}
