/*
 * Builds an inquiry record from a form and sends it to the server. onCreateView binds the views
 * through initView, loads the signed-in user and fills three spinners from string arrays. When the
 * create button is pressed, submit validates the required inputs, swaps the form for a loader,
 * builds a string map and passes it to apiConnection. The reply goes to InquiryApiListener, which
 * restores the form and shows the outcome. form and loader are package-visible because that
 * listener changes them.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.helper.FormValidator;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.User;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;

import java.util.HashMap;
import java.util.Map;

public class AddInquiryFragment extends Fragment {
    private TextInputEditText mEdtFirstname;
    private TextInputEditText mEdtLastname;
    private TextInputEditText mEdtEmail;
    private TextInputEditText mEdtMobile;
    private TextInputEditText mEdtAltmobile;
    private TextInputEditText mEdtAdd;
    private Spinner mSpinnerInquiryfor;
    private LinearLayout mLlImquiryfor;
    private Spinner mSpinnerStatus;
    private LinearLayout mLlstatus;
    private Spinner mSpinnerHowtoknow;
    private LinearLayout mLlHowtoknow;
    private TextInputEditText mEdtInqdate;
    private TextInputEditText mEdtExpecteddate;
    private TextInputEditText mEdtRemark;
    private Button mBtnCreate;
    private Button mBtnCancle;
    View form, loader;
    /**
     * Created along with the fragment, with a listener that points back to this instance and reads
     * form and loader when a reply comes in.
     */
    APIConnection apiConnection = new APIConnection(new InquiryApiListener(this));
    /**
     * Set in onCreateView; submit reads both of its ids, so a press can only follow view creation.
     */
    private User user;
    RetrofitService retrofitService;

    public AddInquiryFragment() {
        // Required empty public constructor
    }

    public static AddInquiryFragment newInstance() {
        return new AddInquiryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_inquiry, container, false);
        initView(view);
        // The user is fetched after the views are bound but before the view is returned, so it is
        // in place before any button press.
        user = Session.getAuthenticatedUser(requireContext());

        setAdapters(mSpinnerInquiryfor, getResources().getStringArray(R.array.inquiry_for));
        setAdapters(mSpinnerStatus, getResources().getStringArray(R.array.inquiry_status));
        setAdapters(mSpinnerHowtoknow, getResources().getStringArray(R.array.how_did_you_come_to_know));
        return view;
    }

    /**
     * Fills a spinner from a string array using the platform's stock item layouts. The selection
     * listener does nothing, so the chosen item is read only at submit.
     */
    private void setAdapters(Spinner spinner, String[] arrayRes) {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, arrayRes);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    public void initView(View view) {
        form = view.findViewById(R.id.form);
        loader = view.findViewById(R.id.loader);
        mEdtFirstname = view.findViewById(R.id.edtFirstname);
        mEdtLastname = view.findViewById(R.id.edtLastname);
        mEdtEmail = view.findViewById(R.id.edtEmail);
        mEdtMobile = view.findViewById(R.id.edtMobile);
        mEdtAltmobile = view.findViewById(R.id.edtAltmobile);
        mEdtAdd = view.findViewById(R.id.edtAdd);
        mSpinnerInquiryfor = view.findViewById(R.id.spinnerInquiryfor);
        mLlImquiryfor = view.findViewById(R.id.llImquiryfor);
        mSpinnerStatus = view.findViewById(R.id.spinnerStatus);
        mLlstatus = view.findViewById(R.id.llstatus);
        mSpinnerHowtoknow = view.findViewById(R.id.spinnerHowtoknow);
        mEdtInqdate = view.findViewById(R.id.edtInqdate);
        mEdtExpecteddate = view.findViewById(R.id.edtExpecteddate);
        mEdtRemark = view.findViewById(R.id.edtRemark);
        mBtnCreate = view.findViewById(R.id.btnCreate);
        mBtnCancle = view.findViewById(R.id.btnCancle);
        // The inquiry date and expected join date fields get their listeners from HelperMethods.
        HelperMethods.setDateListener(requireActivity(), mEdtInqdate, mEdtExpecteddate);
        mBtnCreate.setOnClickListener(v -> submit());
        // Cancel simply triggers the activity's back handling, leaving whatever was typed unsaved.
        mBtnCancle.setOnClickListener(v -> requireActivity().onBackPressed());
        final Preferences preferences = new Preferences(getContext());
        HelperMethods.setInputVisibility(preferences, mEdtFirstname, mEdtLastname, mEdtEmail, mEdtMobile, mEdtAltmobile, mEdtAdd,
                mSpinnerInquiryfor, mLlImquiryfor, mSpinnerStatus, mLlstatus, mSpinnerHowtoknow, mEdtInqdate,
                mEdtExpecteddate, mEdtRemark);
    }

    private void submit() {
        final FormValidator validator = new FormValidator(requireActivity());
        // Only these six inputs are validated; email, alternate number, address and the three
        // spinners are sent whatever they hold.
        final boolean isValid = validator.validateInput(mEdtFirstname, mEdtLastname,
                mEdtMobile, mEdtInqdate, mEdtExpecteddate, mEdtRemark);
        // Returning here leaves the form visible, so the user can correct the input.
        if(!isValid) return;

        final Map<String, String> inquirydata = new HashMap<>();
        // The form is hidden and the loader shown before the request; InquiryApiListener reverses
        // both on success and on error.
        form.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        inquirydata.put("action","new-inquiry");
        inquirydata.put("first_name",validator.getInputData(mEdtFirstname));
        inquirydata.put("last_name",validator.getInputData(mEdtLastname));
        inquirydata.put("email",validator.getInputData(mEdtEmail));
        inquirydata.put("contact_no",validator.getInputData(mEdtMobile));
        inquirydata.put("alternate_no",validator.getInputData(mEdtAltmobile));
        inquirydata.put("address",validator.getInputData(mEdtAdd));
        inquirydata.put("inquiry_for",validator.getSelectedData(mSpinnerInquiryfor));
        inquirydata.put("status",validator.getSelectedData(mSpinnerStatus));
        inquirydata.put("how_to_know",validator.getSelectedData(mSpinnerHowtoknow));
        inquirydata.put("enq_date",validator.getInputData(mEdtInqdate));
        inquirydata.put("exp_join_date",validator.getInputData(mEdtExpecteddate));
        inquirydata.put("mem_remark",validator.getInputData(mEdtRemark));
        // added_by takes the user's own id, while user_id takes the user's linked id from
        // getUser_id_fk.
        inquirydata.put("added_by",user.getUser_id());
        inquirydata.put("user_id",user.getUser_id_fk());
        // Every new inquiry is sent with a follow-up status of "0".
        inquirydata.put("follow_up_status","0");

        apiConnection.connect(inquirydata);
    }
}
