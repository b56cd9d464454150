/*
 * Drives the admin and member screens for dashboard banners and for diet and exercise plans
 * through HomeActivity under Robolectric. Each server action is answered from backend.answers
 * under its action name, and each request is read back afterwards through bodyOf, sentFirst, count
 * and countSettled. A test signs in, opens a drawer entry, works the views, then checks both the
 * request sent and what the screen shows. The member-side tests sign in again before their
 * activity is built, so the member's id is what their requests carry.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dashboard banners uploaded and deleted (and shown on the member's dashboard), diet and
 * exercise plans uploaded, listed and assigned to members, and a member's assigned plans. The
 * server is played by a dispatcher answering each action in the stand-in's shape.
 */
@RunWith(RobolectricTestRunner.class)
public class BannersAndPlansTest {

    /**
     * Two diet plans with empty youtube_link, so both are labelled "(Attachment)": row 0 carries a
     * PDF and row 1 an image. The order matters to aPlanIsAssignedToTheMembersChosen: row 0 is
     * opened with ACTION_VIEW, row 1 opens the plan dialog, and row 1's id "1" is the plan_id that
     * test expects to be assigned.
     */
    private static final String PLANS = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + "{\"id\":\"2\",\"type\":\"diet\",\"chart_name\":\"Keto\",\"file_name\":\"17_2.pdf\",\"youtube_link\":\"\",\"date\":\"2026-12-01\"},"
            + "{\"id\":\"1\",\"type\":\"diet\",\"chart_name\":\"Vegan\",\"file_name\":\"17_1.png\",\"youtube_link\":\"\",\"date\":\"2026-11-20\"}]}";
    /**
     * Three members with ids 21, 22 and 23, built by member(). Each search fragment used by
     * choose() matches exactly one of them.
     */
    private static final String MEMBERS = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + member("21", "Ravi", "Kumar") + "," + member("22", "Sneha", "Patil") + "," + member("23", "Arjun", "Mehta") + "]}";

