/*
 * Shows one staff record, received in the intent as a Parcelable StaffUser, by writing each field
 * into labelled TextViews and setting the toolbar title. staffInfo is the state the methods share:
 * onCreate sets it from the intent, getStaffs replaces it with a fresh copy from the server, and
 * both buttons and getStaffs read it, so they rely on the extra having been supplied. The edit
 * button places AddStaffFragment over the container on the back stack. Pressing back while that
 * entry exists refetches the record before the fragment is popped, so edits show on return.
 * Pulling down to refresh also runs getStaffs.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse.StaffListResponse;
import in.welnevia.global.gym.software.api.models.LoginUserResponse.StaffUser;
import in.welnevia.global.gym.software.fragment.AddStaffFragment;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static in.welnevia.global.gym.software.helper.Dialog.dialogError;
import static in.welnevia.global.gym.software.helper.HelperMethods.setProfilePic;
import static in.welnevia.global.gym.software.helper.InputValidator.validateString;
import static in.welnevia.global.gym.software.utils.Tools.setSystemBarColor;

public class StaffDetailActivity extends AppCompatActivity {
    /**
     * Intent key for the StaffUser extra; onCreate reads it only when hasExtra reports it present.
     */
    public static final String PARCELABLE_STAFF = "parcelable_staff";

    CoordinatorLayout container;
    CircularImageView staffImage;
    TextView staffName;
    TextView staffAddress;
    TextView staffEmail;
    TextView staffContact;
    TextView staffJoiningDate;
    TextView staffThumbId;
    TextView staffSalary;
    TextView staffStatus;
    TextView staffDelFlag;
    TextView staffType;
    AppBarLayout appBarLayout;
    private Button mBtnViewAttendance;
    private Button mBtnEditStaff;

    RetrofitService retrofitService;
    /**
     * Current record on screen; replaced by the first entry of each successful staff-list
     * response.
     */
    private StaffUser staffInfo;
    /**
     * getStaffs stops this spinner in both its success and failure callbacks.
     */
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_detail);
        retrofitService = RetrofitService.initializeRetrofitService();
        // Must run before setStaffInfo, which calls getSupportActionBar().setTitle and needs the
        // toolbar installed as the action bar first.
        initToolbar();
        // Views have to be looked up before setStaffInfo writes into them.
        initComponents();
        if (getIntent().hasExtra(PARCELABLE_STAFF)) {
            staffInfo = getIntent().getParcelableExtra(PARCELABLE_STAFF);
            setStaffInfo();
        }
    }

    private void initComponents() {
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this::getStaffs);
        container = findViewById(R.id.container);
        mBtnEditStaff = findViewById(R.id.edit_staff_btn);
        mBtnViewAttendance = findViewById(R.id.view_attendance_btn);
        mBtnEditStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current staffInfo and true to the fragment; addToBackStack creates
                // the entry that onBackPressed counts to decide whether to refetch.
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        AddStaffFragment.newInstance(staffInfo, true))
                        .addToBackStack(null)
                        .commit();
            }
        });

        mBtnViewAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent = new Intent(StaffDetailActivity.this, MonthlyAttendanceActivity.class);
                // The attendance screen receives only the value of getRegsNo, not the whole
                // record.
                intent.putExtra(MonthlyAttendanceActivity.ATTENDANCE_USER_EXTRA, staffInfo.getRegsNo());
                startActivity(intent);
            }
        });
        staffImage = findViewById(R.id.staff_image);
        staffName = findViewById(R.id.staff_name);
        staffAddress = findViewById(R.id.staff_address);
        staffEmail = findViewById(R.id.staff_email);
        staffContact = findViewById(R.id.staff_contact);
        staffJoiningDate = findViewById(R.id.staff_joining_date);
        staffThumbId = findViewById(R.id.staff_thumb_id);
        staffSalary = findViewById(R.id.staff_salary);
        staffStatus = findViewById(R.id.staff_status);
        staffDelFlag = findViewById(R.id.staff_del_flag);
        staffType = findViewById(R.id.staff_type);
    }

    /**
     * Each field passes through validateString before formatting, and the labels are fixed text,
     * e.g. an address "12 Park Rd" is shown as "Address : 12 Park Rd".
     */
    private void setStaffInfo() {
        // A missing staff type counts as empty; the match ignores case, so "Trainer" and "TRAINER"
        // both give the Trainer title.
        if (validateString(staffInfo.getStaffType()).toLowerCase().equals("trainer")) {
            getSupportActionBar().setTitle("Trainer");
        } else {
            getSupportActionBar().setTitle("Staff");
        }


        setProfilePic(this, staffInfo.getImage(), staffImage);

        // First and last name are joined by one space.
        staffName.setText(String.format("%s %s",
                validateString(staffInfo.getFirstName()), validateString(staffInfo.getLastName())));
        staffAddress.setText(String.format("Address : %s", validateString(staffInfo.getAddress())));
        staffContact.setText(String.format("Mobile No : %s", validateString(staffInfo.getContact())));
        staffEmail.setText(String.format("Email : %s", validateString(staffInfo.getEmail())));
        staffJoiningDate.setText(String.format("Joining Date : %s", validateString(staffInfo.getJoinDate())));
        staffThumbId.setText(String.format("Thumb ID : %s", validateString(staffInfo.getThumbId())));
        staffSalary.setText(String.format("Salary : %s", validateString(staffInfo.getSalary())));
        // Status codes map "0" to IN-ACTIVE, "1" to ACTIVE and "3" to DELETED; any other value,
        // such as "2", leaves the text unchanged, so after a refresh it keeps whatever the earlier
        // record showed.
        if(validateString(staffInfo.getStatus()).equals("0")){
            staffStatus.setText("Status : IN-ACTIVE");
        }else if(validateString(staffInfo.getStatus()).equals("1")){
            staffStatus.setText("Status : ACTIVE");
        }else if(validateString(staffInfo.getStatus()).equals("3")){
            staffStatus.setText("Status : DELETED");
        }
        // Upper-cased for display, so a flag of "yes" appears as "Allow Delete : YES".
        staffDelFlag.setText(String.format("Allow Delete : %s", validateString(staffInfo.getDelFlag()).toUpperCase()));
        staffType.setText(String.format("Type : %s", validateString(staffInfo.getStaffType()).toUpperCase()));
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSystemBarColor(this, R.color.colorPrimary);
    }

    /**
     * Posts a form with api_key, staff_id taken from the current record and action "staff-list",
     * then redraws the screen from the answer.
     */
    public void getStaffs() {
        // Shown here and dismissed in both callbacks, whatever the outcome.
        LoadingDialog dialogLoader = LoadingDialog.show(this);
        Map<String, String> datas = new HashMap<>();
        datas.put("api_key", Config.API_KEY);
        datas.put("staff_id", staffInfo.getStaffId());
        datas.put("action", "staff-list");
        retrofitService.getApi().getStaffList(Config.API_ADDRESS, datas).enqueue(
                new Callback<StaffListResponse>() {
                    @Override
                    public void onResponse(Call<StaffListResponse> call, Response<StaffListResponse> response) {
                        // Loading indicators are cleared before the result is inspected, so an
                        // unsuccessful status or null body also stops them.
                        dialogLoader.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // A successful HTTP reply can still carry the server's error flag;
                                // its message is then shown and the screen keeps the old data.
                                if (response.body().getError()) {
                                    dialogError(StaffDetailActivity.this, "Error", response.body().getMsg(), null);
                                } else {
                                    List<StaffUser> staffUsers = response.body().getData();
                                    // The first entry of the returned list is taken as the
                                    // refreshed record for the requested staff_id.
                                    staffInfo = staffUsers.get(0);
                                    setStaffInfo();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StaffListResponse> call, Throwable t) {
                        dialogLoader.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        // IOException marks a network-level failure and gets the connection
                        // message; anything else shows the throwable's own message.
                        if (t instanceof IOException) {
                            dialogError(StaffDetailActivity.this, ": (", "Please check your Internet connection and try again", null);
                        } else {
                            dialogError(StaffDetailActivity.this, "Error", t.getMessage(), null);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // With the edit fragment open the count is 1, so the record is reloaded and super pops the
        // fragment; with no entry the count is 0 and super finishes the activity without a fetch.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getStaffs();
        }
        super.onBackPressed();
    }
}
