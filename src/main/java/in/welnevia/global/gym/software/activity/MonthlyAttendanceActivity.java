/*
 * Shows one member's attendance for a chosen month: a summary of counts plus a list of daily
 * records. The member id comes from the input field or from one of two intent extras. Month and
 * year default to the current month and can be changed through MonthYearPickerDialog. submit
 * validates these values into the shared params map, and fetchMonthlyAttendance adds the API key
 * and action and posts the map. setData then fills the adapter and the summary text views. The
 * same path runs from the button, from pull-to-refresh, and automatically when an extra is
 * supplied.
 */
package in.welnevia.global.gym.software.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.MonthlyAttendanceListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.MonthYearPickerDialog;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MonthlyAttendanceActivity extends AppCompatActivity {

    /**
     * Intent extra with a member id to prefill and fetch at once; the field stays editable. If
     * both extras are present, submit runs twice and the value from ATTENDANCE_USER_LOGIN_EXTRA
     * ends up in the field.
     */
    static String ATTENDANCE_USER_EXTRA = "attendance_user";
    static String ATTENDANCE_USER_LOGIN_EXTRA = "attendance_user_login";
    LoadingDialog dialog;
    RetrofitService retrofitService;
    /**
     * monthData holds a 1-based month number as text (March is "3"), and yearData holds the full
     * year; these, not the displayed text, are what get sent.
     */
    String monthData;
    String yearData;
    SwipeRefreshLayout swipeRefreshLayout;
    CoordinatorLayout container;
    RecyclerView attendanceRv;
    TextInputEditText memberIdInput;
    TextInputEditText monthAndYearInput;
    Button submitBtn;

    TextView name;
    TextView memberId;
    TextView holiday;
    TextView birthDate;
    TextView monthDays;
    TextView presentDays;
    TextView absentDays;
    TextView noAttendanceInfo;

    /**
     * A single map reused for every request: each submit overwrites user_id, month and year, and
     * each fetch rewrites api_key and action. The keys are never removed.
     */
    Map<String, String> params = new HashMap<>();

    MonthlyAttendanceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_attendance);

        retrofitService = RetrofitService.initializeRetrofitService();

        // bindViews must run before initRv, which needs attendanceRv. Both must run before the
        // extras are handled, because submit reads the inputs and the response fills the adapter.
        bindViews();
        initRv();

        if(getIntent().hasExtra(MonthlyAttendanceActivity.ATTENDANCE_USER_EXTRA)){
            memberIdInput.setText(getIntent().getStringExtra(ATTENDANCE_USER_EXTRA));
            submit();
        }

        // the member id is fixed here, so the input is hidden
        if(getIntent().hasExtra(MonthlyAttendanceActivity.ATTENDANCE_USER_LOGIN_EXTRA)){
            memberIdInput.setText(getIntent().getStringExtra(ATTENDANCE_USER_LOGIN_EXTRA));
            memberIdInput.setVisibility(View.GONE);
            submit();
        }

    }

    private void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        container = findViewById(R.id.container);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        attendanceRv = findViewById(R.id.attendance_rv);

        memberIdInput = findViewById(R.id.member_id);
        monthAndYearInput = findViewById(R.id.attendance_date);
        name = findViewById(R.id.attendance_name);
        memberId = findViewById(R.id.attendance_id);
        holiday = findViewById(R.id.attendance_holiday);
        birthDate = findViewById(R.id.attendance_birth_date);
        monthDays = findViewById(R.id.attendance_month_days);
        presentDays = findViewById(R.id.attendance_present_days);
        absentDays = findViewById(R.id.attendance_absent_days);
        submitBtn = findViewById(R.id.submit_btn);
        noAttendanceInfo = findViewById(R.id.no_attendance_info);

        submitBtn.setOnClickListener(v -> submit());

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("MMM-yyyy", java.util.Locale.ENGLISH);
        monthAndYearInput.setText(month_date.format(cal.getTime()));
        // Calendar.MONTH counts from 0, so one is added: March gives 2 and is stored as "3".
        monthData = String.valueOf(cal.get(Calendar.MONTH) + 1);
        yearData = String.valueOf(cal.get(Calendar.YEAR));

        monthAndYearInput.setOnClickListener(v -> {
            MonthYearPickerDialog monthYearPickerDialog = new MonthYearPickerDialog();
            monthYearPickerDialog.setListener((view, year, month, dayOfMonth) -> {
                // The picker's month is stored as is but is set into Calendar as month - 1, so the
                // picker reports months counting from 1. For example, month 3 stores "3" and the
                // field shows "Mar-" followed by the year.
                monthData = String.valueOf(month);
                yearData = String.valueOf(year);
                Calendar cal1 = Calendar.getInstance();
                cal1.set(Calendar.YEAR, year);
                cal1.set(Calendar.MONTH, month - 1);
                cal1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat month_date1 = new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH);
                // Only the visible label changes here; nothing is fetched until submit runs again.
                monthAndYearInput.setText(month_date1.format(cal1.getTime()));
            });
            monthYearPickerDialog.show(getSupportFragmentManager(), "MonthYearPickerDialog");
        });

        // Pulling down re-runs submit with the values now in the inputs, so an invalid input shows
        // the snackbar instead of fetching.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                submit();
            }
        });

    }

    private void submit() {
        boolean valid = true;
        ArrayList<String> messages = new ArrayList<>();
        // Every check runs before any failure is reported, but the snackbar shows only the first
        // message, and the member id message comes first. On failure, params keeps the previous
        // values but no request is sent.
        if(memberIdInput.getText() != null && !memberIdInput.getText().toString().isEmpty()) {
            params.put("user_id", memberIdInput.getText().toString());
        }
        else {
            valid = false;
            messages.add("Please Enter a valid User ID or Regs No");
        }

        if(monthData != null && !monthData.isEmpty()) {
            params.put("month", monthData);
        }
        else {
            valid = false;
            messages.add("Please Enter a valid Month");
        }

        if(yearData != null && !yearData.isEmpty()) {
            params.put("year", yearData);
        }
        else {
            valid = false;
            messages.add("Please Enter a valid Year");
        }

        if(valid) {
            fetchMonthlyAttendance();
        }
        else{
            Snackbar.make(container, messages.get(0), Snackbar.LENGTH_LONG)
                    .setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark)).show();
        }
    }

    private void initRv() {
        adapter = new MonthlyAttendanceListAdapter();
        attendanceRv.setHasFixedSize(true);
        attendanceRv.setLayoutManager(new LinearLayoutManager(this));
        attendanceRv.setAdapter(adapter);
    }

    private void fetchMonthlyAttendance() {
        params.put("api_key", Config.API_KEY);
        params.put("action", "monthly_attendance_report");

        // A new loading dialog is created per request and stored in the field, which both
        // callbacks dismiss.
        dialog = LoadingDialog.show(this);

        retrofitService.getApi().getMonthlyAttendance(Config.API_ADDRESS, params)
                .enqueue(new Callback<ApiResponse.MonthlyAttendanceResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse.MonthlyAttendanceResponse> call, Response<ApiResponse.MonthlyAttendanceResponse> response) {
                        // Both callbacks stop the refresh spinner and dismiss the dialog. The info
                        // text is hidden first so that a message from an earlier attempt does not
                        // stay on screen.
                        swipeRefreshLayout.setRefreshing(false);
                        dialog.dismiss();
                        noAttendanceInfo.setVisibility(View.GONE);
                        // A non-success status or a null body leaves the list and summary
                        // unchanged, with nothing shown to the user.
                        if(response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().getError()) {
                                    Dialog.dialogError(MonthlyAttendanceActivity.this, "Error", response.body().getMsg(), null);
                                } else {
                                    ApiResponse.MonthlyAttendanceData item = response.body().getData();
                                    setData(item);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse.MonthlyAttendanceResponse> call, Throwable t) {
                        swipeRefreshLayout.setRefreshing(false);
                        dialog.dismiss();
                        noAttendanceInfo.setText("Failed to fetch Attendance records, Please refresh and try again.");
                        noAttendanceInfo.setVisibility(View.VISIBLE);
                        // Retrofit reports network-level failures such as no connection as
                        // IOException, so those get a connectivity message; other errors show the
                        // throwable's own message.
                        if (t instanceof IOException) {
                            Dialog.dialogError(MonthlyAttendanceActivity.this, ": (", "Please check your Internet connection and try again", null);
                        } else {
                            Dialog.dialogError(MonthlyAttendanceActivity.this, "Error", t.getMessage(), null);
                        }
                    }
                });
    }

    private void setData(ApiResponse.MonthlyAttendanceData item) {
        adapter.insertData(item.getAttendances());
        // An empty attendance list shows the no-records message, but the summary fields below are
        // still filled from the returned user.
        if(item.getAttendances().size() == 0){
            noAttendanceInfo.setText("NO ATTENDANCE RECORD FOR SELECTED TIME-FRAME");
            noAttendanceInfo.setVisibility(View.VISIBLE);
        }

        ApiResponse.MonthlyAttendanceUser user = item.getUser();
        // Each null summary field is shown as empty text, which also clears the value left by a
        // previously fetched member.
        name.setText(user.getName() != null ? user.getName() : "");
        memberId.setText(user.getRegsNo() != null ? user.getRegsNo() : "");
        holiday.setText(user.getHoliday() != null ? user.getHoliday() : "");
        birthDate.setText(user.getBirthDate() != null ? user.getBirthDate() : "");
        monthDays.setText(user.getMonthDays() != null ? user.getMonthDays() : "");
        presentDays.setText(user.getPresentDays() != null ? user.getPresentDays() : "");
        absentDays.setText(user.getAbsentDays() != null ? user.getAbsentDays() : "");
    }
}
