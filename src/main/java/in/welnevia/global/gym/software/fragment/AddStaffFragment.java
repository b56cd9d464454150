/*
 * A form for creating a new staff record or editing an existing one, sent to the server as a
 * multipart request with an optional profile image. onCreate decides edit mode from whether
 * arguments are present. onCreateView binds the views in init, fills the spinners in initSpinners,
 * and only then prefills the form through loadEditData, because that step needs the adapters and
 * overwrites the default join date. A picked image comes back through onActivityResult and is kept
 * in profileFile. The Create/Update button runs saveData, which checks each field, builds the form
 * parts and passes them to addStaff, which sends the request and shows the outcome in a dialog.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.activity.StaffDetailActivity;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.LoginUserResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.FormValidator;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.helper.InputValidator;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddStaffFragment extends Fragment {

    Button createBtn;

    private LinearLayout container;

    RetrofitService retrofitService;
    /**
     * The record being edited, read from the arguments. Its values prefill the form and its staff
     * id is sent as edit_staff_id.
     */
    LoginUserResponse.StaffUser editStaffInfo;

    /**
     * isEdit becomes true whenever any arguments bundle exists. It relabels the button, makes the
     * password optional and adds edit_staff_id to the request.
     */
    Boolean isAdminEdit=false, isEdit = false;

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    static String EDIT_STAFF_PARCELABLE = "edit_staff";
    static String EDIT_STAFF_BY_ADMIN = "edit_staff_by_admin";

    public AddStaffFragment() {
        // Required empty public constructor
    }

    /**
     * Always attaches arguments, so a fragment built here always runs in edit mode; the
     * no-argument constructor gives create mode.
     */
    public static AddStaffFragment newInstance(LoginUserResponse.StaffUser editStaff, Boolean isAdminEdit) {
        AddStaffFragment fragment = new AddStaffFragment();
        Bundle args = new Bundle();
        args.putParcelable(EDIT_STAFF_PARCELABLE, editStaff);
        args.putBoolean(EDIT_STAFF_BY_ADMIN, isAdminEdit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
        // Edit mode depends only on the presence of arguments, not on whether the staff record
        // inside them is set.
        if (getArguments() != null) {
            isEdit = true;
            isAdminEdit = getArguments().getBoolean(EDIT_STAFF_BY_ADMIN);
            editStaffInfo = getArguments().getParcelable(EDIT_STAFF_PARCELABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_staff, container, false);
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        androidx.appcompat.widget.Toolbar tb = view.findViewById(R.id.toolbar);
        // Only StaffDetailActivity shows this fragment's toolbar, with its navigation icon acting
        // as back. Any other host hides the app bar completely.
        if(getActivity() instanceof StaffDetailActivity) {
            tb.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requireActivity().onBackPressed();
                }
            });
        } else {
            appBarLayout.setVisibility(View.GONE);
        }

        // Order matters here. init binds the spinners and the join date field that initSpinners
        // uses, and loadEditData needs the adapters and must run after the join date is set to
        // today.
        this.init(view);

        initSpinners();

        if(isEdit)
            loadEditData();


        return view;
    }

    private TextInputEditText thumbId, firstName, lastName, emailAddress, password, contact, salary, address,
            joinDate;

    private Spinner mSpinnerType, mSpinnerStatus, mSpinnerAllowDelete;

    private CircularImageView staffImage;

    private ArrayAdapter<String> dataAdapter, statusAdapter, permissionAdapter;


    private LinearLayout thumbIdLayout, passwordLayout, staffTypeSpinnerLayout, statusSpinnerLayout,
            deleteSpinnerLayout, emailLayout, joinDateLayout;


    /**
     * Each list starts with a placeholder prompt at index 0, which a fresh spinner shows by
     * default. saveData treats that exact text as "nothing chosen", so the prompt strings here and
     * the ones compared in saveData must stay identical.
     */
    void initSpinners() {
        // Spinner Drop down elements
        List<String> staffTypes = new ArrayList<String>();
        staffTypes.add("Choose Staff Type");
        staffTypes.add("Staff");
        staffTypes.add("Trainer");

        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, staffTypes);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSpinnerType.setAdapter(dataAdapter);

        // Gives status


        // Spinner Drop down elements
        List<String> statusList = new ArrayList<String>();
        statusList.add("Choose Staff Status");
        statusList.add("Active");
        statusList.add("Inactive");
        statusList.add("Deleted");

        // Creating adapter for spinner
        statusAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, statusList);

        // Drop down layout style - list view with radio button
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSpinnerStatus.setAdapter(statusAdapter);


        // Gives allow delete

        // Spinner Drop down elements
        List<String> permissionListData = new ArrayList<String>();
        permissionListData.add("Choose Staff Permission");
        permissionListData.add("Yes");
        permissionListData.add("No");

        // Creating adapter for spinner
        permissionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, permissionListData);

        // Drop down layout style - list view with radio button
        permissionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSpinnerAllowDelete.setAdapter(permissionAdapter);


        // The join date defaults to today. In edit mode loadEditData replaces it with the stored
        // date. Tapping the field opens a date picker that writes its choice back into the same
        // field.
        joinDate.setText(HelperMethods.getCurrentDate());
        joinDate.setOnClickListener((view) -> {
            HelperMethods.dialogDatePickerLight(requireActivity(), joinDate, null);
        });


    }

    public void init(View root) {
        staffImage = root.findViewById(R.id.staff_image);
        thumbId = root.findViewById(R.id.edtmemthumbid);
        mSpinnerType = root.findViewById(R.id.spinnerType);
        firstName = root.findViewById(R.id.edtFirstname);
        lastName = root.findViewById(R.id.edtLastname);
        emailAddress = root.findViewById(R.id.edtEmailid);
        password = root.findViewById(R.id.edtPassword);
        contact = root.findViewById(R.id.edtContact);
        salary = root.findViewById(R.id.edtSalary);
        address = root.findViewById(R.id.edtAdd);
        joinDate = root.findViewById(R.id.edtJoiningdate);
        mSpinnerStatus = root.findViewById(R.id.spinnerStatus);
        mSpinnerAllowDelete = root.findViewById(R.id.spinnerAllowdelete);

        container = root.findViewById(R.id.main_layout);
        createBtn = root.findViewById(R.id.btnCreate);

        // Starts a square-crop image pick. The chosen image comes back through onActivityResult on
        // this fragment.
        staffImage.setOnClickListener(v -> {
            ImagePicker.Companion.with(this)
                    .cropSquare()
                    .start();
        });

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });


        thumbIdLayout = root.findViewById(R.id.thumb_id_layout);
        passwordLayout = root.findViewById(R.id.password_layout);
        emailLayout = root.findViewById(R.id.email_address_layout);
        joinDateLayout = root.findViewById(R.id.staff_join_date_layout);
        statusSpinnerLayout = root.findViewById(R.id.staff_status_spinner_layout);
        staffTypeSpinnerLayout = root.findViewById(R.id.staff_type_spinner_layout);
        deleteSpinnerLayout = root.findViewById(R.id.staff_allow_delete_spinner_layout);
        // Edit mode only changes the label; the click still goes to saveData, and addStaff tells
        // the server about edits through edit_staff_id.
        if(isEdit){
            createBtn.setText("Update");
        }

    }

    /**
     * Maps the stored record onto the form. Spinners are set by finding the label's position in
     * their adapters. Server values that match no branch leave the placeholder selected, and
     * saving then fails until the user picks a value. The password field is not prefilled.
     */
    void loadEditData(){
        HelperMethods.setProfilePic(requireActivity(), editStaffInfo.getImage(), staffImage);

        thumbId.setText(InputValidator.validateString(editStaffInfo.getThumbId()));
        // Staff type is compared in lower case, so stored "Trainer" and "trainer" both select the
        // "Trainer" item.
        if (editStaffInfo.getStaffType().toLowerCase().equals("staff")) {
            mSpinnerType.setSelection(dataAdapter.getPosition("Staff"));
        } else if(editStaffInfo.getStaffType().toLowerCase().equals("trainer")){
            mSpinnerType.setSelection(dataAdapter.getPosition("Trainer"));
        }
        firstName.setText(InputValidator.validateString(editStaffInfo.getFirstName()));
        lastName.setText(InputValidator.validateString(editStaffInfo.getLastName()));
        emailAddress.setText(InputValidator.validateString(editStaffInfo.getEmail()));
        contact.setText(InputValidator.validateString(editStaffInfo.getContact()));
        salary.setText(InputValidator.validateString(editStaffInfo.getSalary()));
        address.setText(InputValidator.validateString(editStaffInfo.getAddress()));
        joinDate.setText(InputValidator.validateString(editStaffInfo.getJoinDate()));

        // Status codes map to labels: "1" is Active, "0" is Inactive and "3" is Deleted. For
        // example, a stored "2" leaves "Choose Staff Status" selected, and saving then reports
        // "Status is Required."
        if (editStaffInfo.getStatus().equals("1")) {
            mSpinnerStatus.setSelection(statusAdapter.getPosition("Active"));
        } else if (editStaffInfo.getStatus().equals("0")){
            mSpinnerStatus.setSelection(statusAdapter.getPosition("Inactive"));
        } else if (editStaffInfo.getStatus().equals("3")){
            mSpinnerStatus.setSelection(statusAdapter.getPosition("Deleted"));
        }

        // The delete flag is compared in lower case against "yes" and "no" and selects the
        // matching item.
        if (editStaffInfo.getDelFlag().toLowerCase().equals("yes")) {
            mSpinnerAllowDelete.setSelection(permissionAdapter.getPosition("Yes"));
        } else if (editStaffInfo.getDelFlag().toLowerCase().equals("no")){
            mSpinnerAllowDelete.setSelection(permissionAdapter.getPosition("No"));
        }




    }

    /**
     * Set only by onActivityResult and null until an image is picked. An edit without a new pick
     * therefore sends no image part.
     */
    private File profileFile;


    private RequestBody createStringPart(String value){
        return MultipartBody.create(value, MultipartBody.FORM);
    }


    /**
     * Checks every field in a fixed order. Each filled field is added to params, and each empty
     * one adds a message to errors. Only the first message is shown, so with first name and email
     * both empty the user sees "First Name is Required." The request is sent only when errors
     * stays empty.
     */
    private void saveData() {

        List<String> errors = new ArrayList<>();
        Map<String, RequestBody> params = new HashMap<>();
        FormValidator formValidator = new FormValidator(requireActivity());

        if (thumbId.getText() != null && !thumbId.getText().toString().equals("")) {
            params.put("thumb_id", createStringPart(formValidator.getInputData(thumbId)));

        } else {
            errors.add("Thumb ID is Required.");
        }

        if (firstName.getText() != null && !firstName.getText().toString().equals("")) {
            params.put("firstname", createStringPart(formValidator.getInputData(firstName)));
        } else {
            errors.add("First Name is Required.");
        }
        if (lastName.getText() != null && !lastName.getText().toString().equals("")) {
            params.put("lastname", createStringPart(formValidator.getInputData(lastName)));

        } else {
            errors.add("Last Name is Required.");
        }
        if (emailAddress.getText() != null && !emailAddress.getText().toString().equals("")) {
            params.put("email", createStringPart(formValidator.getInputData(emailAddress)));

        } else {
            errors.add("Email is Required.");
        }
        // An empty password is an error only when creating. When editing, a blank field simply
        // leaves the password part out of the request.
        if (password.getText() != null && !password.getText().toString().equals("")) {
            params.put("password", createStringPart(formValidator.getInputData(password)));

        } else if(!isEdit){
            errors.add("Password is Required.");
        }


        if (contact.getText() != null && !contact.getText().toString().equals("")) {
            params.put("contact", createStringPart(formValidator.getInputData(contact)));

        } else {
            errors.add("Contact is Required.");
        }

        if (salary.getText() != null && !salary.getText().toString().equals("")) {
            params.put("salary", createStringPart(formValidator.getInputData(salary)));

        } else {
            errors.add("Salary is Required.");
        }



        if (address.getText() != null && !address.getText().toString().equals("")) {
            params.put("address", createStringPart(formValidator.getInputData(address)));

        } else {
            errors.add("Address is Required.");
        }

        if (joinDate.getText() != null && !joinDate.getText().toString().equals("")) {
            params.put("join_date", createStringPart(formValidator.getInputData(joinDate)));

        } else {
            errors.add("Join Date is Required.");
        }

        // The spinner's display text itself is sent, for example "Trainer", "Active" or "No",
        // rather than the numeric status code that loadEditData reads.
        if (formValidator.getSelectedData(mSpinnerType) != null && !formValidator.getSelectedData(mSpinnerType).equals("Choose Staff Type")) {
            params.put("type", createStringPart(formValidator.getSelectedData(mSpinnerType)));

        } else {
            errors.add("Staff Type is Required.");
        }

        if (formValidator.getSelectedData(mSpinnerStatus) != null && !formValidator.getSelectedData(mSpinnerStatus).equals("Choose Staff Status")) {
            params.put("status", createStringPart(formValidator.getSelectedData(mSpinnerStatus)));

        } else {
            errors.add("Status is Required.");
        }

        if (formValidator.getSelectedData(mSpinnerAllowDelete) != null && !formValidator.getSelectedData(mSpinnerAllowDelete).equals("Choose Staff Permission")) {
            params.put("del_flag", createStringPart(formValidator.getSelectedData(mSpinnerAllowDelete)));

        } else {
            errors.add("Delete Privilege Selection is Required.");
        }

        // Create and edit use the same action. The server can tell them apart only by the
        // edit_staff_id part added below.
        params.put("action", createStringPart("staff-register"));
        params.put("api_key", createStringPart(Config.API_KEY));

        if (isEdit) {
            params.put("edit_staff_id", createStringPart(editStaffInfo.getStaffId()));
        }


        MultipartBody.Part img = null;
        // The image part is built only after validation passes. If no file was picked, img stays
        // null and addStaff receives null for it.
        if(errors.size() == 0) {
            if(profileFile!=null && !profileFile.getName().equals("")) {
                RequestBody requestFile = RequestBody.create(profileFile, MediaType.parse("image/*"));
                img = MultipartBody.Part.createFormData("image",
                        profileFile.getName(), requestFile);
            }
            addStaff(params, img);
        } else {
            // The error snackbar is attached to main_layout and uses the red button color for its
            // background.
            Snackbar.make(container, errors.get(0), Snackbar.LENGTH_LONG)
                    .setBackgroundTint(getResources().getColor(R.color.red_btn_bg_color)).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick is handled, so a cancelled pick keeps any earlier profileFile.
        // The Uri gives the on-screen preview, while the resolved file path is what saveData
        // uploads.
        if(resultCode == Activity.RESULT_OK){
            Uri imgUri = data.getData();
            if(imgUri==null){
                return;
            }
            // FilePath converts the content Uri into a file path so that an okhttp RequestBody can
            // be built from a File.
            String path = FilePath.getPath(getActivity(), imgUri);
            profileFile = new File(path);

            Picasso.get().load(imgUri).into(staffImage);

        }
    }


    /**
     * Shows a loading dialog and sends the request asynchronously. Both callbacks dismiss the
     * dialog first. A successful HTTP response whose body flags no error shows a success dialog,
     * and one that flags an error shows the server message as an error dialog.
     */
    private void addStaff(Map<String, RequestBody> params, MultipartBody.Part imgObj){

        LoadingDialog loadingDialog = LoadingDialog.show(requireActivity());
        retrofitService.getApi().createEditMember(Config.API_ADDRESS, params, imgObj)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        loadingDialog.dismiss();
                        if(response.isSuccessful() && response.body() != null) {
                            if(!response.body().getError()){
                                Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(), new DialogInterface() {
                                    @Override
                                    public void dialogOk() {
                                        // Going back to the staff list happens only when the host
                                        // is HomeActivity. In any other host the success dialog
                                        // just closes.
                                        if(getActivity() instanceof HomeActivity) {
                                            ((HomeActivity) getActivity()).openFragment(new StaffListFragment(), "Staff List");
                                        }
                                    }

                                    @Override
                                    public void canceled() {

                                    }
                                });
                            } else {
                                Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        loadingDialog.dismiss();
                        // IOException covers connection problems and timeouts, which get a generic
                        // connectivity message. Any other throwable shows its own message.
                        if(t instanceof IOException){
                            Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                        } else {
                            Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                        }
                    }
                });
    }

}
