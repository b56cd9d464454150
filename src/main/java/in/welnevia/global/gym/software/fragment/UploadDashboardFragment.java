/*
 * Lets a user fill ten numbered banner slots with images from the device and send them to the
 * server, and also shows and deletes the banners already stored there. Each slot is a Banner in
 * items, shown by BannerUploadAdapter, which is handed this fragment as its BannerUploadListener;
 * uploadImage starts a pick and deleteBanner starts a delete. A pick goes out as an activity
 * request whose code names the slot and comes back in onActivityResult, where it is kept both in
 * that slot's bannerUriN field and on the matching Banner. The upload button copies each picked
 * image into the cache directory and posts them all in one multipart request, while each new view
 * fetches the stored banners by name into the same slots. All three server calls run
 * asynchronously through Retrofit, share the single dialog field for their loading indicator and
 * check isAdded before touching the UI.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.BannerUploadAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.interfaces.BannerUploadListener;
import in.welnevia.global.gym.software.model.Banner;
import in.welnevia.global.gym.software.utils.FilePath;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class UploadDashboardFragment extends Fragment implements BannerUploadListener {

    private RecyclerView recyclerView;
    private Button uploadButton;

    /**
     * ImageView of the slot that last opened the picker; onActivityResult draws the chosen image
     * into it, so it must be set before createFileChooser runs, as uploadImage does.
     */
    private ImageView imageReference;
    /**
     * Picked content Uri per slot, null until that slot gets a pick. Slot N ties together request
     * code 105+N, items.get(N-1) and form field banner_N. Only non-null fields are uploaded, and
     * nothing clears them after an upload, so pressing the button again sends the same picks
     * again.
     */
    private Uri bannerUri1, bannerUri2, bannerUri3,
            bannerUri4, bannerUri5, bannerUri6, bannerUri7,
            bannerUri8, bannerUri9, bannerUri10;
    private BannerUploadAdapter adapter;
    /**
     * The fragment itself, handed to the adapter so row actions call back into uploadImage and
     * deleteBanner.
     */
    private final BannerUploadListener listener = this;
    /**
     * One Banner per slot, in slot order; setUpRecyclerView fills it and hands it to the adapter,
     * and onActivityResult stores each pick on it by fixed index.
     */
    List<Banner> items = new ArrayList<>();
    RetrofitService retrofitService;
    /**
     * The loading dialog now on screen. Each show replaces the reference, and each callback
     * dismisses whatever it holds at that moment, so only one request should be running at a time.
     */
    LoadingDialog dialog;

    /**
     * Anchor for the Snackbar that uploadBanners shows when a file cannot be opened or copied.
     */
    CoordinatorLayout mainLayout;

    public UploadDashboardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance; every server call below goes through it.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_dashboard, container, false);

        recyclerView = view.findViewById(R.id.banner_upload_rv);
        uploadButton = view.findViewById(R.id.banner_upload_btn);
        mainLayout = view.findViewById(R.id.main_layout);

        // Must run before getDashboardBanners, whose callback writes into adapter.items and would
        // fail on a null adapter.
        setUpRecyclerView();

        // Runs on every new view, so each recreated view fetches the stored banners again and
        // shows its own loading dialog.
        getDashboardBanners();

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadBanners();
            }
        });
        return view;
    }

    private void setUpRecyclerView() {
        // Only once: a recreated view keeps the slots (and their picked Uris) it had.
        if (items.isEmpty()) {
            items.add(new Banner("banner_1"));
            items.add(new Banner("banner_2"));
            items.add(new Banner("banner_3"));
            items.add(new Banner("banner_4"));
            items.add(new Banner("banner_5"));
            items.add(new Banner("banner_6"));
            items.add(new Banner("banner_7"));
            items.add(new Banner("banner_8"));
            items.add(new Banner("banner_9"));
            items.add(new Banner("banner_10"));
        }

        // A new adapter is built for each new view over the same items list, so picks made before
        // the view was recreated stay visible.
        adapter = new BannerUploadAdapter(items, requireActivity(), listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(),
                RecyclerView.VERTICAL, false));
        // Allowed because the slot count stays fixed at ten; only row content changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void uploadImage(ImageView imageView, int position) {
        // Kept so onActivityResult knows which row to draw into once the picker returns.
        imageReference = imageView;
        // The adapter passes the 1-based slot number, so codes 106..115 map to banner_1..banner_10
        createFileChooser(position + 105);
    }

    @Override
    public void deleteBanner(String bannerName, int position) {
        // Shown here rather than inside deleteDashboardBanner; that method's callbacks dismiss it.
        dialog = LoadingDialog.show(requireActivity());
        deleteDashboardBanner(bannerName, position);
    }

    public void createFileChooser(int id) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The generic image type plus this list narrows the picker to JPEG and PNG; the upper-case
        // entries match providers that report the type that way.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/jpg", "image/PNG", "image/JPG", "image/JPEG"});
        // The request code is the only thing that tells onActivityResult which slot the result
        // belongs to.
        startActivityForResult(Intent.createChooser(intent, "Select Image"), id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing; not even the adapter is refreshed.
        if (resultCode == Activity.RESULT_OK) {
            boolean isCamera;
            // isCamera is true when there is no result Intent, false when the Intent has no
            // action, and otherwise true only for an image-capture action. When it is true the
            // slot keeps its earlier Uri, which may still be null.
            isCamera = data == null ?
                    true :
                    data.getAction() == null ?
                            false :
                            data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE);

            // Each block handles one code: for example code 108 stores data.getData() in
            // bannerUri3, draws it into imageReference and sets it on items.get(2). A code outside
            // 106..115 matches no block and only triggers the refresh below.
            if (requestCode == 106) {
                if (!isCamera) {
                    bannerUri1 = data == null ? null : data.getData();
                }
                // Glide loads the content Uri asynchronously into the row's ImageView, so the
                // preview appears without waiting for the upload.
                Glide.with(requireActivity()).load(bannerUri1).into(imageReference);
                // The Banner also holds the Uri so the adapter can treat the slot as picked when
                // it redraws the rows.
                items.get(0).setUri(bannerUri1);
            }
            if (requestCode == 107) {
                if (!isCamera) {
                    bannerUri2 = data == null ? null : data.getData();
                }
                Glide.with(requireActivity()).load(bannerUri2).into(imageReference);
                items.get(1).setUri(bannerUri2);

            }
            if (requestCode == 108) {
                if (!isCamera) {
                    bannerUri3 = data == null ? null : data.getData();
                }
                Glide.with(requireActivity()).load(bannerUri3).into(imageReference);
                items.get(2).setUri(bannerUri3);

            }
            if (requestCode == 109) {
                if (!isCamera) {
                    bannerUri4 = data == null ? null : data.getData();
                }
                Glide.with(requireActivity()).load(bannerUri4).into(imageReference);
                items.get(3).setUri(bannerUri4);

            }
            if (requestCode == 110) {
                if (!isCamera) {
                    bannerUri5 = data == null ? null : data.getData();
                }
                Glide.with(requireActivity()).load(bannerUri5).into(imageReference);
                items.get(4).setUri(bannerUri5);

            }
            if (requestCode == 111) {
                if (!isCamera) {
                    bannerUri6 = data == null ? null : data.getData();
                }
                Glide.with(requireActivity()).load(bannerUri6).into(imageReference);
                items.get(5).setUri(bannerUri6);

            }
            if (requestCode == 112) {
                if (!isCamera) {
                    bannerUri7 = data == null ? null : data.getData();
                }
                Glide.with(requireActivity()).load(bannerUri7).into(imageReference);
                items.get(6).setUri(bannerUri7);

            }
            if (requestCode == 113) {
                if (!isCamera) {
                    bannerUri8 = data == null ? null : data.getData();
                }
                Glide.with(requireActivity()).load(bannerUri8).into(imageReference);
                items.get(7).setUri(bannerUri8);
            }
            if (requestCode == 114) {
                if (!isCamera) {
                    bannerUri9 = data == null ? null : data.getData();
                }
                Glide.with(requireActivity()).load(bannerUri9).into(imageReference);
                items.get(8).setUri(bannerUri9);
            }
            if (requestCode == 115) {
                if (!isCamera) {
                    bannerUri10 = data == null ? null : data.getData();
                }
                Glide.with(requireActivity()).load(bannerUri10).into(imageReference);
                items.get(9).setUri(bannerUri10);
            }
            // Redraws every row for any successful result, so the adapter re-reads the Uri just
            // stored.
            adapter.notifyDataSetChanged();
        }
    }

    private RequestBody createStringPart(String value) {
        // Wraps a plain text value as a multipart form part; uploadBanners uses it for the api_key
        // and action fields.
        return RequestBody.create(value, MultipartBody.FORM);
    }

    /**
     * Builds the cache path a picked image is copied to, named after the source file. For a name
     * such as a/b/photo.jpg, getName keeps only photo.jpg, giving cacheDir/photo.jpg. The same
     * name always gives the same path, so two slots whose sources share a name end up with one
     * file, and the later copy replaces the earlier one.
     */
    private File getCacheFile(Uri uri) throws FileNotFoundException {
        String name = new File(FilePath.getFileName(uri, requireActivity())).getName();
        // An empty name, "." or ".." would give the cache directory or its parent instead of a
        // file inside it, so these are rejected with the exception that uploadBanners already
        // catches.
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            throw new FileNotFoundException(name);
        }
        return new File(requireActivity().getCacheDir(), name);
    }

    public void uploadBanners() {

        try {
            // Disabled before any work so a second tap cannot start a parallel upload. It is
            // re-enabled only in the catch below or in a processBannerUpload callback.
            uploadButton.setEnabled(false);
            dialog = LoadingDialog.show(requireActivity(), "Uploading. Please wait...");

            // Collects one part per picked slot in slot order. With no picks it stays empty and
            // the request still goes out with only the two text fields.
            List<MultipartBody.Part> bannerParts = new ArrayList<>();

            // The same steps repeat for each slot. A FileNotFoundException in any slot ends the
            // whole method, and parts built for earlier slots are not sent.
            if (bannerUri1 != null) {
                // Opened read-only through the ContentResolver, because a picked content Uri need
                // not point to a path the app can read directly.
                ParcelFileDescriptor parcelFileDescriptor =
                        requireActivity().getContentResolver().openFileDescriptor(bannerUri1, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                // The copy is named after the source so the server receives the original file name
                // in the part header.
                File cacheFile = getCacheFile(bannerUri1);
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                // The image is copied into the cache first so RequestBody can be built from a real
                // File whose name goes into the form field.
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                // Create a RequestBody object with media type image/*
                RequestBody requestFile = RequestBody.create(cacheFile, MediaType.parse("image/*"));
                // Create a MultipartBody.Part using the RequestBody object
                MultipartBody.Part imagePart = MultipartBody
                        .Part.createFormData("banner_1", cacheFile.getName(), requestFile);
                // The field name banner_1 is the same name the slot's Banner carries and the name
                // getDashboardBanners matches server banners against.
                bannerParts.add(imagePart);
            }
            if (bannerUri2 != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        requireActivity().getContentResolver().openFileDescriptor(bannerUri2, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File cacheFile = getCacheFile(bannerUri2);
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                // Create a RequestBody object with media type image/*
                RequestBody requestFile = RequestBody.create(cacheFile, MediaType.parse("image/*"));
                // Create a MultipartBody.Part using the RequestBody object
                MultipartBody.Part imagePart = MultipartBody
                        .Part.createFormData("banner_2", cacheFile.getName(), requestFile);
                bannerParts.add(imagePart);
            }
            if (bannerUri3 != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        requireActivity().getContentResolver().openFileDescriptor(bannerUri3, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File cacheFile = getCacheFile(bannerUri3);
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                // Create a RequestBody object with media type image/*
                RequestBody requestFile = RequestBody.create(cacheFile, MediaType.parse("image/*"));
                // Create a MultipartBody.Part using the RequestBody object
                MultipartBody.Part imagePart = MultipartBody
                        .Part.createFormData("banner_3", cacheFile.getName(), requestFile);
                bannerParts.add(imagePart);
            }
            if (bannerUri4 != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        requireActivity().getContentResolver().openFileDescriptor(bannerUri4, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File cacheFile = getCacheFile(bannerUri4);
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                // Create a RequestBody object with media type image/*
                RequestBody requestFile = RequestBody.create(cacheFile, MediaType.parse("image/*"));
                // Create a MultipartBody.Part using the RequestBody object
                MultipartBody.Part imagePart = MultipartBody
                        .Part.createFormData("banner_4", cacheFile.getName(), requestFile);
                bannerParts.add(imagePart);
            }
            if (bannerUri5 != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        requireActivity().getContentResolver().openFileDescriptor(bannerUri5, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File cacheFile = getCacheFile(bannerUri5);
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                // Create a RequestBody object with media type image/*
                RequestBody requestFile = RequestBody.create(cacheFile, MediaType.parse("image/*"));
                // Create a MultipartBody.Part using the RequestBody object
                MultipartBody.Part imagePart = MultipartBody
                        .Part.createFormData("banner_5", cacheFile.getName(), requestFile);
                bannerParts.add(imagePart);
            }
            if (bannerUri6 != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        requireActivity().getContentResolver().openFileDescriptor(bannerUri6, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File cacheFile = getCacheFile(bannerUri6);
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                // Create a RequestBody object with media type image/*
                RequestBody requestFile = RequestBody.create(cacheFile, MediaType.parse("image/*"));
                // Create a MultipartBody.Part using the RequestBody object
                MultipartBody.Part imagePart = MultipartBody
                        .Part.createFormData("banner_6", cacheFile.getName(), requestFile);
                bannerParts.add(imagePart);
            }
            if (bannerUri7 != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        requireActivity().getContentResolver().openFileDescriptor(bannerUri7, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File cacheFile = getCacheFile(bannerUri7);
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                // Create a RequestBody object with media type image/*
                RequestBody requestFile = RequestBody.create(cacheFile, MediaType.parse("image/*"));
                // Create a MultipartBody.Part using the RequestBody object
                MultipartBody.Part imagePart = MultipartBody
                        .Part.createFormData("banner_7", cacheFile.getName(), requestFile);
                bannerParts.add(imagePart);
            }
            if (bannerUri8 != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        requireActivity().getContentResolver().openFileDescriptor(bannerUri8, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File cacheFile = getCacheFile(bannerUri8);
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                // Create a RequestBody object with media type image/*
                RequestBody requestFile = RequestBody.create(cacheFile, MediaType.parse("image/*"));
                // Create a MultipartBody.Part using the RequestBody object
                MultipartBody.Part imagePart = MultipartBody
                        .Part.createFormData("banner_8", cacheFile.getName(), requestFile);
                bannerParts.add(imagePart);
            }
            if (bannerUri9 != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        requireActivity().getContentResolver().openFileDescriptor(bannerUri9, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File cacheFile = getCacheFile(bannerUri9);
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                // Create a RequestBody object with media type image/*
                RequestBody requestFile = RequestBody.create(cacheFile, MediaType.parse("image/*"));
                // Create a MultipartBody.Part using the RequestBody object
                MultipartBody.Part imagePart = MultipartBody
                        .Part.createFormData("banner_9", cacheFile.getName(), requestFile);
                bannerParts.add(imagePart);
            }
            if (bannerUri10 != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        requireActivity().getContentResolver().openFileDescriptor(bannerUri10, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File cacheFile = getCacheFile(bannerUri10);
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                // Create a RequestBody object with media type image/*
                RequestBody requestFile = RequestBody.create(cacheFile, MediaType.parse("image/*"));
                // Create a MultipartBody.Part using the RequestBody object
                MultipartBody.Part imagePart = MultipartBody
                        .Part.createFormData("banner_10", cacheFile.getName(), requestFile);
                bannerParts.add(imagePart);
            }

            // The two text fields ride alongside the image parts in the same multipart request;
            // the action value selects the upload handler on the server.
            Map<String, RequestBody> map = new HashMap<>();
            map.put("api_key", createStringPart(Config.API_KEY));
            map.put("action", createStringPart("upload_gym_banner"));
            processBannerUpload(bannerParts, map);

        } catch (FileNotFoundException ex) {
            // Covers a Uri that cannot be opened, a cache file that cannot be created and a file
            // name that getCacheFile rejects; the dialog and button are restored because
            // processBannerUpload never runs.
            dialog.dismiss();
            uploadButton.setEnabled(true);
            Snackbar.make(mainLayout, "Error encountered while trying to upload " +
                            "documents. Please Restart App or your Device and try again.",
                    Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the upload and reports the outcome. Every callback path that gets past the isAdded
     * check dismisses the dialog and re-enables the upload button.
     */
    private void processBannerUpload(List<MultipartBody.Part> multipartBodyList,
                                     Map<String, RequestBody> map) {
        retrofitService.getApi().uploadBanners(Config.API_ADDRESS, multipartBodyList,
                map).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A detached fragment has no activity, and requireActivity would throw, so the
                // callback stops here and leaves the dialog and button as they were.
                if (!isAdded()) return;
                dialog.dismiss();
                uploadButton.setEnabled(true);
                // An HTTP error or an empty body only closes the dialog and restores the button;
                // no message is shown.
                if (response.isSuccessful() && response.body() != null) {
                    // The server reports its own failures through the error flag of a successful
                    // response; in both cases its msg text is shown as is.
                    if (!response.body().getError()) {
                        Dialog.dialogInfo(requireActivity(), "Success",
                                response.body().getMsg(), null);
                    } else {
                        Dialog.dialogError(requireActivity(), "Error",
                                response.body().getMsg(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();
                uploadButton.setEnabled(true);
                // An IOException means the request could not reach the server, so a connection
                // message is shown; any other throwable shows its own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (",
                            "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }

    /**
     * Loads the banners already stored on the server and puts each image on the slot with the same
     * name.
     */
    private void getDashboardBanners() {
        dialog = LoadingDialog.show(requireActivity());
        Map<String, String> map = new HashMap<>();
        map.put("api_key", Config.API_KEY);
        map.put("action", "get_dashboard_banners");

        // Retrofit delivers this callback asynchronously; by then the adapter exists because
        // onCreateView called setUpRecyclerView first.
        retrofitService.getApi().getDashboardBanners(Config.API_ADDRESS, map).enqueue(new Callback<ApiResponse.DashboardBannerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse.DashboardBannerResponse> call, @NonNull Response<ApiResponse.DashboardBannerResponse> response) {
                if (!isAdded()) return;
                dialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().getError()) {
                        // Each remote banner is checked against all ten local slots by name, for
                        // example banner_3 lands on index 2. A remote name with no matching slot
                        // is ignored.
                        for (Banner remoteBanner : response.body().getBanners()) {
                            // index counts positions in items but is used against adapter.items,
                            // so the two lists must hold the slots in the same order.
                            int index = 0;
                            for (Banner localBanner : items) {
                                if (remoteBanner.getName().equals(localBanner.getName())) {
                                    // Only the stored image is set; a Uri picked on this slot is
                                    // left in place.
                                    adapter.items.get(index).setImage(remoteBanner.getImage());
                                    adapter.notifyDataSetChanged();
                                }
                                index++;
                            }
                        }
                    } else {
                        Dialog.dialogError(requireActivity(), "Error",
                                response.body().getMsg(), null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse.DashboardBannerResponse> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (",
                            "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }

    /**
     * On success only the row at position has its image cleared. The delete button shows only for
     * slots with no picked Uri, so no pick is left to be uploaded again.
     */
    private void deleteDashboardBanner(String bannerName, int position) {
        // The request names the banner to delete by the slot name the adapter passed in.
        Map<String, String> map = new HashMap<>();
        map.put("api_key", Config.API_KEY);
        map.put("action", "delete_banner");
        map.put("banner_name", bannerName);

        retrofitService.getApi().deleteBanner(Config.API_ADDRESS, map)
                .enqueue(new Callback<ApiResponse.DashboardBannerResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse.DashboardBannerResponse> call,
                                           @NonNull Response<ApiResponse.DashboardBannerResponse> response) {
                        if (!isAdded()) return;
                        dialog.dismiss();
                        if (response.isSuccessful() && response.body() != null) {
                            if (!response.body().getError()) {
                                // position is used as an index into adapter.items, so it must be
                                // the 0-based row of the deleted banner.
                                adapter.items.get(position).setImage(null);
                                adapter.notifyDataSetChanged();
                                Dialog.dialogInfo(requireActivity(), "Success",
                                        response.body().getMsg(), null);
                            } else {
                                Dialog.dialogError(requireActivity(), "Error",
                                        response.body().getMsg(), null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse.DashboardBannerResponse> call,
                                          @NonNull Throwable t) {
                        if (!isAdded()) return;
                        dialog.dismiss();
                        // Same split as the other calls: an IOException gets the connection
                        // message, anything else shows its own message.
                        if (t instanceof IOException) {
                            Dialog.dialogError(requireActivity(), ": (",
                                    "Please check your Internet connection and try again", null);
                        } else {
                            Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                        }
                    }
                });
    }

}
