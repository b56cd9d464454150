/*
 * A form for saving a follow-up on the inquiry currently selected in Data: a comment, a next
 * follow-up date from a date picker, and a status chosen in a spinner filled from the
 * inquiry_types array. The Create button checks the two text fields and the spinner, shows the
 * loader, and sends the "save-follow-up-data" action through an APIConnection. On success, a
 * confirmation dialog appears whose OK calls DataListDetailActivity.navigateTo.navigate(1); on
 * error, the message is shown instead. Both callbacks check isAdded() and hide the loader on the
 * UI thread.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.DataListDetailActivity;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.Data;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.FormValidator;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
import in.welnevia.global.gym.software.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DataListUpdateFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DataListUpdateFragment extends Fragment {

    private TextInputEditText edtDate, edtComment;
    private Button btnCreate;
    /**
     * Loaded in initComponents. Its order defines the status ids that are sent, because each id is
     * an index into this array.
     */
    private String[] inquiry_types;
    private Spinner spinnerInquiryfor;
    ProgressBar loader;

    private APIConnection saveDataConnection = new APIConnection(new APIInterface() {
        @Override
        public void onSuccess(Object object) {
            if (!isAdded()) return;
            HelperMethods.log(object);
            requireActivity().runOnUiThread(() -> {
                if (!isAdded()) return;
                loader.setVisibility(View.GONE);
                // Navigation happens only after the user taps OK. Cancelling the dialog does
                // nothing, so the form stays shown.
                Dialog.dialogInfo(requireActivity(), "Success", "Data Saved!", new DialogInterface() {
                    @Override
                    public void dialogOk() {
                        DataListDetailActivity.navigateTo.navigate(1);
                    }

                    @Override
                    public void canceled() {

                    }
                });

            });

        }

        @Override
        public void OnError(String message) {
            if (!isAdded()) return;
            requireActivity().runOnUiThread(() -> {
                if (!isAdded()) return;
                loader.setVisibility(View.GONE);
                Dialog.dialogError(requireActivity(), "Error", message, null);
            });
        }
    });
    public DataListUpdateFragment() {
        // Required empty public constructor
    }


    /**
     * The arguments are an empty Bundle, so the fragment takes no parameters.
     */
    public static DataListUpdateFragment newInstance() {
        DataListUpdateFragment fragment = new DataListUpdateFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_datalist_update, container, false);
        initComponents(view);
        return view;
    }

    private void initComponents(View view) {
        loader = view.findViewById(R.id.loader);
        btnCreate = view.findViewById(R.id.btnCreate);
        edtComment = view.findViewById(R.id.edtComment);
        spinnerInquiryfor = view.findViewById(R.id.spinnerInquiryfor);
        edtDate = view.findViewById(R.id.edtDate);

        // Tapping the date field hands edtDate to HelperMethods' light date-picker dialog.
        edtDate.setOnClickListener(view1 -> HelperMethods.dialogDatePickerLight(getActivity(), edtDate));
        btnCreate.setOnClickListener(view12 -> saveForm());

        inquiry_types = getResources().getStringArray(R.array.inquiry_types);
        ArrayAdapter<String> spinnerAdapter = HelperMethods.getSpinnerAdapter(getContext(), inquiry_types);
        spinnerInquiryfor.setAdapter(spinnerAdapter);
    }

    private void saveForm() {
        // Stops at the first failed check: FormValidator over the comment and date, then a null
        // spinner selection. getTypeId relies on that second check, since it calls toString() on
        // the selection.
        if (!new FormValidator(getActivity()).validateInput(edtComment, edtDate)) {
            return;
        }

        if (spinnerInquiryfor.getSelectedItem() == null) {
            return;
        }

        // The inquiry id comes from the selection held by Data, not from this fragment's
        // arguments.
        BaseModel baseModel = Data.getSelectedInquiry(getActivity());
        // The loader is shown before the request is sent, and both callbacks hide it again.
        loader.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("action", "save-follow-up-data");
        map.put("inquiry_id", baseModel.getId());
        map.put("flag", "1");
        map.put("message", edtComment.getText().toString());
        map.put("next_follow_up", edtDate.getText().toString());
        map.put("inquiry_status", getTypeId());

        HelperMethods.log(map);

        saveDataConnection.connect(map);

    }

    /**
     * Maps the selected label to its index in inquiry_types, as a string. With labels A, B, C and
     * B selected it returns "1". A label not in the array gives "0", the same id as the first
     * entry.
     */
    private String getTypeId() {
        String type = spinnerInquiryfor.getSelectedItem().toString();
        for (int i = 0; i < inquiry_types.length; i++) {
            if (type.equals(inquiry_types[i])) {
                return i + "";
            }
        }
        return "0";
    }
}
