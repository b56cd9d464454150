package in.welnevia.global.gym.software.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertNotNull;

/**
 * What the inquiry and follow-up tests share: the admin signed in, a dispatcher answering each
 * action with the JSON put under its name (the stand-in's shape) and keeping what was sent, and
 * ways to open a drawer entry, find a tab's fragment and read a screen's texts.
 */
abstract class FollowUpScreens {

    static final String EMPTY = "{\"error\":false,\"msg\":\"Success\",\"data\":[]}";

    MockWebServer server;
    final Map<String, String> answers = new HashMap<>();
    /** An action whose requests find the connection dropped. */
    String dropped;
    private final List<Map<String, String>> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = server();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Map<String, String> form = form(request);
                synchronized (sent) {
                    sent.add(form);
                }
                if (form.get("action").equals(dropped)) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                }
                return new MockResponse().setBody(answers.getOrDefault(form.get("action"), EMPTY))
                        .setHeader("Content-Type", "application/json");
            }
        });
        chooseGym(RuntimeEnvironment.getApplication(), server);
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static String ok(String data) {
        return "{\"error\":false,\"msg\":\"Success\",\"data\":" + data + "}";
    }

    /** HomeActivity with the drawer entry chosen; what the dashboard sent before is forgotten. */
    HomeActivity home(int item) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return open(home, item);
    }

    HomeActivity open(HomeActivity home, int item) {
        clearSent();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
        return home;
    }

    void clearSent() {
        synchronized (sent) {
            sent.clear();
        }
    }

    /** The requests sent so far with this action. */
    List<Map<String, String>> sent(String action) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (sent) {
            for (Map<String, String> form : sent) {
                if (action.equals(form.get("action"))) found.add(form);
            }
        }
        return found;
    }

    /** The first request with this action, waited for. */
    Map<String, String> sentFirst(String action) {
        waitUntil(() -> !sent(action).isEmpty());
        return sent(action).get(0);
    }

    static <T extends Fragment> T top(Activity activity, Class<T> type) {
        androidx.fragment.app.FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        waitUntil(() -> type.isInstance(manager.findFragmentById(R.id.container))
                && manager.findFragmentById(R.id.container).getView() != null);
        return type.cast(manager.findFragmentById(R.id.container));
    }

    /** The page of a tabbed detail screen, after moving its pager there. */
    static <T extends Fragment> T tab(FragmentActivity activity, int position, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(position);
        settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static int currentTab(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    /** A list's rows once the answer is shown. */
    static RecyclerView list(View root, int count) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Every text a view shows, one per line. */
    static String textsOf(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static AlertDialog alert(String message) {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(message));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog) {
        View button = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertNotNull(button);
        button.performClick();
        settle();
    }
}
