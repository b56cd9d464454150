/*
 * Shows a trainer's personal-training members with their attendance and lets the trainer record an
 * IN or OUT time for each member. onCreate reads the logged-in staff record from preferences, and
 * its staff id goes into every request. onCreateView builds the list and starts the first fetch.
 * The adapter reports row actions through AttendanceListener.changeAttendanceTime, which opens a
 * time dialog; saving a time, or tapping the current-time view, posts the mark, and a successful
 * mark refetches the whole list. The scroll position is saved just before a mark is posted and
 * restored after the refetch, so the list returns to where the trainer was.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.MemberAttendanceListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.LoginUserResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.interfaces.AttendanceListener;
import in.welnevia.global.gym.software.model.Attendance;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.LineItemDecoration;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements AttendanceListener so that the adapter created in onCreateView can send row actions
 * back to this fragment.
 */
public class ManualPtAttendanceFragment extends Fragment implements AttendanceListener {
    RetrofitService retrofitService;
    RecyclerView recyclerView;
    TextView attendanceInfo;
    TextView allMembers;
    TextView presentMembers;
    TextView absentMembers;
    Preferences preferences;
    SwipeRefreshLayout swipeRefreshLayout;
    MemberAttendanceListAdapter adapter;
    LoadingDialog dialog;
    /**
     * Layout manager state captured in markAttendance and restored by setData after the rows are
     * refilled. It stays null until the first mark, so the first load starts at the top.
     */
    Parcelable recyclerViewState;
    LinearLayout mainLayout;
    /**
     * Logged-in staff record, read once in onCreate. Both requests send its staff id as
     * trainer_id.
     */
    LoginUserResponse.StaffUser staffInfo;

