/*
 * Shows a member form that creates a new member, edits an existing one, or lets the signed-in user
 * edit their own profile, and submits it as a multipart request. onCreate reads the mode flags and
 * the member from the arguments. onCreateView binds the views, fills the medical-history spinner,
 * starts the "new-user-meta" request and, in either edit mode, copies the member into the fields.
 * When that request returns, processData stores the suggested member id, shifts and staff, and
 * setDataFromAPi prefills the ID fields for a new member and relabels the button. saveData
 * validates and collects the fields, and uploadMember posts them with an optional picked photo.
 * After a successful save, a package prompt either fetches the member and hands it to the host's
 * RenewalListener, or opens the member's profile page.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.MembersApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.FormValidator;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
import in.welnevia.global.gym.software.interfaces.DialogInterfaceWithDismiss;
import in.welnevia.global.gym.software.interfaces.RenewalListener;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.model.Shift;
import in.welnevia.global.gym.software.model.Staff;
import in.welnevia.global.gym.software.model.User;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.FilePath;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The navigation after a save goes through renewalListener. That field is only set in onAttach
 * when the host context implements RenewalListener, so the host activity is expected to implement
 * it.
 */
public class AddMemberFragment extends Fragment {
    /**
     * Filled by processData from the "staff" array of the meta response; it stays null until that
     * response has been parsed.
     */
    private List<Staff> staffList;
    /**
     * Set in onActivityResult from the picked image's resolved path; while it is null, saveData
     * sends no image part.
     */
    private File profileFile = null;
    private Button btnCreate,btnCancel;
    private User user;
    /**
     * isEdit means editing a given member, isEditProfile means the session user editing their own
     * profile, and both false means creating a member. Both are read from the arguments in
     * onCreate.
     */
    private boolean isEdit = false, isEditProfile = false;
    private ImageView memberImage;
    private RadioGroup radioGrp, radioMaritalStatus;
    private Spinner
            sp_medicalHes;
    /**
     * Filled by processData from the "shifts" array, in the order the server returns them.
     */
    private List<Shift> shiftList;
    private AppBarLayout appBarLayout;
    private TextInputEditText
            edtMemID,
            edtMemThumbID,
            edtFirstName,
            edtLastname,
            edtEmail,
            edtMobile,
            edtLandline,
            edtDocnumber,
            edtCurrentadd,
            edtDl,
            edtAadharcardnumber,
            edtPanno,
            edtBirthdate,
            edtGst,
            edtPermanentadd;
    /**
     * memberId holds the id from the meta response; for a new member, setDataFromAPi copies it
     * into both the thumb ID and member ID fields.
     */
    private String memberId ="",maritalStatus="";
    /**
     * Receives the navigation calls after a save: the package page or the user profile page.
     */
    RenewalListener renewalListener;
    /**
     * The member shown in either edit mode. setMember may load it from preferences, and
     * fetchMemberInfo replaces it with the server's record.
     */
    private Member member;

    ScrollView form;
    CoordinatorLayout container;
    LinearLayout loader, thumbIdLayout,memberIdlayout;
    Toolbar toolbar;
    private LinearLayout llSelectPhoto;

    FormValidator formValidator;
    RetrofitService retrofitService;

    /**
     * Loading dialog kept in a field so that both callbacks of fetchMemberInfo can dismiss it.
     */
    LoadingDialog dialog;

