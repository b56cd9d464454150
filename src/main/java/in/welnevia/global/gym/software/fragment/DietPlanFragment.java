/*
 * Lets a user upload a diet plan, meaning a name plus an image or PDF, or a diet video, meaning a
 * name plus an optional link, to the server. The asset button opens a chooser. onActivityResult
 * stores the picked URI in dietFileUri and shows its name on the button. Both submit buttons call
 * submitDiet, which branches on whichever radio button is checked, builds the text parts, copies a
 * picked file into the cache directory and turns it into a file part. It then either shows the
 * first validation error in a snackbar or hands the parts to processDiet, which sends them through
 * the Retrofit service created in onCreate.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Activity;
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
import in.welnevia.global.gym.software.utils.FilePath;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class DietPlanFragment extends Fragment {
    View view;
    RadioButton dietPlanRadio, dietVideoRadio;
    EditText dietPlanNameInput, dietVideoNameInput, dietVideoLinkInput;
    Button dietPlanUploadAsset, dietPlanSubmitBtn, dietVideoSubmitBtn;
    RetrofitService retrofitService;
    /**
     * Set only by onActivityResult for request code 500, and null until a file is picked, which
     * makes a plan submission fail validation. It is not cleared after an upload, so a later plan
     * submission reuses the same file unless a new one is chosen.
     */
    Uri dietFileUri;
    CoordinatorLayout mainLayout;
    /**
     * Reassigned each time processDiet starts a request; both callbacks dismiss whatever dialog
     * this field holds when they run.
     */
    LoadingDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and reused for every upload sent by processDiet.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_diet_plan, container, false);
        mainLayout = view.findViewById(R.id.main_layout);

        //DietPlan
        dietPlanRadio = view.findViewById(R.id.radio_diet_plan);
        dietPlanNameInput = view.findViewById(R.id.diet_plan_name);
        dietPlanSubmitBtn = view.findViewById(R.id.diet_plan_upload);
        dietPlanUploadAsset = view.findViewById(R.id.asset_upload);

        //ClickListeners
        // 500 is the request code of the diet asset chooser
        dietPlanUploadAsset.setOnClickListener(v -> createFileChooser(500));
        // Both submit buttons run the same method, so the checked radio button decides whether a
        // plan or a video is sent, not the button that was tapped.
        dietPlanSubmitBtn.setOnClickListener(v -> submitDiet());

        //DietVideo

        dietVideoRadio = view.findViewById(R.id.radio_diet_video);
        dietVideoNameInput = view.findViewById(R.id.diet_video_name);
        dietVideoLinkInput = view.findViewById(R.id.diet_video_link);
        dietVideoSubmitBtn = view.findViewById(R.id.diet_video_upload);

        dietVideoSubmitBtn.setOnClickListener(v -> submitDiet());

        //Radio Button Checker

        dietPlanRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check acts, never an uncheck. Together with the listener below, this
                // keeps at most one radio checked without the two listeners calling each other
                // endlessly. Both can still be unchecked, which submitDiet reports as an error.
                if (isChecked) {
                    dietVideoRadio.setChecked(false);
                }
            }
        });
        dietVideoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dietPlanRadio.setChecked(false);
                }
            }
        });
        return view;
    }

    /**
     * Collects every validation message in order and sends nothing if any was added. The api_key,
     * action and type "diet" parts go into every request, and plan_name is the only other required
     * text part. A plan also needs a file part. A video sends no file, so processDiet gets a null
     * part, and its link is included only when non-empty.
     */
    private void submitDiet() {
        boolean hasError = false;
        MultipartBody.Part dietImage = null;
        List<String> errors = new ArrayList<>();
        Map<String, RequestBody> data = new HashMap<>();

        data.put("api_key", HelperMethods.createStringPart(Config.API_KEY));
        data.put("action", HelperMethods.createStringPart("upload_diet_exercise_plan"));
        data.put("type", HelperMethods.createStringPart("diet"));
        if (dietPlanRadio.isChecked()) {
            // An EditText normally returns non-null text, so in practice an empty string is the
            // failing case.
            if (dietPlanNameInput.getText() != null && !dietPlanNameInput.getText().toString().isEmpty()) {
                data.put("plan_name", HelperMethods.createStringPart(dietPlanNameInput.getText().toString()));
            } else {
                hasError = true;
                errors.add("Please Enter a valid Diet Plan Name");
            }

            if (dietFileUri != null) {

                try {
                    InputStream fileInputStream;
                    // Opens the picked content through the resolver in read mode. A URI that can
                    // no longer be opened throws FileNotFoundException, which the catch below
                    // turns into the missing-file message.
                    ParcelFileDescriptor parcelFileDescriptor =
                            requireActivity().getContentResolver().openFileDescriptor(dietFileUri, "r", null);

                    fileInputStream = new FileInputStream(
                            parcelFileDescriptor.getFileDescriptor());
                    // The request body is built from a File, so the picked content is copied into
                    // the app cache under its display name, reduced by cacheFileFor to a bare file
                    // name.
                    File file = cacheFileFor(requireActivity().getCacheDir(),
                            FilePath.getFileName(dietFileUri, requireActivity()));

                    // Opening the stream truncates any existing cache file of the same name, so
                    // picking two files with one name keeps only the latest copy.
                    FileOutputStream outputStream = new FileOutputStream(file);
                    FilePath.copyInputStreamToOutputStream(fileInputStream, outputStream);
                    RequestBody mFile;
                    if (isSelectedFilePdf(dietFileUri, requireActivity().getContentResolver())) {
                        //PDF File
                        Toast.makeText(requireActivity(), "PDF", Toast.LENGTH_SHORT).show();
                        mFile = RequestBody.create(file,
                                MediaType.parse("application/pdf"));
                    } else {
                        //IMAGE File
                        Toast.makeText(requireActivity(), "IMAGE", Toast.LENGTH_SHORT).show();
                        mFile = RequestBody.create(file,
                                MediaType.parse("image/*"));

                    }
                    // The server reads the file from the plan_file field; the part's filename is
                    // the cached file's name, e.g. "chart.pdf".
                    dietImage = MultipartBody.Part.createFormData(
                            "plan_file",
                            file.getName(), mFile);
                } catch (FileNotFoundException e) {
                    // The same message as a missing pick is shown, so an unreadable file and no
                    // file look alike to the user.
                    e.printStackTrace();
                    hasError = true;
                    errors.add("Please Enter an Image or PDF for upload");
                }

            } else {
                hasError = true;
                errors.add("Please Enter an Image or PDF for upload");
            }

        } else if (dietVideoRadio.isChecked()) {

            if (dietVideoNameInput.getText() != null && !dietVideoNameInput.getText().toString().isEmpty()) {
                data.put("plan_name", HelperMethods.createStringPart(dietVideoNameInput.getText().toString()));
            } else {
                errors.add("Please Enter a valid Diet Video Name");
                hasError = true;
            }
            if (dietVideoLinkInput.getText() != null && !dietVideoLinkInput.getText().toString().isEmpty()) {
                data.put("plan_video_link", HelperMethods.createStringPart(dietVideoLinkInput.getText().toString()));
            }
        } else {
            errors.add("Please choose one of the Options in Radio button to continue");
            hasError = true;
        }
        // Only the first message is shown. For example, with the plan option checked, an empty
        // name and no file, two errors are collected, but the snackbar shows only "Please Enter a
        // valid Diet Plan Name".
        if (hasError) {
            Snackbar.make(mainLayout, errors.get(0), Snackbar.LENGTH_LONG)
                    .setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark))
                    .show();
        } else {
            processDiet(data, dietImage);
        }

    }

    /**
     * Keeps only the last path element of the display name, so "a/b/menu.png" becomes
     * cacheDir/menu.png. An empty name, "." or ".." is rejected with FileNotFoundException, so
     * submitDiet reports a missing file instead of writing over the cache directory or its parent.
     */
    private static File cacheFileFor(File cacheDir, String displayName) throws FileNotFoundException {
        String name = new File(displayName).getName();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            throw new FileNotFoundException(displayName);
        }
        return new File(cacheDir, name);
    }

    /**
     * Sends the upload and shows a loading dialog that every callback path dismisses, unless the
     * screen has gone by then; on success either dialog action opens the diet plan list.
     */
    private void processDiet(Map<String, RequestBody> dietData, MultipartBody.Part dietImagePart) {

        // Kept in the field so both callbacks below can dismiss it.
        dialog = LoadingDialog.show(requireActivity());
        // The first argument is Config.API_ADDRESS, followed by the text parts and the file part,
        // which is null for a video upload.
        Call<ApiResponse> call = retrofitService.getApi().uploadDietExercisePlan(
                Config.API_ADDRESS,
                dietData,
                dietImagePart
        );

        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // requireActivity throws once the fragment is detached, so a late callback returns
                // here before touching any UI.
                if (!isAdded()) return;
                dialog.dismiss();
                // A non-2xx status or an empty body only dismisses the dialog, with no message
                // shown. Inside a parsed body, the server's own error flag picks between the
                // success and error dialogs.
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().getError()) {
                        Dialog.dialogInfo(requireActivity(), "Success",
                                response.body().getMsg(), new DialogInterface() {
                                    @Override
                                    public void dialogOk() {
                                        // getActivity is checked again because the user may answer
                                        // the dialog much later. Outside HomeActivity, neither
                                        // dialog action opens anything.
                                        if (getActivity() instanceof HomeActivity) {
                                            ((HomeActivity) getActivity())
                                                    .openFragment(DietExercisePlanViewFragment
                                                                    .newInstance(
                                                                            DietExercisePlanViewFragment.DIET_PLAN_VIEW),
                                                            "View Diet Plan");
                                        }
                                    }

                                    @Override
                                    public void canceled() {
                                        if (getActivity() instanceof HomeActivity) {
                                            ((HomeActivity) getActivity())
                                                    .openFragment(DietExercisePlanViewFragment
                                                                    .newInstance(
                                                                            DietExercisePlanViewFragment.DIET_PLAN_VIEW),
                                                            "View Diet Plan");
                                        }
                                    }
                                });
                    } else {
                        Dialog.dialogError(requireActivity(), "Error",
                                response.body().getMsg(),
                                null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();
                // Retrofit reports network problems such as no connection or a timeout as
                // IOException, which gets a fixed message; any other throwable shows its own
                // message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (",
                            "Please check your Internet connection and try again",
                            null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error",
                            t.getMessage(),
                            null);
                }
            }
        });


    }


    public void createFileChooser(int requestCode) {
        // Allow user to pick an image or PDF from Gallery or other
        // registered apps
        Intent intent;
        intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png",
                "image/jpg", "image/PNG", "image/JPG", "image/JPEG", "application/pdf"});
        startActivityForResult(Intent.createChooser(intent, "Select File"), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A missing result intent or a camera capture is not a chosen file
            boolean isAPhotoTaken = data == null
                    || (data.getAction() != null
                    && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE));
            // Only the diet asset chooser's code is handled. The picked file's name replaces the
            // upload button's label as confirmation. A cancelled pick leaves any earlier selection
            // in place.
            if (requestCode == 500 && !isAPhotoTaken) {
                dietFileUri = data.getData();
                dietPlanUploadAsset.setText(FilePath.getFileName(dietFileUri, requireActivity()));
            }
        }
    }

    /**
     * Returns false for a null URI. For content URIs the resolver's MIME type decides, e.g.
     * "application/pdf" gives true. For other schemes, the text from the last dot of the last path
     * segment is compared ignoring case, so ".../PLAN.PDF" gives true and ".../photo.jpg" gives
     * false.
     */
    public static boolean isSelectedFilePdf(Uri uri, ContentResolver contentResolver) {
        boolean isPdf = false;

        if (uri != null) {
            if (uri.getScheme().equals("content")) {
                String mimeType = contentResolver.getType(uri);
                if (mimeType != null && mimeType.startsWith("application/pdf")) {
                    isPdf = true;
                }
            } else {
                String path = uri.getLastPathSegment();
                String extension = path.substring(path.lastIndexOf("."));
                if (extension != null &&
                        extension.equalsIgnoreCase(".pdf")) {
                    isPdf = true;
                }
            }
        }

        return isPdf;
    }

}
