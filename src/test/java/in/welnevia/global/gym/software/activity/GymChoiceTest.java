/*
 * Checks the screens that choose a gym and the kind of sign-in, each test with a fresh
 * MockWebServer that is shut down afterwards. A gym is chosen either from a saved list, by
 * filtering it with a search and confirming in a detail dialog, or by typing a domain that the
 * screen first sends a request to. In both cases the test expects the login screen next, and
 * expects the API address to be the gym's URL with "api/" appended, both in Config and in
 * preferences.
 */
package in.welnevia.global.gym.software.activity;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.session.Preferences;
import okhttp3.mockwebserver.MockWebServer;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Choosing the gym and the kind of sign-in. */
@RunWith(RobolectricTestRunner.class)
public class GymChoiceTest {

    /**
     * Only the typed-domain test sends requests to this server. The other tests use its URL as a
     * gym address or do not use it.
     */
    private MockWebServer server;
    private Preferences preferences;

    @Before
    public void setUp() throws Exception {
        server = server();
        preferences = new Preferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Only code, name and URL vary. The e-mail is "info@" plus the code, so the second gym's
     * detail dialog shows "info@G2".
     */
    private static Gym gym(String code, String name, String url) {
        return new Gym("1", code, name, "info@" + code, "98", "Pune", "Area", "Road", url, "", "");
    }

    @Test
    public void searchTheGymListAndSelectOne() {
        // The list is saved before the screen is built, so the screen starts with both rows.
        preferences.saveObj("gym_list", Arrays.asList(gym("G1", "Iron Gym", "http://iron.test/"), gym("G2", "Zen Fitness", "http://zen.test/")));
        ConfigDomainActivity2 screen = Robolectric.buildActivity(ConfigDomainActivity2.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        // "zen" matches only the second gym's name, leaving one row. The count is waited for
        // rather than read at once.
        type(screen, R.id.et_search, "zen");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        Dialog detail = dialog();
        assertTrue(texts(detail).contains("info@G2"));
        detail.findViewById(R.id.select_gym).performClick();

        next(screen, LoginActivity.class);
        assertEquals("http://zen.test/api/", Config.API_ADDRESS);
        assertEquals("http://zen.test/api/", preferences.get("api_domain"));
        assertEquals("Zen Fitness", preferences.getObject(PrefKeys.SELECTED_GYM, Gym.class).getName());
    }

    @Test
    public void aTypedDomainIsTriedThenSavedAsTheGym() throws Exception {
        // Every request is answered with an error body, yet the test expects the domain to be
        // saved, so any reply counts as the domain working.
        answer(server, "{\"error\":true,\"msg\":\"Unknown action\"}");
        ConfigDomainActivity screen = Robolectric.buildActivity(ConfigDomainActivity.class).setup().get();
        String domain = server.url("/").toString();
        type(screen, R.id.domain_url, domain);
        click(screen, R.id.save_domain_address);

        // takeRequest blocks until the screen's request arrives. Its path is the typed domain's
        // "/api/".
        assertEquals("/api/", server.takeRequest().getPath());
        next(screen, LoginActivity.class);
        // server.url("/") already ends in "/", so only "api/" is appended.
        assertEquals(domain + "api/", preferences.get("api_domain"));
        assertEquals(domain, preferences.getObject(PrefKeys.SELECTED_GYM, Gym.class).getUrl());
    }

    @Test
    public void theChoiceShowsTheGymAndOpensEitherSignIn() {
        preferences.saveObj(PrefKeys.SELECTED_GYM, gym("G1", "Iron Gym", server.url("/").toString()));
        SelectionActivity screen = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        assertEquals("Iron Gym", ((android.widget.TextView) screen.findViewById(R.id.gym_name)).getText().toString());

        // After the member button opens the login screen, the staff button is clicked on the same
        // screen, so both work from one selection screen.
        click(screen, R.id.btnmemeberLogin);
        next(screen, LoginActivity.class);
        click(screen, R.id.btnstaffLogin);
        next(screen, StaffLoginActivity.class);
    }
}
