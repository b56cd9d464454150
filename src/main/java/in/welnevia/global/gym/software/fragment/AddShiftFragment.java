/*
 * Form for creating a shift or, when a Shift is passed to newInstance, editing it. onCreate sets
 * up the Retrofit service and reads the shift from the arguments into editShift. initComponents
 * prefills the three fields in edit mode and wires the button to submit. submit validates the
 * fields, sends them as a plain form request and, on success, opens ShiftListFragment from the
 * result dialog.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.FormValidator;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
import in.welnevia.global.gym.software.model.Shift;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AddShiftFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddShiftFragment extends Fragment {

    /**
     * Argument key that newInstance writes the shift to and that onCreate reads it back from.
     */
    private static final String SHIFT_EDIT = "edit_shift";

    /**
     * Stays null in create mode. When it is set, the button reads "Update" and submit sends
     * edit_shift_id.
     */
    Shift editShift = null;

    private ProgressBar loader;
    private Button btnCreate;
    private TextInputEditText shiftName;
    private TextInputEditText shiftDuration;
    private TextInputEditText shiftStudentNo;

    private TextInputEditText edtName;
    RetrofitService retrofitService;

    public AddShiftFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AddShiftFragment.
     */
    public static AddShiftFragment newInstance(Shift shift){
        AddShiftFragment fragment = new AddShiftFragment();
        Bundle args = new Bundle();
        args.putParcelable(SHIFT_EDIT, shift);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is created in onCreate so that it is ready before submit can be called from
        // the view.
        retrofitService = RetrofitService.initializeRetrofitService();

        // Without arguments, or with a null shift, the fragment stays in create mode.
        if (getArguments() != null && this.getArguments().getParcelable(SHIFT_EDIT) != null) {
            editShift = this.getArguments().getParcelable(SHIFT_EDIT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_add_shift, container, false);

        initComponents(view);
        return view;
    }

    private void initComponents(View view) {
        btnCreate = view.findViewById(R.id.btnCreate);
        shiftName = view.findViewById(R.id.shift_name);
        shiftDuration = view.findViewById(R.id.shift_duration);
        shiftStudentNo = view.findViewById(R.id.shift_student_no);
        loader = view.findViewById(R.id.loader);

        // Fields are prefilled from the shift only once, when the view is built.
        if (editShift != null) {
            btnCreate.setText("Update");
            shiftName.setText(editShift.getName());
            shiftDuration.setText(editShift.getDuration());
            shiftStudentNo.setText(editShift.getStudentNo());
        }

        btnCreate.setOnClickListener(view1 -> submit());
    }

    private void submit() {
        FormValidator validator = new FormValidator(requireActivity());
        // When a field fails validation, nothing is sent and no loading dialog is shown.
        if (!validator.validateInput(shiftName, shiftDuration, shiftStudentNo)) {
            return;
        }

        // The loading dialog is local and is captured by both callbacks, which dismiss it.
        LoadingDialog dialog = LoadingDialog.show(requireActivity());

        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        // The action is "add-shift" in both modes; the server tells an edit apart only by the
        // edit_shift_id field added below.
        params.put("action", "add-shift");
        params.put("shift_name", shiftName.getText().toString());
        params.put("shift_duration", shiftDuration.getText().toString());
        params.put("shift_student_no", shiftStudentNo.getText().toString());
        if (editShift != null) {
            params.put("edit_shift_id", editShift.getId());
        }
        // The parameters are sent as a general form request to API_ADDRESS; the response's error
        // flag decides whether the success dialog or the error dialog is shown.
        retrofitService.getApi().generalRequest(Config.API_ADDRESS, params).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Responses that arrive after the fragment is detached are ignored, because
                // requireActivity() would throw.
                if (!isAdded()) return;
                dialog.dismiss();
                // An unsuccessful HTTP response or an empty body only dismisses the dialog; no
                // message is shown.
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().getError()) {
                        // Pressing OK or cancelling both lead to the shift list, but only when the
                        // host activity is HomeActivity.
                        Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(), new DialogInterface() {
                            @Override
                            public void dialogOk() {
                                if (getActivity() instanceof HomeActivity) {
                                    ((HomeActivity) getActivity()).openFragment(new ShiftListFragment(), "List of Shifts");
                                }
                            }

                            @Override
                            public void canceled() {
                                if (getActivity() instanceof HomeActivity) {
                                    ((HomeActivity) getActivity()).openFragment(new ShiftListFragment(), "List of Shifts");
                                }
                            }
                        });
                    } else {
                        // The server's message is shown when the body reports an error.
                        Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();
                // An IOException is shown as a connection problem; any other failure shows the
                // throwable's message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }
}