    /**
     * Created anew in setUp for each test. Answers put into it partway through a test apply to the
     * requests made after that point.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        // The same sign-in the member-side tests replace with "3" and member id "21".
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
        // Put before every test so a get-id-card request is never left without an answer,
        // whichever screen the test opens.
        backend.answers.put("get-id-card", "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"firstname\":\"Ravi\",\"lastname\":\"Kumar\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        // Shut down after each test, so the Backend that the next setUp creates is the only server
        // running.
        backend.server.shutdown();
    }

    // The stored banners fill their slots; two images picked are uploaded in one request
    // under their slots' names, and a stored banner is deleted.
    @Test
    public void bannersAreUploadedAndDeleted() throws Exception {
        // Only banner_2 is stored. Name "banner_N" belongs to slot N-1, so slot 1 should show a
        // delete button while slots 0 and 2 stay empty.
        backend.answers.put("get_dashboard_banners", "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"name\":\"banner_2\",\"image\":\"b2.png\"}]}");
        HomeActivity home = home(backend, R.id.nav_banners);
        View screen = top(home, UploadDashboardFragment.class).getView();
        RecyclerView slots = screen.findViewById(R.id.banner_upload_rv);
        // The banners arrive asynchronously, so the checks below wait until slot 1 shows the
        // stored banner.
        waitUntil(() -> row(slots, 1).findViewById(R.id.banner_delete).getVisibility() == View.VISIBLE);
        // The slot count stays ten no matter how many banners are stored; here one is stored.
        assertEquals(10, slots.getAdapter().getItemCount());
        assertEquals("Banner 1", text(row(slots, 0), R.id.banner_name));
        assertEquals(View.GONE, row(slots, 0).findViewById(R.id.banner_delete).getVisibility());

        // Files are picked for slots 0 and 2 only, leaving slot 1 holding its stored banner and
        // the rest empty.
        row(slots, 0).findViewById(R.id.banner_upload).performClick();
        assertEquals(Intent.ACTION_CHOOSER, pick(home, "front.png").getAction());
        row(slots, 2).findViewById(R.id.banner_upload).performClick();
        assertEquals(Intent.ACTION_CHOOSER, pick(home, "offer.png").getAction());
        backend.answers.put("upload_gym_banner", "{\"error\":false,\"msg\":\"2 banner(s) uploaded successfully\"}");
        screen.findViewById(R.id.banner_upload_btn).performClick();
        // Slot 0 must be sent as banner_1 and slot 2 as banner_3, each part carrying the picked
        // file's name.
        String body = backend.bodyOf("upload_gym_banner");
        assertTrue(body.contains("name=\"banner_1\"; filename=\"front.png\""));
        assertTrue(body.contains("name=\"banner_3\"; filename=\"offer.png\""));
        // This counts the file parts: two "filename=" occurrences split the body into three
        // pieces, giving 3 - 1 = 2. That shows neither the stored banner_2 nor any empty slot is
        // sent.
        assertEquals(2, body.split("filename=").length - 1);
        ok(alert("2 banner(s) uploaded successfully"));
        // The upload button must be usable again once the answer has been acknowledged.
        assertTrue(screen.findViewById(R.id.banner_upload_btn).isEnabled());

        backend.answers.put("delete_banner", "{\"error\":false,\"msg\":\"Banner deleted successfully\"}");
        row(slots, 1).findViewById(R.id.banner_delete).performClick();
        // The delete request names the stored banner by its server name, not by its slot position.
        assertEquals("banner_2", backend.sentFirst("delete_banner").get("banner_name"));
        ok(alert("Banner deleted successfully"));
        // After deletion, slot 1 goes back to looking empty.
        assertEquals(View.GONE, row(slots, 1).findViewById(R.id.banner_delete).getVisibility());
    }

    // Coming back to the banner screen keeps its ten slots; an upload the server refuses is shown.
    @Test
    public void theSlotsStayTenAndARefusalIsShown() {
        HomeActivity home = home(backend, R.id.nav_banners);
        top(home, UploadDashboardFragment.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_diet_plan, 0);
        top(home, DietPlanFragment.class);
        home.getSupportFragmentManager().popBackStack();
        View screen = top(home, UploadDashboardFragment.class).getView();
        // The adapter must still hold exactly ten slots after the view was rebuilt.
        assertEquals(10, ((RecyclerView) screen.findViewById(R.id.banner_upload_rv)).getAdapter().getItemCount());

        backend.answers.put("upload_gym_banner", "{\"error\":true,\"msg\":\"Please select at least one banner to upload\"}");
        // No file was picked, yet the request is still sent.
        screen.findViewById(R.id.banner_upload_btn).performClick();
        // The request carries no file part.
        assertFalse(backend.bodyOf("upload_gym_banner").contains("filename="));
        // The server's refusal text is shown in an alert whose texts include "Error".
        assertTrue(texts(alert("Please select at least one banner to upload")).contains("Error"));
    }

    // The banner screen left before its banners arrive.
    @Test
    public void theBannersLeftBeforeTheirAnswer() {
        HomeActivity home = startHome();
        // A refusal is queued, so the answer that arrives after the screen has been left takes the
        // error branch.
        backend.answers.put("get_dashboard_banners", "{\"error\":true,\"msg\":\"x\"}");
        leaveBeforeAnswer(backend, home, "get_dashboard_banners", () -> chooseDrawerEntry(home, R.id.nav_banners));
    }

    // On the member's side: the dashboard it opens on shows the stored banners.
    @Test
    public void theMembersDashboardShowsTheBanners() {
        // Signs in again as the member before HomeActivity is built, so the app starts on the
        // member's side.
        signIn(RuntimeEnvironment.getApplication(), "3", "21");
        backend.answers.put("get_dashboard_banners", "{\"error\":false,\"msg\":\"Success\",\"data\":["
                + "{\"name\":\"banner_1\",\"image\":\"b1.png\"},{\"name\":\"banner_3\",\"image\":\"b3.png\"}]}");
        // Built directly rather than through home(), because the member lands on DashboardFragment
        // without choosing a drawer entry.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View screen = top(home, DashboardFragment.class).getView();
        RecyclerView strip = screen.findViewById(R.id.banner_recyclerView);
        // Two stored banners give two strip items.
        waitUntil(() -> strip.getAdapter().getItemCount() == 2);
        // Binding row 1 fails if the second banner's row cannot be produced.
        row(strip, 1);
        // The info view stays hidden when banners exist.
        assertEquals(View.GONE, screen.findViewById(R.id.banner_info).getVisibility());
    }

    // A diet plan with its PDF is uploaded, then the diet plans are listed; a row reused for a
    // plan with neither file nor link shows that plan's name and opens nothing.
    @Test
    public void aDietPlanIsUploadedWithItsFile() throws Exception {
        HomeActivity home = home(backend, R.id.nav_diet_plan);
        View form = top(home, DietPlanFragment.class).getView();
        ((RadioButton) form.findViewById(R.id.radio_diet_plan)).setChecked(true);
        type(form, R.id.diet_plan_name, "Keto");
        form.findViewById(R.id.asset_upload).performClick();
        assertEquals(Intent.ACTION_CHOOSER, pick(home, "keto.pdf").getAction());
        // The pick control shows the picked file's name in place of its own label.
        assertEquals("keto.pdf", text(form, R.id.asset_upload));
        backend.answers.put("upload_diet_exercise_plan", "{\"error\":false,\"msg\":\"Diet plan uploaded successfully\"}");
        // The list answer is PLANS plus a third plan with neither file_name nor youtube_link keys,
        // so three rows are expected.
        backend.answers.put("retrieve_diet_exercise_plan", PLANS.replace("]}", ",{\"id\":\"5\",\"type\":\"diet\",\"chart_name\":\"Paleo\",\"date\":\"2026-11-02\"}]}"));
        form.findViewById(R.id.diet_plan_upload).performClick();

        Map<String, String> upload = backend.sentFirst("upload_diet_exercise_plan");
        assertEquals("diet", upload.get("type"));
        assertEquals("Keto", upload.get("plan_name"));
        assertTrue(backend.bodyOf("upload_diet_exercise_plan").contains("name=\"plan_file\"; filename=\"keto.pdf\"\r\nContent-Type: application/pdf"));
        ok(alert("Diet plan uploaded successfully"));

        // After the acknowledged upload, the plans list is on top and asks for the same type that
        // was uploaded.
        RecyclerView list = top(home, DietExercisePlanViewFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals("diet", backend.sentFirst("retrieve_diet_exercise_plan").get("type"));
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Keto (Attachment)", text(row(list, 0), R.id.plan_name));
        assertEquals("Vegan (Attachment)", text(row(list, 1), R.id.plan_name));
        // Rebinds the row holding the first plan with the third. This checks that binding resets
        // both the "(Attachment)" label and the click action, rather than leaving the earlier
        // plan's values in place.
        RecyclerView.ViewHolder reused = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().onBindViewHolder(reused, 2);
        assertEquals("Paleo", text(reused.itemView, R.id.plan_name));
        // Earlier starts are cleared so that a null afterwards proves this click started nothing.
        shadowOf(home).clearNextStartedActivities();
        reused.itemView.findViewById(R.id.plan_view).performClick();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    // An exercise plan whose file can't be read is not sent; an exercise video is sent with
    // its link and no file; the exercise plans are listed.
    @Test
    public void anExerciseVideoIsUploadedWithItsLink() throws Exception {
        HomeActivity home = home(backend, R.id.nav_exercise_plan);
        View form = top(home, ExercisePlanFragment.class).getView();
        ((RadioButton) form.findViewById(R.id.radio_exercise_plan)).setChecked(true);
        type(form, R.id.exercise_plan_name, "Push day");
        form.findViewById(R.id.asset_upload).performClick();
        // The picked copy is deleted before upload, so the file can't be read; the expected result
        // is that no upload request settles.
        pick(home, "gone.png");
        assertTrue(new File(home.getFilesDir(), "picked/gone.png").delete());
        form.findViewById(R.id.exercise_plan_upload).performClick();
        assertEquals(0, backend.countSettled("upload_diet_exercise_plan"));
        ((RadioButton) form.findViewById(R.id.radio_exercise_video)).setChecked(true);
        type(form, R.id.exercise_video_name, "Leg day");
        type(form, R.id.exercise_video_link, "https://youtu.be/abc123XYZ");
        backend.answers.put("upload_diet_exercise_plan", "{\"error\":false,\"msg\":\"Exercise video uploaded successfully\"}");
        // This plan has an empty file_name and an embed tag in youtube_link, so the list is
        // expected to label it "(YouTube)".
        backend.answers.put("retrieve_diet_exercise_plan", "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"id\":\"3\",\"type\":\"exercise\",\"chart_name\":\"Leg day\","
                + "\"file_name\":\"\",\"youtube_link\":\"<iframe src=\\\"https://www.youtube.com/embed/abc123XYZ\\\"></iframe>\",\"date\":\"2026-12-01\"}]}");
        form.findViewById(R.id.exercise_video_upload).performClick();

        Map<String, String> upload = backend.sentFirst("upload_diet_exercise_plan");
        assertEquals("exercise", upload.get("type"));
        assertEquals("Leg day", upload.get("plan_name"));
        // The link goes as typed, as plan_video_link, with no file part.
        assertEquals("https://youtu.be/abc123XYZ", upload.get("plan_video_link"));
        assertFalse(backend.bodyOf("upload_diet_exercise_plan").contains("filename="));
        ok(alert("Exercise video uploaded successfully"));

        RecyclerView list = top(home, DietExercisePlanViewFragment.class).getView().findViewById(R.id.recyclerView);
        // The list that opens after an exercise upload asks for type "exercise".
        assertEquals("exercise", backend.sentFirst("retrieve_diet_exercise_plan").get("type"));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Leg day (YouTube)", text(row(list, 0), R.id.plan_name));
    }

    // The plan form's checks, in order, send nothing; a refusal by the server is shown.
    @Test
    public void thePlanFormChecksItsFields() throws Exception {
        HomeActivity home = home(backend, R.id.nav_diet_plan);
        View form = top(home, DietPlanFragment.class).getView();
        // The checks run in order: option, then name, then file. Each click below clears one check
        // and stops at the next, and none of these clicks sends anything.
        form.findViewById(R.id.diet_plan_upload).performClick();
        snackbarThenGone(form, "Please choose one of the Options in Radio button to continue");
        ((RadioButton) form.findViewById(R.id.radio_diet_plan)).setChecked(true);
        form.findViewById(R.id.diet_plan_upload).performClick();
        snackbarThenGone(form, "Please Enter a valid Diet Plan Name");
        type(form, R.id.diet_plan_name, "Keto");
        form.findViewById(R.id.diet_plan_upload).performClick();
        snackbar(form, "Please Enter an Image or PDF for upload");
        assertEquals(0, backend.countSettled("upload_diet_exercise_plan"));
        form.findViewById(R.id.asset_upload).performClick();
        // As in the exercise test, a picked file that can no longer be read must not produce a
        // request.
        pick(home, "gone.png");
        assertTrue(new File(home.getFilesDir(), "picked/gone.png").delete());
        form.findViewById(R.id.diet_plan_upload).performClick();
        assertEquals(0, backend.countSettled("upload_diet_exercise_plan"));

        form.findViewById(R.id.asset_upload).performClick();
        assertEquals(Intent.ACTION_CHOOSER, pick(home, "keto.png").getAction());
        backend.answers.put("upload_diet_exercise_plan", "{\"error\":true,\"msg\":\"Please enter the plan name\"}");
        form.findViewById(R.id.diet_plan_upload).performClick();
        assertTrue(backend.bodyOf("upload_diet_exercise_plan").contains("filename=\"keto.png\"\r\nContent-Type: image/*"));
        // Even with every check passed, the server's refusal text is shown in an "Error" alert.
        assertTrue(texts(alert("Please enter the plan name")).contains("Error"));
    }

    // Refusals and failures that come after the plan screens were left are ignored: the
    // plans and members of the plans list, a diet video's upload.
    @Test
    public void answersAfterThePlanScreensAreLeftAreIgnored() {
        HomeActivity home = startHome();
        backend.answers.put("retrieve_diet_exercise_plan", "{\"error\":true,\"msg\":\"x\"}");
        backend.answers.put("get-members", "{\"error\":true,\"msg\":\"x\"}");
        backend.answers.put("upload_diet_exercise_plan", "{\"error\":true,\"msg\":\"x\"}");
        // The first pass delivers each answer late; the second sets dropped to that action, so the
        // request fails instead of being answered.
        for (boolean fail : new boolean[]{false, true}) {
            // The plans list screen makes two requests, and each is left pending in turn.
            for (String action : new String[]{"retrieve_diet_exercise_plan", "get-members"}) {
                // dropped is cleared on the first pass, so a name set during the second pass
                // cannot carry into the next leaveBeforeAnswer.
                backend.dropped = fail ? action : null;
                leaveBeforeAnswer(backend, home, action, () -> chooseDrawerEntry(home, R.id.nav_view_diet_plans));
            }
            backend.dropped = fail ? "upload_diet_exercise_plan" : null;
            // The diet video upload is sent from the form, and the screen is then left before the
            // refusal or failure comes back.
            leaveBeforeAnswer(backend, home, "upload_diet_exercise_plan", () -> {
                chooseDrawerEntry(home, R.id.nav_diet_plan);
                View form = top(home, DietPlanFragment.class).getView();
                ((RadioButton) form.findViewById(R.id.radio_diet_video)).setChecked(true);
                type(form, R.id.diet_video_name, "Keto talk");
                form.findViewById(R.id.diet_video_upload).performClick();
            });
        }
    }

    // A plan is assigned to the members chosen by search; the next assignment sends only the
    // members chosen for it, and one with nobody chosen is refused before sending.
    @Test
    public void aPlanIsAssignedToTheMembersChosen() throws Exception {
        backend.answers.put("retrieve_diet_exercise_plan", PLANS);
        backend.answers.put("get-members", MEMBERS);
        HomeActivity home = home(backend, R.id.nav_view_diet_plans);
        View screen = top(home, DietExercisePlanViewFragment.class).getView();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The members are fetched once when the list opens, so the wait covers both the plans and
        // that single request.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && backend.count("get-members") == 1);

        row(list, 0).findViewById(R.id.plan_view).performClick();
        Intent pdf = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        // The viewer URL is API_ADDRESS with "/api/" replaced by "/uploads/exercise//", followed
        // by the file name. For example, a base ending in "/api/" yields
        // ".../uploads/exercise//17_2.pdf".
        assertEquals(Config.API_ADDRESS.replace("/api/", "/uploads/exercise//") + "17_2.pdf", pdf.getDataString());

        row(list, 1).findViewById(R.id.plan_view).performClick();
        // An image plan opens a dialog showing the plan's name instead of starting an activity.
        Dialog image = dialog();
        assertEquals("Vegan", ((TextView) image.findViewById(R.id.plan_name)).getText().toString());
        backend.answers.put("assign_diet_exercise_plans", "{\"error\":false,\"msg\":\"Plan assigned to 2 member(s)\"}");
        AlertDialog assign = openAssign(image);
        choose(assign, "ravi", "Ravi Kumar");
        choose(assign, "mehta", "Arjun Mehta");
        // Each chosen member becomes one chip, so two choices give two chips.
        assertEquals(2, ((ChipGroup) assign.findViewById(R.id.plan_chips)).getChildCount());
        assign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Map<String, String> first = backend.sentFirst("assign_diet_exercise_plans");
        assertEquals("1", first.get("plan_id"));
        // The plan_id is row 1's id. Users are the chosen ids joined by commas in the order
        // chosen.
        assertEquals("21,23", first.get("users"));
        ok(alert("Plan assigned to 2 member(s)"));

        row(list, 1).findViewById(R.id.plan_view).performClick();
        image = dialog();
        assign = openAssign(image);
        // The dialog is confirmed with no member chosen.
        assign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        snackbar(screen, "Please Add at least one user to send this notification.");
        // The snackbar is shown, and the settled count stays at the one earlier assignment.
        assertEquals(1, backend.countSettled("assign_diet_exercise_plans"));

        assign = openAssign(image);
        choose(assign, "sneha", "Sneha Patil");
        // Cleared so that sentFirst returns this third assignment rather than the first.
        backend.clear();
        assign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only member 22 is sent, showing that chips from the earlier assignment are not carried
        // into a new dialog.
        assertEquals("22", backend.sentFirst("assign_diet_exercise_plans").get("users"));
    }

    // The member's diet plans are the ones assigned to it, dated by assignment; with none
    // assigned its exercise plans screen says so.
    @Test
    public void aMemberSeesThePlansAssignedToIt() {
        // Signs in as member 21, whose id the assigned-plans request must carry as user_id.
        signIn(RuntimeEnvironment.getApplication(), "3", "21");
        backend.answers.put("retrieve_assigned_user_diet_exercise_plans", "{\"error\":false,\"msg\":\"Success\",\"data\":["
                + "{\"id\":\"1\",\"type\":\"diet\",\"chart_name\":\"Vegan\",\"file_name\":\"17_1.png\",\"youtube_link\":\"\",\"date\":\"2026-12-05\"}]}");
        HomeActivity home = home(backend, R.id.nav_member_diet_plan);
        View screen = top(home, UserDietExercisePlanViewFragment.class).getView();
        Map<String, String> asked = backend.sentFirst("retrieve_assigned_user_diet_exercise_plans");
        assertEquals("21", asked.get("user_id"));
        assertEquals("diet", asked.get("type"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Vegan (Attachment)", text(row(list, 0), R.id.plan_name));
        // The date row shows the record's date after the "Date of Allocate: " prefix.
        assertEquals("Date of Allocate: 2026-12-05", text(row(list, 0), R.id.plan_date));
        row(list, 0).findViewById(R.id.plan_view).performClick();
        Dialog image = dialog();
        // For a member, the plan dialog hides the assign button.
        assertEquals(View.GONE, image.findViewById(R.id.assign_plan).getVisibility());

        // The next screen gets an empty answer, so its info view is expected to appear.
        backend.answers.put("retrieve_assigned_user_diet_exercise_plans", Backend.EMPTY);
        image.dismiss();
        // Cleared so that sentFirst below reads the exercise screen's request, not the diet one.
        backend.clear();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_member_exercise_plan, 0);
        View other = top(home, UserDietExercisePlanViewFragment.class).getView();
        assertEquals("exercise", backend.sentFirst("retrieve_assigned_user_diet_exercise_plans").get("type"));
        waitUntil(() -> other.findViewById(R.id.plan_info).getVisibility() == View.VISIBLE);
    }

    // ---- helpers

    private static String member(String id, String first, String last) {
        // user_id and member_id get the same id, and the email is derived from the lowercased
        // first name.
        return "{\"user_id\":\"" + id + "\",\"member_id\":\"" + id + "\",\"firstname\":\"" + first + "\",\"lastname\":\"" + last
                + "\",\"email_id\":\"" + first.toLowerCase() + "@gym.test\",\"token\":\"\"}";
    }

    /** The plan dialog's "Assign Plan" opens the member search. */
    private static AlertDialog openAssign(Dialog plan) {
        // The plan dialog is itself a Dialog, so the wait stops only when the latest dialog is a
        // showing AlertDialog with the search field.
        plan.findViewById(R.id.assign_plan).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.plan_search) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Searches the members and taps the one found, making it a chip. */
    private static void choose(AlertDialog assign, String search, String name) {
        ((TextView) assign.findViewById(R.id.plan_search)).setText(search);
        RecyclerView results = assign.findViewById(R.id.plan_search_rv);
        // Waits for exactly one result whose text equals the expected name, so a list left over
        // from an earlier search is never clicked.
        waitUntil(() -> results.getAdapter().getItemCount() == 1 && name.equals(text(row(results, 0), R.id.member_details)));
        row(results, 0).performClick();
    }
}