    /**
     * Puts no EDIT_PROFILE entry in the arguments, so onCreate reads isEditProfile as false for
     * fragments made here.
     */
    public static AddMemberFragment newInstance(boolean isEdit, Member member) {
        AddMemberFragment fragment = new AddMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EDIT_MEMBER", isEdit);
        bundle.putParcelable("EDIT_MEMBER_PARCELABLE", member);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Note the argument order: isEditProfile comes first and isEdit second, the reverse of how
     * they appear in the bundle keys.
     */
    public static AddMemberFragment newInstance(boolean isEditProfile,boolean isEdit, Member member) {
        AddMemberFragment fragment = new AddMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EDIT_MEMBER", isEdit);
        bundle.putBoolean("EDIT_PROFILE", isEditProfile);
        bundle.putParcelable("EDIT_MEMBER_PARCELABLE", member);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One service instance per fragment, shared by uploadMember and fetchMemberInfo.
        retrofitService = RetrofitService.initializeRetrofitService();
        if (getArguments() != null) {
            isEdit = getArguments().getBoolean("EDIT_MEMBER", false);
            isEditProfile = getArguments().getBoolean("EDIT_PROFILE", false);
            // The parcelable is only read in an edit mode; in create mode member stays null and
            // setMember is never called.
            if (isEdit || isEditProfile)
                member = getArguments().getParcelable("EDIT_MEMBER_PARCELABLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_member, container, false);
        // Must run first because it assigns every view field used by the visibility changes and by
        // setMember below.
        initComponents(view);
        user = Session.getAuthenticatedUser(getContext());
        // Profile mode hides the thumb and member ID inputs. The member ID field is still filled
        // by setMember, so saveData can still send user_id from it.
        if (isEditProfile) {
            appBarLayout.setVisibility(View.GONE);
            thumbIdLayout.setVisibility(View.GONE);
            memberIdlayout.setVisibility(View.GONE);
        } else if (isEdit) {
            appBarLayout.setVisibility(View.VISIBLE);
            toolbar.setTitle("Edit Member");
        } else {
            appBarLayout.setVisibility(View.GONE);
        }
        // Must precede setMember, which reads this spinner's ArrayAdapter to find the position of
        // the stored medical history.
        initLocalSpinnerData();
        // Starts the asynchronous meta request and hides the form behind the loader until it
        // answers.
        loadSpinnerData();
        if (isEdit || isEditProfile)
            setMember();
        return view;
    }

    private void initComponents(View view) {
        thumbIdLayout = view.findViewById(R.id.thumb_id_layout);
        memberIdlayout = view.findViewById(R.id.member_id_layout);
        loader = view.findViewById(R.id.loader);
        form = view.findViewById(R.id.form);
        appBarLayout = view.findViewById(R.id.add_member_appbar);
        toolbar = view.findViewById(R.id.toolbar);
        // The toolbar's navigation icon goes back through the host activity's back handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        container = view.findViewById(R.id.main_layout);
        sp_medicalHes = view.findViewById(R.id.sp_medicalHes);
        memberImage = view.findViewById(R.id.member_image);

        // EditTexts
        edtMemThumbID = view.findViewById(R.id.edtMemThumbID);
        edtMemID =  view.findViewById(R.id.edtMemID);
        edtFirstName = view.findViewById(R.id.edtFirstName);
        edtLastname = view.findViewById(R.id.edtLastname);
        radioGrp = view.findViewById(R.id.radioGrp);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtMobile = view.findViewById(R.id.edtMobile);
        edtLandline = view.findViewById(R.id.edtLandline);
        edtDocnumber =  view.findViewById(R.id.edtDocnumber);
        edtCurrentadd = view.findViewById(R.id.edtCurrentadd);
        edtPermanentadd = view.findViewById(R.id.edtPermanentadd);

        edtAadharcardnumber = view.findViewById(R.id.edtAadharcardnumber);
        edtDl = view.findViewById(R.id.edtDl);
        edtPanno = view.findViewById(R.id.edtPanno);
        edtBirthdate = view.findViewById(R.id.edtBirthdate);
        edtGst = view.findViewById(R.id.edtGst);
        radioMaritalStatus = view.findViewById(R.id.radioMaritalStatus);
        llSelectPhoto = view.findViewById(R.id.llSelectPhoto);

        // Button
        btnCreate = view.findViewById(R.id.btnCreate);
        btnCancel = view.findViewById(R.id.btnCancel);

        spinnerClickListener(sp_medicalHes );

        // Passes the stored preferences and most of the inputs to
        // HelperMethods.setInputVisibility; edtLastname and radioGrp are not in this list.
        HelperMethods.setInputVisibility(new Preferences(getContext()),
                sp_medicalHes,
                edtMemThumbID,
                edtMemID ,
                edtFirstName,
                edtEmail,
                edtMobile,
                edtLandline,
                edtDocnumber,
                edtGst,
                edtCurrentadd,
                edtPermanentadd,
                edtAadharcardnumber,
                edtDl,
                edtPanno,
                edtBirthdate , radioMaritalStatus,llSelectPhoto );
        // The create button runs the whole validate-then-upload path in saveData.
        btnCreate.setOnClickListener((view1) -> {
            saveData();
        });
        // The birth date field receives its input through the date listener that HelperMethods
        // attaches.
        HelperMethods.setDateListener(requireActivity(), edtBirthdate);
        llSelectPhoto.setOnClickListener((view2) -> {
            // Opens the image picker with a square crop; the chosen image comes back through
            // onActivityResult.
            ImagePicker.Companion.with(this).cropSquare().start();
        });
    }

    private void setMember() {
        // When the arguments carried no member, the PREVIEW_MEMBER object saved in preferences is
        // used instead.
        if (member == null) {
            Preferences preferences = new Preferences(getContext());
            member = preferences.getObject(PrefKeys.PREVIEW_MEMBER, Member.class);
        }
        // Every value goes through HelperMethods.cleanText before it is shown in its field.
        edtMemThumbID.setText(HelperMethods.cleanText(member.getMachineId()));
        edtMemID.setText(HelperMethods.cleanText(member.getMemberId()));
        edtFirstName.setText(HelperMethods.cleanText(member.getFirstName()));
        edtLastname.setText(HelperMethods.cleanText(member.getLastName()));
        edtEmail.setText(HelperMethods.cleanText(member.getEmail()));
        edtMobile.setText(HelperMethods.cleanText(member.getContact1()));
        edtLandline.setText(HelperMethods.cleanText(member.getHome()));
        edtDocnumber.setText(HelperMethods.cleanText(member.getDoctorNumber()));
        edtCurrentadd.setText(HelperMethods.cleanText(member.getAddress()));
        edtPermanentadd.setText(HelperMethods.cleanText(member.getpAddress()));

        edtAadharcardnumber.setText(HelperMethods.cleanText(member.getAadharCardNo()));
        edtDl.setText(HelperMethods.cleanText(member.getDrivingLicenceNo()));
        edtPanno.setText(HelperMethods.cleanText(member.getPanCardNo()));
        edtBirthdate.setText(HelperMethods.cleanText(member.getBirthDate()));
        edtGst.setText(HelperMethods.cleanText(member.getGstNo()));
        // getPosition returns -1 when the stored history is not one of the array entries, and
        // Math.max turns that into 0. For example, an unknown value selects the first entry
        // instead of passing -1 to setSelection.
        sp_medicalHes.setSelection(Math.max(0, ((ArrayAdapter<String>) sp_medicalHes.getAdapter()).getPosition(member.getMedicalHistory())));

        // The image is skipped both when it is null and when it is the literal text "null".
        if (member.getImage() != null && !member.getImage().equals("null")) {
            HelperMethods.setProfilePic(requireActivity(), member.getImage(), memberImage);
        }
        // "Male" checks the radio group's child at index 1, and any other gender checks the child
        // at index 2. getGender must not return null here.
        if(member.getGender().equals("Male"))
        {
            RadioButton rb = (RadioButton) radioGrp.getChildAt(1);
            rb.setChecked(true);
        }
        else {
            RadioButton rb = (RadioButton) radioGrp.getChildAt(2);
            rb.setChecked(true);
        }
        // "Married" checks child 0 of the marital group and any other value checks child 1;
        // getMaritalStatus must not return null.
        if(member.getMaritalStatus().equals("Married"))
        {
            RadioButton rb = (RadioButton) radioMaritalStatus.getChildAt(0);
            rb.setChecked(true);
        }
        else {
            RadioButton rb = (RadioButton) radioMaritalStatus.getChildAt(1);
            rb.setChecked(true);
        }


    }

    private void initLocalSpinnerData() {
        // The spinner choices come from the medical_history string array resource, not from the
        // server.
        String[] medicalHistory = getResources().getStringArray(R.array.medical_history);

        sp_medicalHes.setAdapter(getAdapter(medicalHistory));
    }

    /**
     * Runs on the UI thread after processData. In create mode, both ID fields get the server's
     * memberId and the button reads "Save". In either edit mode, the fields keep what setMember
     * wrote and the button reads "Update".
     */
    final void setDataFromAPi() {
       if (!isEdit && !isEditProfile) {
           edtMemThumbID.setText(memberId);
           edtMemID.setText(memberId);
           btnCreate.setText("Save");
       } else {
           btnCreate.setText("Update");
       }
    }
    /**
     * Joins each staff member's first and last name with a single space, in the same order as
     * staffList.
     */
    private List<String> getStaffName(){
        List<String> s  = new ArrayList<>();
        for (Staff _staff : staffList)
            s.add(String.format("%s %s",_staff.getFirstName(),_staff.getLastName()));
        return s;
    }
    /**
     * Maps shiftList to its names, keeping the server's order.
     */
    private List<String> getShifts() {
        List<String> shifts = new ArrayList<>();
        for (Shift shift : shiftList) {
            shifts.add(shift.getName());
        }
        return shifts;
    }

    /**
     * Also called from the error dialog's OK button, so each retry hides the form again and sends
     * a fresh request.
     */
    final void loadSpinnerData() {
        form.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        // fetches the new member id, shifts and staff for the form
        HashMap<String, String> postData = new HashMap<>();
        postData.put("action", "new-user-meta");
        spinnerData.connect(postData);
    }


    /**
     * The selection is read at save time through FormValidator.getSelectedData, not through this
     * listener.
     */
    private void spinnerClickListener(Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Both overloads use the platform's simple spinner item layout for the closed view and its
     * dropdown layout for the open list.
     */
    private ArrayAdapter<String> getAdapter(List<String> mList) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireContext()
                , android.R.layout.simple_spinner_item, mList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private ArrayAdapter<String> getAdapter(String[] values) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireContext()
                , android.R.layout.simple_spinner_item, values);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return adapter;

    }

    /**
     * Both callbacks switch to the UI thread with runOnUiThread before touching views. isAdded
     * stops them from using requireActivity after the fragment has been detached.
     */
    APIConnection spinnerData = new APIConnection(new APIInterface() {
        @Override
        public void onSuccess(Object object) {
            if (isAdded()) {
                HelperMethods.log(object.toString());
                // Parsing happens before the UI runnable is posted, so memberId is already set
                // when setDataFromAPi reads it.
                processData(object.toString());
                requireActivity().runOnUiThread(() -> {
                    setDataFromAPi();
                    form.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);
                });
            }
        }

        @Override
        public void OnError(String message) {
            if (isAdded()) {
                requireActivity().runOnUiThread(() -> {
                    // Checked again because the fragment can be detached between posting this
                    // runnable and running it.
                    if (!isAdded()) return;
                    form.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);
                    Dialog.dialogError(requireActivity(), "Error", message, new DialogInterface() {
                        @Override
                        public void dialogOk() {
                            // OK retries the full meta request; cancelling leaves the form shown
                            // without meta data.
                            loadSpinnerData();
                        }

                        @Override
                        public void canceled() {

                        }
                    });
                });
            }
        }
    });

