/*
 * Builds the admin dashboard screen. It inflates the dashboard layout, binds its summary text
 * views and tappable cards, and then starts two independent server requests: one for the summary
 * counts and one for the latest credit payments. Each request's callback first checks that the
 * fragment is still added, then posts its work to the main thread, where the loader is hidden and
 * the counts or the payment list are shown. A card tap either starts AllMemberActivity with an
 * "arg" extra or asks the host HomeActivity to open another fragment. DashboardPagerHandler and
 * RecentJoinedMembers fill other parts of the same view.
 */
package in.welnevia.global.gym.software.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.lalongooo.Rings;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.AllMemberActivity;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.adapter.PaymentListAdapter;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.handler.DashboardPagerHandler;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.RecentJoinedMembers;
import in.welnevia.global.gym.software.model.Payment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdminDashboardFragment extends Fragment {
  private ProgressBar loader;
  /**
   * Tappable summary cards. attachListeners gives each one a click listener that opens the
   * matching list.
   */
  private LinearLayout total_members_card,
      active_members_card,
      inactive_member_card,
      pending_payment_active_member_card,

      inquiry_follow_up_card,
      package_types_card,
      pending_payment_all_member_card;

  private Rings mRings;

  private LinearLayout mChardLayout;
  private BarChart mBarchart;
  private float[] yData = {15, 15, 15, 25, 30};
  private String[] xData = {"Sony", "Huawei", "LG", "Apple", "Samsung"};
  private RecyclerView paymentListRecycler;
  /**
   * Text views that setSummaryCards fills from the dashboard-data response, one per summary key.
   */
  private TextView
      total_members,
      active_members,
      inactive_member,
      pending_payment_active_member,
      pending_payment_all_member,
      recent_birthdays,
      recent_marriage_anniversary,
      inquiry_follow_up,
      package_types;

  private RecyclerView recyclerView;

  public static AdminDashboardFragment newInstance() {
    return new AdminDashboardFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The order below matters. initComponents binds the views that attachListeners,
    // getDashBoardData (which shows the loader) and later setPaymentList use, so it must run
    // first.
    View view = inflater.inflate(R.layout.fragment_user_dashboard, container, false);
    initComponents(view);
    attachListeners();
    getDashBoardData();
    // The handler is created only for its effect on the view; no reference to it is kept.
    new DashboardPagerHandler(getActivity(), view);
    setRecentJoinedMembers(view);
    getPaymentList();
    return view;
  }

  private void initComponents(View view) {

    loader = view.findViewById(R.id.loader);
    mChardLayout = view.findViewById(R.id.chardLayout);
    paymentListRecycler = view.findViewById(R.id.paymentList);
    total_members = view.findViewById(R.id.total_members);
    active_members = view.findViewById(R.id.active_members);
    inactive_member = view.findViewById(R.id.inactive_member);
    package_types = view.findViewById(R.id.package_types);
    recent_birthdays = view.findViewById(R.id.recent_birthdays);
    inquiry_follow_up = view.findViewById(R.id.inquiry_follow_up);
    recent_marriage_anniversary = view.findViewById(R.id.recent_marriage_anniversary);
    pending_payment_active_member = view.findViewById(R.id.pending_payment_active_member);
    pending_payment_all_member = view.findViewById(R.id.pending_payment_all_member);
    total_members_card = view.findViewById(R.id.all_members_summary);
    active_members_card = view.findViewById(R.id.active_members_summary);
    inactive_member_card = view.findViewById(R.id.in_active_members_summary);
    package_types_card = view.findViewById(R.id.package_types_summary);
    inquiry_follow_up_card = view.findViewById(R.id.inquiry_follow_up_summary);
    pending_payment_active_member_card = view.findViewById(R.id.active_pending_payment_summary);
    pending_payment_all_member_card = view.findViewById(R.id.all_pending_payments_summary);
  }

  private void attachListeners() {
    // The host is cast once, so it must be a HomeActivity or null, or the cast throws. The
    // listeners below capture this reference, and their null checks test the captured value, not
    // the host at click time.
    HomeActivity homeActivity = (HomeActivity) getActivity();

    total_members_card.setOnClickListener(
        v -> {
          // The three member cards all start AllMemberActivity and differ only in the "arg" extra:
          // "all_members", "active_members" or "in_active_members".
          Intent intent = new Intent(requireActivity(), AllMemberActivity.class);
          intent.putExtra("arg", "all_members");
          startActivity(intent);
        });
    active_members_card.setOnClickListener(
        v -> {
          Intent intent = new Intent(requireActivity(), AllMemberActivity.class);
          intent.putExtra("arg", "active_members");
          startActivity(intent);
        });

    inactive_member_card.setOnClickListener(
        v -> {
          Intent intent = new Intent(requireActivity(), AllMemberActivity.class);
          intent.putExtra("arg", "in_active_members");
          startActivity(intent);
        });

    package_types_card.setOnClickListener(
        v -> {
          if (homeActivity != null) {
            homeActivity.openFragment(new PackageListFragment(), "Packages List");
          }
        });

    inquiry_follow_up_card.setOnClickListener(
        v -> {
          if (homeActivity != null) {
            homeActivity.openFragment(FollowUpListFragment.newInstance("follow-up-list"),
                "Followup List");
          }
        });

    pending_payment_active_member_card.setOnClickListener(
        v -> {
          if (homeActivity != null) {
            // PENDING_PAYMENT_ACT_TYPE asks for pending payments of active members and
            // PENDING_PAYMENT_LIST_TYPE for those of all members, matching the card titles.
            homeActivity.openFragment(
                PendingPaymentListFragment.newInstance(PendingPaymentListFragment.PENDING_PAYMENT_ACT_TYPE),
                "Active Pending Payments");
          }
        });

    pending_payment_all_member_card.setOnClickListener(
        v -> {
          if (homeActivity != null) {
            homeActivity.openFragment(
                PendingPaymentListFragment.newInstance(PendingPaymentListFragment.PENDING_PAYMENT_LIST_TYPE),
                "Pending Payments");
          }
        });
  }

  /**
   * Maps each response key to its text view and adds a unit label. Some key names differ from the
   * view names, as "inactive_members" for inactive_member. recent_birthdays and
   * recent_marriage_anniversary get an empty label.
   */
  private void setSummaryCards(JSONObject summary) {
    total_members.setText(format(summary, "total_members", "Member(s)"));
    active_members.setText(format(summary, "active_members", "Member(s)"));
    inactive_member.setText(format(summary, "inactive_members", "Member(s)"));
    package_types.setText(format(summary, "package_types", "Package(s)"));
    recent_birthdays.setText(format(summary, "recent_birthdays", ""));
    inquiry_follow_up.setText(format(summary, "inquiry_follow_up", "inquiry(s)"));
    recent_marriage_anniversary.setText(format(summary, "recent_marriage_anniversary", ""));
    pending_payment_active_member.setText(format(summary, "pending_payment_active_members",
        "pending"));
    pending_payment_all_member.setText(format(summary, "pending_payment_all_members", "Pending"));
  }

  /**
   * Joins the value and the label with one space, so value "12" and label "Member(s)" give "12
   * Member(s)". An empty label leaves a trailing space, as in "3 ".
   */
  private String format(JSONObject jsonObject, String key, String append) {
    String value = DataProcessor.getString(jsonObject, key);
    return String.format("%s %s", value, append);
  }

  /**
   * Built once per fragment instance, so every getDashBoardData call reuses this connection and
   * its callback. The callback reaches the views through the enclosing fragment.
   */
  APIConnection dashboardDataConnection =
      new APIConnection(
          new APIInterface() {
            @Override
            public void onSuccess(Object response) {
              // Parsing happens before the check below, so the response is parsed even when the
              // result is then dropped.
              JSONObject dashSummary = DataProcessor.dashBoardSummaryData(response.toString());

              // Stops once the fragment is no longer added (removed or destroyed), since
              // requireActivity would throw with no host activity.
              if (!isAdded()) {
                return;
              }
              // The view updates are posted through runOnUiThread so they run on the main thread,
              // whatever thread delivers the callback.
              requireActivity()
                  .runOnUiThread(
                      () -> {
                        loader.setVisibility(View.GONE);
                        setSummaryCards(dashSummary);
                      });
            }

            @Override
            public void OnError(String message) {
              // The same check as in onSuccess, so the error path also stops once the screen has
              // gone.
              if (!isAdded()) {
                return;
              }
              // Only the loader is hidden on error; the summary texts keep whatever they showed
              // before.
              requireActivity().runOnUiThread(() -> loader.setVisibility(View.GONE));
            }
          });

  private void getDashBoardData() {
    // The loader stays visible until one of the two callbacks hides it.
    loader.setVisibility(View.VISIBLE);
    Map<String, String> params = new HashMap<>();
    params.put("action", "dashboard-data");
    dashboardDataConnection.connect(params);
  }

  private void getPaymentList() {
    // A new connection is built on each call, unlike dashboardDataConnection.
    APIConnection paymentList =
        new APIConnection(
            new APIInterface() {
              @Override
              public void onSuccess(Object response) {
                if (!isAdded()) return;
                List<Payment> payments = DataProcessor.getPaymentList(response.toString());
                requireActivity().runOnUiThread(() -> setPaymentList(payments));
              }

              // Errors are ignored. On a first load the recycler then has no adapter, and the
              // payment area stays blank.
              @Override
              public void OnError(String message) {
              }
            });
    Map<String, String> params = new HashMap<>();
    params.put("action", "get-payment-list");
    // The request asks for credit payments only, at most 10 of them.
    params.put("type", "Credit");
    params.put("limit", "10");

    paymentList.connect(params);
  }

  /**
   * Builds a fresh adapter for each result list and installs it with a vertical layout manager.
   * Fixed size tells the recycler that adapter changes do not alter its own size.
   */
  private void setPaymentList(List<Payment> paymentList) {
    PaymentListAdapter paymentListAdapter = new PaymentListAdapter(getContext(), paymentList);
    paymentListRecycler.setHasFixedSize(true);
    paymentListRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    paymentListRecycler.setAdapter(paymentListAdapter);
  }

  /**
   * Hands the recent_joined_members container to RecentJoinedMembers, which is created only for
   * its effect on that layout.
   */
  private void setRecentJoinedMembers(View view) {
    LinearLayout layout = view.findViewById(R.id.recent_joined_members);
    new RecentJoinedMembers(requireActivity(), layout);
  }
}
