/*
 * Exercises the member profile screen under Robolectric with a scripted backend. Every test builds
 * the profile through one helper. It parcels the stored member into the launch intent and queues a
 * reload answer with a different pending amount, so reloaded data can be told apart from parcelled
 * data. Tests then click profile controls and check the recorded requests, dialogs, snackbars and
 * started intents.
 */
package in.welnevia.global.gym.software.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.fragment.ViewBodyMesFragment;
import in.welnevia.global.gym.software.model.IdCard;
import in.welnevia.global.gym.software.model.Member;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's profile, its details and dues, login details, WhatsApp and the ID card card. */
@RunWith(RobolectricTestRunner.class)
public class MemberProfileTest extends MemberScreens {

    /**
     * Stored member with id 25 and a pending amount of 700, which the reload answer replaces.
     */
    private static final String NINA = member("25", "Nina", "Shah", "9811111111");

    @Before
    public void signInAsAdmin() {
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
    }

    /**
     * The reload answer swaps pending 700 for 300 while the parcel keeps 700, so seeing 300 shows
     * the screen is displaying the reloaded record rather than the parcelled one.
     */
    private UserProfileActivity profile() {
        backend.answers.put("get-members", list(NINA.replace("\"pending\":\"700\"", "\"pending\":\"300\"")));
        Member parcelled = new Gson().fromJson(NINA, Member.class);
        return profileOf(new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("PARCELABLE_MEMBER", parcelled));
    }

    // The profile shows the member as stored, reloaded by its id.
    @Test
    public void theProfileShowsTheMemberAndItsDues() {
        UserProfileActivity profile = profile();
        // The reload request carries user_id 25, taken from the parcelled member.
        assertEquals("25", backend.sentFirst("get-members").get("user_id"));
        // Waits for the changed pending value; once it shows, the other fields from the same
        // answer are expected on screen as well.
        waitUntil(() -> text(profile, R.id.pending).equals("300"));
        assertEquals("Nina Shah", text(profile, R.id.name));
        assertEquals("nina@gym.test", text(profile, R.id.email));
        assertEquals("9811111111", text(profile, R.id.mobile_no));
        assertEquals("2700", text(profile, R.id.total));
        assertEquals("2000", text(profile, R.id.paid));
        assertEquals("100", text(profile, R.id.discount));
        assertEquals("Quarterly", text(profile, R.id.package_type));
        assertEquals("2027-02-10", text(profile, R.id.expire_date));
        assertEquals("1025", text(profile, R.id.regs_no));
        assertEquals("Asthma", text(profile, R.id.profile_medical_history));
        assertEquals("DL-7", text(profile, R.id.profile_driving_license));
        assertEquals("9 Hill Road", text(profile, R.id.profile_perma_address));
        assertEquals("2025", text(profile, R.id.profile_thumb_id));
    }

    // Login details: the password typed is sent for the member and the server's answer shown.
    @Test
    public void loginDetailsAreSent() {
        UserProfileActivity profile = profile();
        backend.answers.put("send_login_details", done("Login details sent to nina@gym.test"));
        profile.findViewById(R.id.send_login_details).performClick();
        AlertDialog dialog = alert("Send Login Details");
        EditText password = dialog.findViewById(R.id.dialog_password);
        // The dialog opens with a six-character password repeated in the confirm field; only the
        // first field is overwritten below, and the request still carries the typed "secret1"
        // while the confirm field keeps the old value.
        assertEquals(6, password.getText().length());
        assertEquals(password.getText().toString(), ((EditText) dialog.findViewById(R.id.dialog_confirm_password)).getText().toString());
        password.setText("secret1");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        Map<String, String> request = backend.sentFirst("send_login_details");
        assertEquals("25", request.get("user_id"));
        assertEquals("secret1", request.get("password"));
        alert("Login details sent to nina@gym.test");
    }

    // An empty password is not sent; a refusal from the server is shown as an error.
    @Test
    public void loginDetailsRules() {
        UserProfileActivity profile = profile();
        profile.findViewById(R.id.send_login_details).performClick();
        AlertDialog dialog = alert("Send Login Details");
        ((EditText) dialog.findViewById(R.id.dialog_password)).setText("");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please enter a valid Password.", snackbar(profile.findViewById(R.id.container)));
        assertEquals(0, backend.count("send_login_details"));

        // The second attempt keeps the dialog's prefilled password, so the request goes out, and
        // the error answer is shown in an alert titled with "Error".
        backend.answers.put("send_login_details", error("Member not found"));
        profile.findViewById(R.id.send_login_details).performClick();
        press(alert("Send Login Details"), DialogInterface.BUTTON_POSITIVE);
        backend.sentFirst("send_login_details");
        assertTrue(texts(alert("Member not found")).contains("Error"));
    }

    // WhatsApp opens a chat with the member's number (91 put before it), when WhatsApp is there.
    @Test
    public void whatsAppOpensAChatWithTheMember() {
        UserProfileActivity profile = profile();
        // With no WhatsApp activity registered, the click starts nothing.
        profile.findViewById(R.id.send_whatsapp_message).performClick();
        assertNull(shadowOf(profile).getNextStartedActivity());

        // Registers a WhatsApp activity that accepts https VIEW intents; the next click then
        // builds a wa.me link with 91 put before the ten-digit mobile, so 9811111111 becomes
        // 919811111111, aimed at that package.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        shadowOf(profile.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(profile.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        profile.findViewById(R.id.send_whatsapp_message).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals("https://wa.me/919811111111", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());
    }

    // A screen opened over the profile and closed again: the profile is reloaded and can be
    // pulled to refresh again.
    @Test
    public void closingAScreenReloadsTheProfile() throws Exception {
        UserProfileActivity profile = profile();
        SwipeRefreshLayout refresh = profile.findViewById(R.id.profile_swipe_refresh);
        // While a screen is open over the profile, pull-to-refresh is disabled; pressing back
        // closes it and turns refresh on again.
        open(backend, profile, R.id.view_measurements, ViewBodyMesFragment.class);
        assertTrue(!refresh.isEnabled());
        profile.onBackPressed();
        settle();
        assertTrue(refresh.isEnabled());
        assertEquals("25", backend.sentFirst("get-members").get("user_id"));
    }

    // The ID card card opens the card with the member's details.
    @Test
    public void theIdCardCardOpensTheMembersCard() {
        UserProfileActivity profile = profile();
        // The card click starts IdCardActivity with USER_ID 25 and a parcelled IdCard whose name
        // joins first and last name and whose number is the record's registration number, 1025.
        profile.findViewById(R.id.llCard).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(IdCardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("25", intent.getStringExtra("USER_ID"));
        IdCard card = intent.getParcelableExtra("PARCELABLE_ID_CARD");
        assertEquals("Nina Shah", card.getIdName());
        assertEquals("1025", card.getIdNo());
    }
}