    /**
     * Expects {"data":{"member_id", "shifts":[{id, shift_name}], "staff":[{staff_id, firstname,
     * lastname}]}}. A missing key throws JSONException, which is logged, and whatever was assigned
     * before it is kept. For example, if "staff" is missing, memberId is already set, but the
     * exception happens in the combined declaration, before shiftList is replaced.
     */
    final void processData(String response) {
        HelperMethods.log(response);
        try {
            JSONObject responseObj = new JSONObject(response).getJSONObject("data");
            memberId = responseObj.getString("member_id");
            JSONArray shiftsArray = responseObj.getJSONArray("shifts"),
                    staffArray = responseObj.getJSONArray("staff");
            shiftList = new ArrayList<>();
            for (int i = 0; i < shiftsArray.length(); i++) {
                JSONObject obj = shiftsArray.getJSONObject(i);
                shiftList.add(new Shift(obj.getString("id"), obj.getString("shift_name")));
            }
            staffList = new ArrayList<>();
            for (int i = 0; i < staffArray.length(); i++) {
                JSONObject obj = staffArray.getJSONObject(i);
                staffList.add(new Staff(obj.getString("staff_id"),
                        obj.getString("firstname"),
                        obj.getString("lastname")));
            }
        } catch (JSONException e) {
            HelperMethods.log(e.getMessage());
            e.printStackTrace();
        }
    }

