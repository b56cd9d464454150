package in.welnevia.global.gym.software;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static in.welnevia.global.gym.software.AppHarness.*;

/**
 * The gym's server as the tests play it: a MockWebServer, made the chosen gym's, answering
 * each request by its form's "action" with the JSON put under that action (the stand-in's shape),
 * and keeping every form and body sent so that a test can find the requests of an action.
 */
public class Backend extends Dispatcher {

    /** The stand-in's answer with nothing in it. */
    public static final String EMPTY = "{\"error\":false,\"msg\":\"Success\",\"data\":[]}";

    /** The server the app's API address points at. */
    public final MockWebServer server;
    /** Answers by action; other actions get the answer given at the start. */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    /** An action whose requests find the connection dropped (none when null). */
    public volatile String dropped;
    /** An action whose requests are answered with HTTP 500 (none when null). */
    public volatile String refused;
    /**
     * The action whose requests wait on the gate; hold() sets it together with a new gate.
     */
    private volatile String held;
    /**
     * Starts with a count of zero, so await returns at once until hold() replaces it.
     */
    private volatile CountDownLatch gate = new CountDownLatch(0);
    private final String otherwise;
    /**
     * sent and bodies run side by side: entry i of one belongs to entry i of the other. Both
     * change only under the lock on sent, which bodyOf relies on.
     */
    private final List<Map<String, String>> sent = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();

    /** Starts a server answering the actions it is not given with {@link #EMPTY}. */
    public Backend() throws IOException {
        this(EMPTY);
    }

    /** Starts a server answering the actions it is not given with this JSON. */
    public Backend(String otherwise) throws IOException {
        this.otherwise = otherwise;
        server = server();
        server.setDispatcher(this);
        chooseGym(RuntimeEnvironment.getApplication(), server);
    }

    /** Keeps the request's form and body, then answers it (or drops the connection of the dropped action). */
    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        // Reads a copy, so reading it here leaves the recorded request's own body unread.
        String body = request.getBody().clone().readUtf8();
        Map<String, String> form = formOf(request, body);
        synchronized (sent) {
            sent.add(form);
            bodies.add(body);
        }
        // The latch is read once, before the check, so a later hold() does not change what this
        // request waits on.
        CountDownLatch waiting = gate;
        if (form.get("action") != null && form.get("action").equals(held)) {
            // The wait is capped at 10 seconds and the result of await is ignored. A request that
            // is never released is still answered after that time.
            waiting.await(10, TimeUnit.SECONDS);
        }
        // Dropping is checked before refusing, so an action that is both dropped and refused is
        // dropped.
        if (dropped != null && dropped.equals(form.get("action"))) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        MockResponse answer = new MockResponse().setBody(answer(form)).setHeader("Content-Type", "application/json");
        // A refused action still carries the JSON put under it, only with code 500.
        return form.get("action") != null && form.get("action").equals(refused) ? answer.setResponseCode(500) : answer;
    }

    /** The form kept for a request (its body given as text). */
    protected Map<String, String> formOf(RecordedRequest request, String body) {
        // The body is not read here; it is passed so that a subclass can build the form from it.
        return form(request);
    }

    /** The JSON a form is answered with: the one put under its action. */
    protected String answer(Map<String, String> form) throws InterruptedException {
        // A form with no action looks up the key "null", so an answer put under "null" answers it.
        return answerFor(String.valueOf(form.get("action")));
    }

    /** The JSON put under this key, or the answer given at the start. */
    protected String answerFor(String key) {
        return answers.getOrDefault(key, otherwise);
    }

    /** Makes the requests of this action (none when null) wait unanswered until {@link #release()}. */
    public void hold(String action) {
        // Each hold makes a fresh latch, so a release() made before it does not let these requests
        // through. A null action never matches, because a form with no action is never held.
        gate = new CountDownLatch(1);
        held = action;
    }

    /** Lets the held requests be answered. */
    public void release() {
        gate.countDown();
    }

    /** Forgets the requests sent so far. */
    public void clear() {
        synchronized (sent) {
            sent.clear();
            bodies.clear();
        }
    }

    /** The forms sent so far. */
    public List<Map<String, String>> sent() {
        synchronized (sent) {
            // Returns a copy, so callers can iterate it without the lock while the server keeps
            // adding.
            return new ArrayList<>(sent);
        }
    }

    /** The forms sent so far with this action. */
    public List<Map<String, String>> sent(String action) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (sent) {
            for (Map<String, String> form : sent) {
                if (action.equals(form.get("action"))) found.add(form);
            }
        }
        return found;
    }

    /** How many requests were sent so far with this action. */
    public int count(String action) {
        return sent(action).size();
    }

    /** Lets pending work finish, then counts the requests sent with this action. */
    public int countSettled(String action) {
        settle();
        return count(action);
    }

    /** The first form sent with this action, waited for. */
    public Map<String, String> sentFirst(String action) {
        // At least one form is sent once the wait ends, so get(0) has an entry.
        waitUntil(() -> count(action) > 0);
        return sent(action).get(0);
    }

    /** The last form sent with this action, waited for. */
    public Map<String, String> sentLast(String action) {
        waitUntil(() -> count(action) > 0);
        List<Map<String, String>> found = sent(action);
        return found.get(found.size() - 1);
    }

    /** The whole body of the first request sent with this action, waited for. */
    public String bodyOf(String action) {
        // Called only to wait; the body is then found by the same position in sent and bodies.
        sentFirst(action);
        synchronized (sent) {
            for (int i = 0; i < sent.size(); i++) {
                if (action.equals(sent.get(i).get("action"))) return bodies.get(i);
            }
        }
        // Reached only if clear() ran between the wait and the lock.
        return null;
    }
}
