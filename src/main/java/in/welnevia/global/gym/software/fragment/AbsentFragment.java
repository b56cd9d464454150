/*
 * Shows the absent attendance report in a list, fetched through Retrofit from the configured API
 * address. onCreate builds the service, and onCreateView binds the views, wires the date fields
 * and the search button, sets up the list and starts the first fetch. Pull-to-refresh and search
 * both go through fetchAttendanceInfo, which sends the shared params map; search first writes the
 * date filters into that map or removes them. The response shows either the list or an empty-state
 * text, and failures open an error dialog.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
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

public class AbsentFragment extends Fragment {

    RecyclerView recyclerView;
    AbsentListAdapter adapter;
    RetrofitService retrofitService;
    LoadingDialog dialog;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept as a field so date filters set by a search stay in place for later refreshes; a search
     * with a field cleared removes that filter.
     */
    Map<String, String> params = new HashMap<>();
    TextView attendanceInfo;
    TextInputEditText startDate, endDate;
    Button searchBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so that it exists before onCreateView starts the first fetch.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_absent, container, false);

        recyclerView = view.findViewById(R.id.absentList);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        attendanceInfo = view.findViewById(R.id.attendance_info);
        startDate = view.findViewById(R.id.start_date);
        endDate = view.findViewById(R.id.end_date);
        searchBtn = view.findViewById(R.id.search_btn);

        attachListeners();
        initRecyclerView();
        fetchAttendanceInfo();

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is stopped at once because fetchAttendanceInfo shows its own
            // loading dialog.
            swipeRefreshLayout.setRefreshing(false);
            fetchAttendanceInfo();
        });

        return view;
    }

    private void attachListeners() {
        startDate.setOnClickListener(view -> {
            // The field itself is passed to the picker; whatever text the field then holds is what
            // filterAbsentReport sends as start_date.
            HelperMethods.dialogDatePickerLight(requireActivity(), startDate, null);
        });

        endDate.setOnClickListener(view -> {
            HelperMethods.dialogDatePickerLight(requireActivity(), endDate, null);
        });

        searchBtn.setOnClickListener(view -> {
            filterAbsentReport();
        });
    }

    private void initRecyclerView() {
        // Created before the first fetch, whose callback hands it the data.
        adapter = new AbsentListAdapter();

        recyclerView.addItemDecoration(new LineItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void fetchAttendanceInfo() {

        // put overwrites the fixed keys on every call and leaves any date keys from a search in
        // place.
        params.put("api_key", Config.API_KEY);
        params.put("action", "absent_attendance_report");
        dialog = LoadingDialog.show(requireActivity());

        retrofitService.getApi().getSingleAttendance(Config.API_ADDRESS, params).enqueue(new Callback<ApiResponse.SingleAttendanceResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.SingleAttendanceResponse> call, Response<ApiResponse.SingleAttendanceResponse> response) {
                // Nothing is shown once the screen has gone before the response comes back.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // A non-2xx status or an empty body only closes the dialog and leaves the list as
                // it was.
                if (response.isSuccessful() && response.body() != null) {
                    // The server can answer with HTTP success and still flag an error in the body.
                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(), "Error", "Failed to fetch attendance please refresh and try again", null);
                    } else {
                        List<Attendance> attendanceList = response.body().getData();
                        // An empty result hides the list and shows the attendance_info text
                        // instead; a result with any rows swaps them back.
                        if (attendanceList.size() == 0) {
                            attendanceInfo.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            attendanceInfo.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                        // The list goes to the adapter in both cases, including when it is empty.
                        adapter.insertData(attendanceList);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.SingleAttendanceResponse> call, Throwable t) {
                // Same guard as in onResponse: no views or dialogs are touched once the fragment
                // is detached.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // Retrofit reports network trouble, such as no connection or a timeout, as
                // IOException; other failures, such as an unreadable body, show their own message.
                if (t instanceof IOException)
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                else
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
            }
        });

    }

    /**
     * Example: a start date entered with the end field left empty sends start_date only, and drops
     * an end_date kept from an earlier search.
     */
    private void filterAbsentReport() {

        // An empty field removes any earlier value for that date from params, so a cleared date
        // drops its filter.
        if (startDate.getText() != null && !startDate.getText().toString().isEmpty())
            params.put("start_date", startDate.getText().toString());
        else
            params.remove("start_date");

        if (endDate.getText() != null && !endDate.getText().toString().isEmpty())
            params.put("end_date", endDate.getText().toString());
        else
            params.remove("end_date");

        fetchAttendanceInfo();

    }

}