    private void setSpinnerData(Map<String, List<String>> data) {
        List<String> categories = data.get("categories"),
                staff = data.get("assignedStaff"),
                shifts = data.get("shift");
    }


    private void saveData() {
        // A new validator is built on every save; it supplies the text, checked radio and spinner
        // values read below.
        formValidator = new FormValidator(requireActivity());
        List<String> errors = new ArrayList<>();
        Map<String, RequestBody> postData = new HashMap<>();
        // user_id is only required in the edit modes; a new member with an empty ID field is sent
        // without user_id.
        if (edtMemID.getText() != null && !edtMemID.getText().toString().equals("")) {
            postData.put("user_id", createStringPart(formValidator.getInputData(edtMemID)));
        } else if (isEdit || isEditProfile) {
            errors.add("Failed to get Associated member to update. Please refresh and try again.");
        }
        // Each missing required field adds a message, and only the first is shown later, so the
        // order of these checks decides it. For example, an empty thumb ID and an empty first name
        // show "Thumb ID is Required.".
        if (edtMemThumbID.getText() != null && !edtMemThumbID.getText().toString().equals("")) {
            postData.put("thumb_id", createStringPart(formValidator.getInputData(edtMemThumbID)));
        } else {
            errors.add("Thumb ID is Required.");
        }
        if (edtFirstName.getText() != null && !edtFirstName.getText().toString().equals("")) {
            postData.put("firstname", createStringPart(formValidator.getInputData(edtFirstName)));
        } else {
            errors.add("First Name is Required.");
        }
        if (edtLastname.getText() != null && !edtLastname.getText().toString().equals("")) {
            postData.put("lastname", createStringPart(formValidator.getInputData(edtLastname)));
        } else {
            errors.add("Last Name is Required.");
        }
        // Gender is optional: nothing is sent when no radio button is checked.
        if (formValidator.getCheckedData(radioGrp)!= null && !formValidator.getCheckedData(radioGrp).equals("")) {
            postData.put("gender", createStringPart(formValidator.getCheckedData(radioGrp)));
        }
        if (formValidator.getSelectedData(sp_medicalHes)!= null && !formValidator.getSelectedData(sp_medicalHes).equals("")) {
            postData.put("m_history", createStringPart(formValidator.getSelectedData(sp_medicalHes)));
        } else {
            errors.add("Medical History is Required.");
        }
        if (edtEmail.getText() != null && !edtEmail.getText().toString().equals("")) {
            postData.put("email_id", createStringPart(formValidator.getInputData(edtEmail)));
        }
        if (edtMobile.getText() != null && !edtMobile.getText().toString().equals("")) {
            postData.put("contact1", createStringPart(formValidator.getInputData(edtMobile)));
        } else {
            errors.add("Mobile Number is Required.");
        }
        // The value from edtDocnumber is sent under the key contact2.
        if (formValidator.getInputData(edtDocnumber) != null && !formValidator.getInputData(edtDocnumber).equals("")) {
            postData.put("contact2", createStringPart(formValidator.getInputData(edtDocnumber)));
        }
        if (formValidator.getInputData(edtLandline) != null && !formValidator.getInputData(edtLandline).equals("")) {
            postData.put("h_number", createStringPart(formValidator.getInputData(edtLandline)));
        }
        if (formValidator.getInputData(edtCurrentadd)!= null && !formValidator.getInputData(edtCurrentadd).equals("")) {
            postData.put("address", createStringPart(formValidator.getInputData(edtCurrentadd)));
        } else {
            errors.add("Address is Required.");
        }
        if (formValidator.getInputData(edtPermanentadd) != null && !formValidator.getInputData(edtPermanentadd).equals("")) {
            postData.put("p_address", createStringPart(formValidator.getInputData(edtPermanentadd)));
        } else {
            errors.add("Permanent Address is Required.");
        }
        if (formValidator.getInputData(edtAadharcardnumber)!= null && !formValidator.getInputData(edtAadharcardnumber).equals("")) {
            postData.put("aadhar_card_no", createStringPart(formValidator.getInputData(edtAadharcardnumber)));
        }
        if (formValidator.getInputData(edtPanno) != null && !formValidator.getInputData(edtPanno).equals("")) {
            postData.put("pan_card_no", createStringPart(formValidator.getInputData(edtPanno)));
        }
        if (formValidator.getInputData(edtDl) != null && !formValidator.getInputData(edtDl).equals("")) {
            postData.put("driving_licence_no", createStringPart(formValidator.getInputData(edtDl)));
        }
        if (formValidator.getInputData(edtBirthdate) != null && !formValidator.getInputData(edtBirthdate).equals("")) {
            postData.put("birth_date", createStringPart(formValidator.getInputData(edtBirthdate)));
        }
        if (formValidator.getCheckedData(radioMaritalStatus)!= null && !formValidator.getCheckedData(radioMaritalStatus).equals("")) {
            postData.put("marital_status", createStringPart(formValidator.getCheckedData(radioMaritalStatus)));
        }
        if (formValidator.getInputData(edtDl) != null && !formValidator.getInputData(edtDl).equals("")) {
            postData.put("driving_licence_no", createStringPart(formValidator.getInputData(edtDl)));
        }
        // staff_id is the session user's id, taken from the user loaded in onCreateView, and is
        // sent whenever it is not empty.
        if (user.getUser_id() != null && !user.getUser_id().equals("")) {
            postData.put("staff_id", createStringPart(user.getUser_id()));
        }
        if (formValidator.getInputData(edtGst) != null && !formValidator.getInputData(edtGst).equals("")) {
            postData.put("gst_no", createStringPart(formValidator.getInputData(edtGst)));
        }

/*   Indicate if the creation is adding or editing process | true = editing | false = Create/Add */
        if (!isEdit && !isEditProfile)
            postData.put("is_edit", createStringPart("false"));
        else
            postData.put("is_edit", createStringPart("true"));
        // is_user_edit tells the server whether the session user is editing their own profile
        if (isEdit) {
            // Only the admin edit mode adds admin_id (from getUser_id_fk) and admin_type, read
            // from a fresh copy of the session user.
            User authenticatedUser = Session.getAuthenticatedUser(requireActivity());
            postData.put("admin_id", createStringPart(authenticatedUser.getUser_id_fk()));
            postData.put("admin_type", createStringPart(authenticatedUser.getUser_type()));
            postData.put("is_user_edit", createStringPart("false"));
        }
        else if (isEditProfile) {
            // Profile mode sends only is_user_edit as "true"; create mode sends neither
            // is_user_edit nor the admin fields.
            postData.put("is_user_edit", createStringPart("true"));
        }
        // action and api_key go into every request, but nothing is sent at all unless the error
        // list is empty.
        postData.put("action", createStringPart("new-member"));
        postData.put("api_key", createStringPart(Config.API_KEY));
        MultipartBody.Part body = null;
        // The loader replaces the form before the request; both upload callbacks bring the form
        // back.
        if (errors.size() == 0) {
            toggleElements(false); // shows loader
            if (profileFile != null && !profileFile.getName().equals("")) {
                RequestBody image = RequestBody.create(profileFile, MediaType.parse("image/*"));
                body = MultipartBody.Part.createFormData("image", profileFile.getName(), image);
            }
            uploadMember(postData, body);
        } else {
            // Only the first collected error is shown, in a red snackbar attached to the main
            // layout.
            Snackbar.make(container, errors.get(0), Snackbar.LENGTH_LONG).setBackgroundTint(getResources().getColor(R.color.red_btn_bg_color)).show();
        }
    }

