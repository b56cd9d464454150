/*
 * Drives the add-member and edit-member screens under Robolectric against a scripted backend. Each
 * test queues canned JSON answers by endpoint name, fills the form's views and clicks save. It
 * then checks the recorded request fields and presses the dialogs that follow. The
 * save-confirmation alert always comes before the package question. The before hook signs in and
 * queues the form's metadata answer, so any test that opens the add form finds the next member id
 * already there.
 */
package in.welnevia.global.gym.software.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.fragment.AddMemberFragment;
import in.welnevia.global.gym.software.fragment.AddMemberOptionalFragment;
import in.welnevia.global.gym.software.fragment.RenewalFragment;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.session.Preferences;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a member with its photo (and the form's optional fields), and editing one. */
@RunWith(RobolectricTestRunner.class)
public class MemberFormTest extends MemberScreens {

    /**
     * Canned metadata answer; its member_id of 26 is the value addForm waits for in the ID field,
     * and it also carries one shift and one staff entry for the form's lists.
     */
    private static final String META = "{\"error\":false,\"msg\":\"Success\",\"data\":{\"member_id\":\"26\","
            + "\"shifts\":[{\"id\":\"1\",\"shift_name\":\"Morning\"}],\"staff\":[{\"staff_id\":\"1\",\"firstname\":\"Tara\",\"lastname\":\"Trainer\"}]}}";
    /**
     * Stored member with id 25; the edit test parcels it into the profile and expects its stored
     * licence, medical history and gender to come back on the form.
     */
    private static final String NINA = member("25", "Nina", "Shah", "9811111111");

    @Before
    public void signInAsAdmin() {
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
        // Queued before any screen opens, so every test that reaches the add form gets the
        // metadata with no further setup.
        backend.answers.put("new-user-meta", META);
    }

    /**
     * Returns the add form only once its ID field shows 26, that is, after the metadata answer has
     * been applied, so typing and assertions run on a loaded form.
     */
    private AddMemberFragment addForm(HomeActivity home) {
        AddMemberFragment form = top(home, AddMemberFragment.class);
        waitUntil(() -> text(form.getView(), R.id.edtMemID).equals("26"));
        return form;
    }

    // A new member with a photo; "NO" to a package opens the new member's profile.
    @Test
    public void aMemberIsAddedWithAPhoto() throws Exception {
        HomeActivity home = home(backend, R.id.nav_add_member);
        AddMemberFragment form = addForm(home);
        View v = form.getView();
        // The thumb id field is filled with the same 26 as the member id from the metadata.
        assertEquals("26", text(v, R.id.edtMemThumbID));
        // A new form labels its button Save; the edit test expects Update instead.
        assertEquals("Save", text(v, R.id.btnCreate));
        type(v, R.id.edtFirstName, "Asha");
        type(v, R.id.edtLastname, "Rao");
        ((RadioButton) ((android.widget.RadioGroup) v.findViewById(R.id.radioGrp)).getChildAt(2)).setChecked(true);
        ((Spinner) v.findViewById(R.id.sp_medicalHes)).setSelection(1);
        // The two lines above pick the third gender radio and spinner position 1; the request
        // checks below expect these to arrive as "Female" and "Diabetes".
        type(v, R.id.edtEmail, "asha@gym.test");
        type(v, R.id.edtMobile, "9822222222");
        type(v, R.id.edtCurrentadd, "1 Lake Road");
        type(v, R.id.edtPermanentadd, "2 Hill Road");
        type(v, R.id.edtDl, "DL-42");
        type(v, R.id.edtBirthdate, "1990-01-05");
        // Clicking the photo area starts a picker; pick answers it with a file name, which the
        // screen then shows in photo_name.
        v.findViewById(R.id.llSelectPhoto).performClick();
        pick(home, "asha.png");
        assertEquals("asha.png", text(home, R.id.photo_name));
        // Queued just before the click, because the click sends the save request.
        backend.answers.put("new-member", done("Member Added Successfully"));
        v.findViewById(R.id.btnCreate).performClick();

        Map<String, String> request = backend.sentFirst("new-member");
        assertEquals("26", request.get("user_id"));
        assertEquals("26", request.get("thumb_id"));
        assertEquals("Asha", request.get("firstname"));
        assertEquals("Female", request.get("gender"));
        assertEquals("Diabetes", request.get("m_history"));
        assertEquals("9822222222", request.get("contact1"));
        assertEquals("2 Hill Road", request.get("p_address"));
        assertEquals("DL-42", request.get("driving_licence_no"));
        assertEquals("1990-01-05", request.get("birth_date"));
        // is_edit is "false" for a new member, and files is "image" here because a photo was
        // picked; the rules test shows it empty without one.
        assertEquals("false", request.get("is_edit"));
        assertEquals("image", request.get("files"));
        // Queued before the dialogs are answered so the profile opened next can load member 26.
        backend.answers.put("get-members", list(member("26", "Asha", "Rao", "9822222222")));
        // Positive on the success alert brings up the package question; negative there opens
        // UserProfileActivity with the new member's id as USER_ID.
        press(alert("Member Added Successfully"), DialogInterface.BUTTON_POSITIVE);
        press(alert("Do you want to Add Package"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("26", next(home, UserProfileActivity.class).getIntent().getStringExtra("USER_ID"));
    }

    // Leaving the form before its metadata (answered or failed) or its save is answered throws nothing.
    @Test
    public void leavingTheFormBeforeItsAnswers() {
        // Three cases, each run through leaveBeforeAnswer: metadata still pending, metadata
        // failing, and a save still pending with an error queued as its eventual answer.
        HomeActivity home = startHome();
        leaveBeforeAnswer(backend, home, "new-user-meta", () -> chooseDrawerEntry(home, R.id.nav_add_member));
        // dropped names an endpoint whose call fails instead of being answered; it is reset to
        // null right after so the save case gets its queued answer.
        backend.dropped = "new-user-meta";
        leaveBeforeAnswer(backend, home, "new-user-meta", () -> chooseDrawerEntry(home, R.id.nav_add_member));
        backend.dropped = null;
        backend.answers.put("new-member", "{\"error\":true,\"msg\":\"x\"}");
        leaveBeforeAnswer(backend, home, "new-member", () -> {
            chooseDrawerEntry(home, R.id.nav_add_member);
            // Filled with the same required fields as the rules test, so the click actually sends
            // new-member before the form is left.
            View v = addForm(home).getView();
            type(v, R.id.edtFirstName, "Asha");
            type(v, R.id.edtLastname, "Rao");
            ((Spinner) v.findViewById(R.id.sp_medicalHes)).setSelection(1);
            type(v, R.id.edtMobile, "9822222222");
            type(v, R.id.edtCurrentadd, "1 Lake Road");
            type(v, R.id.edtPermanentadd, "2 Hill Road");
            v.findViewById(R.id.btnCreate).performClick();
        });
    }

    // The form's rules: a first name is required; the server's refusal is shown.
    @Test
    public void theFormsRules() {
        HomeActivity home = home(backend, R.id.nav_add_member);
        View v = addForm(home).getView();
        type(v, R.id.edtMobile, "9822222222");
        type(v, R.id.edtCurrentadd, "1 Lake Road");
        type(v, R.id.edtPermanentadd, "2 Hill Road");
        // Mobile and both addresses are filled but no first name, so the click only shows a
        // snackbar and the new-member count stays at zero.
        v.findViewById(R.id.btnCreate).performClick();
        assertEquals("First Name is Required.", snackbar(v));
        assertEquals(0, backend.count("new-member"));

        type(v, R.id.edtFirstName, "Asha");
        type(v, R.id.edtLastname, "Rao");
        // With the names filled the request goes out; no photo was picked, so files is sent empty,
        // and the error answer appears in an alert whose texts include "Error".
        backend.answers.put("new-member", error("Member ID 26 already exists"));
        v.findViewById(R.id.btnCreate).performClick();
        assertEquals("", backend.sentFirst("new-member").get("files"));
        assertTrue(texts(alert("Member ID 26 already exists")).contains("Error"));
    }

    // Optional fields switched off in the settings are hidden on the form.
    @Test
    public void optionalFieldsSwitchedOffAreHidden() {
        // Opens the optional-fields settings; the switch for email starts checked and, once turned
        // off, is stored false under the Preferences key member_email.
        HomeActivity home = home(backend, R.id.nav_member_fields);
        AddMemberOptionalFragment settings = top(home, AddMemberOptionalFragment.class);
        SwitchMaterial email = settings.getView().findViewById(R.id.member_email);
        assertTrue(email.isChecked());
        email.setChecked(false);
        assertFalse(new Preferences(home).getBoolean("member_email"));

        // Pops the settings and opens the add form again through the drawer, so a new form is
        // built and reads the changed preference.
        home.getSupportFragmentManager().popBackStack();
        settle();
        ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_add_member, 0);
        View v = addForm(home).getView();
        // Visibility is checked on each field's parent, the container that is hidden; mobile stays
        // visible as the contrast.
        assertEquals(View.GONE, ((View) v.findViewById(R.id.edtEmail).getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) v.findViewById(R.id.edtMobile).getParent()).getVisibility());
    }

    // The profile's edit shows the member as stored; the update comes back to the profile
    // reloaded, and "YES" opens the package form for the member.
    @Test
    public void aMemberIsEditedFromItsProfile() {
        // The profile reloads the member by id when it starts, so the list answer is queued first;
        // the clear below then drops that recorded load, so later sentFirst calls see only the
        // edit's requests.
        backend.answers.put("get-members", list(NINA));
        Member parcelled = new Gson().fromJson(NINA, Member.class);
        UserProfileActivity profile = profileOf(new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("PARCELABLE_MEMBER", parcelled));
        backend.clear();
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        AddMemberFragment form = top(profile, AddMemberFragment.class);
        View v = form.getView();
        // The edit form fills itself after opening; waiting for Update makes sure the stored
        // values are in place before they are checked.
        waitUntil(() -> text(v, R.id.btnCreate).equals("Update"));
        assertEquals("25", text(v, R.id.edtMemID));
        assertEquals("DL-7", text(v, R.id.edtDl));
        assertEquals("Asthma", ((Spinner) v.findViewById(R.id.sp_medicalHes)).getSelectedItem());
        assertTrue(((RadioButton) ((android.widget.RadioGroup) v.findViewById(R.id.radioGrp)).getChildAt(2)).isChecked());
        // Only the mobile number changes; licence and medical history are expected to be sent
        // unchanged.
        type(v, R.id.edtMobile, "9833333333");
        backend.answers.put("new-member", done("Member Updated Successfully"));
        v.findViewById(R.id.btnCreate).performClick();

        Map<String, String> request = backend.sentFirst("new-member");
        assertEquals("25", request.get("user_id"));
        // An edit from the profile sends is_edit "true" and is_user_edit "false"; admin_id matches
        // the "1" given at sign-in.
        assertEquals("true", request.get("is_edit"));
        assertEquals("false", request.get("is_user_edit"));
        assertEquals("1", request.get("admin_id"));
        assertEquals("9833333333", request.get("contact1"));
        assertEquals("DL-7", request.get("driving_licence_no"));
        assertEquals("Asthma", request.get("m_history"));
        // The changed record is queued so the reload after the dialogs shows the new number; the
        // empty back stack shows the form was closed.
        backend.answers.put("get-members", list(NINA.replace("9811111111", "9833333333")));
        backend.clear();
        press(alert("Member Updated Successfully"), DialogInterface.BUTTON_POSITIVE);
        press(alert("Do you want to Add Package"), DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> text(profile, R.id.mobile_no).equals("9833333333"));
        assertEquals(0, profile.getSupportFragmentManager().getBackStackEntryCount());

        // Second pass: the save answer queued earlier is still served, since clear leaves answers
        // in place (the get-members answer queued before the previous clear was still used), and
        // YES on the package question opens RenewalFragment and reloads member 25.
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        View again = top(profile, AddMemberFragment.class).getView();
        waitUntil(() -> text(again, R.id.btnCreate).equals("Update"));
        backend.clear();
        again.findViewById(R.id.btnCreate).performClick();
        press(alert("Member Updated Successfully"), DialogInterface.BUTTON_POSITIVE);
        press(alert("Do you want to Add Package"), DialogInterface.BUTTON_POSITIVE);
        top(profile, RenewalFragment.class);
        assertEquals("25", backend.sentFirst("get-members").get("user_id"));
    }
}
