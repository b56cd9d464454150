/*
 * Collects one member's body measurements from a form of twenty-one text fields, the date
 * included, and posts them to the server as a single string map. newInstance stores the member id
 * in the arguments, and onCreate copies it into currentUserId and builds the Retrofit service.
 * onCreateView inflates the layout, and bindViews wires the fields and buttons. The submit button
 * runs submitBodyMeasurement, which fills the map and checks every field. Only when none is empty
 * does it hand the map to saveBodyMeasurement, which shows a loading dialog and reports the
 * server's reply in a dialog.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBodyMeasurementFragment extends Fragment {
    LinearLayout mainLayout;
    /**
     * Each of these fields is bound in bindViews and checked in submitBodyMeasurement, where its
     * text is sent under its own request key.
     */
    TextInputEditText mDate, mNeck, mLeftArm, mRightArm, mChest, mUpperWaist, mLowerWaist, mHips, mLeftThigh, mRightThigh, mCalf, mWeight, mHeight, mShoulder;
    TextInputEditText mFatPercentage, mVisceralFat, mSubcutaneous, mBmi, mBmr, mMmp, mRemarks;
    RetrofitService retrofitService;
    /**
     * Kept as a field so that both network callbacks can dismiss the dialog that
     * saveBodyMeasurement opened.
     */
    LoadingDialog dialog;
    /**
     * Stays null when no MEMBER_ID argument was given, and is then put into the request map as a
     * null value.
     */
    String currentUserId;

    public AddBodyMeasurementFragment() {
        // Required empty public constructor
    }

    /**
     * The "MEMBER_ID" key written here must match the key that onCreate reads back.
     */
    public static AddBodyMeasurementFragment newInstance(String userId) {
        AddBodyMeasurementFragment fragment = new AddBodyMeasurementFragment();
        Bundle args = new Bundle();
        args.putString("MEMBER_ID", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment creation, so it exists before the submit button can be pressed.
        retrofitService = RetrofitService.initializeRetrofitService();
        if (getArguments() != null && getArguments().getString("MEMBER_ID") != null) {
            currentUserId = getArguments().getString("MEMBER_ID");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_body_measurement, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        final AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        // A back arrow is wired only when the host is UserProfileActivity; under any other host
        // the whole app bar is hidden.
        if(getActivity() instanceof UserProfileActivity) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requireActivity().onBackPressed();
                }
            });
        } else {
            appBarLayout.setVisibility(View.GONE);
        }

        mainLayout = view.findViewById(R.id.main_layout);
        mDate = view.findViewById(R.id.measurement_date);
        // Tapping the date field opens a picker, and the chosen date string is written into the
        // field and later sent unchanged as "date".
        mDate.setOnClickListener(v -> {
            HelperMethods.dialogDatePickerLight(requireActivity(), mDate,
                    date -> mDate.setText(date));
        });
        mNeck = view.findViewById(R.id.measurement_neck);
        mLeftArm = view.findViewById(R.id.measurement_left_arm);
        mRightArm = view.findViewById(R.id.measurement_right_arm);
        mChest = view.findViewById(R.id.measurement_chest);
        mUpperWaist = view.findViewById(R.id.measurement_upper_waist);
        mLowerWaist = view.findViewById(R.id.measurement_lower_waist);
        mHips = view.findViewById(R.id.measurement_hips);
        mLeftThigh = view.findViewById(R.id.measurement_left_thigh);
        mRightThigh = view.findViewById(R.id.measurement_right_thigh);
        mCalf = view.findViewById(R.id.measurement_calf);
        mWeight = view.findViewById(R.id.measurement_weight);
        mHeight = view.findViewById(R.id.measurement_height);
        mShoulder = view.findViewById(R.id.measurement_shoulders);
        mFatPercentage = view.findViewById(R.id.measurement_body_fat_percentage);
        mVisceralFat = view.findViewById(R.id.measurement_visceral_fat);
        mSubcutaneous = view.findViewById(R.id.measurement_subcutaneous_fat);
        mBmi = view.findViewById(R.id.measurement_bmi);
        mBmr = view.findViewById(R.id.measurement_bmr);
        mMmp = view.findViewById(R.id.measurement_mmp);
        mRemarks = view.findViewById(R.id.measurement_remark);

        final Button submtBtn = view.findViewById(R.id.submit_btn);
        submtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBodyMeasurement();
            }
        });
    }

    private void submitBodyMeasurement() {
        // Every field is checked even after one fails, so error collects one message per empty
        // field in check order. For example, with neck and chest empty, the list holds the neck
        // message and then the chest message.
        boolean isError = false;
        final List<String> error = new ArrayList<>();
        final Map<String, String> measurementData = new HashMap<>();
        // These three entries are added before any validation, so they are present in every
        // request that is sent.
        measurementData.put("api_key", Config.API_KEY);
        measurementData.put("action", "save_body_measurements");
        measurementData.put("user_id", currentUserId);

        // The test is only null or zero length: whitespace-only text passes, and no field is
        // parsed as a number before sending.
        if(mDate.getText() != null && !mDate.getText().toString().isEmpty()) {
            measurementData.put("date", mDate.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid date");
        }

        if(mNeck.getText() != null && !mNeck.getText().toString().isEmpty()) {
            measurementData.put("neck", mNeck.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid neck measurement");
        }

        if(mLeftArm.getText() != null && !mLeftArm.getText().toString().isEmpty()) {
            measurementData.put("left_arm", mLeftArm.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid left arm measurement");
        }

        if(mRightArm.getText() != null && !mRightArm.getText().toString().isEmpty()) {
            measurementData.put("right_arm", mRightArm.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid right arm measurement");
        }

        if(mChest.getText() != null && !mChest.getText().toString().isEmpty()) {
            measurementData.put("chest", mChest.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid chest measurement");
        }

        if(mUpperWaist.getText() != null && !mUpperWaist.getText().toString().isEmpty()) {
            measurementData.put("upper_waist", mUpperWaist.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid upper waist measurement");
        }

        if(mLowerWaist.getText() != null && !mLowerWaist.getText().toString().isEmpty()) {
            measurementData.put("lower_waist", mLowerWaist.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid lower waist measurement");
        }

        if(mHips.getText() != null && !mHips.getText().toString().isEmpty()) {
            measurementData.put("hips", mHips.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid hips measurement");
        }

        if(mLeftThigh.getText() != null && !mLeftThigh.getText().toString().isEmpty()) {
            measurementData.put("left_thigh", mLeftThigh.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid left thigh measurement");
        }

        if(mRightThigh.getText() != null && !mRightThigh.getText().toString().isEmpty()) {
            measurementData.put("right_thigh", mRightThigh.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid right thigh measurement");
        }

        if(mCalf.getText() != null && !mCalf.getText().toString().isEmpty()) {
            measurementData.put("calf", mCalf.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid calf measurement");
        }

        if(mWeight.getText() != null && !mWeight.getText().toString().isEmpty()) {
            measurementData.put("weight", mWeight.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid weight measurement");
        }

        if(mHeight.getText() != null && !mHeight.getText().toString().isEmpty()) {
            measurementData.put("height", mHeight.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid height measurement");
        }

        if(mShoulder.getText() != null && !mShoulder.getText().toString().isEmpty()) {
            measurementData.put("shoulder", mShoulder.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid shoulder measurement");
        }

        if(mFatPercentage.getText() != null && !mFatPercentage.getText().toString().isEmpty()) {
            measurementData.put("fat_percentage", mFatPercentage.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid fat percentage measurement");
        }

        if(mVisceralFat.getText() != null && !mVisceralFat.getText().toString().isEmpty()) {
            measurementData.put("visceral_fat", mVisceralFat.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid visceral fat measurement");
        }

        if(mSubcutaneous.getText() != null && !mSubcutaneous.getText().toString().isEmpty()) {
            measurementData.put("subcutaneous_fat", mSubcutaneous.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid subcutaneous measurement");
        }

        if(mBmi.getText() != null && !mBmi.getText().toString().isEmpty()) {
            measurementData.put("bmi", mBmi.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid BMI measurement");
        }

        if(mBmr.getText() != null && !mBmr.getText().toString().isEmpty()) {
            measurementData.put("bmr", mBmr.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid BMR measurement");
        }

        if(mMmp.getText() != null && !mMmp.getText().toString().isEmpty()) {
            measurementData.put("muscle_mass_percentage", mMmp.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid MMP measurement");
        }

        // Remarks is also required; an empty remark blocks the save just like a missing
        // measurement.
        if(mRemarks.getText() != null && !mRemarks.getText().toString().isEmpty()) {
            measurementData.put("remarks", mRemarks.getText().toString());
        } else {
            isError = true;
            error.add("Please Enter a valid remarks measurement");
        }

        // The request is made only when not one of the twenty-one checks failed.
        if(!isError) {
            saveBodyMeasurement(measurementData);
        } else {
            // isError is set only together with an add, so the list has at least one entry here
            // and only the first message is shown.
            Snackbar.make(mainLayout, error.get(0), Snackbar.LENGTH_LONG)
                    .setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark))
                    .show();
        }
    }

    /**
     * Posts the measurement map built above through the shared generalRequest endpoint.
     */
    private void saveBodyMeasurement(Map<String, String> measurementData) {
        // While the screen is still there, the loading dialog is dismissed in both callbacks, so
        // each later path that returns must keep that dismiss call.
        dialog = LoadingDialog.show(requireActivity());
        // All measurement data travels as form fields in the map, sent to the address from Config;
        // the action entry tells the server what to do.
        retrofitService.getApi().generalRequest(Config.API_ADDRESS, measurementData)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Returns before touching the activity when the fragment is no longer
                        // attached, because requireActivity would throw.
                        if (!isAdded()) return;
                        dialog.dismiss();
                        // A non-successful HTTP status or an empty body only dismisses the loader
                        // and shows nothing else.
                        if (response.isSuccessful() && response.body() != null) {
                            // The body's error flag decides between an info dialog with the server
                            // message and no-op callbacks, or an error dialog.
                            if (!response.body().getError()) {
                                Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(),  new DialogInterface() {
                                    @Override
                                    public void dialogOk() { }

                                    @Override
                                    public void canceled() { }
                                });
                            } else {
                                Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(),  null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        dialog.dismiss();
                        // An IOException is reported as a connection problem; any other throwable
                        // shows its own message.
                        if (t instanceof IOException) {
                            Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                        } else {
                            Dialog.dialogError(requireActivity(), "Error", t.getMessage(),  null);
                        }
                    }
                });
    }
}
