/*
 * Checks a member's KYC uploads, body measurement form and list, and photo gallery, mostly from
 * the member's profile opened while signed in as an admin, and once from the member's own home.
 * Each test sets an action's answer before the click that sends it, then reads the form the app
 * sent from the backend's recorded requests, using sentFirst to wait for it. Several tests leave a
 * screen before its answer arrives, using leaveBeforeAnswer and the backend's dropped action, to
 * check that late or failed answers are ignored. The gallery tests also advance the main looper's
 * clock by a second to cover the photo viewer's delayed close.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.fragment.AddBodyMeasurementFragment;
import in.welnevia.global.gym.software.fragment.GalleryImageViewFragment;
import in.welnevia.global.gym.software.fragment.KYCFragment;
import in.welnevia.global.gym.software.fragment.UploadGalleryDetailFragment;
import in.welnevia.global.gym.software.fragment.UploadGalleryFragment;
import in.welnevia.global.gym.software.fragment.ViewBodyMesFragment;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.session.Preferences;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's KYC documents, body measurements and photo gallery. */
@RunWith(RobolectricTestRunner.class)
public class MemberDocumentsTest extends MemberScreens {

    /**
     * The member's JSON, used both as the get-members list answer and, parsed, as the member
     * parcelled into the profile.
     */
    private static final String NINA = member("25", "Nina", "Shah", "9811111111");
    /**
     * Each row holds a view id name, the key the request sends that value under, and the value
     * typed. The two names often differ: measurement_shoulders is sent as "shoulder" and
     * measurement_body_fat_percentage as "fat_percentage".
     */
    private static final String[][] MEASUREMENT = {{"measurement_date", "date", "2026-12-01"}, {"measurement_neck", "neck", "31"},
            {"measurement_left_arm", "left_arm", "28"}, {"measurement_right_arm", "right_arm", "29"},
            {"measurement_chest", "chest", "90"}, {"measurement_upper_waist", "upper_waist", "70"},
            {"measurement_lower_waist", "lower_waist", "75"}, {"measurement_hips", "hips", "92"},
            {"measurement_left_thigh", "left_thigh", "50"}, {"measurement_right_thigh", "right_thigh", "51"},
            {"measurement_calf", "calf", "35"}, {"measurement_weight", "weight", "61"}, {"measurement_height", "height", "165"},
            {"measurement_shoulders", "shoulder", "40"}, {"measurement_body_fat_percentage", "fat_percentage", "21"},
            {"measurement_visceral_fat", "visceral_fat", "6"}, {"measurement_subcutaneous_fat", "subcutaneous_fat", "18"},
            {"measurement_bmi", "bmi", "22.4"}, {"measurement_bmr", "bmr", "1350"}, {"measurement_mmp", "muscle_mass_percentage", "33"},
            {"measurement_remark", "remarks", "Good start"}};

    /**
     * Runs before each test: signs in with type "1" and id "1", and answers get-members with the
     * member, so a profile reload finds that member. The member's own test signs in again on top
     * of this.
     */
    @Before
    public void signInAsAdmin() {
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
        backend.answers.put("get-members", list(NINA));
    }

    /**
     * Parcels the member parsed from NINA under "PARCELABLE_MEMBER", the extra the profile is
     * opened with.
     */
    private UserProfileActivity profile() {
        Member parcelled = new Gson().fromJson(NINA, Member.class);
        return profileOf(new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("PARCELABLE_MEMBER", parcelled));
    }

    // Documents picked on the profile are uploaded for the member, which is then reloaded.
    @Test
    public void kycDocumentsAreUploadedFromTheProfile() throws Exception {
        UserProfileActivity profile = profile();
        profile.findViewById(R.id.btnAadhar).performClick();
        // Each pick follows its own button's click. The expected file keys below show aadhar.png
        // going to the Aadhaar slot and face.png to the photo.
        pick(profile, "aadhar.png");
        profile.findViewById(R.id.btnPhoto).performClick();
        pick(profile, "face.png");
        // Clearing after the profile's first requests means the get-members request found later is
        // the reload that follows the upload.
        backend.answers.put("upload-user-kyc-info", done("2 document(s) uploaded successfully"));
        backend.clear();
        profile.findViewById(R.id.upload_btn).performClick();

        Map<String, String> request = backend.sentFirst("upload-user-kyc-info");
        assertEquals("25", request.get("member_id"));
        // "files" is a space-separated list of keys. It is compared as a set, so the order they
        // are sent in does not matter.
        assertEquals(new HashSet<>(Arrays.asList("aadhar_card_file", "user_image")), new HashSet<>(Arrays.asList(request.get("files").split(" "))));
        alert("Success Uploading Document");
        // The reload asks for the member by its id.
        assertEquals("25", backend.sentFirst("get-members").get("user_id"));
        // After the answer the button is enabled again, so another upload can be sent.
        assertTrue(profile.findViewById(R.id.upload_btn).isEnabled());
    }

