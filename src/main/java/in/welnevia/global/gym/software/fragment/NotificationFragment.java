/*
 * Fetches notifications with the today flag set, optionally for one user id passed through
 * newInstance. It lists them with a button that asks the host activity to open all notifications.
 * The request map is built once in onCreate and reused by every load, including pull-to-refresh.
 * The host supplies NotificationsListener in onAttach, which runs before onCreateView, so the
 * adapter and button created there receive it.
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

public class NotificationFragment extends Fragment {

    RetrofitService retrofitService;
    RetrofitService.NotificationsApiService notificationApiService;
    /**
     * Form body built once in onCreate. loadData sends this same map on every call.
     */
    Map<String, String> notificationsData;
    /**
     * Set in onAttach when the host activity implements NotificationsListener. It is handed to the
     * adapter and used by the all-notifications button.
     */
    private NotificationsListener notificationsListener;
    private List<Notification> notificationList;
    private RecyclerView recyclerView;
    private Button allNotificationsBtn;
    private ProgressBar loader;
    private TextView notificationInfo;
    private NotificationListAdapter notificationListAdapter;
    SwipeRefreshLayout swipeRefreshLayout;

    public NotificationFragment() {
    }

    /**
     * Stores the id under USER_ID. onCreate adds it as user_id only when it is non-null, so a null
     * id fetches with no user filter.
     */
    public static NotificationFragment newInstance(String userId) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putString("USER_ID", userId);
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
        // Sent as the string "true" because every value in this form map is a string.
        notificationsData.put("today", "true");
        if (getArguments() != null) {
            if (getArguments().getString("USER_ID") != null) {
                notificationsData.put("user_id", getArguments().getString("USER_ID"));
            }
        }
        // The notifications endpoint comes from its own API service, not from getApi as in the
        // attendance screens.
        notificationApiService = retrofitService.notificationsApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        initComponents(view);
        loadData();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        allNotificationsBtn = rootView.findViewById(R.id.all_notifications_btn);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created after onAttach has run, so the adapter gets whatever listener the host supplied.
        notificationListAdapter = new NotificationListAdapter(notificationsListener);
        recyclerView.setAdapter(notificationListAdapter);
        allNotificationsBtn.setOnClickListener(v -> notificationsListener.navigateToAllNotifications());
    }

    private void loadData() {
        // The inline loader is shown for every load. A pull-to-refresh also shows the swipe
        // spinner, and the callbacks hide both.
        loader.setVisibility(View.VISIBLE);
        notificationApiService.getTodayNotifications(Config.API_ADDRESS, notificationsData)
                .enqueue(new Callback<NotificationsResponse>() {
                    @Override
                    public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
                        swipeRefreshLayout.setRefreshing(false);
                        // isVisible keeps hidden or detached fragments from touching views. A
                        // reply that arrives while the fragment is not visible is dropped without
                        // hiding the loader.
                        if (response.isSuccessful() && isVisible()) {
                            notificationList = response.body().getData();
                            // Replaces the adapter's rows with the reply list. If the list is
                            // empty, the no-notifications text is shown in its place.
                            notificationListAdapter.insertData(notificationList);
                            loader.setVisibility(View.GONE);
                            if (notificationList.size() == 0) {
                                notificationInfo.setVisibility(View.VISIBLE);
                                notificationInfo.setText(getString(R.string.no_any_notifications_for_today));
                            } else {
                                notificationInfo.setVisibility(View.GONE);
                            }
                        } else if (isVisible()) {
                            // A non-2xx reply hides the loader and shows the HTTP status text.
                            loader.setVisibility(View.GONE);
                            Dialog.dialogError(requireActivity(), "Error", response.message(), null);
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationsResponse> call, Throwable t) {
                        // The swipe spinner is cleared before the visibility check, so it stops
                        // even when no error dialog is shown.
                        swipeRefreshLayout.setRefreshing(false);
                        if (isVisible()) {
                            loader.setVisibility(View.GONE);
                            if (t instanceof IOException) {
                                Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                            } else {
                                Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                            }
                        }
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken from the host context here, before onCreate and onCreateView run.
        if (context instanceof NotificationsListener) {
            notificationsListener = (NotificationsListener) context;
        }
    }
}
