/*
 * Shows all notifications in a pull-to-refresh list. onCreate builds one request map: the API key,
 * the action, today set to "false", and a user id when one was passed to newInstance. loadData
 * posts that map with Retrofit when the view is first shown and on every swipe refresh. A
 * successful response goes to the adapter, and an empty result shows a "no notifications" message;
 * a failed call shows an error dialog. When the host activity implements NotificationsListener, it
 * receives events from the adapter and the request to switch to today's notifications.
 */
package in.welnevia.global.gym.software.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.NotificationListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.NotificationsResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.interfaces.NotificationsListener;
import in.welnevia.global.gym.software.model.Notification;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllNotificationsFragment extends Fragment {
  private RecyclerView recyclerView;
  /**
   * Holds the last list received from the server; each successful load replaces it.
   */
  private List<Notification> notificationList;
  private Button todayNotificationsBtn;
  private NotificationListAdapter notificationListAdapter;
  private ProgressBar loader;
  private TextView notificationInfo;
  SwipeRefreshLayout swipeRefreshLayout;

  RetrofitService retrofitService;
  RetrofitService.NotificationsApiService notificationApiService;
  /**
   * Request parameters built once in onCreate and sent unchanged on each loadData call.
   */
  Map<String, String> notificationsData;

  /**
   * Set in onAttach only when the host implements NotificationsListener; otherwise it stays null.
   */
  private NotificationsListener notificationsListener;

  public AllNotificationsFragment() {
    // Required empty public constructor
  }

  /**
   * The id is stored under "USER_ID" and copied into the request in onCreate. A null id means no
   * user_id parameter is sent.
   */
  public static AllNotificationsFragment newInstance(String user_id) {
    AllNotificationsFragment fragment = new AllNotificationsFragment();

    final Bundle args = new Bundle();
    args.putString("USER_ID", user_id);

    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    retrofitService = RetrofitService.initializeRetrofitService();
    notificationsData = new HashMap<>();
    notificationsData.put("api_key", Config.API_KEY);
    notificationsData.put("action", "get-dynamic-notifications");
    // "false" asks for all notifications. The today button leaves this screen through the listener
    // and does not change this flag.
    notificationsData.put("today", "false");

    if (getArguments() != null) {
      if (getArguments().getString("USER_ID") != null) {
        notificationsData.put("user_id", getArguments().getString("USER_ID"));
      }
    }

    notificationApiService = retrofitService.notificationsApi();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_notification, container, false);

    swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
    initComponents(view);
    loadData();
    swipeRefreshLayout.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            loadData();
          }
        });
    return view;
  }

  private void initComponents(View rootView) {

    loader = rootView.findViewById(R.id.loader);
    notificationInfo = rootView.findViewById(R.id.notification_info);
    recyclerView = rootView.findViewById(R.id.recyclerView);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // onAttach runs before onCreateView, so the listener passed here is already set if the host
    // provides one.
    notificationListAdapter = new NotificationListAdapter(notificationsListener);
    recyclerView.setAdapter(notificationListAdapter);

    // The button with this id is relabelled to offer today's notifications, and a click hands
    // navigation to the host through the listener.
    todayNotificationsBtn = rootView.findViewById(R.id.all_notifications_btn);
    todayNotificationsBtn.setText(getString(R.string.today_notifications));
    todayNotificationsBtn.setOnClickListener(
        v -> {
          notificationsListener.navigateToTodayNotification();
        });
  }

  private void loadData() {
    // Shown at the start of every load, including swipe refreshes. A successful response or a
    // failure hides it.
    loader.setVisibility(View.VISIBLE);
    notificationApiService
        .getTodayNotifications(Config.API_ADDRESS, notificationsData)
        .enqueue(
            new Callback<NotificationsResponse>() {
              @Override
              public void onResponse(
                  Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
                // Returns when the fragment is no longer added, since getString and
                // requireActivity below need a host.
                if (!isAdded()) return;
                // Both callbacks clear the refresh spinner so a pull-to-refresh always ends.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null) {
                  // A null data list in a present body would still throw here.
                  notificationList = response.body().getData();
                  notificationListAdapter.insertData(notificationList);
                  loader.setVisibility(View.GONE);
                  if (notificationList.size() == 0) {
                    notificationInfo.setVisibility(View.VISIBLE);
                    notificationInfo.setText(getString(R.string.no_any_notifications_found));
                  } else {
                    notificationInfo.setVisibility(View.GONE);
                  }
                }
              }

              @Override
              public void onFailure(Call<NotificationsResponse> call, Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                loader.setVisibility(View.GONE);
                // An IOException means no response arrived, for example with no network, so a
                // fixed connectivity message is shown. Any other throwable shows its own message.
                if (t instanceof IOException) {
                  Dialog.dialogError(
                      requireActivity(),
                      ": (",
                      "Please check your Internet connection and pull page down to refresh",
                      null);
                } else {
                  Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
              }
            });
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof NotificationsListener) {
      notificationsListener = (NotificationsListener) context;
    }
  }
}
