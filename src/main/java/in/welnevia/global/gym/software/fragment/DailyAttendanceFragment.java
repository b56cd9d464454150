/*
 * Shows the server's attendance report as a list, or an info message when the list is empty. One
 * params map is reused for every request: fetchAttendanceInfo puts the API key and action each
 * time, while Search adds the chosen dates, which then stay in place for later refreshes. The
 * first request, made from onCreateView, carries no dates. Every response and every failure closes
 * both the loading dialog and the refresh spinner.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.AbsentListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Attendance;
import in.welnevia.global.gym.software.utils.LineItemDecoration;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the daily attendance report from the server, for today or for the start and end dates
 * chosen before Search. Swipe to refresh runs the request again.
 */
public class DailyAttendanceFragment extends Fragment {
    RecyclerView recyclerView;
    AbsentListAdapter adapter;
    RetrofitService retrofitService;
    LoadingDialog dialog;
    /**
     * Lives as long as the fragment, so dates put by Search persist across refreshes until the
     * next Search replaces them.
     */
    Map<String, String> params = new HashMap<>();
    SwipeRefreshLayout swipeRefreshLayout;
    TextView attendanceInfo;
    TextInputEditText startDate, endDate;
    Button searchBtn;


    public DailyAttendanceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_atten, container, false);
        recyclerView = view.findViewById(R.id.absentList);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        attendanceInfo = view.findViewById(R.id.attendance_info);
        startDate = view.findViewById(R.id.start_date);
        endDate = view.findViewById(R.id.end_date);
        searchBtn = view.findViewById(R.id.search_btn);

        // Each date field opens the date picker with itself passed as the target field.
        startDate.setOnClickListener(v -> HelperMethods.dialogDatePickerLight(requireActivity(), startDate, null));
        endDate.setOnClickListener(v -> HelperMethods.dialogDatePickerLight(requireActivity(), endDate, null));
        searchBtn.setOnClickListener(v -> {
            // The field text is sent as it is; an empty field sends an empty string.
            params.put("start_date", startDate.getText().toString());
            params.put("end_date", endDate.getText().toString());
            fetchAttendanceInfo();
        });

        initRecyclerView();
        // Runs after initRecyclerView because the response writes into adapter.
        fetchAttendanceInfo();

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is cleared at once, so the loading dialog is the only sign that the
            // request is in progress.
            swipeRefreshLayout.setRefreshing(false);
            fetchAttendanceInfo();
        });

        return view;
    }

    private void initRecyclerView() {
        adapter = new AbsentListAdapter();
        recyclerView.addItemDecoration(new LineItemDecoration(requireActivity(), (LinearLayoutManager.VERTICAL)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void fetchAttendanceInfo() {
        // Put on every call, overwriting the same keys, so any date entries from Search are sent
        // alongside them.
        params.put("api_key", Config.API_KEY);
        params.put("action", "daily_attendance_report");
        dialog = LoadingDialog.show(requireActivity());

        retrofitService.getApi().getSingleAttendance(Config.API_ADDRESS, params)
                .enqueue(new Callback<ApiResponse.SingleAttendanceResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse.SingleAttendanceResponse> call, Response<ApiResponse.SingleAttendanceResponse> response) {
                        // A response can arrive after the fragment is detached, when
                        // requireActivity would throw IllegalStateException, so the callback
                        // returns early.
                        if (!isAdded()) return;
                        swipeRefreshLayout.setRefreshing(false);
                        dialog.dismiss();
                        if (response.isSuccessful() && response.body() != null) {
                            // A server error flag shows a fixed message rather than the server's
                            // own text.
                            if (response.body().getError()) {
                                Dialog.dialogError(requireActivity(), "Error", "Failed to fetch attendance please refresh and try again", null);
                            } else {
                                List<Attendance> data = response.body().getData();
                                // An empty list swaps the list for attendanceInfo; the adapter is
                                // still handed the empty list.
                                if (data.size() == 0) {
                                    attendanceInfo.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    attendanceInfo.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                adapter.insertData(data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse.SingleAttendanceResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        swipeRefreshLayout.setRefreshing(false);
                        dialog.dismiss();
                        // IOException covers network failures and gets the connectivity message;
                        // any other throwable shows its own message.
                        if (t instanceof IOException) {
                            Dialog.dialogError(requireActivity(), ": (",
                                    "Please check your Internet connection and try again", null);
                        } else {
                            Dialog.dialogError(requireActivity(), "Error",
                                    t.getMessage(), null);
                        }
                    }
                });
    }
}
