/*
 * Lists the members present today and lets staff mark a member's attendance from a row.
 * onCreateView hides the summary card and wires up the adapter, which calls back through
 * AttendanceListener. It then runs fetchAttendanceInfo, which shows a LoadingDialog and enqueues a
 * Retrofit request for present members. A mark request from a row saves the list's scroll state,
 * posts the member id and refetches on success; setData then hands the new rows to the adapter and
 * restores that scroll state. Both requests dismiss the dialog and stop the refresh indicator when
 * they finish, and they show an error dialog for server-flagged errors or failed calls.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.MemberAttendanceListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.interfaces.AttendanceListener;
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

public class TodayAttendanceFragment extends Fragment implements AttendanceListener {
    /**
     * Holds the latest loading dialog. Each request replaces it before enqueuing, and that
     * request's callback dismisses it.
     */
    LoadingDialog dialog;
    TextView attendanceInfo;
    RetrofitService retrofitService;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    MemberAttendanceListAdapter adapter;
    /**
     * Scroll position captured by markAttendance. Once set, it is applied after every later
     * reload, including swipe refreshes.
     */
    Parcelable recyclerViewState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate so both request methods share one service, before onCreateView
        // triggers the first fetch.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmnet_member_attendance, container, false);

        CardView summaryCard = view.findViewById(R.id.summary_card);
        summaryCard.setVisibility(View.GONE);

        attendanceInfo = view.findViewById(R.id.attendance_info);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        adapter = new MemberAttendanceListAdapter(this);
        recyclerView.addItemDecoration(new LineItemDecoration(requireActivity(), LinearLayout.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        fetchAttendanceInfo();

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is stopped at once; the LoadingDialog opened by
            // fetchAttendanceInfo shows progress instead.
            swipeRefreshLayout.setRefreshing(false);
            fetchAttendanceInfo();
        });

        return view;
    }

    private void fetchAttendanceInfo() {

        Map<String, String> map = new HashMap<>();
        map.put("api_key", Config.API_KEY);
        map.put("action", "present_members_attendance");

        dialog = LoadingDialog.show(requireActivity());

        Call<ApiResponse.SingleAttendanceResponse> call = retrofitService.getApi().getSingleAttendance(Config.API_ADDRESS, map);

        call.enqueue(new Callback<ApiResponse.SingleAttendanceResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.SingleAttendanceResponse> call, Response<ApiResponse.SingleAttendanceResponse> response) {
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();

                // A non-successful status or an empty body falls through with no message. The
                // dialog is already dismissed and the list keeps its previous rows.
                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(), "Error", "Failed to fetch attendance please refresh and try again", null);
                    } else {
                        List<Attendance> items = response.body().getData();


                        // Switches between the empty-state text and the list. setData still runs
                        // afterwards, so the adapter also receives an empty list.
                        if (items.size() == 0) {
                            attendanceInfo.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            attendanceInfo.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        setData(items);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.SingleAttendanceResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // IOException covers network-level failures such as no connection; any other
                // throwable shows its own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }

    private void setData(List<Attendance> item) {
        adapter.insertData(item);
        // Null until the first mark, so plain fetches keep the layout manager's current position.
        if (recyclerViewState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    /**
     * The row's IN and OUT buttons both mark the member at the server's time.
     */
    @Override
    public void changeAttendanceTime(TextView editTextInput, String type, String userId) {
        // editTextInput and type are ignored; only the user id reaches the mark request.
        markAttendance(userId);
    }

    @Override
    public void markAttendance(String userId) {
        // Saved before the request so that setData can restore the same scroll position after the
        // refetch that follows a successful mark.
        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        //show the loading dialog
        dialog = LoadingDialog.show(requireActivity());

        Map<String, String> map = new HashMap<>();
        map.put("api_key", Config.API_KEY);
        map.put("action", "mark_qr_attendance");
        map.put("user_id", userId);

        Call<ApiResponse> call = retrofitService.getApi().markAttendance(Config.API_ADDRESS, map);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(), "Error", "Failed to fetch attendance please refresh and try again", null);
                    } else {
                        //reload the list after marking attendance
                        fetchAttendanceInfo();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }
}
