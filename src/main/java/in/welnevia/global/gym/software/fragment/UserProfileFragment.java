/*
 * Loads the signed-in member's profile through the get-members action and fills a scrolling page
 * of text fields with it. The user id comes from the stored user_id_fk preference, read on first
 * view creation and on each pull-to-refresh; both paths go through fetchMemberInfo. That method
 * shows a loading dialog and enqueues the Retrofit call. On success it keeps the first returned
 * Member in the member field, and setData then copies its values into the views. Refresh is
 * allowed only while the scroll view sits at its top.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mikhaellopez.circularimageview.CircularImageView;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.MembersApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileFragment extends Fragment {

    private TextView pending;
    private TextView total;
    private TextView paid;
    private TextView name;
    private TextView email;
    private TextView mobile;
    private TextView gender;

    private TextView txt_thumbID;
    private TextView txt_memberId;
    private TextView txt_home_no;
    private TextView txt_docNo;
    private TextView txt_medicalHes;
    private TextView txt_address;
    private TextView txt_permanentAddress;
    private TextView txt_adharNo;
    private TextView txt_lienceNO;
    private TextView txt_panNO;
    private TextView txt_dob;
    private TextView txt_joiningDate;
    private TextView txt_mStatus;
    private TextView txt_assignStaff;
    private TextView txt_shiftType;
    private TextView txt_gstNO;

    private ImageView btn_edit;
    private AppCompatButton more_details;

    /**
     * Last member loaded by fetchMemberInfo; setData reads only this field, so it must be set
     * before setData runs.
     */
    private Member member;
    private CircularImageView image;

    SwipeRefreshLayout profileSwipeRefreshLayout;
    NestedScrollView profileScroll;
    Preferences preferences;

    RetrofitService retrofitService;

    /**
     * Loading dialog of the latest fetch, dismissed in both callbacks after a null check.
     */
    LoadingDialog dialog;

    public UserProfileFragment() {
    }

    public static UserProfileFragment newInstance() {
        return new UserProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // Preferences must exist before the initial request, which reads user_id_fk from it, and
        // before any refresh does the same.
        preferences = new Preferences(getContext());
        initComponents(view);
        Map<String, String> userData = new HashMap<>();
        userData.put("api_key", Config.API_KEY);
        userData.put("action", "get-members");
        userData.put("user_id", preferences.get("user_id_fk"));
        fetchMemberInfo(userData);
        return view;
    }

    /**
     * Binds the views by id and wires the scroll and refresh listeners; the view fields must be
     * set here before setData can fill them.
     */
    private void initComponents(View v) {
        profileSwipeRefreshLayout = v.findViewById(R.id.profile_swipe_refresh);
        profileScroll = v.findViewById(R.id.profile_scroll);
        pending = v.findViewById(R.id.pending);
        total = v.findViewById(R.id.total);
        paid = v.findViewById(R.id.paid);
        image = v.findViewById(R.id.image);
        name = v.findViewById(R.id.name);
        email = v.findViewById(R.id.email);
        mobile = v.findViewById(R.id.mobile);
        gender = v.findViewById(R.id.gender);
        btn_edit = v.findViewById(R.id.btn_edit);

        txt_thumbID = v.findViewById(R.id.profile_thumb_id);
        txt_memberId = v.findViewById(R.id.profile_member_id);
        txt_home_no = v.findViewById(R.id.profile_home_number);
        txt_docNo = v.findViewById(R.id.profile_doc_no);
        txt_medicalHes = v.findViewById(R.id.profile_medical_history);
        txt_address = v.findViewById(R.id.profile_address);
        txt_permanentAddress = v.findViewById(R.id.profile_perma_address);
        txt_adharNo = v.findViewById(R.id.profile_aadhar_no);
        txt_lienceNO = v.findViewById(R.id.profile_driving_license);
        txt_panNO = v.findViewById(R.id.profile_pan_no);
        txt_dob = v.findViewById(R.id.profile_birth_date);
        txt_joiningDate = v.findViewById(R.id.profile_joining_date);
        txt_mStatus = v.findViewById(R.id.profile_marital_status);
        txt_assignStaff = v.findViewById(R.id.profile_assigned_staff);
        txt_shiftType = v.findViewById(R.id.profile_shift_type);
        txt_gstNO = v.findViewById(R.id.profile_gst_no);


        btn_edit.setOnClickListener(v1 -> {
        });

        // Swipe-refresh is enabled only at scrollY 0, so pulling down inside scrolled content
        // scrolls the page instead of starting a refresh; any other offset disables it.
        profileScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                profileSwipeRefreshLayout.setEnabled(profileScroll.getScrollY() == 0);
            }
        });
        // Refresh rebuilds the same request map as onCreateView and fetches again; the callbacks
        // stop the spinner.
        profileSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Map<String, String> userData = new HashMap<>();
                userData.put("api_key", Config.API_KEY);
                userData.put("action", "get-members");
                userData.put("user_id", preferences.get("user_id_fk"));
                fetchMemberInfo(userData);
            }
        });

    }

    /**
     * Fills the views from member. Most text fields become empty when their value is null, while
     * some fields also treat special strings as missing.
     */
    private void setData() {

        // The amount fields treat both null and the literal string "null" as absent and fall back
        // to 0.00. For example, a pending value of "null" displays 0.00, while "250.00" displays
        // as is.
        if (member.getPending() != null && !member.getPending().equals("null"))
            pending.setText(member.getPending());
        else
            pending.setText("0.00");

        if (member.getTotal() != null && !member.getTotal().equals("null"))
            total.setText(member.getTotal());
        else
            total.setText("0.00");

        if (member.getPaid() != null && !member.getPaid().equals("null"))
            paid.setText(member.getPaid());
        else
            paid.setText("0.00");

        name.setText(String.format("Full Name: %s %s", member.getFirstName(), member.getLastName()));

        // Email, mobile and gender get a label prefix only when the value is non-null; otherwise
        // the field is set to empty text.
        email.setText(member.getEmail() != null ? String.format("Email: %s", HelperMethods.cleanTextHolder(member.getEmail())) : "");

        mobile.setText(member.getContact1() != null ? String.format("Mobile Number: %s", HelperMethods.cleanTextHolder(member.getContact1())) : "");

        gender.setText(member.getGender() != null ? String.format("Gender: %s", HelperMethods.cleanTextHolder(member.getGender())) : "");

        // The profile image loads only when a value is present and is not the string "null";
        // otherwise the view keeps whatever image it already shows.
        if (member.getImage() != null && !member.getImage().equals("null") ) {
            HelperMethods.setProfilePic(getContext(), member.getImage(), image);
        }

        // The thumb id and assigned-staff rows are hidden rather than filled.
        txt_thumbID.setVisibility(View.GONE);
        txt_memberId.setText(member.getRegsNo() != null ? HelperMethods.cleanTextHolder(member.getRegsNo()) : "");
        txt_home_no.setText(member.getHome() != null ? HelperMethods.cleanTextHolder(member.getHome()) : "");
        txt_docNo.setText(member.getDoctorNumber() != null ? HelperMethods.cleanTextHolder(member.getDoctorNumber()) : "");
        txt_medicalHes.setText(member.getMedicalHistory() != null ? HelperMethods.cleanTextHolder(member.getMedicalHistory()) : "");
        txt_address.setText(member.getAddress() != null ? HelperMethods.cleanTextHolder(member.getAddress()) : "");
        txt_permanentAddress.setText(member.getpAddress() != null ? HelperMethods.cleanTextHolder(member.getpAddress()) : "");
        txt_adharNo.setText(member.getAadharCardNo() != null ? HelperMethods.cleanTextHolder(member.getAadharCardNo()) : "");
        txt_lienceNO.setText(member.getDrivingLicenceNo() != null ? HelperMethods.cleanTextHolder(member.getDrivingLicenceNo()) : "");
        txt_panNO.setText(member.getPanCardNo() != null ? HelperMethods.cleanTextHolder(member.getPanCardNo()) : "");
        txt_dob.setText(member.getBirthDate() != null ? HelperMethods.cleanTextHolder(member.getBirthDate()) : "");
        txt_joiningDate.setText(member.getJoinDate() != null ? HelperMethods.cleanTextHolder(member.getJoinDate()) : "");
        txt_mStatus.setText(member.getMaritalStatus() != null ? HelperMethods.cleanTextHolder(member.getMaritalStatus()) : "");
        txt_assignStaff.setVisibility(View.GONE);
        // A shift id of "0" counts as no shift, as does null, and both show N/A. For example, "0"
        // gives N/A, while "2" is passed through cleanTextHolder.
        txt_shiftType.setText(member.getShiftId() != null && !member.getShiftId().equals("0") ? HelperMethods.cleanTextHolder(member.getShiftId()) : "N/A");
        txt_gstNO.setText(member.getGstNo() != null ? HelperMethods.cleanTextHolder(member.getGstNo()) : "");

    }

    /**
     * Shows the loading dialog, then enqueues the get-members call, so the callbacks run after the
     * response or the failure.
     */
    private void fetchMemberInfo(Map<String, String> userData) {
        dialog = LoadingDialog.show(requireActivity());
        retrofitService.membersApi().getMembers(Config.API_ADDRESS, userData).enqueue(new Callback<MembersApiResponse>() {
            @Override
            public void onResponse(Call<MembersApiResponse> call, Response<MembersApiResponse> response) {
                // The refresh spinner stops first, in every outcome of the response.
                profileSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    // A server-reported error shows a fixed not-found message; a non-2xx response
                    // changes nothing except the dialog dismissal below.
                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(), "Error", "User not found please refresh and try again", null);
                    } else {
                        List<Member> members = response.body().getData();
                        // Only the first member in the returned list is kept and shown.
                        member = members.get(0);
                        setData();
                    }
                }
                // Dismissal comes after processing, whichever branch ran, and is skipped if no
                // dialog reference exists.
                if (dialog != null) dialog.dismiss();
            }

            @Override
            public void onFailure(Call<MembersApiResponse> call, Throwable t) {
                profileSwipeRefreshLayout.setRefreshing(false);
                if (dialog != null) dialog.dismiss();
                // Network-level IOExceptions get a fixed connectivity message; any other Throwable
                // shows its own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }
}