    // Nothing picked: the server's refusal is shown and the button works again.
    @Test
    public void aRefusedUploadIsShown() {
        UserProfileActivity profile = profile();
        backend.answers.put("upload-user-kyc-info", error("Please select a document to upload"));
        profile.findViewById(R.id.upload_btn).performClick();
        // With nothing picked, the request is still sent with an empty "files" field, and the
        // refusal shows as an error alert.
        assertEquals("", backend.sentFirst("upload-user-kyc-info").get("files"));
        assertTrue(texts(alert("Please select a document to upload")).contains("Error"));
        assertTrue(profile.findViewById(R.id.upload_btn).isEnabled());
    }

    // For the member: its own documents, under the names the profile shows them by.
    @Test
    public void aMemberUploadsItsOwnDocuments() throws Exception {
        // Signs in again as type "3" with user id "25", replacing the admin sign-in from the
        // setup. The get-id-card answer gives the home its name.
        signIn(RuntimeEnvironment.getApplication(), "3", "25");
        backend.answers.put("get-id-card", "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"firstname\":\"Nina\",\"lastname\":\"Shah\"}]}");
        backend.answers.put("get-members", list(NINA));
        HomeActivity home = home(backend, R.id.nav_kyc);
        KYCFragment kyc = top(home, KYCFragment.class);
        kyc.getView().findViewById(R.id.btnAadhar).performClick();
        pick(home, "aadhar.png");
        kyc.getView().findViewById(R.id.btnBackAadhar).performClick();
        pick(home, "aadhar-back.png");
        backend.answers.put("upload-user-kyc-info", done("2 document(s) uploaded successfully"));
        kyc.getView().findViewById(R.id.upload_btn).performClick();

        Map<String, String> request = backend.sentFirst("upload-user-kyc-info");
        assertEquals("25", request.get("member_id"));
        assertEquals(new HashSet<>(Arrays.asList("aadhar_card_file", "aadhar_card_back_file")), new HashSet<>(Arrays.asList(request.get("files").split(" "))));
        alert("2 document(s) uploaded successfully");
        assertEquals("25", backend.sentFirst("get-members").get("user_id"));
        Preferences preferences = new Preferences(home);
        // The image names are saved once the get-members reload is answered, so the first one is
        // waited for.
        waitUntil(() -> "ab25.png".equals(preferences.get("user_aadhar_back_image")));
        assertEquals("a25.png", preferences.get("user_aadhar_image"));
    }

    // A measurement added on the profile is sent under the form's names.
    @Test
    public void aMeasurementIsAdded() {
        UserProfileActivity profile = profile();
        AddBodyMeasurementFragment form = open(backend, profile, R.id.llAddMes, AddBodyMeasurementFragment.class);
        View v = form.getView();
        for (String[] field : MEASUREMENT) {
            // getIdentifier looks up each view id by its name and returns 0 if no such id exists.
            type(v, profile.getResources().getIdentifier(field[0], "id", profile.getPackageName()), field[2]);
        }
        backend.answers.put("save_body_measurements", done("Body Measurements Saved Successfully"));
        v.findViewById(R.id.submit_btn).performClick();

        Map<String, String> request = backend.sentFirst("save_body_measurements");
        assertEquals("25", request.get("user_id"));
        for (String[] field : MEASUREMENT) {
            // The form key is the assertion message, so a failure names the field that was sent
            // wrongly or not at all.
            assertEquals(field[1], field[2], request.get(field[1]));
        }
        alert("Body Measurements Saved Successfully");
    }

    // Leaving the measurement form before its answer arrives throws nothing.
    @Test
    public void leavingTheMeasurementFormBeforeItsAnswer() {
        UserProfileActivity profile = profile();
        backend.answers.put("save_body_measurements", done("Body Measurements Saved Successfully"));
        // The answer is set beforehand, so what is checked is a successful answer arriving after
        // the form is left.
        leaveBeforeAnswer(backend, profile, "save_body_measurements", () -> {
            View v = open(backend, profile, R.id.llAddMes, AddBodyMeasurementFragment.class).getView();
            for (String[] field : MEASUREMENT) {
                type(v, profile.getResources().getIdentifier(field[0], "id", profile.getPackageName()), field[2]);
            }
            v.findViewById(R.id.submit_btn).performClick();
        });
    }

