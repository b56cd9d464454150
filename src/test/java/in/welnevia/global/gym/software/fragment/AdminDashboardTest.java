/*
 * Drives the admin dashboard inside HomeActivity against a Backend subclass that picks each answer
 * by the posted action. For the payment charts it appends days_offset to the action, and any
 * action without a registered answer gets an empty list. setUp registers the summary counts, the
 * four birthday and anniversary lists, two payment charts, package sales, payment modes, recent
 * members and recent credit payments, then signs in. Tests wait for the asynchronous answers with
 * waitUntil, turn the eight-page pager with page, and read what each chart was given through
 * reflection with chartData. The chartsHeld latch lets one test hold the payment, sales and
 * payment-mode answers on the server thread until the pager already exists; tearDown releases it
 * before stopping the server.
 */
package in.welnevia.global.gym.software.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.formatter.ValueFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.AllMemberActivity;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.activity.PaymentReceipt;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.model.Payment;
import in.welnevia.global.gym.software.session.Preferences;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The admin dashboard's cards, its pager of charts and birthdays, recent members and payments. */
@RunWith(RobolectricTestRunner.class)
public class AdminDashboardTest {

    private static final String RAVI = member("21", "Ravi", "Kumar", "1998-12-12", "2022-12-14");
    private static final String SNEHA = member("22", "Sneha", "Patil", "2001-12-09", "2020-12-12");
    private static final String ARJUN = member("23", "Arjun", "Mehta", "1991-12-17", "");
    private static final String NO_DATA = "{\"error\":false,\"msg\":\"\",\"data\":[]}";

    /**
     * Created in setUp as a subclass whose answer() looks up the canned replies; tests override
     * entries in answers before building HomeActivity.
     */
    private Backend backend;
    /** Holds the chart answers back until counted down (none held unless a test sets one). */
    private volatile CountDownLatch chartsHeld = new CountDownLatch(0);

