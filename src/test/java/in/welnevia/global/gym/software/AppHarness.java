package in.welnevia.global.gym.software;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.session.Preferences;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a MockWebServer playing the gym's server (see {@link Backend} for
 * one answering by action), the signed-in state the login screens leave behind, waiting for the
 * app's asynchronous answers on the main looper, and the steps a user takes on the screens.
 */
public final class AppHarness {

    private AppHarness() {
    }

    /** Starts a server and points the app's API address at it. */
    public static MockWebServer server() throws IOException {
        MockWebServer server = new MockWebServer();
        server.start();
        // The field is static and stays pointed at this server for later tests in the process
        // until the next call.
        Config.API_ADDRESS = server.url("/api/").toString();
        return server;
    }

    /** Queues the answer the server gives to the next request. */
    public static void answer(MockWebServer server, String json) {
        // Queued answers go out in order, one per request.
        server.enqueue(new MockResponse().setBody(json).setHeader("Content-Type", "application/json"));
    }

    /** The next request the app sent, with its form fields (url-encoded or multipart text parts). */
    public static Map<String, String> takeForm(MockWebServer server) throws InterruptedException {
        // The ten-second limit turns a request that never comes into a failure instead of a hang.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("the app sent no request", request);
        return form(request);
    }

    /** A request's form fields (url-encoded or multipart text parts). */
    public static Map<String, String> form(RecordedRequest request) {
        Map<String, String> fields = new HashMap<>();
        // readUtf8 drains the body, so a request can be parsed only once.
        String body = request.getBody().readUtf8();
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            // For "multipart/form-data; boundary=abc" the body is split on "--abc"; 9 is the
            // length of "boundary=". The preamble and the closing "--" piece carry no name and are
            // skipped.
            for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                int name = part.indexOf("name=\"");
                int start = part.indexOf("\r\n\r\n");
                // File parts are skipped. 6 is the length of name=" and 4 skips the blank line
                // after the headers.
                if (name < 0 || start < 0 || part.substring(0, start).contains("filename=")) continue;
                // A repeated field name keeps its last value.
                fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(start + 4).replaceAll("\r\n$", ""));
            }
            return fields;
        }
        // An empty body splits into one empty pair and gives an empty map. A pair without "=" is
        // dropped, and limit 2 keeps any "=" inside a value.
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Runs the main looper, letting background answers arrive, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Each pass drains the main looper, then sleeps 20 ms so network threads can post their
        // answers.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Checked after the condition, so a condition that already holds passes even past the
            // deadline.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending work finish for a moment (for answers that change nothing to wait for). */
    public static void settle() {
        // Fifteen passes of 20 ms give about 300 ms of real time for late answers.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity that {@code from} starts, checks its class, and builds it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes what it returns, so the intent is kept in the array for
        // the check below.
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** Waits for a dialog to show and returns it. */
    public static Dialog dialog() {
        // The latest dialog stays recorded after it is dismissed, hence the isShowing check.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The texts a dialog shows (title, message, buttons), one per line. */
    public static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), true, "\n", out);
        return out.toString();
    }

    /** Every text of the screen a view is on (shown or not), one per line. */
    public static String screenTexts(View view) {
        StringBuilder out = new StringBuilder();
        // Hidden views count too, unlike texts.
        collect(view.getRootView(), false, "\n", out);
        return out.toString();
    }

    /** The texts of a list's row, each followed by '|'. */
    public static String rowText(RecyclerView list, int position) {
        StringBuilder out = new StringBuilder();
        collect(row(list, position), false, "|", out);
        return out.toString();
    }

    private static void collect(View view, boolean shownOnly, String separator, StringBuilder out) {
        // Buttons and edit fields extend TextView, so their texts are collected as well.
        if (view instanceof TextView && (!shownOnly || view.isShown())) {
            out.append(((TextView) view).getText()).append(separator);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shownOnly, separator, out);
            }
        }
    }

    /** Waits for an alert showing this text and returns it. */
    public static AlertDialog alert(String text) {
        // Matching the text waits past an earlier alert still on screen.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(text));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of an alert and lets what it does settle. */
    public static void press(Dialog dialog, int button) {
        // getButton gives null for a button the alert lacks; the assert reports that.
        View pressed = ((AlertDialog) dialog).getButton(button);
        assertNotNull(pressed);
        pressed.performClick();
        settle();
    }

    /** Presses an alert's positive button and lets what it does settle. */
    public static void ok(Dialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits (moving the clock, so an earlier bar can make way) until a snackbar shows this text. */
    public static void snackbar(View root, String text) {
        waitUntil(() -> {
            // Moving the fake clock 500 ms a pass lets an earlier bar time out without real
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return showsSnackbar(root.getRootView(), text);
        });
    }

    /** Waits (moving the clock, so an earlier bar can make way) until a snackbar's text view is in root's window, and returns it. */
    public static TextView snackbarText(View root) {
        TextView[] bar = new TextView[1];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Unlike snackbar, this finds the text view even while it is not yet shown.
            return (bar[0] = root.getRootView().findViewById(com.google.android.material.R.id.snackbar_text)) != null;
        });
        return bar[0];
    }

    /** Waits (moving the clock) until a snackbar shows this text, then until it has gone, so the next shows on its own. */
    public static void snackbarThenGone(View root, String text) {
        snackbar(root, text);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // A null text matches any shown bar, so the wait lasts until none is shown.
            return !showsSnackbar(root.getRootView(), null);
        });
    }

    private static boolean showsSnackbar(View view, String text) {
        // The whole text must match, not a part of it.
        if (view.getId() == com.google.android.material.R.id.snackbar_text && view.isShown()
                && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsSnackbar(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The gym chosen on the gym list, whose API the given server plays. Its own url (images
     * only) leads nowhere, so image loads don't reach the server.
     */
    public static void chooseGym(Context context, MockWebServer server) {
        new Preferences(context).saveObj(PrefKeys.SELECTED_GYM, new Gym("1", "GYM001", "Test Gym", "gym@test", "98000", "Pune",
                "Kothrud", "Main Road", "http://gym.invalid/", "", ""));
        // Reads Config.API_ADDRESS, so server must have run first.
        new Preferences(context).save("api_domain", Config.API_ADDRESS);
    }

    /** What the login screens store for a signed-in user of the given type ("1", "2", "3"). */
    public static void signIn(Context context, String type, String userId) {
        Preferences preferences = new Preferences(context);
        preferences.save("log_id", "9" + userId);
        preferences.save("user_id_fk", userId);
        preferences.save("login_name", "user" + userId + "@gym.test");
        preferences.save("user_type", type);
        preferences.save("names", "Test User");
        preferences.save("user_regs_no", "100" + userId);
    }

    /** HomeActivity of the signed-in user, once its first screen has settled. */
    public static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    /** HomeActivity of the signed-in user with a drawer entry chosen; its earlier dialogs and requests are forgotten. */
    public static HomeActivity home(Backend backend, int item) {
        HomeActivity home = startHome();
        // Forgets the first screen's dialogs so dialog and alert see only later ones.
        ShadowDialog.reset();
        chooseDrawerEntry(backend, home, item);
        return home;
    }

    /** HomeActivity of user "1" of this type ("1" admin, "2" staff, "3" member) with a drawer entry chosen. */
    public static HomeActivity home(Backend backend, String type, int item) {
        signIn(RuntimeEnvironment.getApplication(), type, "1");
        return home(backend, item);
    }

    /** Chooses an entry of the drawer and lets its screen settle. */
    public static void chooseDrawerEntry(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /** Forgets the requests sent so far, then chooses an entry of the drawer. */
    public static void chooseDrawerEntry(Backend backend, HomeActivity home, int item) {
        // Clearing first makes later counts cover only this screen's requests.
        backend.clear();
        chooseDrawerEntry(home, item);
    }

    /**
     * Holds the requests of an action, does what opens a screen that sends it, waits for the
     * request, presses back (so the screen is gone), then lets the answer arrive and fails on
     * any exception thrown meanwhile, on the main thread or on a network thread.
     */
    public static void leaveBeforeAnswer(Backend backend, Activity activity, String action, Runnable open) {
        List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on network threads do not reach the test thread, so they are collected here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            // Holding comes before the tap, so the answer cannot arrive before back is pressed.
            backend.hold(action);
            backend.clear();
            open.run();
            // Back is pressed only once the request is seen, so the screen is really waiting for
            // it.
            waitUntil(() -> backend.count(action) > 0);
            activity.onBackPressed();
            settle();
            backend.release();
            // The extra settle gives what the late answer posts time to run.
            settle();
            settle();
        } finally {
            // Restored in finally and released even on failure, so later tests are not stuck on
            // held requests.
            Thread.setDefaultUncaughtExceptionHandler(before);
            backend.release();
            backend.hold(null);
        }
        assertTrue("thrown after leaving: " + thrown, thrown.isEmpty());
    }

    /** Waits for a fragment of this type, with its view, on top of the container, and lets it settle. */
    public static <T extends Fragment> T top(Activity activity, Class<T> type) {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // The type alone is not enough: a just-added fragment has no view until its transaction
        // runs.
        waitUntil(() -> type.isInstance(manager.findFragmentById(R.id.container))
                && manager.findFragmentById(R.id.container).getView() != null);
        settle();
        return type.cast(manager.findFragmentById(R.id.container));
    }

    /** Forgets the requests sent so far, taps a view of the activity and returns the fragment it opens. */
    public static <T extends Fragment> T open(Backend backend, Activity activity, int view, Class<T> type) {
        backend.clear();
        activity.findViewById(view).performClick();
        return top(activity, type);
    }

    /** Answers the picker the activity started last with a file of this name; returns the picker's intent. */
    public static Intent pick(Activity activity, String name) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker started", started);
        File dir = new File(activity.getFilesDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // Answered with a file Uri, so FilePath.getPath returns the file's own path without
        // copying.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        return started.intent;
    }

    /** What a pull does: the spinner shows and the layout's refresh listener runs. */
    public static void pull(SwipeRefreshLayout refresh) throws Exception {
        // The listener has no public getter, so the private field is read by reflection.
        // setRefreshing alone never calls the listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** Types a text into a view of the activity. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types a text into a view under root. */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps a view of the activity. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The text a view of the activity shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text a view under root shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The stand-in's successful answer carrying this data. */
    public static String success(String data) {
        // data is inserted as raw JSON, so a string must come quoted: success("[]") ends with
        // "data":[]}.
        return "{\"error\":false,\"msg\":\"Success\",\"data\":" + data + "}";
    }

    /** The stand-in's successful answer carrying these rows as its list. */
    public static String successList(String... rows) {
        // With no rows this is success("[]").
        return success("[" + String.join(",", rows) + "]");
    }

    /** Lays a list out at a phone's width, so that it binds (and asks for) the rows it shows. */
    public static void layOut(RecyclerView list) {
        // Laid out by hand at 1080 px wide and up to 4000 px high, so rows are bound without
        // waiting for a layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
    }

    /** The row at a position of a RecyclerView, laid out. */
    public static View row(RecyclerView list, int position) {
        layOut(list);
        // Null for a row that falls beyond 4000 px, even when the adapter has it.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
