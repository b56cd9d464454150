package in.welnevia.global.gym.software;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
 * What the jobs' tests share: a MockWebServer playing the gym's server, the signed-in state the
 * login screens leave behind, and waiting for the app's asynchronous answers on the main looper.
 */
public final class AppHarness {

    private AppHarness() {
    }

    /** Starts a server and points the app's API address at it. */
    public static MockWebServer server() throws IOException {
        MockWebServer server = new MockWebServer();
        server.start();
        Config.API_ADDRESS = server.url("/api/").toString();
        return server;
    }

    public static void answer(MockWebServer server, String json) {
        server.enqueue(new MockResponse().setBody(json).setHeader("Content-Type", "application/json"));
    }

    /** The next request the app sent, with its form fields (url-encoded or multipart text parts). */
    public static Map<String, String> takeForm(MockWebServer server) throws InterruptedException {
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("the app sent no request", request);
        return form(request);
    }

    public static Map<String, String> form(RecordedRequest request) {
        Map<String, String> fields = new HashMap<>();
        String body = request.getBody().readUtf8();
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                int name = part.indexOf("name=\"");
                int start = part.indexOf("\r\n\r\n");
                if (name < 0 || start < 0 || part.substring(0, start).contains("filename=")) continue;
                fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(start + 4).replaceAll("\r\n$", ""));
            }
            return fields;
        }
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
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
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
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** Waits for a dialog to show and returns it. */
    public static Dialog dialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The texts a dialog shows (title, message, buttons), one per line. */
    public static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The gym chosen on the gym list, whose API the given server plays. Its own url (images
     * only) leads nowhere, so image loads don't reach the server.
     */
    public static void chooseGym(Context context, MockWebServer server) {
        new Preferences(context).saveObj(PrefKeys.SELECTED_GYM, new Gym("1", "GYM001", "Test Gym", "gym@test", "98000", "Pune",
                "Kothrud", "Main Road", "http://gym.invalid/", "", ""));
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

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The row at a position of a RecyclerView, laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