    @Before
    public void setUp() throws Exception {
        // Answers by action (+ days_offset for the payment chart); unknown actions get an empty list.
        backend = new Backend(NO_DATA) {
            @Override
            protected String answer(Map<String, String> form) throws InterruptedException {
                String action = form.get("action");
                // Both payment chart actions start with received_payments and the sales report
                // starts with get-sales-history, so prefixes catch them; the modes action is
                // matched exactly.
                if (action.startsWith("received_payments") || action.startsWith("get-sales-history")
                        || action.equals("get-cash-book-modes")) {
                    // A latch at zero lets await return at once; the 10-second bound keeps a held
                    // request from blocking forever if a test never counts down.
                    chartsHeld.await(10, TimeUnit.SECONDS);
                }
                // Example: a payment chart request with days_offset 7 looks up
                // received_payments_chart_data7, while actions posted without days_offset use the
                // bare action name.
                return answerFor(action + form.getOrDefault("days_offset", ""));
            }
        };
        // Counts arrive as strings and the cards add their own unit words, so total_members 5
        // shows as 5 Member(s).
        backend.answers.put("dashboard-data", "{\"error\":false,\"data\":{\"total_members\":\"5\",\"active_members\":\"3\","
                + "\"inactive_members\":\"2\",\"package_types\":\"4\",\"recent_birthdays\":\"2\",\"inquiry_follow_up\":\"1\","
                + "\"recent_marriage_anniversary\":\"1\",\"pending_payment_active_members\":\"1\",\"pending_payment_all_members\":\"2\"}}");
        backend.answers.put("get-today-birthdays", successList(RAVI));
        backend.answers.put("get-recent-birthday", successList(SNEHA, ARJUN));
        backend.answers.put("get-today-anniversaries", successList());
        backend.answers.put("get-recent-anniversary", successList(RAVI));
        // Amounts carry thousands commas; the bars are expected to plot plain numbers (1,250
        // becomes 1250 at the seventh bar), while the total is shown as given after Rs.
        backend.answers.put("received_payments_chart_data7", chart(new String[] {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"},
                new String[] {"0", "0", "0", "5,000", "0", "500", "1,250"}, "6,750"));
        // Fifteen days of names and amounts; the nonzero days 700 + 5,000 + 500 + 1,250 add up to
        // the 7,450 total.
        backend.answers.put("received_payments_chart_data15", chart(new String[] {"Sat", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri",
                "Sat", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}, new String[] {"0", "0", "0", "0", "700", "0", "0", "0",
                "0", "0", "0", "5,000", "0", "500", "1,250"}, "7,450"));
        // Each slice is expected to take total_package as its value, so Yearly becomes a slice of
        // 1 and Day Pass, with 0 sold, gets no slice.
        backend.answers.put("get-sales-history-package-report", "{\"error\":false,\"data\":{\"total_sales_amount\":\"16400\","
                + "\"total_sales_list\":[{\"type_name\":\"Monthly\",\"total_package\":\"2\",\"total_package_amount\":\"2000\"},"
                + "{\"type_name\":\"Yearly\",\"total_package\":\"1\",\"total_package_amount\":\"9000\"},"
                + "{\"type_name\":\"Day Pass\",\"total_package\":\"0\",\"total_package_amount\":\"0\"}]}}");
        // Cheque at 0.00 is expected to be dropped, leaving Cash and Card, with Card's 5,000.00
        // plotted as 5000.
        backend.answers.put("get-cash-book-modes", "{\"error\":false,\"data\":{\"total_payments\":\"8,100.00\",\"payment_modes\":["
                + "{\"method\":\"Cash\",\"amount\":\"3,100.00\"},{\"method\":\"Cheque\",\"amount\":\"0.00\"},"
                + "{\"method\":\"Card\",\"amount\":\"5,000.00\"}]}}");
        backend.answers.put("get-members", successList(ARJUN, RAVI));
        // The first payment's regs_no of 1023 matches the number member() builds for ARJUN, since
        // regs_no is 10 followed by the id.
        backend.answers.put("get-payment-list", "{\"error\":false,\"data\":[{\"payment_id\":\"24\",\"regs_no\":\"1023\",\"firstname\":\"Arjun\","
                + "\"lastname\":\"Mehta\",\"amount\":\"500\",\"type\":\"Credit\",\"date\":\"2026-12-12\",\"remarks\":\"Balance paid\"},"
                + "{\"payment_id\":\"21\",\"regs_no\":\"1021\",\"firstname\":\"Ravi\",\"lastname\":\"Kumar\",\"amount\":\"5000\","
                + "\"type\":\"Credit\",\"date\":\"2026-12-09\",\"remarks\":\"Joining payment\"}]}");
        // Signing in before each test gives HomeActivity a session, so building it opens the
        // dashboard these tests inspect.
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
    }

    @After
    public void tearDown() throws Exception {
        // Counting down releases any server thread still parked on the latch before the server
        // stops.
        chartsHeld.countDown();
        backend.server.shutdown();
    }

    // The dashboard opened again from the drawer and left before its summary or its payments are
    // answered throws nothing.
    @Test
    public void leavingTheDashboardBeforeItsAnswers() {
        HomeActivity home = startHome();
        // leaveBeforeAnswer is given the action the dashboard must be left before it is answered,
        // plus the step that reopens the dashboard from the drawer.
        leaveBeforeAnswer(backend, home, "dashboard-data", () -> chooseDrawerEntry(home, R.id.nav_admin_dashboard));
        leaveBeforeAnswer(backend, home, "get-payment-list", () -> chooseDrawerEntry(home, R.id.nav_admin_dashboard));
    }

    @Test
    public void cardsShowTheCountsAndOpenTheirLists() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The counts arrive asynchronously, so the test waits for the first card's text before
        // reading the others.
        waitUntil(() -> text(home, R.id.total_members).equals("5 Member(s)"));
        assertTrue(sentActions().contains("dashboard-data"));
        assertEquals("3 Member(s)", text(home, R.id.active_members));
        assertEquals("2 Member(s)", text(home, R.id.inactive_member));
        assertEquals("4 Package(s)", text(home, R.id.package_types));
        // The birthday and anniversary counts get only a trailing space, no unit word.
        assertEquals("2 ", text(home, R.id.recent_birthdays));
        assertEquals("1 ", text(home, R.id.recent_marriage_anniversary));
        assertEquals("1 inquiry(s)", text(home, R.id.inquiry_follow_up));
        assertEquals("1 pending", text(home, R.id.pending_payment_active_member));
        assertEquals("2 Pending", text(home, R.id.pending_payment_all_member));

        assertEquals("all_members", memberListOpenedBy(home, R.id.all_members_summary));
        assertEquals("active_members", memberListOpenedBy(home, R.id.active_members_summary));
        assertEquals("in_active_members", memberListOpenedBy(home, R.id.in_active_members_summary));

        // The birthday and anniversary cards turn the pager to the recent birthdays / anniversaries.
        waitUntil(() -> ((ViewGroup) home.findViewById(R.id.SliderDots)).getChildCount() == 8);
        ViewPager pager = home.findViewById(R.id.viewPager);
        click(home, R.id.recent_birthday_summary);
        // Index 6 is the recent birthdays page; the anniversary card turns to index 7, the recent
        // anniversaries page.
        assertEquals(6, pager.getCurrentItem());
        click(home, R.id.marriage_anniversary_summary);
        assertEquals(7, pager.getCurrentItem());

        assertTrue(fragmentOpenedBy(home, R.id.package_types_summary) instanceof PackageListFragment);
        assertTrue(fragmentOpenedBy(home, R.id.inquiry_follow_up_summary) instanceof FollowUpListFragment);
        Fragment active = fragmentOpenedBy(home, R.id.active_pending_payment_summary);
        // The two pending-payment fragments are told apart by pending_payment_tye: 1 for active
        // members, 2 for all members.
        assertEquals(1, active.getArguments().getInt("pending_payment_tye"));
        Fragment all = fragmentOpenedBy(home, R.id.all_pending_payments_summary);
        assertEquals(2, all.getArguments().getInt("pending_payment_tye"));
        // This entry is still on the back stack because fragmentOpenedBy does not pop the
        // all-pending fragment.
        assertEquals("Pending Payments", home.getSupportFragmentManager().getBackStackEntryAt(0).getName());
    }

