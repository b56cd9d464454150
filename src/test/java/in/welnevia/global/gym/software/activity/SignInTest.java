/*
 * Drives the sign-up, member sign-in, forgotten-password and staff sign-in screens under
 * Robolectric against a Backend whose canned JSON answers are keyed by action name. Each test
 * fills the form, clicks, then checks the form the screen posted (read back through sentFirst),
 * the dialog it raised, the next activity it started and what it wrote to Preferences and Session.
 * setUp registers the answers the home screens request once a sign-in succeeds. tearDown settles
 * pending work before it stops the mock server. Tests that expect no request at all check the
 * server's request count instead.
 */
package in.welnevia.global.gym.software.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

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
import in.welnevia.global.gym.software.api.models.LoginUserResponse;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member sign-up, member sign-in, forgotten password, staff and admin sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * One member record reused as the data of the successful sign-up and sign-in answers; its
     * user_type 3 and user_id_fk 4 are the values the sign-in test later finds in Preferences and
     * Session.
     */
    private static final String MEMBER = "{\"log_id\":\"7\",\"user_id_fk\":\"4\",\"login_name\":\"ann@gym.test\",\"user_type\":\"3\","
            + "\"firstname\":\"Ann\",\"lastname\":\"Lee\",\"mobile_no\":\"98\",\"regs_no\":\"1004\",\"image\":\"\"}";

    /**
     * Serves canned answers and records posted forms; each test adds its answer before the click
     * that sends the request.
     */
    private Backend backend;
    private MockWebServer server;
    /**
     * Built on the application context; the tests read the values the screens saved through it.
     */
    private Preferences preferences;

    @Before
    public void setUp() throws Exception {
        // The home screens a sign-in opens load a card or a profile, one record each.
        backend = new Backend();
        backend.answers.put("get-id-card", "{\"error\":false,\"data\":[{\"firstname\":\"Ann\"}]}");
        backend.answers.put("staff-list", "{\"error\":false,\"data\":[{\"staff_id\":\"5\",\"firstname\":\"Tara\"}]}");
        server = backend.server;
        preferences = new Preferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Settling comes before shutdown so work the test left running can finish while the mock
        // server still answers.
        settle();
        server.shutdown();
    }

    @Test
    public void aMemberSignsUpThenGoesToSignIn() throws Exception {
        SignupActivity screen = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(screen, R.id.edtFirstName, "Ann");
        type(screen, R.id.edtLastName, "Lee");
        type(screen, R.id.edtMobile, "98");
        type(screen, R.id.edtEmail, "ann@gym.test");
        type(screen, R.id.edtPassword, "secret1");
        type(screen, R.id.edtConfirmPassword, "secret1");
        ((CheckBox) screen.findViewById(R.id.terms_checkBox)).setChecked(true);
        // Registered just before the click because the click is what posts member-register.
        backend.answers.put("member-register", "{\"error\":false,\"msg\":\"Registration successful\",\"data\":" + MEMBER + "}");
        click(screen, R.id.btnRegister);

        // sentFirst gives the first form posted for that action as field name to value; the
        // confirmation goes out as confirm_password.
        Map<String, String> sent = backend.sentFirst("member-register");
        assertEquals("ann@gym.test", sent.get("email"));
        assertEquals("secret1", sent.get("confirm_password"));
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        next(screen, LoginActivity.class);
    }

    @Test
    public void signUpChecksTheFormAndShowsTheServersRefusal() throws Exception {
        SignupActivity screen = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(screen, R.id.edtPassword, "secret1");
        type(screen, R.id.edtConfirmPassword, "other");
        click(screen, R.id.btnRegister);
        settle();
        // Empty names and mismatched passwords stop the screen before any request, so the server
        // has seen zero; the error lands on the first-name field.
        assertEquals(0, server.getRequestCount());
        assertEquals("First Name is required", ((EditText) screen.findViewById(R.id.edtFirstName)).getError().toString());

        type(screen, R.id.edtFirstName, "Ann");
        type(screen, R.id.edtLastName, "Lee");
        type(screen, R.id.edtMobile, "98");
        type(screen, R.id.edtEmail, "ann@gym.test");
        // Only the confirmation is retyped; the password typed earlier is still secret1, so the
        // two now match.
        type(screen, R.id.edtConfirmPassword, "secret1");
        ((CheckBox) screen.findViewById(R.id.terms_checkBox)).setChecked(true);
        backend.answers.put("member-register", "{\"error\":true,\"msg\":\"Email Address already registered\"}");
        click(screen, R.id.btnRegister);
        // The dialog is expected to show advice text rather than the server's msg, so the refusal
        // is checked by that wording.
        assertTrue(texts(dialog()).contains("Choose another Email Address or Login instead"));
    }

    @Test
    public void aMemberSignsInAndIsRemembered() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.edtUserName, "ann@gym.test");
        type(screen, R.id.edtPassword, "secret1");
        ((CheckBox) screen.findViewById(R.id.remember_me)).setChecked(true);
        backend.answers.put("member-login", "{\"error\":false,\"msg\":\"Login successful\",\"data\":" + MEMBER + "}");
        click(screen, R.id.btnLogin);

        Map<String, String> sent = backend.sentFirst("member-login");
        // The password is posted as typed, under the password field.
        assertEquals("secret1", sent.get("password"));
        next(screen, HomeActivity.class);
        // Remember-me is stored as the string yes, and the user type is taken from the answer's
        // user_type of 3.
        assertEquals("yes", preferences.get("remember_me"));
        assertEquals("3", preferences.get(Session.CURRENT_USER_TYPE));
        // The session user carries user_id_fk 4 from MEMBER, and the names value joins firstname
        // and lastname with one space.
        assertEquals("4", Session.getAuthenticatedUser(screen).getUser_id_fk());
        assertEquals("Ann Lee", preferences.get("names"));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldKeepsTheMemberOut() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.edtUserName, "ann@gym.test");
        // With only the user name filled in, the click posts nothing.
        click(screen, R.id.btnLogin);
        settle();
        assertEquals(0, server.getRequestCount());

        type(screen, R.id.edtPassword, "wrong");
        backend.answers.put("member-login", "{\"error\":true,\"msg\":\"Invalid Password\"}");
        click(screen, R.id.btnLogin);
        assertTrue(texts(dialog()).contains("Invalid Password"));
        // A refusal starts no activity and leaves the stored user type reading as empty.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", preferences.get(Session.CURRENT_USER_TYPE));
    }

    @Test
    public void aForgottenPasswordIsAskedFor() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgot_password_btn);
        // next returns the activity that was started, so the reset screen can be driven directly.
        ForgotPasswordActivity screen = next(login, ForgotPasswordActivity.class);
        type(screen, R.id.reset_email, "ann@gym.test");
        backend.answers.put("reset-password", "{\"error\":false,\"msg\":\"A password reset link has been sent\"}");
        click(screen, R.id.reset_password_btn);

        Map<String, String> sent = backend.sentFirst("reset-password");
        assertEquals("ann@gym.test", sent.get("email"));
        assertTrue(texts(dialog()).contains("A password reset link has been sent"));
    }

    @Test
    public void staffSignInKeepsTheStaffMember() throws Exception {
        StaffLoginActivity screen = Robolectric.buildActivity(StaffLoginActivity.class).setup().get();
        type(screen, R.id.edtUserName, "trainer");
        type(screen, R.id.edtPassword, "trainer123");
        // The staff answer nests the staff details under staff_user instead of putting names at
        // the top level as the member answer does.
        backend.answers.put("login", "{\"error\":false,\"msg\":\"ok\",\"data\":{\"login_id\":\"2\",\"user_id_fk\":\"5\",\"login_name\":\"trainer\","
                + "\"user_type\":\"2\",\"staff_user\":{\"staff_id\":\"5\",\"firstname\":\"Tara\",\"lastname\":\"T\",\"regs_no\":\"S5\"}}}");
        click(screen, R.id.btnLogin);

        Map<String, String> sent = backend.sentFirst("login");
        assertEquals("trainer", sent.get("username"));
        next(screen, HomeActivity.class);
        assertEquals("2", Session.getAuthenticatedUser(screen).getUser_id());
        // The staff_user object is saved on its own under CURRENT_USER_STAFF_INFO and read back as
        // LoginUserResponse.StaffUser.
        assertEquals("Tara", preferences.getObject(Session.CURRENT_USER_STAFF_INFO, LoginUserResponse.StaffUser.class).getFirstName());
        // Back from the home screen finds the sign-in usable again.
        assertTrue(screen.findViewById(R.id.btnLogin).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void staffSignInShowsTheServersRefusal() throws Exception {
        StaffLoginActivity screen = Robolectric.buildActivity(StaffLoginActivity.class).setup().get();
        type(screen, R.id.edtUserName, "admin");
        type(screen, R.id.edtPassword, "bad");
        backend.answers.put("login", "{\"error\":true,\"msg\":\"Invalid Username or Password\"}");
        click(screen, R.id.btnLogin);
        Dialog refusal = dialog();
        assertTrue(texts(refusal).contains("Invalid Username or Password"));
        // After a refusal the button is enabled again, so the user can retry.
        assertTrue(screen.findViewById(R.id.btnLogin).isEnabled());

        // A server error status unlocks the sign-in too, so the user can try again.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every later request, whatever its action, now gets a 500 status in place of the
                // Backend's canned answers.
                return new MockResponse().setResponseCode(500);
            }
        });
        click(screen, R.id.btnLogin);
        // The loader shows right after the click and before any answer, so this is checked without
        // waiting.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loader).getVisibility());
        // waitUntil polls until the button comes back, which marks that the failed call has been
        // handled.
        waitUntil(() -> screen.findViewById(R.id.btnLogin).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.loader).getVisibility());
    }
}
