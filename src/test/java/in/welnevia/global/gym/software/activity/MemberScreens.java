package in.welnevia.global.gym.software.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import in.welnevia.global.gym.software.R;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the members tests (D1-D8) share: a server answering each action with the body set for it
 * (or for the action and its page), recording every form sent and the names of the files sent
 * with it, and the steps a user takes on these screens.
 */
public abstract class MemberScreens {

    static final String OK = "{\"error\":false,\"msg\":\"Success\",\"data\":[]}";

    MockWebServer server;
    /** Answers by "action" or "action:page"; other actions get OK. */
    final Map<String, String> answers = new ConcurrentHashMap<>();
    final List<Map<String, String>> sent = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = server();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/api/")) {
                    return new MockResponse().setResponseCode(404);
                }
                String raw = request.getBody().clone().readUtf8();
                Map<String, String> form = form(request);
                // File parts are left out of form(); they are listed under "files" by part name.
                StringBuilder files = new StringBuilder();
                for (String part : raw.split("Content-Disposition: form-data; ")) {
                    if (part.startsWith("name=\"") && part.substring(0, part.indexOf('\n')).contains("filename=")) {
                        files.append(part, 6, part.indexOf('"', 6)).append(' ');
                    }
                }
                form.put("files", files.toString().trim());
                sent.add(form);
                String body = answers.get(form.get("action") + ":" + form.get("page"));
                if (body == null) {
                    body = answers.getOrDefault(form.get("action"), OK);
                }
                return new MockResponse().setBody(body).setHeader("Content-Type", "application/json");
            }
        });
        chooseGym(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** A member in get-members' shape. */
    static String member(String id, String first, String last, String mobile) {
        return "{\"user_id\":\"" + id + "\",\"member_id\":\"" + id + "\",\"firstname\":\"" + first + "\",\"lastname\":\"" + last
                + "\",\"user\":\"" + first + " " + last + "\",\"email_id\":\"" + first.toLowerCase() + "@gym.test\",\"contact1\":\""
                + mobile + "\",\"gender\":\"Female\",\"mHistory\":\"Asthma\",\"mhistory\":\"Asthma\",\"contact2\":\"9822\","
                + "\"home\":\"020111\",\"address\":\"7 Lake Road\",\"paddress\":\"9 Hill Road\",\"image\":\"p" + id + ".png\","
                + "\"aadhar_card_no\":\"1234\",\"aadhar_card_file\":\"a" + id + ".png\",\"aadhar_card_back_file\":\"ab" + id + ".png\","
                + "\"pan_card_no\":\"PAN1\",\"pan_card_file\":\"\",\"pan_card_back_file\":\"\",\"driving_licence_no\":\"DL-7\","
                + "\"driving_licence_file\":\"\",\"driving_licence_back_file\":\"\",\"birth_date\":\"1995-06-20\","
                + "\"marital_status\":\"Single\",\"marriage_date\":\"\",\"join_date\":\"2026-11-12\",\"expire_date\":\"2027-02-10\","
                + "\"payment_expire_date\":\"2027-02-10\",\"status\":\"1\",\"regs_no\":\"10" + id + "\",\"pakage_type\":\"Quarterly\","
                + "\"machine_id\":\"20" + id + "\",\"shift_id\":\"1\",\"gst_no\":\"GST9\",\"remarks\":\"\",\"total\":\"2700\","
                + "\"paid\":\"2000\",\"pending\":\"700\",\"discount\":\"100\",\"discount_amount\":\"55\"}";
    }

    static String list(String... members) {
        return "{\"error\":false,\"msg\":\"Success\",\"data\":[" + String.join(",", members) + "],\"has_more\":false}";
    }

    static String error(String msg) {
        return "{\"error\":true,\"msg\":\"" + msg + "\"}";
    }

    static String done(String msg) {
        return "{\"error\":false,\"msg\":\"" + msg + "\"}";
    }

    /** HomeActivity of the signed-in user, with a drawer entry opened. */
    HomeActivity home(int item) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        sent.clear();
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        settle();
        return home;
    }

    /** A member's profile as a list row opens it (the member parcelled). */
    UserProfileActivity profileOf(Intent intent) {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        waitUntil(() -> text(profile, R.id.name).length() > 0 && sentCount("get-members") > 0);
        settle();
        return profile;
    }

    /** Taps a view of the activity and returns the fragment it opens in the container. */
    <T extends Fragment> T open(Activity activity, int view, Class<T> type) {
        sent.clear();
        activity.findViewById(view).performClick();
        return top(activity, type);
    }

    <T extends Fragment> T top(Activity activity, Class<T> type) {
        androidx.fragment.app.FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        waitUntil(() -> type.isInstance(manager.findFragmentById(R.id.container))
                && manager.findFragmentById(R.id.container).getView() != null);
        settle();
        return type.cast(manager.findFragmentById(R.id.container));
    }

    /** The first form sent with this action (waiting for it). */
    Map<String, String> sentFirst(String action) {
        Map<String, String>[] found = new Map[1];
        waitUntil(() -> {
            for (Map<String, String> form : sent) {
                if (action.equals(form.get("action"))) {
                    found[0] = form;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    int sentCount(String action) {
        return (int) sent.stream().filter(f -> action.equals(f.get("action"))).count();
    }

    /** Answers the picker the activity started last with an image file of this name. */
    static void pick(Activity activity, String name) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker started", started);
        File dir = new File(activity.getFilesDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    /** Waits for an alert showing this text and returns it. */
    static AlertDialog alert(String text) {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(text));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        settle();
    }

    static String snackbar(View root) {
        settle();
        View bar = root.getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        return bar == null ? null : ((TextView) bar).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** What a pull does: the layout's refresh listener runs. */
    static void pull(androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh) throws Exception {
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** Lays a list out as row() does, so that it binds (and asks for) the rows it shows. */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
    }

    /** The texts of a list's row. */
    static String rowText(RecyclerView list, int position) {
        StringBuilder out = new StringBuilder();
        collect(row(list, position), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
