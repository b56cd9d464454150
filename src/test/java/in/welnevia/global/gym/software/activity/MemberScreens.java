package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.Map;

import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static in.welnevia.global.gym.software.AppHarness.*;

/**
 * What the members tests share: a server answering each action with the body set for it
 * (or for the action and its page), recording every form sent and the names of the files sent
 * with it, and the members' answers in the stand-in's shape.
 */
public abstract class MemberScreens {

    Backend backend;

    @Before
    public void startServer() throws Exception {
        backend = new Backend() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Paths outside /api/ get a 404 here and never reach Backend's dispatch or its
                // answers.
                if (!request.getPath().startsWith("/api/")) {
                    return new MockResponse().setResponseCode(404);
                }
                return super.dispatch(request);
            }

            @Override
            protected Map<String, String> formOf(RecordedRequest request, String body) {
                Map<String, String> form = super.formOf(request, body);
                // File parts are left out of form(); they are listed under "files" by part name.
                StringBuilder files = new StringBuilder();
                // Each piece after the split begins with the part's own header. A file part has
                // filename= on that first line. Its name runs from index 6, just past name=", to
                // the next quote. For example, name="image"; filename="p.png" gives "image".
                for (String part : body.split("Content-Disposition: form-data; ")) {
                    if (part.startsWith("name=\"") && part.substring(0, part.indexOf('\n')).contains("filename=")) {
                        files.append(part, 6, part.indexOf('"', 6)).append(' ');
                    }
                }
                // This is a space-separated list of part names, or an empty string when no file
                // was sent.
                form.put("files", files.toString().trim());
                return form;
            }

            /** Answers by "action:page" first, then by "action". */
            @Override
            protected String answer(Map<String, String> form) throws InterruptedException {
                // When the form has no page, the key becomes "action:null", so the plain action's
                // answer is used.
                String body = answers.get(form.get("action") + ":" + form.get("page"));
                return body != null ? body : super.answer(form);
            }
        };
    }

    @After
    public void stopServer() throws Exception {
        // Each test starts its own server in startServer, so this one is shut down after every
        // test.
        backend.server.shutdown();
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

    /** A member's profile as a list row opens it (the member parcelled). */
    UserProfileActivity profileOf(Intent intent) {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        // Waits for both the shown name and the get-members request, so the profile is checked
        // after it has asked for the member.
        waitUntil(() -> text(profile, R.id.name).length() > 0 && backend.count("get-members") > 0);
        settle();
        return profile;
    }

    /** The text of the snackbar shown, waited for with the clock moving (a bar still showing goes first). */
    static String snackbar(View root) {
        // Settles first so a bar still showing is replaced before the text is read.
        settle();
        return snackbarText(root).getText().toString();
    }
}
