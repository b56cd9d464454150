/*
 * Lets a user pick or photograph images, copies each one into the app cache, lists them, and
 * uploads them in one multipart request for the member id passed in the arguments. The chooser
 * button calls createFileChooser with request code 200. onActivityResult reads the returned URI or
 * the camera URI, copies its bytes to a cache file named by cacheFileFor, and adds that file to
 * both galleryUploadData and the adapter. The upload button sends every file in galleryUploadData,
 * along with text fields, through Retrofit. A loading dialog shows and the button stays disabled
 * until a callback runs. photoURI carries state from the chooser launch to the result handler.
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

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.GalleryUploadAdapter;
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

public class UploadGalleryDetailFragment extends Fragment {

    /**
     * Absolute path of the latest temp file made by createImageFile.
     */
    String currentPhotoPath;
    /**
     * Content URI of the camera target file. onActivityResult uses it when the result counts as a
     * camera capture, so it must keep its value from the chooser launch until the result arrives.
     */
    Uri photoURI;
    Button galleryChooser, galleryUpload;
    RecyclerView galleryUploadRv;
    GalleryUploadAdapter adapter;
    /**
     * Files queued for upload, in pick order. Their indexes become the part names image0, image1
     * and so on, and the list size becomes upload_size.
     */
    List<File> galleryUploadData = new ArrayList<>();
    RetrofitService retrofitService;

    String currentUserId;
    LoadingDialog dialog;

    /**
     * The id is stored under MEMBER_ID, which is the key onCreate reads back into currentUserId.
     */
    public static UploadGalleryDetailFragment newInstance(String userId) {
        UploadGalleryDetailFragment fragment = new UploadGalleryDetailFragment();
        Bundle args = new Bundle();
        args.putString("MEMBER_ID", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
        // If there are no arguments or no MEMBER_ID entry, currentUserId stays null.
        if (getArguments() != null && getArguments().getString("MEMBER_ID") != null) {
            currentUserId = getArguments().getString("MEMBER_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_gallery_detail, container, false);
        galleryChooser = view.findViewById(R.id.gallery_chooser);
        galleryUpload = view.findViewById(R.id.gallery_upload);
        galleryUploadRv = view.findViewById(R.id.gallery_upload_recyclerView);
        // The adapter must exist before initRecyclerView, because that method attaches it to the
        // list.
        adapter = new GalleryUploadAdapter();

        initRecyclerView();

        attachListeners();

        return view;
    }

    private void initRecyclerView() {
        galleryUploadRv.setHasFixedSize(true);
        galleryUploadRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        galleryUploadRv.setAdapter(adapter);
    }

    private void attachListeners() {
        galleryChooser.setOnClickListener(v -> {
            createFileChooser(200);
        });
        galleryUpload.setOnClickListener(v -> {
            uploadGalleryImages();
        });
    }

    /**
     * Shows a chooser with the camera as an extra initial option. requestCode is passed on as is,
     * and onActivityResult only handles 200.
     */
    public void createFileChooser(int requestCode) {

        Intent galleryIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A temp file and its URI are prepared only when some activity resolves the intent.
        // Otherwise the camera intent is offered without EXTRA_OUTPUT.
        if (galleryIntent.resolveActivity(requireContext().getPackageManager()) != null) {
            File photoFile = null;
            try {
                // An IOException leaves photoFile null, so the camera option gets no output URI
                // and photoURI keeps its earlier value.
                photoFile = createImageFile();

            } catch (IOException ex) {

            }

            if (photoFile != null) {
                // The authority string must match a FileProvider declared for the app; otherwise
                // getUriForFile throws IllegalArgumentException.
                photoURI = FileProvider.getUriForFile(requireActivity(),
                        "in.welnevia.global.gym.software.fileprovider",
                        photoFile);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
        }

        Intent chooser = Intent.createChooser(galleryIntent, "Select Image");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{
                camera
        });


        // These calls turn galleryIntent into an image get-content request. They run after
        // createChooser wrapped it and before startActivityForResult launches the chooser.
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);


        galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "image/jpeg",
                "image/png",
                "image/jpg",
                "image/PNG",
                "image/JPG",
                "image/JPEG"
        });

        startActivityForResult(chooser, requestCode);
    }

    private File createImageFile() throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir can return null when external storage is unavailable. createTempFile
        // then falls back to the system temp directory.
        File storageDir = requireActivity().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a random part between the prefix and suffix, so two calls within the
        // same second still get distinct names.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // isCamera starts true, so a null result Intent is treated as a camera capture. A
            // non-null Intent counts as a capture only if its action is ACTION_IMAGE_CAPTURE;
            // otherwise its data URI is used.
            boolean isCamera = true;
            if (data != null) {
                String action = data.getAction();
                isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
            if (requestCode == 200) {

                Uri uri = null;
                if (!isCamera) {
                    uri = data == null ? null : data.getData();
                } else {
                    uri = photoURI;
                }
                if (uri != null) {
                    try {
                        // Opening the URI read-only through the content resolver reads gallery
                        // content URIs and the FileProvider camera URI the same way.
                        ParcelFileDescriptor parcelFileDescriptor =
                                requireActivity().getContentResolver().openFileDescriptor(uri, "r", null);

                        FileInputStream fileInputStream =
                                new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                        // The name comes from FilePath.getFileName and is checked by cacheFileFor.
                        // A bad name throws FileNotFoundException and the image is skipped.
                        // Picking two images with the same name overwrites the cached bytes and
                        // queues the same File twice.
                        File file = cacheFileFor(requireActivity().getCacheDir(), FilePath.getFileName(uri, requireActivity())); //Get Cache Folder
                        FileOutputStream fileOutputStream = new FileOutputStream(file); // Read Input Stream into Output Stream
                        FilePath.copyInputStreamToOutputStream(fileInputStream, fileOutputStream);
                        galleryUploadData.add(file);
                        adapter.addItems(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reduces name to its last path segment and returns a File for it directly inside dir. For
     * "a/../photo.jpg", base is "photo.jpg" and the result is dir/photo.jpg. It throws
     * FileNotFoundException with the original name in these cases: a null, empty, "." or ".."
     * base; a canonical parent other than dir's canonical form, as through a symbolic link; or a
     * canonicalization error.
     */
    private File cacheFileFor(File dir, String name) throws FileNotFoundException {
        String base = name == null ? "" : new File(name).getName();
        File file = new File(dir, base);
        boolean inside;
        try {
            File parent = file.getCanonicalFile().getParentFile();
            inside = parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            inside = false;
        }
        if (base.isEmpty() || base.equals(".") || base.equals("..") || !inside) {
            throw new FileNotFoundException(name);
        }
        return file;
    }

    private void uploadGalleryImages() {
        // The dialog and the disabled button remain until one of the callbacks below runs.
        dialog = LoadingDialog.show(requireActivity());
        galleryUpload.setEnabled(false);
        // create multipart request
        List<MultipartBody.Part> body = new ArrayList<>();
        // Each file becomes part image0, image1 and so on, under its own file name. An empty queue
        // sends no parts and upload_size "0".
        for (int i = 0; i < galleryUploadData.size(); i++) {
            RequestBody requestFileImage = RequestBody.create(galleryUploadData.get(i), MediaType.parse("image/*"));
            body.add(MultipartBody.Part.createFormData("image" + i, galleryUploadData.get(i).getName(), requestFileImage));
        }

        Map<String, RequestBody> fields = new HashMap<>();
        fields.put("api_key", HelperMethods.createStringPart(Config.API_KEY));
        fields.put("action", HelperMethods.createStringPart("upload_gallery"));
        fields.put("user_id", HelperMethods.createStringPart(currentUserId));
        fields.put("upload_size", HelperMethods.createStringPart(String.valueOf(galleryUploadData.size())));

        retrofitService.getApi().uploadGallery(Config.API_ADDRESS, body, fields).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Both callbacks dismiss the dialog and re-enable the button first, so any outcome
                // frees the button for another try.
                dialog.dismiss();
                galleryUpload.setEnabled(true);
                // A non-2xx status or an empty body shows no message at all.
                if (response.isSuccessful() && response.body() != null) {

                    // getError true means the server reported a failure. Its message goes to an
                    // error dialog instead of an info dialog.
                    if (!response.body().getError()) {

                        Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(), null);

                    } else {
                        Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                dialog.dismiss();
                galleryUpload.setEnabled(true);
                // IOException covers network failures such as no connection or a timeout, so it
                // gets a fixed connectivity message. Any other throwable shows its own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }
}
