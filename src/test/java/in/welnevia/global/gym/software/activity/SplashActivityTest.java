/*
 * Checks where SplashActivity routes at launch, depending on whether the gym list request
 * succeeds, whether a gym is already saved and whether a remembered sign-in exists. Each test
 * prepares the mock server and Preferences first, then builds the activity and asserts which
 * activity it started through next. One test checks that the EXIT extra finishes the activity
 * without sending any request.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.session.Preferences;
import okhttp3.mockwebserver.MockWebServer;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Launch and routing. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private MockWebServer server;
    private Preferences preferences;

    @Before
    public void setUp() throws Exception {
        // A fresh mock server per test, shut down in tearDown; responses are queued on it with
        // answer before the activity is built.
        server = server();
        preferences = new Preferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void withoutGymFetchesTheGymListAndOpensIt() throws Exception {
        // The gym data arrives as a single object, yet the test expects it saved under gym_list
        // with that gym first.
        answer(server, "{\"error\":false,\"data\":{\"id\":\"1\",\"code\":\"G1\",\"gym_name\":\"Iron Gym\",\"url\":\"http://gym.test/\"}}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // takeForm reads the form of the first request the splash posted; its action must be
        // get-gym-clients.
        assertEquals("get-gym-clients", takeForm(server).get("action"));
        next(splash, ConfigDomainActivity2.class);
        // The TypeToken carries the generic List<Gym> type that Gson needs and a plain class
        // literal cannot express.
        List<Gym> gyms = (List<Gym>) preferences.getList("gym_list", new com.google.gson.reflect.TypeToken<List<Gym>>() {}.getType());
        assertEquals("Iron Gym", gyms.get(0).getName());
    }

    @Test
    public void withoutGymAndNoListOpensTheDomainForm() throws Exception {
        // An error answer here, and an unreachable server after the shutdown below, both lead to
        // the manual domain form.
        answer(server, "{\"error\":true,\"msg\":\"no gyms\"}");
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ConfigDomainActivity.class);

        server.shutdown();
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ConfigDomainActivity.class);
    }

    @Test
    public void rememberedSignInGoesHomeWithTheSavedAddress() throws Exception {
        // The member's home loads the member's card: the gym's server answers it.
        Backend gym = new Backend();
        gym.answers.put("get-id-card", "{\"error\":false,\"data\":[{\"firstname\":\"Ann\"}]}");
        signIn(RuntimeEnvironment.getApplication(), "3", "1");
        preferences.save("remember_me", "yes");
        // Pointed elsewhere first so the assertion below shows the splash replaced it with the gym
        // server's /api/ address.
        Config.API_ADDRESS = "http://elsewhere.test/api/";

        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        assertEquals(gym.server.url("/api/").toString(), Config.API_ADDRESS);
        // Settling before shutting the gym server lets the home screen's card request finish.
        settle();
        gym.server.shutdown();
    }

    @Test
    public void savedGymWithoutRememberedSignInOpensTheChoice() {
        chooseGym(RuntimeEnvironment.getApplication(), server);
        // Without remember_me set to yes, a saved gym and a signed-in user still land on the
        // selection screen.
        signIn(RuntimeEnvironment.getApplication(), "3", "1");

        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), SelectionActivity.class);
    }

    @Test
    public void exitExtraClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("EXIT", true);
        assertTrue(Robolectric.buildActivity(SplashActivity.class, intent).setup().get().isFinishing());
        // The activity exits straight away, before any request reaches the server.
        assertEquals(0, server.getRequestCount());
    }
}
