/*
 * Lists members with counts of total, present and absent members, and lets staff mark a member's
 * attendance with one tap. onCreateView builds the list and fetches the members_attendance action.
 * Each row action from MemberAttendanceListAdapter reaches markAttendance through
 * AttendanceListener, which posts mark_qr_attendance with only the member id. A successful mark
 * triggers a full refetch, and the scroll position saved before the mark is restored once the new
 * rows are in.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses the same layout and adapter as the personal-training screen, but sends no trainer id and
 * asks for no time entry.
 */
public class MemberAttendanceFragment extends Fragment implements AttendanceListener {

    RetrofitService retrofitService;
    RecyclerView recyclerView;
    TextView attendanceInfo;
    TextView allMembers;
    TextView presentMembers;
    TextView absentMembers;
    SwipeRefreshLayout swipeRefreshLayout;
    MemberAttendanceListAdapter adapter;
    LoadingDialog dialog;
    /**
     * Written in markAttendance and read in setData. It stays null until the first mark, so the
     * first load starts at the top.
     */
    Parcelable recyclerViewState;

    public MemberAttendanceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmnet_member_attendance, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        attendanceInfo = view.findViewById(R.id.attendance_info);
        allMembers = view.findViewById(R.id.total_members);
        presentMembers = view.findViewById(R.id.present_members);
        absentMembers = view.findViewById(R.id.absent_members);
        // The adapter holds this fragment as its AttendanceListener, so its row buttons call
        // markAttendance or changeAttendanceTime here.
        adapter = new MemberAttendanceListAdapter(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new LineItemDecoration(requireActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);
        // The fetch runs only after every view the callbacks touch has been bound.
        fetchAttendanceInfo();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hidden right away because fetchAttendanceInfo covers the load with its own
                // loading dialog.
                swipeRefreshLayout.setRefreshing(false);
                MemberAttendanceFragment.this.fetchAttendanceInfo();
            }
        });
        return view;
    }

    /**
     * Requests the members_attendance action with only the API key and no member or staff filter.
     * Success updates the empty-state text, counters and rows. A server error flag or a network
     * failure shows a dialog.
     */
    private void fetchAttendanceInfo() {
        Map<String, String> postdata = new HashMap<>();
        postdata.put("api_key", Config.API_KEY);
        postdata.put("action", "members_attendance");
        // The dialog is stored in the shared field, which markAttendance also writes, so each
        // callback dismisses the dialog that was most recently shown.
        dialog = LoadingDialog.show(requireActivity());
        retrofitService.getApi().getAllMembersAttendance(Config.API_ADDRESS, postdata).enqueue(new Callback<ApiResponse.AllMembersAttendanceResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.AllMembersAttendanceResponse> call, Response<ApiResponse.AllMembersAttendanceResponse> response) {
                // Stops callbacks that arrive after the fragment has been detached, where
                // requireActivity would throw.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // A non-2xx reply or an empty body clears the loading UI and shows nothing else.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(), "Error", "Failed to fetch attendance please refresh and try again", null);
                    } else {
                        Attendance.AllMembersAttendanceData attendanceData = response.body().getData();
                        // An empty user list swaps the list for the attendance_info text. setData
                        // still runs, so the counters are refreshed too.
                        if (attendanceData.getUsers().size() == 0) {
                            attendanceInfo.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            attendanceInfo.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        setData(attendanceData);

                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.AllMembersAttendanceResponse> call, Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // An IOException covers transport failures, such as no connection or a timeout.
                // Other throwables show their own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }

    /**
     * Fills the counters, replaces the rows, then restores the saved position. A null count
     * renders as, for example, "Present Members: " with nothing after the colon.
     */
    private void setData(Attendance.AllMembersAttendanceData item) {
        allMembers.setText(String.format("Total Members: %s", item.getTotal_users() != null ? item.getTotal_users() : ""));
        presentMembers.setText(String.format("Present Members: %s", item.getPresent_users() != null ? item.getPresent_users() : ""));
        absentMembers.setText(String.format("Absent Members: %s", item.getAbsent_users() != null ? item.getAbsent_users() : ""));
        adapter.insertData(item.getUsers());
        if (recyclerViewState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    /**
     * Sends only the member id, with no type or time. A loading dialog covers the request. On
     * success that dialog is dismissed first, and then the refetch shows its own.
     */
    @Override
    public void markAttendance(String userId) {
        // Saved before posting, so that setData can return the list to this position after the
        // reload.
        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        dialog = LoadingDialog.show(requireActivity());
        Map<String, String> postdata = new HashMap<>();
        postdata.put("api_key", Config.API_KEY);
        postdata.put("action", "mark_qr_attendance");
        postdata.put("user_id", userId);
        retrofitService.getApi().markAttendance(Config.API_ADDRESS, postdata)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Detach guard. Without it, the dismiss and the refetch would run against
                        // a fragment that is gone.
                        if (!isAdded()) return;
                        swipeRefreshLayout.setRefreshing(false);
                        dialog.dismiss();
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().getError()) {
                                Dialog.dialogError(requireActivity(), "Error", "Failed to fetch attendance please refresh and try again", null);
                            } else {
                                // Reloading the whole list updates the counters and, through
                                // setData, restores the position saved above.
                                fetchAttendanceInfo();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        if (!isAdded()) return;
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

    /**
     * This screen does not let the user pick a time: the row's IN and OUT buttons both mark the
     * member at the server's time.
     */
    @Override
    public void changeAttendanceTime(TextView editTextInput, String type, String userId) {
        markAttendance(userId);
    }
}
