package in.welnevia.global.gym.software.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * K1-K4: dashboard banners uploaded and deleted (and shown on the member's dashboard), diet and
 * exercise plans uploaded, listed and assigned to members, and a member's assigned plans. The
 * server is played by a dispatcher answering each action in the stand-in's shape.
 */
@RunWith(RobolectricTestRunner.class)
public class BannersAndPlansTest {

    private static final String OK = "{\"error\":false,\"msg\":\"Success\",\"data\":[]}";
    private static final String PLANS = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + "{\"id\":\"2\",\"type\":\"diet\",\"chart_name\":\"Keto\",\"file_name\":\"17_2.pdf\",\"youtube_link\":\"\",\"date\":\"2026-12-01\"},"
            + "{\"id\":\"1\",\"type\":\"diet\",\"chart_name\":\"Vegan\",\"file_name\":\"17_1.png\",\"youtube_link\":\"\",\"date\":\"2026-11-20\"}]}";
    private static final String MEMBERS = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + member("21", "Ravi", "Kumar") + "," + member("22", "Sneha", "Patil") + "," + member("23", "Arjun", "Mehta") + "]}";

    private MockWebServer server;
    private final Map<String, String> answers = new HashMap<>();
    private final List<Map<String, String>> sent = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = server();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().clone().readUtf8();
                Map<String, String> form = form(request);
                synchronized (sent) {
                    sent.add(form);
                    bodies.add(body);
                }
                return new MockResponse().setBody(answers.getOrDefault(form.get("action"), OK))
                        .setHeader("Content-Type", "application/json");
            }
        });
        chooseGym(RuntimeEnvironment.getApplication(), server);
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
        answers.put("get-id-card", "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"firstname\":\"Ravi\",\"lastname\":\"Kumar\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    // K1: the stored banners fill their slots; two images picked are uploaded in one request
    // under their slots' names, and a stored banner is deleted.
    @Test
    public void bannersAreUploadedAndDeleted() throws Exception {
        answers.put("get_dashboard_banners", "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"name\":\"banner_2\",\"image\":\"b2.png\"}]}");
        HomeActivity home = home(R.id.nav_banners);
        View screen = top(home, UploadDashboardFragment.class).getView();
        RecyclerView slots = screen.findViewById(R.id.banner_upload_rv);
        waitUntil(() -> row(slots, 1).findViewById(R.id.banner_delete).getVisibility() == View.VISIBLE);
        assertEquals(10, slots.getAdapter().getItemCount());
        assertEquals("Banner 1", text(row(slots, 0), R.id.banner_name));
        assertEquals(View.GONE, row(slots, 0).findViewById(R.id.banner_delete).getVisibility());

        row(slots, 0).findViewById(R.id.banner_upload).performClick();
        pick(home, "front.png");
        row(slots, 2).findViewById(R.id.banner_upload).performClick();
        pick(home, "offer.png");
        answers.put("upload_gym_banner", "{\"error\":false,\"msg\":\"2 banner(s) uploaded successfully\"}");
        screen.findViewById(R.id.banner_upload_btn).performClick();
        String body = bodyOf("upload_gym_banner");
        assertTrue(body.contains("name=\"banner_1\"; filename=\"front.png\""));
        assertTrue(body.contains("name=\"banner_3\"; filename=\"offer.png\""));
        assertEquals(2, body.split("filename=").length - 1);
        ok(alert("2 banner(s) uploaded successfully"));
        assertTrue(screen.findViewById(R.id.banner_upload_btn).isEnabled());

        answers.put("delete_banner", "{\"error\":false,\"msg\":\"Banner deleted successfully\"}");
        row(slots, 1).findViewById(R.id.banner_delete).performClick();
        assertEquals("banner_2", sentFirst("delete_banner").get("banner_name"));
        ok(alert("Banner deleted successfully"));
        assertEquals(View.GONE, row(slots, 1).findViewById(R.id.banner_delete).getVisibility());
    }

    // Coming back to the banner screen keeps its ten slots; an upload the server refuses is shown.
    @Test
    public void theSlotsStayTenAndARefusalIsShown() {
        HomeActivity home = home(R.id.nav_banners);
        top(home, UploadDashboardFragment.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_diet_plan, 0);
        top(home, DietPlanFragment.class);
        home.getSupportFragmentManager().popBackStack();
        View screen = top(home, UploadDashboardFragment.class).getView();
        assertEquals(10, ((RecyclerView) screen.findViewById(R.id.banner_upload_rv)).getAdapter().getItemCount());

        answers.put("upload_gym_banner", "{\"error\":true,\"msg\":\"Please select at least one banner to upload\"}");
        screen.findViewById(R.id.banner_upload_btn).performClick();
        assertFalse(bodyOf("upload_gym_banner").contains("filename="));
        assertTrue(texts(alert("Please select at least one banner to upload")).contains("Error"));
    }

    // K1 on the member's side: the dashboard it opens on shows the stored banners.
    @Test
    public void theMembersDashboardShowsTheBanners() {
        signIn(RuntimeEnvironment.getApplication(), "3", "21");
        answers.put("get_dashboard_banners", "{\"error\":false,\"msg\":\"Success\",\"data\":["
                + "{\"name\":\"banner_1\",\"image\":\"b1.png\"},{\"name\":\"banner_3\",\"image\":\"b3.png\"}]}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View screen = top(home, DashboardFragment.class).getView();
        RecyclerView strip = screen.findViewById(R.id.banner_recyclerView);
        waitUntil(() -> strip.getAdapter().getItemCount() == 2);
        row(strip, 1);
        assertEquals(View.GONE, screen.findViewById(R.id.banner_info).getVisibility());
    }

    // K2: a diet plan with its PDF is uploaded, then the diet plans are listed.
    @Test
    public void aDietPlanIsUploadedWithItsFile() throws Exception {
        HomeActivity home = home(R.id.nav_diet_plan);
        View form = top(home, DietPlanFragment.class).getView();
        ((RadioButton) form.findViewById(R.id.radio_diet_plan)).setChecked(true);
        type(form, R.id.diet_plan_name, "Keto");
        form.findViewById(R.id.asset_upload).performClick();
        pick(home, "keto.pdf");
        assertEquals("keto.pdf", text(form, R.id.asset_upload));
        answers.put("upload_diet_exercise_plan", "{\"error\":false,\"msg\":\"Diet plan uploaded successfully\"}");
        answers.put("retrieve_diet_exercise_plan", PLANS);
        form.findViewById(R.id.diet_plan_upload).performClick();

        Map<String, String> upload = sentFirst("upload_diet_exercise_plan");
        assertEquals("diet", upload.get("type"));
        assertEquals("Keto", upload.get("plan_name"));
        assertTrue(bodyOf("upload_diet_exercise_plan").contains("name=\"plan_file\"; filename=\"keto.pdf\"\r\nContent-Type: application/pdf"));
        ok(alert("Diet plan uploaded successfully"));

        RecyclerView list = top(home, DietExercisePlanViewFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals("diet", sentFirst("retrieve_diet_exercise_plan").get("type"));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Keto (Attachment)", text(row(list, 0), R.id.plan_name));
        assertEquals("Vegan (Attachment)", text(row(list, 1), R.id.plan_name));
    }

    // K2: an exercise video is sent with its link and no file; the exercise plans are listed.
    @Test
    public void anExerciseVideoIsUploadedWithItsLink() {
        HomeActivity home = home(R.id.nav_exercise_plan);
        View form = top(home, ExercisePlanFragment.class).getView();
        ((RadioButton) form.findViewById(R.id.radio_exercise_video)).setChecked(true);
        type(form, R.id.exercise_video_name, "Leg day");
        type(form, R.id.exercise_video_link, "https://youtu.be/abc123XYZ");
        answers.put("upload_diet_exercise_plan", "{\"error\":false,\"msg\":\"Exercise video uploaded successfully\"}");
        answers.put("retrieve_diet_exercise_plan", "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"id\":\"3\",\"type\":\"exercise\",\"chart_name\":\"Leg day\","
                + "\"file_name\":\"\",\"youtube_link\":\"<iframe src=\\\"https://www.youtube.com/embed/abc123XYZ\\\"></iframe>\",\"date\":\"2026-12-01\"}]}");
        form.findViewById(R.id.exercise_video_upload).performClick();

        Map<String, String> upload = sentFirst("upload_diet_exercise_plan");
        assertEquals("exercise", upload.get("type"));
        assertEquals("Leg day", upload.get("plan_name"));
        assertEquals("https://youtu.be/abc123XYZ", upload.get("plan_video_link"));
        assertFalse(bodyOf("upload_diet_exercise_plan").contains("filename="));
        ok(alert("Exercise video uploaded successfully"));

        RecyclerView list = top(home, DietExercisePlanViewFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals("exercise", sentFirst("retrieve_diet_exercise_plan").get("type"));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Leg day (YouTube)", text(row(list, 0), R.id.plan_name));
    }

    // The plan form's checks, in order, send nothing; a refusal by the server is shown.
    @Test
    public void thePlanFormChecksItsFields() throws Exception {
        HomeActivity home = home(R.id.nav_diet_plan);
        View form = top(home, DietPlanFragment.class).getView();
        form.findViewById(R.id.diet_plan_upload).performClick();
        snackbar(form, "Please choose one of the Options in Radio button to continue");
        ((RadioButton) form.findViewById(R.id.radio_diet_plan)).setChecked(true);
        form.findViewById(R.id.diet_plan_upload).performClick();
        snackbar(form, "Please Enter a valid Diet Plan Name");
        type(form, R.id.diet_plan_name, "Keto");
        form.findViewById(R.id.diet_plan_upload).performClick();
        snackbar(form, "Please Enter an Image or PDF for upload");
        assertEquals(0, count("upload_diet_exercise_plan"));

        form.findViewById(R.id.asset_upload).performClick();
        pick(home, "keto.png");
        answers.put("upload_diet_exercise_plan", "{\"error\":true,\"msg\":\"Please enter the plan name\"}");
        form.findViewById(R.id.diet_plan_upload).performClick();
        assertTrue(bodyOf("upload_diet_exercise_plan").contains("filename=\"keto.png\"\r\nContent-Type: image/*"));
        assertTrue(texts(alert("Please enter the plan name")).contains("Error"));
    }

    // K3: a plan is assigned to the members chosen by search; the next assignment sends only the
    // members chosen for it, and one with nobody chosen is refused before sending.
    @Test
    public void aPlanIsAssignedToTheMembersChosen() throws Exception {
        answers.put("retrieve_diet_exercise_plan", PLANS);
        answers.put("get-members", MEMBERS);
        HomeActivity home = home(R.id.nav_view_diet_plans);
        View screen = top(home, DietExercisePlanViewFragment.class).getView();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && count("get-members") == 1);

        row(list, 0).findViewById(R.id.plan_view).performClick();
        Intent pdf = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(Config.API_ADDRESS.replace("/api/", "/uploads/exercise//") + "17_2.pdf", pdf.getDataString());

        row(list, 1).findViewById(R.id.plan_view).performClick();
        Dialog image = dialog();
        assertEquals("Vegan", ((TextView) image.findViewById(R.id.plan_name)).getText().toString());
        answers.put("assign_diet_exercise_plans", "{\"error\":false,\"msg\":\"Plan assigned to 2 member(s)\"}");
        AlertDialog assign = openAssign(image);
        choose(assign, "ravi", "Ravi Kumar");
        choose(assign, "mehta", "Arjun Mehta");
        assertEquals(2, ((ChipGroup) assign.findViewById(R.id.plan_chips)).getChildCount());
        assign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Map<String, String> first = sentFirst("assign_diet_exercise_plans");
        assertEquals("1", first.get("plan_id"));
        assertEquals("21,23", first.get("users"));
        ok(alert("Plan assigned to 2 member(s)"));

        row(list, 1).findViewById(R.id.plan_view).performClick();
        image = dialog();
        assign = openAssign(image);
        assign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        snackbar(screen, "Please Add at least one user to send this notification.");
        assertEquals(1, count("assign_diet_exercise_plans"));

        assign = openAssign(image);
        choose(assign, "sneha", "Sneha Patil");
        clear();
        assign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("22", sentFirst("assign_diet_exercise_plans").get("users"));
    }

    // K4: the member's diet plans are the ones assigned to it, dated by assignment; with none
    // assigned its exercise plans screen says so.
    @Test
    public void aMemberSeesThePlansAssignedToIt() {
        signIn(RuntimeEnvironment.getApplication(), "3", "21");
        answers.put("retrieve_assigned_user_diet_exercise_plans", "{\"error\":false,\"msg\":\"Success\",\"data\":["
                + "{\"id\":\"1\",\"type\":\"diet\",\"chart_name\":\"Vegan\",\"file_name\":\"17_1.png\",\"youtube_link\":\"\",\"date\":\"2026-12-05\"}]}");
        HomeActivity home = home(R.id.nav_member_diet_plan);
        View screen = top(home, UserDietExercisePlanViewFragment.class).getView();
        Map<String, String> asked = sentFirst("retrieve_assigned_user_diet_exercise_plans");
        assertEquals("21", asked.get("user_id"));
        assertEquals("diet", asked.get("type"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Vegan (Attachment)", text(row(list, 0), R.id.plan_name));
        assertEquals("Date of Allocate: 2026-12-05", text(row(list, 0), R.id.plan_date));
        row(list, 0).findViewById(R.id.plan_view).performClick();
        Dialog image = dialog();
        assertEquals(View.GONE, image.findViewById(R.id.assign_plan).getVisibility());

        answers.put("retrieve_assigned_user_diet_exercise_plans", OK);
        image.dismiss();
        clear();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_member_exercise_plan, 0);
        View other = top(home, UserDietExercisePlanViewFragment.class).getView();
        assertEquals("exercise", sentFirst("retrieve_assigned_user_diet_exercise_plans").get("type"));
        waitUntil(() -> other.findViewById(R.id.plan_info).getVisibility() == View.VISIBLE);
    }

    // ---- helpers

    private static String member(String id, String first, String last) {
        return "{\"user_id\":\"" + id + "\",\"member_id\":\"" + id + "\",\"firstname\":\"" + first + "\",\"lastname\":\"" + last
                + "\",\"email_id\":\"" + first.toLowerCase() + "@gym.test\",\"token\":\"\"}";
    }

    /** The plan dialog's "Assign Plan" opens the member search. */
    private static AlertDialog openAssign(Dialog plan) {
        plan.findViewById(R.id.assign_plan).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.plan_search) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Searches the members and taps the one found, making it a chip. */
    private static void choose(AlertDialog assign, String search, String name) {
        ((TextView) assign.findViewById(R.id.plan_search)).setText(search);
        RecyclerView results = assign.findViewById(R.id.plan_search_rv);
        waitUntil(() -> results.getAdapter().getItemCount() == 1 && name.equals(text(row(results, 0), R.id.member_details)));
        row(results, 0).performClick();
    }

    private HomeActivity home(int item) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        clear();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
        return home;
    }

    private void clear() {
        synchronized (sent) {
            sent.clear();
            bodies.clear();
        }
    }

    private static <T extends Fragment> T top(Activity activity, Class<T> type) {
        androidx.fragment.app.FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        waitUntil(() -> type.isInstance(manager.findFragmentById(R.id.container)) && manager.findFragmentById(R.id.container).getView() != null);
        settle();
        return type.cast(manager.findFragmentById(R.id.container));
    }

    /** Answers the picker the activity started last with a file of this name. */
    private static void pick(Activity activity, String name) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    private Map<String, String> sentFirst(String action) {
        waitUntil(() -> count(action) > 0);
        synchronized (sent) {
            for (Map<String, String> form : sent) {
                if (action.equals(form.get("action"))) return form;
            }
        }
        return null;
    }

    private String bodyOf(String action) {
        sentFirst(action);
        synchronized (sent) {
            for (int i = 0; i < sent.size(); i++) {
                if (action.equals(sent.get(i).get("action"))) return bodies.get(i);
            }
        }
        return null;
    }

    private int count(String action) {
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (sent) {
            return (int) sent.stream().filter(f -> action.equals(f.get("action"))).count();
        }
    }

    /** Waits for an alert showing this text and returns it. */
    private static AlertDialog alert(String text) {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(text));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Waits (moving the clock, so an earlier bar can make way) until a snackbar shows this text. */
    private static void snackbar(View root, String text) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shows(root.getRootView(), text);
        });
    }

    private static boolean shows(View view, String text) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text && view.isShown()
                && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
