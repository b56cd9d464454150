/*
 * Shows a camera QR scanner with a greeting for the gym saved under PrefKeys.SELECTED_GYM, and
 * turns a scanned code into an attendance request. The decode callback posts the scanned text to
 * the UI thread, where parseGymInfo reads it as a JSON Gym and picks one of two flows. A code with
 * a personal trainer id leads, for members, to markPersonalTrainerAttendance. Any other code must
 * match the saved gym's code and leads to markAttendance. Both request methods post a form map to
 * Config.API_ADDRESS and show the server's message in a dialog, while the preview starts in
 * onResume or on a tap and is released in onPause.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.gson.Gson;
import com.google.zxing.Result;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanQrFragment extends Fragment {

    /**
     * Created in onCreateView, which the fragment lifecycle runs before onResume and onPause use
     * it.
     */
    private CodeScanner mCodeScanner;

    RetrofitService retrofitService;
    Preferences preferences;
    /**
     * Gym read from preferences in onCreate. Its name fills the greeting, its code is what scanned
     * gym codes must equal, and its area, city and location fill every error message.
     */
    Gym gymInfo;
    /**
     * Loading dialog of the request in flight; each request method replaces it and its callbacks
     * dismiss it.
     */
    LoadingDialog dialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
        preferences = new Preferences(requireActivity());

        gymInfo = preferences.getObject(PrefKeys.SELECTED_GYM, Gym.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scan_qr, container, false);

        CodeScannerView scannerView = root.findViewById(R.id.scanner_view);
        TextView gymWelcomeText = root.findViewById(R.id.gym_welcome);

        // The \n puts the gym name on its own line under the greeting.
        gymWelcomeText.setText(String.format("Welcome to \n %s", gymInfo.getName()));

        mCodeScanner = new CodeScanner(requireActivity(), scannerView);
        // Decode results may arrive off the main thread, so the text is posted to the UI thread
        // before parseGymInfo shows any dialog.
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseGymInfo(result.getText());
                    }
                });
            }
        });

        // Tapping the scanner view calls startPreview again, so a stopped preview can be restarted
        // without leaving the screen.
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCodeScanner.startPreview();
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with releaseResources in onPause, so the camera is started again each time the
        // user returns to this screen.
        mCodeScanner.startPreview();
    }

    @Override
    public void onPause() {
        mCodeScanner.releaseResources();
        super.onPause();
    }

    /**
     * Parses the scanned text with Gson and chooses the flow. Any exception is caught below and
     * ends in the "Unrecognized QR Code" dialog. Plain text such as hello fails to parse as JSON.
     * An empty text gives a null Gym whose first getter throws. A JSON object without a code field
     * makes the equals call below throw.
     */
    private void parseGymInfo(String data) {

        Gson gson = new Gson();

        try {

            Gym qrGym = gson.fromJson(data, Gym.class);

            // An id of "" counts as absent, so such a code goes through the gym code comparison in
            // the else branch instead.
            if(qrGym.getPersonalTrainerId() != null && !qrGym.getPersonalTrainerId().equals("")) {

                // Only users whose stored type equals Session.MEMBER_USER_TYPE may mark trainer
                // attendance; every other type gets the error dialog below.
                String currentUserType = preferences.get(Session.CURRENT_USER_TYPE);

                if(currentUserType.equals(Session.MEMBER_USER_TYPE)) {

                    Dialog.dialogContinue(requireActivity(), "Success Identifying Gym", "Press Continue to Mark your Attendance with " +
                            qrGym.getPersonalTrainerName() + " (Personal Trainer) at " + qrGym.getName(), new DialogInterface() {
                        @Override
                        public void dialogOk() {
                            markPersonalTrainerAttendance(qrGym.getPersonalTrainerId());
                        }

                        @Override
                        public void canceled() {
                            // Cancelling leaves the screen through the back action rather than
                            // returning to the scanner.
                            requireActivity().onBackPressed();
                        }
                    });


                } else {
                    Dialog.dialogError(requireActivity(), ": (", "Sorry this Personal Training QR Code is only meant for Members. Please locate your gym at " + gymInfo.getArea() + ", " + gymInfo.getCity() + ", " + gymInfo.getLocation() + " to scan your attendance code.", null);
                }
            } else {
                // The comparison is called on the scanned code, so the saved gym's code may be
                // null but the scanned one may not.
                if(qrGym.getCode().equals(gymInfo.getCode())) {
                    Dialog.dialogContinue(requireActivity(), "Success Identifying Gym", "Press Continue to Mark your Attendance at " + gymInfo.getName(), new DialogInterface() {
                        @Override
                        public void dialogOk() {
                            markAttendance();
                        }

                        @Override
                        public void canceled() {
                            requireActivity().onBackPressed();
                        }
                    });
                } else {
                    Dialog.dialogError(requireActivity(), ": (", "You've Scanned the wrong code not associated with your gym. Please locate your gym at " + gymInfo.getArea() + "," + gymInfo.getCity() + "," + gymInfo.getLocation(), null);
                }
            }

        } catch (Exception e) {
            // Reached for parse failures and for any runtime exception thrown while choosing the
            // flow above.
            Dialog.dialogError(requireActivity(), ": (", "Unrecognized QR Code. Please locate your gym at " + gymInfo.getArea() + ", " + gymInfo.getCity() + ", " + gymInfo.getLocation() + " to scan a valid code", null);
        }

    }

    /**
     * Marks gym attendance for the authenticated user. The request goes to the selected gym's own
     * server (Config.API_ADDRESS), whose code the scanned one was matched against above.
     */
    private void markAttendance() {
        dialog = LoadingDialog.show(requireActivity());

        // Form fields for the call. The action value selects plain gym attendance, and user_id
        // comes from the authenticated session.
        Map<String, String> values = new HashMap<>();
        values.put("api_key", Config.API_KEY);
        values.put("action", "mark_qr_attendance");
        values.put("qr_code_attendance", "true");
        values.put("user_id" , Session.getAuthenticatedUser(requireActivity()).getUser_id_fk());


        retrofitService.getApi().markAttendance(Config.API_ADDRESS, values).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A reply can arrive after the fragment is detached; returning here keeps
                // requireActivity() from throwing when there is no activity.
                if (!isAdded()) return;
                dialog.dismiss();

                // A non-2xx reply or an empty body only dismisses the loader, with no dialog.
                if(response.isSuccessful() && response.body() != null) {
                    // getError() false means the server accepted the attendance. Its msg is shown
                    // in both branches, and pressing OK leaves the screen.
                    if (!response.body().getError()) {

                        Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(), new DialogInterface() {
                            @Override
                            public void dialogOk() {
                                requireActivity().onBackPressed();
                            }

                            @Override
                            public void canceled() {

                            }
                        });

                    } else {
                        Dialog.dialogWarn(requireActivity(), "Oops!", response.body().getMsg(), new DialogInterface() {
                            @Override
                            public void dialogOk() {
                                requireActivity().onBackPressed();
                            }

                            @Override
                            public void canceled() {
                                requireActivity().onBackPressed();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();

                // IOException covers network problems such as no connection or a timeout. Any
                // other throwable, for example a body that fails to parse, shows its own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }

            }
        });
    }


    /**
     * Same request and reply handling as markAttendance, but it sends action mark_pt_qr_attendance
     * plus trainer_id, which is taken from the scanned code.
     */
    private void markPersonalTrainerAttendance(String trainer_id) {
        dialog = LoadingDialog.show(requireActivity());

        Map<String, String> values = new HashMap<>();
        values.put("api_key", Config.API_KEY);
        values.put("action", "mark_pt_qr_attendance");
        values.put("trainer_id", trainer_id);
        values.put("qr_code_attendance", "true");
        values.put("user_id" , Session.getAuthenticatedUser(requireActivity()).getUser_id_fk());

        retrofitService.getApi().markAttendance(Config.API_ADDRESS, values).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (!isAdded()) return;
                dialog.dismiss();

                // As in markAttendance, an HTTP error or empty body closes the loader silently.
                if(response.isSuccessful() && response.body() != null) {
                    if (!response.body().getError()) {

                        Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(), new DialogInterface() {
                            @Override
                            public void dialogOk() {
                                requireActivity().onBackPressed();
                            }

                            @Override
                            public void canceled() {

                            }
                        });

                    } else {
                        Dialog.dialogWarn(requireActivity(), "Oops!", response.body().getMsg(), new DialogInterface() {
                            @Override
                            public void dialogOk() {
                                requireActivity().onBackPressed();
                            }

                            @Override
                            public void canceled() {
                                requireActivity().onBackPressed();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();

                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }

            }
        });

    }
}
