/*
 * Lets a user upload an exercise entry to the server in one of two modes, chosen with a pair of
 * radio buttons: a named plan with an attached image or PDF, or a named video with an optional
 * link. Picking a file opens a system chooser, and onActivityResult keeps the returned URI in
 * exerciseFileUri. Both submit buttons run submitExercisePlan. It checks the inputs for whichever
 * mode is checked, copies any chosen file into the app cache and builds multipart parts.
 * processExercisePlan then sends them through the Retrofit API behind a loading dialog. In plan
 * mode a file must be picked before submitting, because the upload reads the stored URI.
 */
package in.welnevia.global.gym.software.fragment;

import static android.app.Activity.RESULT_OK;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.utils.FilePath;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExercisePlanFragment extends Fragment {

    /**
     * In plan mode the asset button picks the file and the plan submit button sends it; the video
     * submit button below reaches the same upload method.
     */
    Button exercisePlanUploadAsset, exercisePlanSubmitBtn;
    Button exerciseVideoSubmitBtn;

    RadioButton exercisePlanRadio;
    RadioButton exerciseVideoRadio;
    EditText exercisePlanNameInput, exerciseVideoNameInput, exerciseVideoLinkInput;

    /**
     * Anchor for the red Snackbar that shows the first validation message.
     */
    CoordinatorLayout mainLayout;

    View view;
    /**
     * Created in onCreate, so it exists before any click handler can call processExercisePlan.
     */
    RetrofitService service;
    /**
     * Set only when the chooser returns for request code 500, and null until then. A null value
     * makes a plan submit fail validation with the missing-file message. The value is kept between
     * submits, so a second upload reuses the same file unless the user picks again.
     */
    Uri exerciseFileUri;
    /**
     * Shown when a request starts and dismissed in both the response and failure callbacks.
     */
    LoadingDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Retrofit wrapper is built once per fragment instance rather than once per upload.
        service = RetrofitService.initializeRetrofitService();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exercise_plan, container, false);

        // Main Layout
        mainLayout = view.findViewById(R.id.main_layout);

        // Exercise plan radio button and views
        exercisePlanRadio = view.findViewById(R.id.radio_exercise_plan);
        exercisePlanNameInput = view.findViewById(R.id.exercise_plan_name);

        exercisePlanSubmitBtn = view.findViewById(R.id.exercise_plan_upload);

        exercisePlanUploadAsset = view.findViewById(R.id.asset_upload);
        // The request code 500 passed here must match the check in onActivityResult, or the picked
        // file is never stored.
        exercisePlanUploadAsset.setOnClickListener(v -> {
            // Calling File chooser on click
            createFileChooser(500);
        });

        exercisePlanSubmitBtn.setOnClickListener(v -> {
            // Calling the Upload Method
            submitExercisePlan();
        });

        exerciseVideoRadio = view.findViewById(R.id.radio_exercise_video);
        exerciseVideoNameInput = view.findViewById(R.id.exercise_video_name);
        exerciseVideoLinkInput = view.findViewById(R.id.exercise_video_link);
        exerciseVideoSubmitBtn = view.findViewById(R.id.exercise_video_upload);

        // Which fields get read depends on the checked radio button, not on which submit button
        // was pressed.
        exerciseVideoSubmitBtn.setOnClickListener(v -> {
            // Calling the Upload method here
            submitExercisePlan();
        });

        // Keeping the plan and video radio buttons mutually exclusive
        exercisePlanRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a check clears the other button. The resulting uncheck fires the other
                // listener with isChecked false, which does nothing, so the two listeners do not
                // call each other in a loop.
                if (isChecked) {
                    exerciseVideoRadio.setChecked(false);
                }
            }
        });

        exerciseVideoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    exercisePlanRadio.setChecked(false);
                }
            }
        });

        return view;
    }

    /**
     * Every request carries api_key, action and type "exercise". Each failed check adds a message
     * and increments error, but only the first message is shown. Example: plan mode with an empty
     * name and no file gives error 2, and the Snackbar shows the name message.
     */
    private void submitExercisePlan() {
        ArrayList<String> errorReport = new ArrayList<>();

        int error = 0;

        Map<String, RequestBody> exerciseData = new HashMap<>();
        exerciseData.put("api_key", HelperMethods.createStringPart(Config.API_KEY));
        exerciseData.put("action", HelperMethods.createStringPart("upload_diet_exercise_plan"));
        exerciseData.put("type", HelperMethods.createStringPart("exercise"));

        // Stays null in video mode, so those requests go out without a file part.
        MultipartBody.Part exercisePlanFile = null;

        if(exercisePlanRadio.isChecked()) {
            if (exercisePlanNameInput.getText() != null && !exercisePlanNameInput.getText().toString().isEmpty()) {
                // Adding Exercise Plan Name
                exerciseData.put("plan_name", HelperMethods.createStringPart(exercisePlanNameInput.getText().toString()));
            } else {
                errorReport.add("Please Enter a valid Diet Plan Name");
                error ++;
            }

            if(exerciseFileUri != null){
                try {
                    // Opening a read-only descriptor through the content resolver lets content
                    // URIs without a real file path be read.
                    ParcelFileDescriptor parcelFileDescriptor =
                            requireActivity().getContentResolver().openFileDescriptor(exerciseFileUri, "r", null);

                    FileInputStream inputStream =
                            new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                    // The copy takes the picked file's display name inside the cache directory, so
                    // picking a file with the same name overwrites the earlier copy.
                    File file = new File(requireActivity().getCacheDir(),
                            FilePath.getFileName(exerciseFileUri, requireActivity()));

                    OutputStream outputStream = new FileOutputStream(file);

                    FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                    RequestBody requestFile;

                    if(isSelectedFilePdf(exerciseFileUri, requireActivity().getContentResolver())){
                        Toast.makeText(requireActivity(), "PDF", Toast.LENGTH_SHORT).show();
                        requestFile = RequestBody.create(file, MediaType.parse("application/pdf"));
                    }else {
                        Toast.makeText(requireActivity(), "IMAGE", Toast.LENGTH_SHORT).show();
                        requestFile = RequestBody.create(file, MediaType.parse("image/*"));
                    }

                    // The server receives the file under the form field "plan_file", using the
                    // cached copy's name as the filename.
                    exercisePlanFile = MultipartBody.Part.createFormData(
                            "plan_file",
                            file.getName(),
                            requestFile
                    );

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    errorReport.add("Please Enter an Image or PDF for upload");
                    error ++;
                }
            }else {
                errorReport.add("Please Enter an Image or PDF for upload");
                error ++;
            }

        }else if (exerciseVideoRadio.isChecked()){
            // Video mode needs only a name; the link is added when present and skipped silently
            // when blank.
            if (exerciseVideoNameInput.getText() != null && !exerciseVideoNameInput.getText().toString().isEmpty()) {
                // Adding Exercise Video Name
                exerciseData.put("plan_name", HelperMethods.createStringPart(exerciseVideoNameInput.getText().toString()));
            } else {
                errorReport.add("Please Enter a valid Diet Video Name");
                error ++;
            }

            if(exerciseVideoLinkInput.getText() != null && !exerciseVideoLinkInput.getText().toString().isEmpty()){
                // Adding video URL
                exerciseData.put("plan_video_link", HelperMethods.createStringPart(exerciseVideoLinkInput.getText().toString()));
            }
        }else{
            errorReport.add("Please choose one of the Options in Radio button to continue");
            error ++;
        }

        // The network call is made only when no check failed; otherwise nothing is sent.
        if(error == 0){
            processExercisePlan(exerciseData, exercisePlanFile);
        }else{
            Snackbar.make(mainLayout, errorReport.get(0), BaseTransientBottomBar.LENGTH_LONG).setBackgroundTint(getResources()
                    .getColor(android.R.color.holo_red_dark)).show();
        }
    }

    /**
     * Sends the parts asynchronously through enqueue, so submitExercisePlan returns at once. The
     * loading dialog stays up until one of the two callbacks dismisses it.
     */
    private void processExercisePlan(Map<String, RequestBody> exerciseData, MultipartBody.Part exercisePlanFile) {
        dialog = LoadingDialog.show(requireActivity());
        service.getApi().uploadDietExercisePlan(Config.API_ADDRESS, exerciseData, exercisePlanFile).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Dismissed before any branching, so the spinner closes whatever the outcome.
                dialog.dismiss();

                // A dialog appears only for a successful HTTP status with a body. The body's error
                // flag then decides between the success dialog and the error dialog carrying the
                // server's message.
                if(response.isSuccessful()) {
                    if(response.body() != null) {
                        if (!response.body().getError()) {
                            Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(), new in.welnevia.global.gym.software.interfaces.DialogInterface() {
                                @Override
                                public void dialogOk() {
                                    // OK and cancel both open the exercise-plan view. The
                                    // instanceof check means a host other than HomeActivity stays
                                    // where it is.
                                    if (getActivity() instanceof HomeActivity) {
                                        ((HomeActivity) getActivity()).openFragment(DietExercisePlanViewFragment.newInstance(DietExercisePlanViewFragment.EXERCISE_PLAN_VIEW), "View Exercise Plan");
                                    }
                                }

                                @Override
                                public void canceled() {
                                    if (getActivity() instanceof HomeActivity) {
                                        ((HomeActivity) getActivity()).openFragment(DietExercisePlanViewFragment.newInstance(DietExercisePlanViewFragment.EXERCISE_PLAN_VIEW), "View Exercise Plan");
                                    }
                                }
                            });
                        } else {
                            // OnError message
                            Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                dialog.dismiss();
                // IOException covers network-level failures such as no connectivity, so those get
                // the connection message; any other throwable shows its own message.
                if(t instanceof IOException){
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                }else{
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }

    public void createFileChooser(int code) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/jpg", "image/PNG", "image/JPG", "image/JPEG", "application/pdf"});
        startActivityForResult(Intent.createChooser(intent, "Select File"), code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns a code other than RESULT_OK, which leaves any earlier URI and
        // button label as they were.
        if (resultCode == RESULT_OK) {

            // Check if it is a camera result
            boolean isCamera;

            // A null intent counts as a camera capture, and camera results are ignored. Only a
            // non-camera result for code 500 updates the stored URI.
            if (data == null) {
                //no data present
                isCamera = true;
            } else {
                String action = data.getAction();
                if (action == null) {
                    isCamera = false;
                } else {
                    isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
            }

            if (requestCode == 500 ){
                if (!isCamera) {
                    Uri selectedImageUri = data.getData();
                    // Updating fileUri variable
                    exerciseFileUri = selectedImageUri;

                    // Updating the button name for visual
                    exercisePlanUploadAsset.setText(FilePath.getFileName(selectedImageUri, requireActivity()));
                }
            }
        }
    }

    /**
     * Returns false for a null URI. Content URIs are judged by the resolver's MIME type; other
     * schemes by the text from the last dot of the last path segment. Example: a file URI ending
     * in Plan.PDF gives ".PDF", which equalsIgnoreCase(".pdf") accepts, so it returns true.
     */
    public static boolean isSelectedFilePdf(Uri selectedFileUri, ContentResolver contentResolver) {
        boolean isPdf = false;

        if (selectedFileUri != null) {
            if (selectedFileUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {

                // Content URI: ask the resolver for the MIME type of the selected file
                String type = contentResolver.getType(selectedFileUri);

                if (type != null) {
                    // Here we will check if the file is of type PDF or not
                    isPdf = type.startsWith("application/pdf");

                }
            } else {
                // If the uri is not of type CONTENT then probably it must be of type file
                // Lets get the filetype from the URI
                String uri = selectedFileUri.getLastPathSegment();

                // Taking everything from the last dot, i.e. the extension of the file
                String filetype = uri.substring(uri.lastIndexOf("."));

                if (filetype != null) {
                    // Compare the extension against ".pdf"
                    isPdf = filetype.equalsIgnoreCase(".pdf");
                }

            }
        }

        // Also false when a content URI has no MIME type the resolver can report.
        return isPdf;
    }

}
