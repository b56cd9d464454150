/*
 * Form for creating a gym package or, when a package is passed to newInstance, editing one.
 * onCreate reads that package from the arguments into editPackage. initComponents fills the month
 * and day spinners, prefills the fields in edit mode and wires the buttons. The image button opens
 * a chooser that offers the gallery and the camera, and onActivityResult stores the picked Uri in
 * packageImageUri and shows a preview. submit validates the fields, builds multipart parts
 * including a cached copy of the image, posts them, and on success opens the package list.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.FormValidator;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
import in.welnevia.global.gym.software.utils.FilePath;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AddPackageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddPackageFragment extends Fragment {

    /**
     * Argument key that newInstance uses to store the package to edit and that onCreate uses to
     * read it back.
     */
    private static final String PACKAGE_EDIT = "edit_package";

    CoordinatorLayout mainLayout;
    ImageView packageImageView;
    /**
     * Set only in onActivityResult; while it is null, submit sends no image part.
     */
    Uri packageImageUri;
    /**
     * Non-null means edit mode: the button reads "Update" and submit adds package_id and
     * package_action.
     */
    in.welnevia.global.gym.software.model.Package editPackage;

    private ProgressBar loader;
    private Button btnCreate;
    private TextInputEditText edtPackageType;
    private TextInputEditText packageDescription;
    private TextInputEditText et_price;
    private Button packageImage;
    private Spinner spinnerDuration;
    private Spinner spinnerMonth;
    RetrofitService retrofitService;

    /**
     * FileProvider Uri of the temp file the camera writes to; onActivityResult uses it when the
     * result comes from the camera.
     */
    Uri photoURI;

    /**
     * Absolute path of the temp file most recently made by createImageFile.
     */
    String currentPhotoPath;
    LoadingDialog dialog;

    public AddPackageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AddPackageFragment.
     */
    public static AddPackageFragment newInstance(in.welnevia.global.gym.software.model.Package packageToEdit) {
        AddPackageFragment fragment = new AddPackageFragment();
        Bundle args = new Bundle();
        args.putParcelable(PACKAGE_EDIT, packageToEdit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
        // A fragment made with the public constructor has no arguments, so editPackage stays null
        // and the form works in create mode.
        if (getArguments() != null && this.getArguments().getParcelable(PACKAGE_EDIT) != null) {
            editPackage = this.getArguments().getParcelable(PACKAGE_EDIT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_package, container, false);
        initComponents(view);

        return view;
    }

    private void initComponents(View view) {
        mainLayout = view.findViewById(R.id.main_layout);
        packageImageView = view.findViewById(R.id.package_image_view);
        btnCreate = view.findViewById(R.id.btnCreate);
        edtPackageType = view.findViewById(R.id.edtPackageType);
        packageDescription = view.findViewById(R.id.package_description);
        packageImage = view.findViewById(R.id.package_image_upload);
        spinnerDuration = view.findViewById(R.id.spinnerDuration);
        spinnerMonth = view.findViewById(R.id.spinnerMonth);
        et_price = view.findViewById(R.id.et_price);
        loader = view.findViewById(R.id.loader);

        // Item i in each list is built from the number i, so a spinner position equals its numeric
        // value; for example, position 3 of the month spinner is "3 Months".
        HelperMethods.setAdapters(spinnerMonth, getSpinner("Month", 36));
        HelperMethods.setAdapters(spinnerDuration, getDaysSpinner("Day", 31));

        packageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFileChooser(502);
            }
        });

        if (editPackage != null) {
            btnCreate.setText("Update");
            if (editPackage.getImage() != null) {
                // The image URL is API_ADDRESS with every "/api" replaced by "/uploads/user/",
                // followed by the stored image file name.
                String imageUrl = String.format("%s%s", Config.API_ADDRESS.replace("/api", "/uploads/user/"), editPackage.getImage());
                Picasso.get().load(imageUrl).fit().placeholder(R.drawable.loading_placeholder).into(packageImageView);
            }
            edtPackageType.setText(editPackage.getName() != null ? editPackage.getName() : "");
            packageDescription.setText(editPackage.getDescription() != null ? editPackage.getDescription() : "");
            // The stored durations are used directly as spinner positions, which works because
            // position equals value. Integer.parseInt throws if the stored text is not a plain
            // integer.
            spinnerDuration.setSelection(Integer.parseInt(editPackage.getDurationDay()));
            spinnerMonth.setSelection(Integer.parseInt(editPackage.getDuration()));
            et_price.setText(editPackage.getPrice() != null ? editPackage.getPrice() : "");
        }

        btnCreate.setOnClickListener(view1 -> submit());
    }

    private void submit(){
        FormValidator validator = new FormValidator(requireActivity());
        // When validation fails, no request is built.
        if (!validator.validateInput(edtPackageType, et_price, packageDescription)) {
            return;
        }

        Map<String, RequestBody> mapRequestBody = new HashMap<>();
        mapRequestBody.put("api_key", HelperMethods.createStringPart(Config.API_KEY));
        mapRequestBody.put("action", HelperMethods.createStringPart("add-package"));
        mapRequestBody.put("type_name", HelperMethods.createStringPart(edtPackageType.getText().toString()));
        // Spinner text such as "12 Months" is turned back into the bare number "12" before
        // sending.
        mapRequestBody.put("duration", HelperMethods.createStringPart(getDuration(spinnerMonth.getSelectedItem().toString(), "Month")));
        mapRequestBody.put("duration_day", HelperMethods.createStringPart(getDuration(spinnerDuration.getSelectedItem().toString(), "Day")));
        mapRequestBody.put("price", HelperMethods.createStringPart(et_price.getText().toString()));
        mapRequestBody.put("description", HelperMethods.createStringPart(packageDescription.getText().toString()));
        // The status is always sent as "1", and the action stays "add-package" in edit mode as
        // well.
        mapRequestBody.put("status", HelperMethods.createStringPart("1"));

        // These two extra fields mark the request as an edit of an existing package.
        if (editPackage != null) {
            mapRequestBody.put("package_id", HelperMethods.createStringPart(editPackage.getId()));
            mapRequestBody.put("package_action", HelperMethods.createStringPart("edit"));
        }

        List<MultipartBody.Part> multipartBodyList = new ArrayList<>();
        // Stays null when no image was picked or the copy failed; it is passed to addPackage as it
        // is.
        MultipartBody.Part body = null;

        if (packageImageUri != null) {
            try {
                // The picked content Uri is read through a file descriptor and copied into a real
                // File in the cache directory, named by FilePath.getFileName, and the upload body
                // is built from that copy.
                ParcelFileDescriptor parcelFileDescriptor = requireActivity().getContentResolver().openFileDescriptor(packageImageUri, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                File file = new File(requireActivity().getCacheDir(), FilePath.getFileName(packageImageUri, requireActivity()));
                FilePath.copyInputStreamToOutputStream(inputStream, new FileOutputStream(file));

                RequestBody request = RequestBody.create(file, MediaType.parse("image/*"));
                body = MultipartBody.Part.createFormData("image", file.getName(), request);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The dialog is stored in a field so that both callbacks can dismiss it.
        dialog = LoadingDialog.show(requireActivity());
        retrofitService.getApi().addPackage(Config.API_ADDRESS, mapRequestBody, body).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Callbacks that arrive after the fragment is detached are ignored, because
                // requireActivity() would throw.
                if (!isAdded()) return;
                dialog.dismiss();
                // An unsuccessful HTTP response or an empty body only dismisses the dialog; no
                // message is shown.
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().getError()) {
                        // Pressing OK or cancelling both open PackageListFragment, but only when
                        // the host is HomeActivity.
                        Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(), new DialogInterface() {
                            @Override
                            public void dialogOk() {
                                if (getActivity() instanceof HomeActivity) {
                                    ((HomeActivity) getActivity()).openFragment(new PackageListFragment(), "Packages List");
                                }
                            }

                            @Override
                            public void canceled() {
                                if (getActivity() instanceof HomeActivity) {
                                    ((HomeActivity) getActivity()).openFragment(new PackageListFragment(), "Packages List");
                                }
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
                dialog.dismiss();
                // An IOException is taken as a connection problem and shows a fixed message; any
                // other failure shows the throwable's own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }

    /**
     * The plural suffix is removed first, then the singular one. For example, "12 Months" becomes
     * "12 " and then "12" after trim, and "1 Day" becomes "1". In the other order, "12 Months"
     * would lose only "Month" and leave "12 s".
     */
    private String getDuration(String selectedItem, String duration) {
        return selectedItem.replace(String.format("%ss", duration), "").replace(duration, "").trim();
    }

    /**
     * Builds number + 1 entries from 0 up to number; only 0 uses the singular form. With 36 this
     * gives "0 Month", "1 Months" up to "36 Months", which is 37 items.
     */
    private List<String> getSpinner(String suffix, int number) {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i <= number; i++) {
            if (i == 0) {
                stringList.add(String.format("%s %s", i, suffix));
            } else {
                stringList.add(String.format("%s %ss", i, suffix));
            }
        }
        return stringList;
    }

    /**
     * Uses the singular form for both 0 and 1 and the plural form above that. With 31 this gives
     * "0 Day", "1 Day", "2 Days" up to "31 Days", which is 32 items.
     */
    private List<String> getDaysSpinner(String suffix, int number) {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i <= number; i++) {
            if (i == 0 || i == 1) {
                stringList.add(String.format("%s %s", i, suffix));
            } else {
                stringList.add(String.format("%s %ss", i, suffix));
            }
        }
        return stringList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The source is decided from the result intent. A null intent counts as the camera. An
        // intent with no action counts as the gallery. Otherwise the result counts as the camera
        // only when the action is ACTION_IMAGE_CAPTURE.
        if (resultCode == Activity.RESULT_OK) {
            boolean isCamera;
            if (data == null) {
                isCamera = true;
            } else {
                String action = data.getAction();
                if (action == null) {
                    isCamera = false;
                } else {
                    isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
            }

            // 502 is the request code that the image button passes to createFileChooser.
            if (requestCode == 502) {
                if (!isCamera) {
                    packageImageUri = data == null ? null : data.getData();
                } else {
                    // For a camera result, the Uri of the file created in createFileChooser is
                    // used; it is null if no camera app resolved or the file could not be created.
                    packageImageUri = photoURI;
                }

                Picasso.get().load(packageImageUri).fit()
                        .placeholder(R.drawable.loading_placeholder)
                        .into(packageImageView);
            }
        }
    }

    public void createFileChooser(int requestCode) {
        // pictureIntent is first used to check that a camera app exists. Only then is a temp file
        // created and its Uri attached to cameraIntent as the output target.
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile;
        if (pictureIntent.resolveActivity(requireContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                photoURI = FileProvider.getUriForFile(requireActivity(),
                        "in.welnevia.global.gym.software.fileprovider",
                        photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
        }

        // The chooser offers pictureIntent as its main choice and cameraIntent as an extra option;
        // the pick comes back in onActivityResult with the given request code.
        Intent chooserIntent = Intent.createChooser(pictureIntent, "Select Image");
        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        pictureIntent.setType("image/*");
        pictureIntent.setAction(Intent.ACTION_GET_CONTENT);
        pictureIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/jpg", "image/PNG", "image/JPG", "image/JPEG"});
        startActivityForResult(chooserIntent, requestCode);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This is an app-specific pictures directory; if it is null, createTempFile uses the
        // system temp directory instead.
        File storageDir = requireActivity().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }
}