    public ManualPtAttendanceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
        preferences = new Preferences(requireActivity());
        // Stored in a field because fetchAttendanceInfo and markAttendance both read the staff id
        // from it later.
        staffInfo = preferences.getObject(Session.CURRENT_USER_STAFF_INFO, LoginUserResponse.StaffUser.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmnet_member_attendance, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        attendanceInfo = view.findViewById(R.id.attendance_info);
        allMembers = view.findViewById(R.id.total_members);
        presentMembers = view.findViewById(R.id.present_members);
        absentMembers = view.findViewById(R.id.absent_members);
        mainLayout = view.findViewById(R.id.main_layout);

        adapter = new MemberAttendanceListAdapter(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new LineItemDecoration(requireActivity(), LinearLayoutManager.VERTICAL));
        // Row changes never resize the RecyclerView itself, so it can skip asking its parent for a
        // new layout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);
        // The first load runs only after every view and the adapter are bound, because the
        // callbacks write to them.
        fetchAttendanceInfo();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is hidden at once because fetchAttendanceInfo shows its own
                // blocking loading dialog.
                swipeRefreshLayout.setRefreshing(false);
                ManualPtAttendanceFragment.this.fetchAttendanceInfo();
            }
        });
        return view;
    }

    /**
     * Posts the pt_members_attendance action for this trainer and shows a loading dialog until the
     * reply arrives. On success it toggles the empty-state text and hands the data to setData. An
     * error flag in the body shows a dialog, and a network failure shows a connection message.
     */
    private void fetchAttendanceInfo() {
        Map<String, String> postdata = new HashMap<>();
        postdata.put("api_key", Config.API_KEY);
        postdata.put("action", "pt_members_attendance");
        postdata.put("trainer_id", staffInfo.getStaffId());
        // Kept in a field so that either callback can dismiss it.
        dialog = LoadingDialog.show(requireActivity());
        retrofitService.getApi().getAllMembersAttendance(Config.API_ADDRESS, postdata)
                .enqueue(new Callback<ApiResponse.AllMembersAttendanceResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse.AllMembersAttendanceResponse> call, Response<ApiResponse.AllMembersAttendanceResponse> response) {
                        // A reply can arrive after the fragment has been detached. Returning early
                        // keeps requireActivity from throwing and keeps the code away from views
                        // that are no longer shown.
                        if (!isAdded()) return;
                        swipeRefreshLayout.setRefreshing(false);
                        dialog.dismiss();
                        // A non-2xx reply or an empty body stops here with no message. The spinner
                        // and loading dialog are already cleared.
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().getError()) {
                                Dialog.dialogError(requireActivity(), "Error", "Failed to fetch attendance please refresh and try again", null);
                            } else {
                                Attendance.AllMembersAttendanceData attendanceData = response.body().getData();
                                // An empty user list shows the attendance_info text in place of
                                // the list. setData still runs, so the counters update and the
                                // adapter receives the empty list.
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
                        // An IOException means a transport failure, such as no connection or a
                        // timeout. Any other throwable shows its own message.
                        if (t instanceof IOException) {
                            Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                        } else {
                            Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Fills the three counter labels, replaces the adapter rows, then restores any saved scroll
     * position. A null count leaves the label with nothing after the colon, so it reads "Total
     * Members: ".
     */
    private void setData(Attendance.AllMembersAttendanceData item) {
        allMembers.setText(String.format("Total Members: %s", item.getTotal_users() != null ? item.getTotal_users() : ""));
        presentMembers.setText(String.format("Present Members: %s", item.getPresent_users() != null ? item.getPresent_users() : ""));
        absentMembers.setText(String.format("Absent Members: %s", item.getAbsent_users() != null ? item.getAbsent_users() : ""));
        adapter.insertData(item.getUsers());
        // Restores the position saved by the last markAttendance, so the trainer stays near the
        // row that was just marked.
        if (recyclerViewState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    @Override
    public void markAttendance(String userId) {

    }

    /**
     * The row passes its attendance type label and the member id. The dialog lets the trainer
     * either pick a time and press Save, or tap the current-time view to post at once.
     */
    @Override
    public void changeAttendanceTime(TextView referenceView, String type, String userId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // Inflated against mainLayout only for its layout params. attachToRoot is false because
        // the dialog builder takes the view.
        View dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_attendance_time, mainLayout, false);
        builder.setView(dialogView);
        TextView attendanceType = dialogView.findViewById(R.id.attendance_type);
        // The same type string is shown in the dialog and later sent unchanged as the request's
        // type field.
        attendanceType.setText(type);
        EditText timeEditText = dialogView.findViewById(R.id.attendance_time);
        TextView timeNow = dialogView.findViewById(R.id.attendance_current_time);
        // TYPE_NULL keeps the soft keyboard from opening, so the field can only be filled through
        // the time picker.
        timeEditText.setInputType(InputType.TYPE_NULL);

        timeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                // The picker opens at the device's current time, in 24-hour mode because of the
                // final true argument.
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(requireActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // No zero padding is applied. Picking 9:05 stores "9:5", and 14:30 stores
                        // "14:30".
                        timeEditText.setText(String.format("%d:%d", hourOfDay, minute));
                    }
                }, hour, minute, true);
                timePickerDialog.show();
            }
        });
        // Save only checks that some time was picked. An empty field shows a Snackbar and sends
        // nothing, and the builder's button closes the dialog either way.
        builder.setPositiveButton("Save", (dialog, which) -> {
            boolean error = false;
            if (timeEditText.getText().toString().equals("")) {
                Snackbar.make(mainLayout, "Please enter a valid time.", Snackbar.LENGTH_LONG).show();
                error = true;
            }
            if (!error) markAttendance(type, timeEditText.getText().toString(), userId);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
        // The shown dialog is kept so that the current-time handler below can close it before
        // posting.
        AlertDialog ad = builder.show();
        // Tapping the current-time view skips the picker. It closes the dialog and posts the
        // device's current hour and minute with the same unpadded format, so 8:07 is sent as
        // "8:7".
        timeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                ad.dismiss();
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
                markAttendance(type, String.format(Locale.ENGLISH, "%d:%d", hour, minute), userId);
            }
        });
    }

    /**
     * Posts mark_pt_qr_attendance with the trainer, member, type and time. No loading dialog is
     * shown for this request. On a success reply it calls fetchAttendanceInfo, and that reload
     * restores the scroll state captured at the start of this method.
     */
    public void markAttendance(String type, String time, String userId) {
        // Captured before the request, so that setData can put the list back here after the
        // refetch.
        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        Map<String, String> postdata = new HashMap<>();
        postdata.put("api_key", Config.API_KEY);
        postdata.put("action", "mark_pt_qr_attendance");
        postdata.put("trainer_id", staffInfo.getStaffId());
        postdata.put("type", type);
        postdata.put("time", time);
        postdata.put("user_id", userId);
        retrofitService.getApi().markAttendance(Config.API_ADDRESS, postdata)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Same detach guard as in the fetch callbacks. Without it, the refetch
                        // below would call requireActivity on a detached fragment.
                        if (!isAdded()) return;
                        swipeRefreshLayout.setRefreshing(false);
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().getError()) {
                                Dialog.dialogError(requireActivity(), "Error", "Failed to fetch attendance please refresh and try again", null);
                            } else {
                                fetchAttendanceInfo();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        swipeRefreshLayout.setRefreshing(false);
                        if (t instanceof IOException) {
                            Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                        } else {
                            Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                        }
                    }
                });
    }
}