    /**
     * true shows the form and hides the loader; false does the reverse.
     */
    private void toggleElements(boolean status) {
        if (status) {
            loader.setVisibility(View.GONE);
            form.setVisibility(View.VISIBLE);
        } else {
            loader.setVisibility(View.VISIBLE);
            form.setVisibility(View.GONE);
        }
    }

    private RequestBody createStringPart(String str) {
        // Wraps each text value as a form-data part, so every field travels in the same multipart
        // request as the photo.
        return MultipartBody.create(str, MultipartBody.FORM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is treated as an image-picker result, whatever the requestCode.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri == null) return;
            // This File is built from the URI text only to get its last path segment as the name
            // shown to the user.
            File f = new File(uri.toString());
            // photo_name is looked up in the activity's view hierarchy, not in the fragment's root
            // view.
            TextView photoName = requireActivity().findViewById(R.id.photo_name);
            photoName.setText(f.getName());
            // FilePath.getPath resolves the URI to the path used for the upload, while Picasso
            // loads the preview straight from the URI.
            String path = FilePath.getPath(getActivity(), uri);
            profileFile = new File(path);
            Picasso.get().load(uri).into(memberImage);
        }
    }

    private void uploadMember(Map<String, RequestBody> postData, MultipartBody.Part body) {
        // Posts to Config.API_ADDRESS; body is null when no photo was picked.
        retrofitService.getApi().createEditMember(Config.API_ADDRESS, postData, body).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Every response that reaches a still-attached fragment restores the form first,
                // whatever the outcome.
                if (!isAdded()) return;
                form.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);
                // A response that is not successful, or has no body, only restores the form and
                // shows no dialog.
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().getError()) {
                        // the user edited their own profile
                        if (isEditProfile) {
                            // In profile mode, the server's message is replaced before it is
                            // shown.
                            response.body().setMsg("Profile Update Successful");
                        }
                        Dialog.dialogInfoWithDismiss(requireActivity(), "Success", response.body().getMsg(), new DialogInterfaceWithDismiss() {
                            @Override
                            public void dialogDismissed() {
                                // Dismissing the success dialog opens the package prompt in every
                                // mode, using the trimmed member ID field. For a new member, that
                                // is the id from the meta response unless the user changed it.
                                showPackageModal(edtMemID.getText().toString().trim());
                            }

                            @Override
                            public void canceled() {

                            }

                            @Override
                            public void dialogOk() {

                            }
                        });
                    } else {
                        Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!isAdded()) return;
                form.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);
                // IOException failures show a connection message; any other throwable shows its
                // own message.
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
        // Stored only when the host implements the interface.
        if (context instanceof RenewalListener) {
            renewalListener = (RenewalListener) context;
        }
    }
    private void showPackageModal(String memberId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("Add Package");
        builder.setMessage("Membership Added Successfully, Do you want to Add Package to this member.");
        // YES sends a get-members request for this user_id, then opens the package page with the
        // result.
        builder.setPositiveButton("YES", (dialogInterface, i) -> {
            Map<String, String> postData = new HashMap<>();
            postData.put("api_key", Config.API_KEY);
            postData.put("action", "get-members");
            postData.put("user_id", memberId);
            fetchMemberInfo(postData);
        });
        builder.setNegativeButton("NO", (dialogInterface, i) -> {
            // NO closes the prompt and opens the member's profile page through the listener.
            dialogInterface.cancel();
            renewalListener.gotoUserProfilePage(memberId);
        });
        builder.show();
    }


    private void fetchMemberInfo(Map<String, String> map) {
        // The loading dialog stays up until a callback dismisses it.
        dialog = LoadingDialog.show(requireActivity());
        retrofitService.membersApi().getMembers(Config.API_ADDRESS, map).enqueue(new Callback<MembersApiResponse>() {
            @Override
            public void onResponse(Call<MembersApiResponse> call, Response<MembersApiResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(), "Error", "User not found please refresh and try again", null);
                    } else {
                        // The first member in the returned data is taken as the one for the
                        // requested user_id; it replaces the member field and is passed to the
                        // package page.
                        List<Member> members = response.body().getData();
                        member = members.get(0);
                        renewalListener.gotoPackagePage(member);
                    }
                }
                // Dismissed after the response has been handled, whether or not the response was
                // successful.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MembersApiResponse> call, Throwable t) {
                if (!isAdded()) return;
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }

        });

    }
}