    // Every measurement is required: the first one missing is named and nothing is sent.
    @Test
    public void aMissingMeasurementIsNamed() {
        UserProfileActivity profile = profile();
        View v = open(backend, profile, R.id.llAddMes, AddBodyMeasurementFragment.class).getView();
        for (String[] field : MEASUREMENT) {
            type(v, profile.getResources().getIdentifier(field[0], "id", profile.getPackageName()), field[2]);
        }
        // Date and hips are both cleared, but only the date is named, since the first missing
        // field is the one reported.
        type(v, R.id.measurement_date, "");
        type(v, R.id.measurement_hips, "");
        v.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please Enter a valid date", snackbar(v));
        // The count is read at once without waiting, checking that no save was sent at all.
        assertEquals(0, backend.count("save_body_measurements"));
    }

    // The measurements and the gallery left before their answers arrive.
    @Test
    public void screensLeftBeforeTheirAnswers() {
        UserProfileActivity profile = profile();
        // The dropped action has its connection cut, so the screen gets a failure rather than an
        // answer. It is set before each screen is left.
        backend.dropped = "retrieve_body_measurements";
        leaveBeforeAnswer(backend, profile, "retrieve_body_measurements", () -> profile.findViewById(R.id.view_measurements).performClick());
        backend.dropped = "retrieve_gallery";
        leaveBeforeAnswer(backend, profile, "retrieve_gallery", () -> profile.findViewById(R.id.view_gallery).performClick());
    }

    // The member's measurements are listed under the names the server answers with.
    @Test
    public void measurementsAreListed() {
        // The server's keys differ from the form's: "bust" shows as chest, and "body_fat" and
        // "mmp" as their own fields. The second record lacks several fields.
        backend.answers.put("retrieve_body_measurements", "{\"error\":false,\"msg\":\"Success\",\"data\":["
                + "{\"health_id\":\"2\",\"user_id\":\"25\",\"entry_date\":\"2026-12-01\",\"bust\":\"90\",\"body_fat\":\"21\",\"vis_fat\":\"6\",\"sub_fat\":\"18\",\"mmp\":\"33\",\"weight\":\"61\",\"remarks\":\"Good start\"},"
                + "{\"health_id\":\"1\",\"user_id\":\"25\",\"entry_date\":\"2026-11-01\",\"bust\":\"92\",\"body_fat\":\"23\",\"weight\":\"63\",\"remarks\":\"First\"}]}");
        UserProfileActivity profile = profile();
        ViewBodyMesFragment list = open(backend, profile, R.id.view_measurements, ViewBodyMesFragment.class);
        assertEquals("25", backend.sentFirst("retrieve_body_measurements").get("user_id"));
        RecyclerView rows = list.getView().findViewById(R.id.measurement_rv);
        // Rows follow the server's order, so row 0 is the record with health_id "2".
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        View first = row(rows, 0);
        assertEquals("2026-12-01", text(first, R.id.date));
        assertEquals("90", text(first, R.id.chest));
        assertEquals("21", text(first, R.id.body_fat));
        assertEquals("33", text(first, R.id.mmp));
        assertEquals("First", text(row(rows, 1), R.id.remarks));
        // The info view is hidden once the list has rows.
        assertEquals(View.GONE, list.getView().findViewById(R.id.measurement_info).getVisibility());
    }

    // The member's gallery, photos uploaded to it, and one deleted.
    @Test
    public void galleryPhotosAreUploadedAndDeleted() throws Exception {
        // Two photos on different dates give two sections. Row 0 is the earlier date even though
        // the server lists it second.
        backend.answers.put("retrieve_gallery", "{\"error\":false,\"msg\":\"Success\",\"data\":["
                + "{\"gallery_id\":\"2\",\"user_id\":\"25\",\"gallery_name\":\"g2.png\",\"actual_file_name\":\"two.png\",\"date\":\"2026-12-12\"},"
                + "{\"gallery_id\":\"1\",\"user_id\":\"25\",\"gallery_name\":\"g1.png\",\"actual_file_name\":\"one.png\",\"date\":\"2026-12-01\"}]}");
        UserProfileActivity profile = profile();
        UploadGalleryFragment gallery = open(backend, profile, R.id.view_gallery, UploadGalleryFragment.class);
        assertEquals("25", backend.sentFirst("retrieve_gallery").get("user_id"));
        assertEquals("Nina Shah", text(gallery.getView(), R.id.user_name));
        RecyclerView sections = gallery.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> sections.getAdapter().getItemCount() == 2);
        assertEquals("2026-12-01", text(row(sections, 0), R.id.title_section));

