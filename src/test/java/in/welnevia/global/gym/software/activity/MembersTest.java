/*
 * Robolectric tests of the member search screen and the paged member lists, run against the
 * Backend that MemberScreens starts, whose answers are looked up by "action:page" first and then
 * by "action". Each test stores its get-members bodies before the screen is built, because the
 * screen asks for members as soon as it starts. The test then polls adapter counts with waitUntil,
 * reads the forms the backend recorded, types into the search box and checks which member a
 * clicked row parcels into the started intent. The admin is signed in before every test.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.model.Member;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Searching members and the member lists, each opening a member's profile. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest extends MemberScreens {

    /**
     * A member with only an id, a first name and a regs no. The searches must pass over its
     * missing last name, member id and mobile without failing, and it still counts as one row in
     * every list it is answered in.
     */
    private static final String NAMED_ONLY = "{\"user_id\":\"2\",\"firstname\":\"Om\",\"regs_no\":\"102\"}";

    @Before
    public void signInAsAdmin() {
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
    }

    // The search screen loads every member and narrows them as the admin types, past one
    // without last name, member id or mobile; a pull loads them again.
    @Test
    public void searchFindsAMemberAndOpensItsProfile() throws Exception {
        // Three members, the third being NAMED_ONLY, so the full result list has three rows.
        backend.answers.put("get-members", list(member("1", "Mira", "Member", "9800000003"), member("25", "Nina", "Shah", "9811111111"), NAMED_ONLY));
        SearchActivity search = next(home(backend, R.id.nav_search_members), SearchActivity.class);
        RecyclerView results = search.findViewById(R.id.search_rv);
        waitUntil(() -> results.getAdapter().getItemCount() == 3);
        // The search screen asks for all members in one request: its form carries neither user_id
        // nor page, unlike the paged lists below.
        Map<String, String> request = backend.sentFirst("get-members");
        assertEquals(null, request.get("user_id"));
        assertEquals(null, request.get("page"));

        ((EditText) search.findViewById(R.id.member_search)).setText("981111");
        // Only the second member's mobile contains these digits, so one row is left.
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        // A result row shows the full name on its first line and the mobile with the member id on
        // the next.
        assertEquals("Nina Shah\n9811111111 Member ID:25|", rowText(results, 0));
        // Erasing the search text brings back all three loaded rows without a new request being
        // awaited.
        search.findViewById(R.id.erase_btn).performClick();
        waitUntil(() -> results.getAdapter().getItemCount() == 3);
        pull(search.findViewById(R.id.search_swipe_refresh));
        // Only get-members forms without a limit are counted, so a count of two means the pull
        // sent a second full load.
        waitUntil(() -> backend.sent().stream().filter(f -> "get-members".equals(f.get("action")) && f.get("limit") == null).count() == 2);
        settle();
        // The reload replaces the rows rather than appending them: the count stays at three, not
        // six.
        assertEquals(3, results.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.member_search)).setText("shah");
        // Lowercase text finds a capitalised last name, so the narrowing ignores case.
        waitUntil(() -> results.getAdapter().getItemCount() == 1);

        row(results, 0).performClick();
        // A row click starts the profile with the whole member parcelled under PARCELABLE_MEMBER,
        // including fields such as the back-of-card file and the payment expiry.
        Intent opened = org.robolectric.Shadows.shadowOf(search).getNextStartedActivity();
        Member member = opened.getParcelableExtra("PARCELABLE_MEMBER");
        assertEquals("25", member.getUserId());
        assertEquals("ab25.png", member.getAadharCardBackFile());
        assertEquals("2027-02-10", member.getPaymentExpireDate());
    }

    // The active list asks page after page of active members and searches the loaded rows.
    @Test
    public void theActiveListPagesAndSearches() {
        // Ten members with ids 30 to 39 form page one; each mobile is 98000000 followed by the id.
        List<String> firstPage = new ArrayList<>();
        for (int i = 30; i < 40; i++) {
            firstPage.add(member(String.valueOf(i), "Name" + i, "Last", "98000000" + i));
        }
        // has_more is switched to true so the list goes on to page two, which holds one more
        // member.
        backend.answers.put("get-members:1", list(firstPage.toArray(new String[0])).replace("\"has_more\":false", "\"has_more\":true"));
        backend.answers.put("get-members:2", list(member("1", "Mira", "Member", "9800000003")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllMemberActivity.class).putExtra(AllMemberActivity.ARG, "active_members");
        AllMemberActivity screen = Robolectric.buildActivity(AllMemberActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> {
            layOut(rows);
            // Ten rows from page one plus one from page two give eleven once both pages have
            // arrived.
            return rows.getAdapter().getItemCount() == 11;
        });
        // The active list asks for status 1.
        assertEquals("1", backend.sentFirst("get-members").get("status"));
        assertEquals(2, backend.count("get-members"));
        // The second recorded form is page two, and there are exactly two requests, so paging
        // stops when page two answers has_more false.
        assertEquals("2", backend.sent().get(1).get("page"));
        assertTrue(rowText(rows, 10).contains("Mira Member|"));
        // With rows present, the empty notice stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.no_members).getVisibility());

        ((EditText) screen.findViewById(R.id.member_search)).setText("mira");
        // The search narrows the eleven loaded rows down to the one matching member.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(rowText(rows, 0).contains("Mira Member|"));
        row(rows, 0).performClick();
        Member member = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getParcelableExtra("PARCELABLE_MEMBER");
        assertEquals("1", member.getUserId());

        ((EditText) screen.findViewById(R.id.member_search)).setText("");
        // Clearing the search restores all eleven loaded rows.
        waitUntil(() -> rows.getAdapter().getItemCount() == 11);
    }

    // A server error on the list is shown; OK asks again and the members come.
    @Test
    public void aFailedListIsShownAndRetried() {
        // Only page one is answered, with a single member.
        backend.answers.put("get-members:1", list(member("1", "Mira", "Member", "9800000003")));
        // This replaces the server's dispatcher. The first request of any path gets a 500; every
        // later one is passed to the backend, whose override still refuses paths outside /api/.
        backend.server.setDispatcher(new Dispatcher() {
            boolean failed;

            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (failed) return backend.dispatch(request);
                failed = true;
                return new MockResponse().setResponseCode(500);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllMemberActivity.class).putExtra(AllMemberActivity.ARG, "active_members");
        AllMemberActivity screen = Robolectric.buildActivity(AllMemberActivity.class, intent).setup().get();
        // The failure is shown as an alert naming the HTTP code, and pressing OK sends the list
        // request again.
        ok(alert("Error HTTP 500"));
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // The failed request never reached backend.dispatch, so the first form the backend holds
        // is the retry, and it asks for page 1.
        assertEquals("1", backend.sentFirst("get-members").get("page"));
    }

    // A search typed before the first page arrives finds nothing and fails nowhere; each later
    // search covers the pages loaded by then, past a member without last name, member id or mobile.
    @Test
    public void theListSearchesThePagesLoadedByThen() {
        // Page one holds ten members and says more follow; page two holds NAMED_ONLY and one named
        // member.
        backend.answers.put("get-members:1", list(tenMembers()).replace("\"has_more\":false", "\"has_more\":true"));
        backend.answers.put("get-members:2", list(NAMED_ONLY, member("1", "Mira", "Member", "9800000003")));
        // Holding get-members keeps its answer back until release(), so the first search is typed
        // while the list is still empty.
        backend.hold("get-members");
        // Built without the ARG extra, the screen still loads members page by page.
        AllMemberActivity screen = Robolectric.buildActivity(AllMemberActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        EditText search = screen.findViewById(R.id.member_search);
        // This waits for the first get-members form to be sent, so the search below surely runs
        // while its answer is held.
        backend.sentFirst("get-members");
        search.setText("mira");
        settle();
        // A search over no loaded rows gives zero rows and throws nothing.
        assertEquals(0, rows.getAdapter().getItemCount());
        backend.release();
        search.setText("");
        // At least ten rows, because page two may already have arrived by the time of the check.
        waitUntil(() -> rows.getAdapter().getItemCount() >= 10);
        search.setText("name31");
        // Only the member whose first name is Name31 matches.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        search.setText("");
        waitUntil(() -> {
            layOut(rows);
            // Ten members, NAMED_ONLY and the named member from page two make twelve rows once
            // both pages are in.
            return rows.getAdapter().getItemCount() == 12;
        });
        search.setText("mira");
        // The later search covers page two as well, and NAMED_ONLY's missing fields do not stop
        // it.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(rowText(rows, 0).contains("Mira Member|"));
    }

    /**
     * Builds the same ten members as theActiveListPagesAndSearches' first page: ids 30 to 39, with
     * the id appended to each first name and mobile.
     */
    private static String[] tenMembers() {
        List<String> page = new ArrayList<>();
        for (int i = 30; i < 40; i++) {
            page.add(member(String.valueOf(i), "Name" + i, "Last", "98000000" + i));
        }
        return page.toArray(new String[0]);
    }

    // The inactive list asks status 0; no member there shows the empty notice.
    @Test
    public void anEmptyInactiveListSaysSo() {
        // in_active_members selects the inactive list. No get-members answer is stored, so the
        // screen receives the backend's default answer and must show its empty notice.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllMemberActivity.class).putExtra(AllMemberActivity.ARG, "in_active_members");
        AllMemberActivity screen = Robolectric.buildActivity(AllMemberActivity.class, intent).setup().get();
        waitUntil(() -> screen.findViewById(R.id.no_members).getVisibility() == View.VISIBLE);
        // The inactive list asks for status 0, starting at page 1.
        assertEquals("0", backend.sentFirst("get-members").get("status"));
        assertEquals("1", backend.sentFirst("get-members").get("page"));
        // An empty list keeps the screen open rather than closing it.
        assertFalse(screen.isFinishing());
    }
}
