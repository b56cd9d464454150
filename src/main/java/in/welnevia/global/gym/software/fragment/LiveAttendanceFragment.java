/*
 * Shows a list of live attendance entries fetched from the server, with pull-to-refresh. Each
 * fetch shows a loading dialog, requests the live_attendance_report action, and on success passes
 * the returned list to the adapter. Errors are shown in dialogs, and callbacks that arrive after
 * the fragment is no longer added are ignored.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.AttendanceListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.model.LiveAttendance;
import in.welnevia.global.gym.software.utils.LineItemDecoration;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveAttendanceFragment extends Fragment {

    RetrofitService retrofitService;
    LoadingDialog dialog;
    AttendanceListAdapter adapter;
    /**
     * Saved layout-manager state. When it is non-null it is reapplied after each data load so the
     * scroll position carries over.
     */
    Parcelable recyclerViewState;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once in onCreate so every refresh reuses the same service.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_live_attendance, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        adapter = new AttendanceListAdapter();

        //add ItemDecoration
        recyclerView.addItemDecoration(new LineItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        //set data and list adapter
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The first load starts as soon as the view is built, before the view is returned.
        fetchLiveAttendanceInfo();

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is cleared at once because the loading dialog shown by the fetch
            // acts as the progress indicator. The callbacks clear it again anyway.
            swipeRefreshLayout.setRefreshing(false);
            fetchLiveAttendanceInfo();
        });

        return view;
    }

    private void fetchLiveAttendanceInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "live_attendance_report");

        // A new dialog is created for each fetch and stored in the field that the callbacks
        // dismiss.
        dialog = LoadingDialog.show(requireActivity());
        retrofitService.getApi().getLiveAttendance(Config.API_ADDRESS, params).enqueue(new Callback<ApiResponse.LiveAttendanceResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.LiveAttendanceResponse> call, Response<ApiResponse.LiveAttendanceResponse> response) {
                // A callback can arrive after the fragment is detached. Returning early keeps
                // requireActivity and the view fields from being used then.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // An unsuccessful HTTP status or an empty body only closes the dialog and shows no
                // message.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(), "Error",
                                "Failed to fetch attendance please refresh and try again", null);
                    } else {
                        List<LiveAttendance> attendance = response.body().getData();
                        setData(attendance);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.LiveAttendanceResponse> call, Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // An IOException marks a network failure and gets a connectivity message. Any
                // other throwable shows its own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error",
                            t.getMessage(), null);
                }
            }
        });
    }

    private void setData(List<LiveAttendance> item) {
        adapter.insertData(item);
        // Reapplied after the adapter receives the new rows so the restored position refers to the
        // updated list.
        if (recyclerViewState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

}
