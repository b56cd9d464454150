/*
 * Renders a gym or trainer QR code on a staff home screen, takes the bitmap straight from its
 * ImageView and offers it as a camera frame to the scanner on a member's home screen, so the
 * decoded content drives the attendance flow. Each switch between staff and member goes through
 * the private home helper, which signs in again, so both sides share one Preferences store and one
 * Backend. The Backend answers by action name. A test registers the mark answer after the
 * confirmation dialog appears and reads the sent form fields with sentFirst. setUp builds both
 * objects and tearDown shuts the backend's server.
 */
package in.welnevia.global.gym.software.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.gson.Gson;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import in.welnevia.global.gym.software.AppHarness;
import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.api.models.LoginUserResponse;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gym's and a trainer's QR code as QRViewFragment shows them, put in front of the
 * scanner of ScanQrFragment (CodeScanner.offerFrame), mark a member's attendance.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrAttendanceTest {

    /**
     * Parsed into a StaffUser and saved by home() on every sign-in; its names appear on the
     * trainer code's screen and its staff_id "1" comes back as trainer_id in the PT mark request.
     */
    private static final String STAFF = "{\"staff_id\":\"1\",\"firstname\":\"Tara\",\"lastname\":\"Trainer\",\"regs_no\":\"S001\",\"status\":\"1\",\"image\":\"\"}";
    /**
     * The settings answer read by the QR screen; the gym test expects the address, "Mobile: " plus
     * the contact number, "Email: " plus the email, and the website, joined by newlines in that
     * order.
     */
    private static final String SETTINGS = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + "{\"setting_name\":\"TITLE\",\"setting_value\":\"Iron Gym\"},"
            + "{\"setting_name\":\"DEFAULT_ADDRESS\",\"setting_value\":\"12 Main Road\"},"
            + "{\"setting_name\":\"CONTACT_NUMBER\",\"setting_value\":\"9800000000\"},"
            + "{\"setting_name\":\"SUPPORT_EMAIL\",\"setting_value\":\"info@gym.test\"},"
            + "{\"setting_name\":\"WEBSITE\",\"setting_value\":\"http://gym.test/\"}]}";

    private Backend backend;
    private Preferences preferences;

    @Before
    public void setUp() throws Exception {
        preferences = new Preferences(RuntimeEnvironment.getApplication());
        // Answers by action; other actions (the home screens' own) get an error answer.
        backend = new Backend("{\"error\":true,\"msg\":\"not in this test\"}");
        // Registered before any screen opens because the QR screen requests settings as it loads;
        // every other action gets the default error answer.
        backend.answers.put("get-site-settings", SETTINGS);
    }

    @After
    public void tearDown() throws Exception {
        // Each test builds its own Backend, so its server is shut after each test and answers do
        // not carry over.
        backend.server.shutdown();
    }

    // The staff member shows the gym's code; the member scans it and is marked.
    @Test
    public void theGymCodeMarksTheMembersAttendance() {
        QRViewFragment qr = top(home("2", R.id.nav_gym_qr), QRViewFragment.class);
        // The settings answer arrives asynchronously, so the test waits for the title before it
        // reads the info text beside it.
        waitUntil(() -> text(qr, R.id.qr_gym_name).equals("Iron Gym"));
        assertEquals("12 Main Road\nMobile: 9800000000\nEmail: info@gym.test\nhttp://gym.test/", text(qr, R.id.qr_gym_info));
        assertEquals("Global Gym Software", text(qr, R.id.qr_gym_software));
        Bitmap code = code(qr);
        ScanQrFragment scan = top(home("3", R.id.nav_scan_qr), ScanQrFragment.class);
        // The welcome names a different gym from the settings title checked above, so this text
        // does not come from the settings answer.
        assertEquals("Welcome to \n Test Gym", text(scan, R.id.gym_welcome));
        CodeScanner.offerFrame(code);
        AlertDialog found = alert("Press Continue to Mark your Attendance at Test Gym");
        // The mark request goes out only when Continue is pressed, so its answer can still be
        // registered after the dialog is shown.
        backend.answers.put("mark_qr_attendance", "{\"error\":false,\"msg\":\"Attendance of Mira Member marked IN at 09:00:00\"}");
        ok(found);

        // User id "5" is the one the home helper signs a member in with, and a missing trainer_id
        // separates a gym mark from a PT mark.
        Map<String, String> mark = backend.sentFirst("mark_qr_attendance");
        assertEquals("5", mark.get("user_id"));
        assertEquals("true", mark.get("qr_code_attendance"));
        assertFalse(mark.containsKey("trainer_id"));
        ok(alert("Attendance of Mira Member marked IN at 09:00:00"));
    }

    // Downloading the card once the storage permission was refused asks for it again.
    @Test
    public void aRefusedStoragePermissionIsAskedAgain() {
        QRViewFragment qr = top(home("2", R.id.nav_gym_qr), QRViewFragment.class);
        // With the rationale flag set, the platform reports the permission as refused before.
        shadowOf(qr.requireActivity().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        qr.getView().findViewById(R.id.qr_download).performClick();
        // The click starts a separate permission activity; building the intent it started into a
        // live activity lets the test read the request that activity makes.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(qr.requireActivity()).getNextStartedActivity()).setup().get();
        settle();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The denial is delivered back and nothing further is asserted, so the test passes when
        // the request names the storage permission and the denial raises no exception.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
    }

    // The scan screen left before the mark's answer arrives.
    @Test
    public void theScanLeftBeforeTheMarksAnswer() {
        Bitmap code = code(top(home("2", R.id.nav_gym_qr), QRViewFragment.class));
        HomeActivity member = home("3", R.id.nav_scan_qr);
        top(member, ScanQrFragment.class);
        CodeScanner.offerFrame(code);
        AlertDialog found = alert("Press Continue to Mark your Attendance at Test Gym");
        // Continue is the step that sends the mark, so it is passed as the action after which the
        // member screen is left.
        leaveBeforeAnswer(backend, member, "mark_qr_attendance", () -> ok(found));
    }

    // The trainer's own code names them; scanned by a member it marks PT attendance.
    @Test
    public void theTrainersCodeMarksPtAttendance() {
        QRViewFragment qr = top(home("2", R.id.nav_trainer_qr), QRViewFragment.class);
        // On the trainer code's screen the software line also carries a label line and the
        // trainer's full name from STAFF.
        assertEquals("Global Gym Software\nTRAINER NAME\nTara Trainer", text(qr, R.id.qr_gym_software));
        Bitmap code = code(qr);

        top(home("3", R.id.nav_scan_qr), ScanQrFragment.class);
        CodeScanner.offerFrame(code);
        // The dialog names the trainer, which shows that the scanned content carried the trainer
        // and chose the PT path.
        AlertDialog found = alert("Press Continue to Mark your Attendance with Tara Trainer (Personal Trainer) at Test Gym");
        backend.answers.put("mark_pt_qr_attendance", "{\"error\":false,\"msg\":\"PT attendance of Mira Member with Tara Trainer marked IN at 09:00:00\"}");
        ok(found);

        // The PT mark goes to its own action and carries the trainer's staff_id along with the
        // member id.
        Map<String, String> mark = backend.sentFirst("mark_pt_qr_attendance");
        assertEquals("1", mark.get("trainer_id"));
        assertEquals("5", mark.get("user_id"));
        assertEquals("true", mark.get("qr_code_attendance"));
        ok(alert("PT attendance of Mira Member with Tara Trainer marked IN at 09:00:00"));
    }

    // Another gym's code is refused without a request; the server's refusal is shown as a warning.
    @Test
    public void anotherGymsCodeAndARefusedMarkAreShown() {
        // A second gym is selected before the first code is rendered, so that bitmap encodes
        // another gym; chooseGym then switches back for the second code.
        preferences.saveObj(PrefKeys.SELECTED_GYM, new Gym("2", "GYM002", "Zen Fitness", "z@gym.test", "97", "Mumbai",
                "Bandra", "Hill Road", backend.server.url("/").toString(), "", ""));
        Bitmap otherGym = code(top(home("2", R.id.nav_gym_qr), QRViewFragment.class));
        chooseGym(RuntimeEnvironment.getApplication(), backend.server);
        Bitmap ownGym = code(top(home("2", R.id.nav_gym_qr), QRViewFragment.class));

        ScanQrFragment scan = top(home("3", R.id.nav_scan_qr), ScanQrFragment.class);
        CodeScanner.offerFrame(otherGym);
        // A code from another gym is refused on the device, and the message names the signed-in
        // gym's location instead of the other gym's.
        ok(alert("You've Scanned the wrong code not associated with your gym. Please locate your gym at Kothrud,Pune,Main Road"));
        // No request at all was recorded, not even a mark attempt.
        assertTrue(backend.sent().isEmpty());

        scan.getView().findViewById(R.id.scanner_view).performClick();
        CodeScanner.offerFrame(ownGym);
        // An error answer still comes after Continue; its msg is shown in a dialog whose texts
        // include the "Oops!" heading.
        backend.answers.put("mark_qr_attendance", "{\"error\":true,\"msg\":\"Attendance of Mira Member is already marked IN and OUT for today\"}");
        ok(alert("Press Continue to Mark your Attendance at Test Gym"));
        AlertDialog refused = alert("Attendance of Mira Member is already marked IN and OUT for today");
        assertTrue(texts(refused).contains("Oops!"));
    }

    /** HomeActivity of a user of this type ("1" admin, "2" staff, "3" member) with a drawer entry opened. */
    private HomeActivity home(String type, int item) {
        // A member (type "3") is signed in with user id "5" and every other type with "1"; the
        // mark requests' user_id checks rely on this.
        signIn(RuntimeEnvironment.getApplication(), type, type.equals("3") ? "5" : "1");
        // Saved after signIn each time, so the staff info is present whichever user type was
        // signed in.
        preferences.saveObj(Session.CURRENT_USER_STAFF_INFO, new Gson().fromJson(STAFF, LoginUserResponse.StaffUser.class));
        return AppHarness.home(backend, item);
    }

    /** The QR code the screen shows, as the camera would see it. */
    private static Bitmap code(QRViewFragment qr) {
        // The casts expect a BitmapDrawable in the code's ImageView; any other drawable would
        // throw a ClassCastException here.
        return ((BitmapDrawable) ((ImageView) qr.getView().findViewById(R.id.gym_qr_code)).getDrawable()).getBitmap();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
