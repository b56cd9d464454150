/*
 * Shows the logged-in staff member's profile details, refreshed from the server. onCreateView
 * reads the cached staff record from Preferences, binds the views and calls fetchStaffInfo. That
 * method requests the staff list filtered by the record's staff id; on success the first returned
 * record replaces staffInfo, and setData writes each field into its TextView. Pull-to-refresh
 * repeats the fetch and is enabled only while the scroll view is at the top. When the record has
 * an image, it is also passed to the host activity through ProfileImageListener, which onAttach
 * picks up if the host implements it.
 */
package in.welnevia.global.gym.software.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mikhaellopez.circularimageview.CircularImageView;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.LoginUserResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.ProfileImageListener;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainerProfileFragment extends Fragment {

    private TextView name;
    private TextView email;
    private TextView mobile;
    private TextView thumbId;
    private TextView regsNo;
    private TextView role;
    private TextView salary;
    private TextView address;
    private TextView joiningDate;
    private TextView status;
    private ImageView editProfile;
    private CircularImageView image;
    /**
     * Set in onAttach only when the host implements ProfileImageListener. setData calls it
     * whenever the record has an image.
     */
    private ProfileImageListener profileImageListener;
    RetrofitService retrofitService;
    LoadingDialog dialog;
    NestedScrollView profileScroll;
    SwipeRefreshLayout profileSwipeRefreshLayout;
    /**
     * Starts as the cached session record, whose staff id drives every fetch, and is then replaced
     * by the first server result.
     */
    private LoginUserResponse.StaffUser staffInfo;
    Preferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trainer_profile, container, false);


        preferences = new Preferences(getContext());
        // Must be read before fetchStaffInfo runs, because that method takes the staff id from
        // this record.
        staffInfo = preferences.getObject(Session.CURRENT_USER_STAFF_INFO, LoginUserResponse.StaffUser.class);
        initComponents(view);
        fetchStaffInfo();

        return view;
    }

    private void initComponents(View view) {
        profileSwipeRefreshLayout = view.findViewById(R.id.profile_swipe_refresh);
        profileScroll = view.findViewById(R.id.profile_scroll);
        editProfile = view.findViewById(R.id.edit_profile);
        image = view.findViewById(R.id.staff_image);
        name = view.findViewById(R.id.staff_name);
        email = view.findViewById(R.id.staff_email);
        mobile = view.findViewById(R.id.staff_mobile);
        thumbId = view.findViewById(R.id.staff_thumb_id);
        regsNo = view.findViewById(R.id.staff_regs_no);
        role = view.findViewById(R.id.staff_role);
        salary = view.findViewById(R.id.staff_salary);
        address = view.findViewById(R.id.staff_address);
        joiningDate = view.findViewById(R.id.staff_joining_date);
        status = view.findViewById(R.id.staff_status);

        profileScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Refresh is enabled only while scrollY is 0. Pulling down partway through the
                // content therefore scrolls it rather than starting a fetch.
                profileSwipeRefreshLayout.setEnabled(profileScroll.getScrollY() == 0);
            }
        });

        profileSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchStaffInfo();
            }
        });

    }

    private void setData() {
        // First and last name share one label. Every other field falls back to an empty string
        // when null, and cleanTextHolder is applied to each non-null value.
        name.setText(String.format("Full Name: %s %s", staffInfo.getFirstName(), staffInfo.getLastName()));
        email.setText(staffInfo.getEmail() != null ? String.format("Email: %s", HelperMethods.cleanTextHolder(staffInfo.getEmail())) : "");
        mobile.setText(staffInfo.getContact() != null ? String.format("Mobile Number: %s", HelperMethods.cleanTextHolder(staffInfo.getContact())) : "");

        // Both a real null and the literal text "null" count as no image, which leaves the current
        // picture and the host untouched.
        if (staffInfo.getImage() != null && !staffInfo.getImage().equals("null")) {
            HelperMethods.setProfilePic(getContext(), staffInfo.getImage(), image);
            profileImageListener.changeProfileImage(staffInfo.getImage());
        }

        thumbId.setText(staffInfo.getThumbId() != null ? HelperMethods.cleanTextHolder(staffInfo.getThumbId()) : "");
        regsNo.setText(staffInfo.getRegsNo() != null ? HelperMethods.cleanTextHolder(staffInfo.getRegsNo()) : "");
        role.setText(staffInfo.getRole() != null ? HelperMethods.cleanTextHolder(staffInfo.getRole()) : "");
        salary.setText(staffInfo.getSalary() != null ? HelperMethods.cleanTextHolder(staffInfo.getSalary()) : "");
        address.setText(staffInfo.getAddress() != null ? HelperMethods.cleanTextHolder(staffInfo.getAddress()) : "");
        joiningDate.setText(staffInfo.getJoinDate() != null ? HelperMethods.cleanTextHolder(staffInfo.getJoinDate()) : "");
        // Only "0", "1" and "3" map to a label. A null or any other value, for example "2", leaves
        // whatever text the view already held.
        if (staffInfo.getStatus() != null) {
            if (staffInfo.getStatus().equals("0")) {
                status.setText("IN-ACTIVE");
            } else if (staffInfo.getStatus().equals("1")) {
                status.setText("ACTIVE");
            } else if (staffInfo.getStatus().equals("3")) {
                status.setText("DELETED");
            }

        }
    }

    private void fetchStaffInfo() {
        dialog = LoadingDialog.show(requireActivity());

        Map<String, String> map = new HashMap<>();
        map.put("api_key", Config.API_KEY);
        map.put("action", "staff-list");
        // The list is filtered by the cached id, and the first element of the returned data is
        // taken as this member's record.
        map.put("staff_id", staffInfo.getStaffId());

        Call<ApiResponse.StaffListResponse> call = retrofitService.getApi().getStaffList(Config.API_ADDRESS, map);

        call.enqueue(new Callback<ApiResponse.StaffListResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.StaffListResponse> call, Response<ApiResponse.StaffListResponse> response) {
                // Both callbacks stop early if the fragment is detached, since requireActivity
                // would throw and the views are no longer shown.
                if (!isAdded()) return;
                dialog.dismiss();
                profileSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().getError()) {
                        // For a server-flagged error, the message comes from the response body
                        // instead of fixed text.
                        Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                    } else {
                        List<LoginUserResponse.StaffUser> users = response.body().getData();
                        // An empty data list keeps the cached record on screen.
                        if (!users.isEmpty()) {
                            staffInfo = users.get(0);
                            setData();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ApiResponse.StaffListResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();
                profileSwipeRefreshLayout.setRefreshing(false);
                // Network-level failures such as no connection get a fixed message; other
                // throwables show their own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate and onCreateView, so the listener is already in place by
        // the time a fetch completes.
        if (context instanceof ProfileImageListener) {
            profileImageListener = ((ProfileImageListener) context);
        }
    }
}