    @Test
    public void pagerDrawsSalesPaymentsModesBirthdaysAndAnniversaries() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> ((ViewGroup) home.findViewById(R.id.SliderDots)).getChildCount() == 8);
        ViewPager pager = home.findViewById(R.id.viewPager);
        // The member lists are asked for one after another.
        List<String> actions = sentActions();
        // indexOf returns the first position in request order, so each comparison shows one list
        // was requested before the next.
        assertTrue(actions.indexOf("get-today-birthdays") < actions.indexOf("get-recent-birthday"));
        assertTrue(actions.indexOf("get-recent-birthday") < actions.indexOf("get-today-anniversaries"));
        assertTrue(actions.indexOf("get-today-anniversaries") < actions.indexOf("get-recent-anniversary"));

        // Package sales: one slice per package sold (the unsold one left out).
        PieData sales = (PieData) chartData(page(pager, 0).findViewById(R.id.packages_piechart));
        // Three packages are reported, but Day Pass sold 0, so two slices remain; index 1 is
        // Yearly with its count of 1.
        assertEquals(2, sales.getDataSet().getEntryCount());
        assertEquals("Yearly", sales.getDataSet().getEntryForIndex(1).getLabel());
        assertEquals(1f, sales.getDataSet().getEntryForIndex(1).getValue(), 0f);

        // Received payments, 7 days: one bar per day, amounts without commas, day names as labels.
        View seven = page(pager, 1);
        assertEquals("Last 7 days", text(seven, R.id.days_duration));
        assertEquals("Rs. 6,750", text(seven, R.id.total_received_payments_amount));
        BarData sevenDays = (BarData) chartData(seven.findViewById(R.id.received_payment_barchart));
        assertEquals(7, sevenDays.getDataSets().get(0).getEntryCount());
        // Index 6 is the seventh day, whose 1,250 is plotted as 1250.
        assertEquals(1250f, sevenDays.getDataSets().get(0).getEntryForIndex(6).getY(), 0f);
        ValueFormatter labels = ((com.github.mikephil.charting.charts.BarChart) seven.findViewById(R.id.received_payment_barchart))
                .getXAxis().getValueFormatter();
        // Axis position 3 maps to the fourth name of the 7-day timeline.
        assertEquals("Wed", labels.getFormattedValue(3));

        // 15 days: the day names shortened to two letters.
        View fifteen = page(pager, 2);
        assertEquals("Last 15 days", text(fifteen, R.id.days_duration));
        assertEquals("Rs. 7,450", text(fifteen, R.id.total_received_payments_amount));
        com.github.mikephil.charting.charts.BarChart fifteenChart = fifteen.findViewById(R.id.received_payment_barchart);
        assertEquals(15, ((BarData) chartData(fifteenChart)).getDataSets().get(0).getEntryCount());
        // Position 4 of the 15-day timeline is Wed, shortened to We.
        assertEquals("We", fifteenChart.getXAxis().getValueFormatter().getFormattedValue(4));

        // Payment modes: the modes with money.
        PieData modes = (PieData) chartData(page(pager, 3).findViewById(R.id.received_payment_pie_chart));
        assertEquals(2, modes.getDataSet().getEntryCount());
        assertEquals("Card", modes.getDataSet().getEntryForIndex(1).getLabel());
        assertEquals(5000f, modes.getDataSet().getEntryForIndex(1).getValue(), 0f);

        // Birthdays and anniversaries: today's, then recent ones; an empty list says so.
        View todayBirthdays = page(pager, 4);
        View row = row(todayBirthdays.findViewById(R.id.recyclerViewTodayBirthdays), 0);
        assertEquals("Ravi Kumar", text(row, R.id.txtName));
        assertEquals("Birthday:", text(row, R.id.txtDateLabel));
        // Birth dates are shown as day, short month name and year, while the anniversary dates
        // below use day-month-year with dashes.
        assertEquals("12 Dec 1998", text(row, R.id.txtDate));
        assertEquals(View.GONE, todayBirthdays.findViewById(R.id.no_data).getVisibility());
        // Page 5 holds today's anniversaries, which were answered with an empty list.
        assertEquals(View.VISIBLE, page(pager, 5).findViewById(R.id.no_data).getVisibility());
        RecyclerView recentBirthdays = page(pager, 6).findViewById(R.id.recyclerViewBirthdays);
        assertEquals(2, recentBirthdays.getAdapter().getItemCount());
        assertEquals("Arjun Mehta", text(row(recentBirthdays, 1), R.id.txtName));
        View anniversary = row(page(pager, 7).findViewById(R.id.recyclerViewAnnversary), 0);
        assertEquals("Anniversary:", text(anniversary, R.id.txtDateLabel));
        assertEquals("14-12-2022", text(anniversary, R.id.txtDate));

        // A row opens the member's profile.
        anniversary.performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The member is passed as a Parcelable extra under PARCELABLE_MEMBER.
        assertEquals("Ravi", ((Member) profile.getParcelableExtra("PARCELABLE_MEMBER")).getFirstName());
    }

    @Test
    public void chartDataArrivingAfterThePagerIsBuiltIsDrawn() throws Exception {
        // With the latch at 1, the chart answers wait on the server thread while the member lists
        // still arrive and the pager is built.
        chartsHeld = new CountDownLatch(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> ((ViewGroup) home.findViewById(R.id.SliderDots)).getChildCount() == 8);
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Before the release, the package pie has no data and the payment total is still empty.
        assertNull(chartData(page(pager, 0).findViewById(R.id.packages_piechart)));
        assertEquals("", text(page(pager, 1), R.id.total_received_payments_amount));

        chartsHeld.countDown();
        // The charts are filled after the pager exists, so each page is polled until its own
        // content changes.
        waitUntil(() -> !text(page(pager, 1), R.id.total_received_payments_amount).isEmpty());
        assertEquals("Rs. 6,750", text(page(pager, 1), R.id.total_received_payments_amount));
        waitUntil(() -> chartData(page(pager, 0).findViewById(R.id.packages_piechart)) != null);
        waitUntil(() -> chartData(page(pager, 3).findViewById(R.id.received_payment_pie_chart)) != null);
    }

    @Test
    public void errorAnswersLeaveTheirPagesEmpty() throws Exception {
        // Error answers for one member list and two charts; every other answer stays as setUp left
        // it.
        backend.answers.put("get-today-birthdays", "{\"error\":true,\"msg\":\"No data found\"}");
        backend.answers.put("get-sales-history-package-report", "{\"error\":true,\"msg\":\"No sales\"}");
        backend.answers.put("get-cash-book-modes", "{\"error\":true,\"msg\":\"No payments\"}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> ((ViewGroup) home.findViewById(R.id.SliderDots)).getChildCount() == 8);
        ViewPager pager = home.findViewById(R.id.viewPager);
        // The 7-day payments total still loads, which marks that the chart answers have been
        // handled.
        waitUntil(() -> !text(page(pager, 1), R.id.total_received_payments_amount).isEmpty());

        assertNull(chartData(page(pager, 0).findViewById(R.id.packages_piechart)));
        assertNull(chartData(page(pager, 3).findViewById(R.id.received_payment_pie_chart)));
        // A list answered with an error shows the no-data view, just as an empty list does.
        assertEquals(View.VISIBLE, page(pager, 4).findViewById(R.id.no_data).getVisibility());
        // The rest of the member chain still ran.
        assertEquals(2, ((RecyclerView) page(pager, 6).findViewById(R.id.recyclerViewBirthdays)).getAdapter().getItemCount());
    }

    @Test
    public void recentMembersAndLatestCreditPaymentsOpenTheProfileAndReceipt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup recent = home.findViewById(R.id.recent_joined_members);
        RecyclerView payments = home.findViewById(R.id.paymentList);
        // Recent members are plain children of a ViewGroup, so the child count shows both rows;
        // the payments list waits for its adapter to be set.
        waitUntil(() -> recent.getChildCount() == 2 && payments.getAdapter() != null);
        Map<String, String> members = backend.sent("get-members").get(0);
        // Recent members are requested with limit 10; the payment list also sends type Credit.
        assertEquals("10", members.get("limit"));
        Map<String, String> paymentList = backend.sent("get-payment-list").get(0);
        assertEquals("Credit", paymentList.get("type"));
        assertEquals("10", paymentList.get("limit"));

        // Child 1 is the second member in the get-members answer, RAVI, whose id is 21.
        recent.getChildAt(1).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("21", ((Member) profile.getParcelableExtra("PARCELABLE_MEMBER")).getUserId());

        assertEquals(2, payments.getAdapter().getItemCount());
        View first = row(payments, 0);
        assertEquals("Arjun Mehta", text(first, R.id.txtName));
        assertEquals("500", text(first, R.id.txtRs));
        assertEquals("Credit", text(first, R.id.txtEntryType));
        assertEquals("1023", text(first, R.id.txtMemberNO));
        first.performClick();
        assertEquals(PaymentReceipt.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The tapped payment is saved under PrefKeys.PREVIEW_PAYMENT for the receipt screen; the
        // first row holds payment 24.
        assertEquals("24", new Preferences(home).getObject(PrefKeys.PREVIEW_PAYMENT, Payment.class).getPaymentId());
    }

    // --- helpers ---

    private String memberListOpenedBy(HomeActivity home, int card) {
        // Each member summary card starts AllMemberActivity, and its arg extra names the list,
        // such as active_members.
        click(home, card);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AllMemberActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("arg");
    }

    /** Taps a card, returns the fragment it opened, and goes back to the dashboard. */
    private static Fragment fragmentOpenedBy(HomeActivity home, int card) {
        click(home, card);
        // Commits the transaction the click queued, so findFragmentById sees the new fragment.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment opened = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Every card except the all-pending one is popped again so the dashboard is back for the
        // next tap; the all-pending fragment stays so its back stack name can be checked.
        if (card != R.id.all_pending_payments_summary) {
            home.getSupportFragmentManager().popBackStackImmediate();
        }
        return opened;
    }

    /** The page the pager shows at a position, after turning to it. */
    private static View page(ViewPager pager, int position) {
        // Passing false turns the page without smooth scrolling, so no animation has to finish
        // first.
        pager.setCurrentItem(position, false);
        try {
            // Pager children need not be in page order, so each child's private position field in
            // its layout params is read by reflection to find the right page.
            Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
            field.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (field.getInt(child.getLayoutParams()) == position) {
                    return child;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // fail throws, so the return below is never reached.
        fail("no page " + position);
        return null;
    }

    /** What a stand-in chart was given to draw (its data field; null when nothing). */
    private static Object chartData(View chart) {
        try {
            // getDeclaredField searches only the chart's own runtime class and not its
            // superclasses, so that class must declare data.
            Field field = chart.getClass().getDeclaredField("data");
            field.setAccessible(true);
            return field.get(chart);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown as assertion failures instead of checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    private List<String> sentActions() {
        // Collects each posted form's action in the order backend.sent() lists them, which the
        // request-order checks rely on.
        List<String> actions = new ArrayList<>();
        for (Map<String, String> form : backend.sent()) {
            actions.add(form.get("action"));
        }
        return actions;
    }

    private static String member(String id, String first, String last, String birth, String marriage) {
        // The id fills user_id and member_id and ends contact1 and regs_no, so id 21 gives regs_no
        // 1021.
        return "{\"user_id\":\"" + id + "\",\"member_id\":\"" + id + "\",\"firstname\":\"" + first + "\",\"lastname\":\"" + last
                + "\",\"contact1\":\"98000000" + id + "\",\"image\":\"\",\"birth_date\":\"" + birth + "\",\"marriage_date\":\""
                + marriage + "\",\"status\":\"1\",\"regs_no\":\"10" + id + "\"}";
    }

    private static String chart(String[] names, String[] amounts, String total) {
        StringBuilder timeline = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            // Writes one name and amount object per day, with commas between them; amounts is
            // indexed alongside names, so it needs at least as many entries.
            timeline.append(i == 0 ? "" : ",").append("{\"name\":\"").append(names[i]).append("\",\"amount\":\"")
                    .append(amounts[i]).append("\"}");
        }
        // Wraps the timeline and total in the same error/data envelope used by the other answers.
        return "{\"error\":false,\"data\":{\"payment_timeline\":[" + timeline + "],\"total_payments\":\"" + total + "\"}}";
    }
}