        // btnCreate opens the upload form over the gallery.
        UploadGalleryDetailFragment upload = open(backend, profile, R.id.btnCreate, UploadGalleryDetailFragment.class);
        upload.getView().findViewById(R.id.gallery_chooser).performClick();
        pick(profile, "day1.png");
        upload.getView().findViewById(R.id.gallery_chooser).performClick();
        pick(profile, "day2.png");
        backend.answers.put("upload_gallery", done("2 image(s) uploaded successfully"));
        upload.getView().findViewById(R.id.gallery_upload).performClick();
        Map<String, String> request = backend.sentFirst("upload_gallery");
        assertEquals("25", request.get("user_id"));
        // Two picks give "upload_size" "2" and files "image0 image1", numbered from 0 in the order
        // they were picked.
        assertEquals("2", request.get("upload_size"));
        assertEquals("image0 image1", request.get("files"));
        alert("2 image(s) uploaded successfully");

        // Requests are cleared before going back, so the retrieve_gallery found next is the reload
        // that follows the upload.
        backend.clear();
        profile.onBackPressed();
        gallery = top(profile, UploadGalleryFragment.class);
        backend.sentFirst("retrieve_gallery");
        RecyclerView reloaded = gallery.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> reloaded.getAdapter().getItemCount() == 2);
        // Section row 1 holds the later date's photo, whose delete sends "g2.png".
        RecyclerView photos = row(reloaded, 1).findViewById(R.id.recyclerView);
        backend.clear();
        // The ripple layout hands its click listener to its child, which a tap reaches.
        ((MaterialRippleLayout) row(photos, 0).findViewById(R.id.lyt_parent)).getChildView().performClick();
        // Tapping the photo opens the viewer fragment on top of the gallery.
        GalleryImageViewFragment viewer = top(profile, GalleryImageViewFragment.class);
        // The delete answer is set before the tap so the request gets the success body.
        backend.answers.put("delete_gallery", done("Image deleted successfully"));
        // The delete button may appear only after the viewer has filled its view, so it is waited
        // for.
        waitUntil(() -> viewer.getView().findViewById(R.id.photo_delete) != null);
        viewer.getView().findViewById(R.id.photo_delete).performClick();
        assertEquals("g2.png", backend.sentFirst("delete_gallery").get("gallery_name"));
        waitUntil(() -> "Image deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, one more second lets the viewer close itself. The gallery is then on
        // top and sends a fresh retrieve_gallery.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        top(profile, UploadGalleryFragment.class);
        backend.sentFirst("retrieve_gallery");
    }

    // A delete answered (or failed) after the photo viewer was left is ignored, and so is the
    // viewer's own close a second after a delete when the user has left it already.
    @Test
    public void aDeleteAfterThePhotoViewerIsLeftIsIgnored() {
        // One photo gives a single section with a single photo.
        backend.answers.put("retrieve_gallery", "{\"error\":false,\"msg\":\"Success\",\"data\":["
                + "{\"gallery_id\":\"1\",\"user_id\":\"25\",\"gallery_name\":\"g1.png\",\"actual_file_name\":\"one.png\",\"date\":\"2026-12-01\"}]}");
        backend.answers.put("delete_gallery", done("Image deleted successfully"));
        UserProfileActivity profile = profile();
        open(backend, profile, R.id.view_gallery, UploadGalleryFragment.class);
        // The same steps are reused for each round: open the only photo and tap delete.
        Runnable delete = () -> {
            RecyclerView sections = top(profile, UploadGalleryFragment.class).getView().findViewById(R.id.recyclerView);
            waitUntil(() -> sections.getAdapter().getItemCount() == 1);
            RecyclerView photos = row(sections, 0).findViewById(R.id.recyclerView);
            ((MaterialRippleLayout) row(photos, 0).findViewById(R.id.lyt_parent)).getChildView().performClick();
            View viewer = top(profile, GalleryImageViewFragment.class).getView();
            waitUntil(() -> viewer.findViewById(R.id.photo_delete) != null);
            viewer.findViewById(R.id.photo_delete).performClick();
        };
        // First round: the success answer arrives after the viewer is left. Second round: the
        // connection is dropped, so a failure arrives after leaving.
        for (String dropped : new String[]{null, "delete_gallery"}) {
            backend.dropped = dropped;
            leaveBeforeAnswer(backend, profile, "delete_gallery", delete);
        }
        // The third round stays until the delete succeeds, then backs out before the viewer's
        // one-second close. After that second passes, the gallery must still be the visible
        // screen.
        backend.dropped = null;
        delete.run();
        waitUntil(() -> "Image deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        profile.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(top(profile, UploadGalleryFragment.class).isVisible());
    }
}
