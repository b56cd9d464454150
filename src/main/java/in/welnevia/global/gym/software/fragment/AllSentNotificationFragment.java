/*
 * Lists push notifications that were sent, with the scope chosen by the signed-in user. onCreate
 * reads the authenticated user from the session. onCreateView sets up a divided vertical list and
 * then picks an adapter mode and a request. User types "1" and "2" get the "ADMIN" mode and the
 * admin_push_notifications action; every other type gets the "PERSONAL" mode and the
 * user_push_notifications action with the user's id. Both requests use the same Retrofit call and
 * handle the reply the same way: a loading dialog shows while waiting, received items are added to
 * the adapter, and server or network errors appear in an error dialog.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.AllSentNotificationListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.model.User;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.LineItemDecoration;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass. Use the {@link AllSentNotificationFragment#newInstance}
 * factory method to create an instance of this fragment.
 */
public class AllSentNotificationFragment extends Fragment {

  /**
   * Created in onCreateView in the mode that matches the user type; the fetch callbacks add items
   * to it.
   */
  AllSentNotificationListAdapter adapter;
  /**
   * Loading dialog of the current request. Each fetch replaces it, and both callbacks dismiss it.
   */
  LoadingDialog dialog;
  RetrofitService retrofitService;
  /**
   * The signed-in user, read in onCreate. onCreateView uses its type, and fetchUserNotifications
   * uses its user id.
   */
  User user;

  public AllSentNotificationFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment. The parameters are not used.
   *
   * @return A new instance of fragment AllSentNotificationFragment.
   */
  public static AllSentNotificationFragment newInstance(String param1, String param2) {
    AllSentNotificationFragment fragment = new AllSentNotificationFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    retrofitService = RetrofitService.initializeRetrofitService();
    // requireActivity works here because onCreate runs after the fragment is attached.
    user = Session.getAuthenticatedUser(requireActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_all_sent_notification, container, false);
    RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
    recyclerView.addItemDecoration(new LineItemDecoration(getActivity(),LinearLayoutManager.VERTICAL));
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    // The user type is a string code. Only "1" and "2" select the admin view; any other value
    // selects the personal one.
    if (user.getUser_type().equals("1") ||
        user.getUser_type().equals("2")) {
      adapter = new AllSentNotificationListAdapter("ADMIN");
      // The fetch starts before the adapter is set on the list below. The adapter field is already
      // assigned, so a reply adds to the same adapter the list shows.
      fetchAdminNotifications();
    } else {
      adapter = new AllSentNotificationListAdapter("PERSONAL");
      fetchUserNotifications();
    }

    recyclerView.setAdapter(adapter);
    return view;
  }

  private void fetchAdminNotifications() {
    // Kept in a field so the callback can dismiss it.
    dialog = LoadingDialog.show(requireActivity());
    Map<String, String> postData = new HashMap<>();
    postData.put("api_key", Config.API_KEY);
    postData.put("action", "admin_push_notifications");
    retrofitService
        .getApi()
        .getAdminNotifications(Config.API_ADDRESS, postData)
        .enqueue(
            new Callback<ApiResponse.PushNotificationsResponse>() {
              @Override
              public void onResponse(
                  Call<ApiResponse.PushNotificationsResponse> call,
                  Response<ApiResponse.PushNotificationsResponse> response) {
                // Returns when the fragment is no longer added, since requireActivity would throw
                // with no host.
                if (!isAdded()) return;
                dialog.dismiss();
                // The server reports errors in the body through getError and getMsg. An
                // unsuccessful HTTP status or a missing body is passed over with no dialog.
                if (response.isSuccessful() && response.body() != null) {
                  if (!response.body().getError()) {
                    // A null or empty data list adds nothing, so the list stays as it was.
                    if (response.body().getData() != null && response.body().getData().size() > 0) {
                      adapter.addData(response.body().getData());
                    }
                  } else {
                    Dialog.dialogError(
                        requireActivity(), "Error", response.body().getMsg(), null);
                  }
                }
              }

              @Override
              public void onFailure(
                  Call<ApiResponse.PushNotificationsResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();
                // An IOException marks a network-level failure and gets a fixed connectivity
                // message. Any other throwable shows its own message.
                if (t instanceof IOException) {
                  Dialog.dialogError(
                      requireActivity(),
                      ": (",
                      "Please check your Internet connection and try again",
                      null);
                } else {
                  Dialog.dialogError(requireActivity(),
                      "Error",
                      t.getMessage(),
                      null);
                }
              }
            });
  }

  /**
   * Follows the same flow as fetchAdminNotifications, but with the personal action and the user's
   * id.
   */
  private void fetchUserNotifications() {
    dialog = LoadingDialog.show(requireActivity());
    Map<String, String> postData = new HashMap<>();
    postData.put("api_key", Config.API_KEY);
    postData.put("action", "user_push_notifications");
    postData.put("user_id", user.getUser_id_fk());
    // The same getAdminNotifications call serves both cases; only the action and user_id in the
    // post data differ.
    retrofitService
        .getApi()
        .getAdminNotifications(Config.API_ADDRESS, postData)
        .enqueue(
            new Callback<ApiResponse.PushNotificationsResponse>() {
              @Override
              public void onResponse(
                  Call<ApiResponse.PushNotificationsResponse> call,
                  Response<ApiResponse.PushNotificationsResponse> response) {
                // The same host check as in the admin fetch, since requireActivity needs an
                // attached fragment.
                if (!isAdded()) return;
                dialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                  if (!response.body().getError()) {
                    if (response.body().getData() != null && response.body().getData().size() > 0) {
                      adapter.addData(response.body().getData());
                    }
                  } else {
                    Dialog.dialogError(
                        requireActivity(), "Error", response.body().getMsg(), null);
                  }
                }
              }

              @Override
              public void onFailure(
                  Call<ApiResponse.PushNotificationsResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();
                if (t instanceof IOException) {
                  Dialog.dialogError(
                      requireActivity(),
                      ": (",
                      "Please check your Internet connection and try again",
                      null);
                } else {
                  Dialog.dialogError(requireActivity(),
                      "Error",
                      t.getMessage(),
                      null);
                }
              }
            });
  }
}
