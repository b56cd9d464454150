/*
 * A form that records a follow-up with a comment, a next follow-up date, an optional renewal date,
 * an interest level and an inquiry status. The record id and a flag come from the arguments, and
 * flag 3 hides the renewal date field. initComponents wires the date pickers and fills the status
 * spinner from a resource array, then getSpinnerData loads interest levels from the server.
 * saveForm validates the fields, converts each spinner's selection to its index and sends
 * save-follow-up-data through saveDataConnection.
 */
package in.welnevia.global.gym.software.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.DueFollowupDetailActivity;
import in.welnevia.global.gym.software.activity.FollowupDetailActivity;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.Data;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.FormValidator;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.DialogInterface;

import java.util.HashMap;
import java.util.Map;

public class DueFollowupUpdateFragment extends Fragment {
    /**
     * newInstance writes and onCreate reads the arguments under these keys, so both must use the
     * same constants.
     */
    private static final String ARG_ID = "param1";
    private static final String ARG_FLAG = "param2";

    public DueFollowupUpdateFragment() {
        // Required empty public constructor
    }

    private TextInputEditText edtComment, edtRenewalDate, edtDate;
    private Button btnCreate;
    private Spinner spinnerInquiryStatus;
    Spinner spinnerLevel;
    private String[] inquiryStatus;
    String[] intrestLevels;
    View loader;
    private String id;
    private int flag;

    public static DueFollowupUpdateFragment newInstance(String id, int flag) {
        DueFollowupUpdateFragment fragment = new DueFollowupUpdateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putInt(ARG_FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getString(ARG_ID);
            // Without arguments, id stays null and flag stays 0.
            flag = getArguments().getInt(ARG_FLAG);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_due_followup_update, container, false);
        initComponents(view);
        return view;
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initComponents(View view) {
        spinnerLevel = view.findViewById(R.id.spinnerLevel);
        spinnerInquiryStatus = view.findViewById(R.id.spinnerInquiryStatus);
        loader = view.findViewById(R.id.loader);
        btnCreate = view.findViewById(R.id.btnCreate);
        edtComment = view.findViewById(R.id.edtComment);
        edtRenewalDate = view.findViewById(R.id.edtRenewalDate);
        edtDate = view.findViewById(R.id.edtDate);

        // The field is only hidden, so its current text is still sent as next_pay_date when
        // saving.
        if (flag == 3) {
            edtRenewalDate.setVisibility(View.GONE);
        }
        // Each date field opens a picker that writes the chosen date into that same field.
        edtRenewalDate.setOnClickListener(view1 -> HelperMethods.dialogDatePickerLight(requireActivity(), edtRenewalDate));
        edtDate.setOnClickListener(view1 -> HelperMethods.dialogDatePickerLight(requireActivity(), edtDate));

        btnCreate.setOnClickListener(view1 -> saveForm());

        inquiryStatus = getResources().getStringArray(R.array.inquiry_types);
        spinnerInquiryStatus.setAdapter(HelperMethods.getSpinnerAdapter(getContext(), inquiryStatus));

        getSpinnerData();
    }

    private void saveForm() {
        FormValidator formValidator = new FormValidator(getActivity());

        // Only the comment and follow-up date are validated; the renewal date may be empty.
        if (formValidator.validateInput(edtComment, edtDate)) {
            if (spinnerLevel.getSelectedItem() == null) {
                return;
            }
            Data.getSelectedInquiry(getActivity());
            loader.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("action", "save-follow-up-data");
            params.put("inquiry_id", id);
            // The flag goes out as its decimal text, e.g. 3 becomes "3".
            params.put("flag", flag + "");
            params.put("message", edtComment.getText().toString());
            params.put("next_follow_up", edtDate.getText().toString());
            params.put("next_pay_date", edtRenewalDate.getText().toString());
            // Both spinners send the position of the selected label within their array, not the
            // label itself.
            params.put("interest_level", getTypeId(spinnerLevel, intrestLevels));
            params.put("inquiry_status", getTypeId(spinnerInquiryStatus, inquiryStatus));
            saveDataConnection.connect(params);
        }
    }

    /**
     * Returns the index of the first entry equal to the selected label as text. For example,
     * labels {"Low","Medium","High"} with "High" selected give "2". A label missing from the array
     * gives "0", the same as the first entry. The spinner must have a selected item.
     */
    private String getTypeId(Spinner spinner, String[] array) {
        String selected = spinner.getSelectedItem().toString();
        for (int i=0; i<array.length; i++) {
            if (selected.equals(array[i])) {
                return String.valueOf(i);
            }
        }
        return "0";
    }

    /**
     * Interest levels come from the server; on error, OK on the dialog retries the request, and
     * saving sends nothing until a load has filled the level spinner.
     */
    final void getSpinnerData() {
        // A new connection is built on every call, so each retry from the error dialog uses its
        // own callback.
        APIConnection apiConnection = new APIConnection(new APIInterface() {
            @Override
            public void onSuccess(Object object) {
                if (!isAdded()) return;
                HelperMethods.log(object);
                // The parsed array is kept in the field because getTypeId matches the selected
                // level against it when saving.
                intrestLevels = DataProcessor.getInterestLevels(object.toString());
                requireActivity().runOnUiThread(() -> {
                    if (!isAdded()) return;
                    spinnerLevel.setAdapter(HelperMethods.getSpinnerAdapter(getContext(), intrestLevels));
                    loader.setVisibility(View.GONE);
                });
            }

            @Override
            public void OnError(String error) {
                if (!isAdded()) return;
                requireActivity().runOnUiThread(() -> {
                    if (!isAdded()) return;
                    Dialog.dialogError(requireActivity(), "Error", error, new DialogInterface() {
                        @Override
                        public void dialogOk() {
                            getSpinnerData();
                        }

                        @Override
                        public void canceled() {

                        }
                    });
                    loader.setVisibility(View.GONE);
                });
            }
        });

        // Shown before the request is sent; both callbacks hide it.
        loader.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("action", "get-interest-levels");
        apiConnection.connect(params);
    }

    /**
     * After a successful save, OK asks the host DueFollowupDetailActivity to refresh; hosted by
     * FollowupDetailActivity it shows that screen's history tab instead.
     */
    private APIConnection saveDataConnection = new APIConnection(new APIInterface() {
        @Override
        public void onSuccess(Object object) {
            // Fields such as this one are built at construction, so saveForm can use the
            // connection as soon as the view exists.
            if (!isAdded()) return;
            requireActivity().runOnUiThread(() -> {
                if (!isAdded()) return;
                loader.setVisibility(View.GONE);
                Dialog.dialogInfo(requireActivity(), "Success", "Data Saved!", new DialogInterface() {
                    @Override
                    public void dialogOk() {
                        if (getActivity() instanceof DueFollowupDetailActivity)
                            ((DueFollowupDetailActivity) getActivity()).refresh();
                        else
                            FollowupDetailActivity.navigateTo.navigate(1);
                    }

                    @Override
                    public void canceled() {

                    }
                });
            });
        }

        @Override
        public void OnError(String error) {
            // The save error dialog offers no retry; the form keeps its values, so tapping save
            // again resends them.
            if (!isAdded()) return;
            requireActivity().runOnUiThread(() -> {
                if (!isAdded()) return;
                loader.setVisibility(View.GONE);
                Dialog.dialogError(requireActivity(), "Error", error, null);
            });
        }
    });
}
