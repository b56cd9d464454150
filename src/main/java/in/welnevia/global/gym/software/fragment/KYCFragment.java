/*
 * Lets a member pick a photo and the front and back images of three documents, previews each pick,
 * and uploads the chosen ones. Each pick button starts an image chooser with its own request code,
 * and onActivityResult stores the returned URI in the matching field and shows it with Glide. On
 * upload, each non-null URI is copied into the app cache and sent through saveKycApi as a map from
 * form field to file. A successful reply triggers a member refetch, which saves the image URLs to
 * Preferences and passes the profile image to the host's ProfileImageListener. When the view is
 * built, previews are filled from those same Preferences keys.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Activity;
import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.MembersApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.ProfileImageListener;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.FilePath;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KYCFragment extends Fragment {
    /**
     * Request codes passed with each chooser and matched in onActivityResult to decide which URI
     * field and preview get the result, so they must stay distinct from one another.
     */
    private final int REQUEST_CODE_USER_IMAGE_PICKER = 1009;
    private final int REQUEST_CODE_AADHAR_IMAGE_PICKER = 1010;
    private final int REQUEST_CODE_PAN_IMAGE_PICKER = 1011;
    private final int REQUEST_CODE_DRIVING_LICENSE_IMAGE_PICKER = 1012;
    private final int REQUEST_CODE_AADHAR_BACK_IMAGE_PICKER = 2009;
    private final int REQUEST_CODE_PAN_BACK_IMAGE_PICKER = 2010;
    private final int REQUEST_CODE_DRIVING_LICENSE_BACK_IMAGE_PICKER = 2012;
    private RetrofitService retrofitService;
    private Button chooseUserImage;
    private Button chooseAadharImage;
    private Button choosePanImage;
    private Button chooseDrivingLicenseImage;
    private Button uploadButton;
    private ImageView userCardImage;
    private ImageView aadharCardImage;
    private ImageView drivingLicenseCardImage;
    private ImageView panCardImage;
    private ImageView aadharCardBackImage;
    private ImageView drivingLicenseCardBackImage;
    private ImageView panCardBackImage;
    private Button chooseAadharBackImage;
    private Button choosePanBackImage;
    private Button chooseDrivingLicenseBackImage;
    private CoordinatorLayout snackBarRootLayout;
    /**
     * URIs of images picked while this fragment lives. Each is null until a pick succeeds, and
     * only non-null ones are uploaded. Nothing in this class clears them after an upload.
     */
    private Uri userImageUri;
    private Uri aadharImageUri;
    private Uri panImageUri;
    private Uri drivingLicenseImageUri;
    private Uri aadharBackImageUri;
    private Uri panBackImageUri;
    private Uri drivingLicenseBackImageUri;
    private Preferences preferences;
    private Member member;
    private ProfileImageListener profileImageListener;
    /**
     * Loading dialog created by uploadKycImages and dismissed by whichever upload callback or
     * error path runs. A new one replaces it on each upload.
     */
    LoadingDialog dialog;
    /**
     * Upload client whose callbacks switch to the UI thread before touching views or dialogs. Both
     * paths dismiss the loading dialog and re-enable the upload button so the user can try again.
     */
    APIConnection saveKycApi = new APIConnection(new APIConnection.KYCAPIInterface() {
        @Override
        public void onSuccess(ApiResponse response) {
            requireActivity().runOnUiThread(() -> {
                dialog.dismiss();
                uploadButton.setEnabled(true);
                // A reply can arrive with its error flag set. Its message is then shown as-is and
                // no refetch happens.
                if (response.getError()){
                    Dialog.dialogError(requireActivity(), "Error", response.getMsg(), null);
                }else{
                    Dialog.dialogInfo(requireActivity(), "Success", response.getMsg(), null);
                    // After a successful upload the member record is fetched again so the stored
                    // image URLs match the server. The id is read from Preferences under
                    // user_id_fk.
                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", Config.API_KEY);
                    params.put("action", "get-members");
                    params.put("user_id", preferences.get("user_id_fk"));
                    updateMemberInfo(params);
                }
            });
        }

        @Override
        public void OnError(String message) {
            requireActivity().runOnUiThread(() -> {
                dialog.dismiss();
                uploadButton.setEnabled(true);
                Dialog.dialogError(requireActivity(), ": (", message, null);
            });
        }
    });

    public KYCFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so the fragment has no Bundle to read.
     */
    public static KYCFragment newInstance() {
        return new KYCFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and used only by updateMemberInfo for the get-members
        // request.
        retrofitService = RetrofitService.initializeRetrofitService();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_k_y_c, container, false);
        // Views must be bound before listeners are attached and before updateDocuments loads
        // previews into them; otherwise those calls would use null fields.
        bindViews(root);
        attachListeners();
        // Preferences must exist before updateDocuments reads the stored URLs here and before
        // updateMemberInfo writes them back.
        preferences = new Preferences(requireActivity());
        // Previews start from the URLs saved by the last member refetch. Values that are null or
        // the text "null" leave their image views as they are.
        updateDocuments(
                preferences.get("image"),
                preferences.get("user_aadhar_image"),
                preferences.get("user_pancard_image"),
                preferences.get("user_driver_license_image"),
                preferences.get("user_aadhar_back_image"),
                preferences.get("user_pancard_back_image"),
                preferences.get("user_driver_license_back_image")
        );
        return root;
    }

    public void bindViews(View view) {
        snackBarRootLayout = view.findViewById(R.id.container);
        chooseUserImage = view.findViewById(R.id.btnPhoto);
        chooseAadharImage = view.findViewById(R.id.btnAadhar);
        choosePanImage = view.findViewById(R.id.btnPan);
        chooseDrivingLicenseImage = view.findViewById(R.id.btnLicence);
        uploadButton = view.findViewById(R.id.upload_btn);
        userCardImage = view.findViewById(R.id.user_card_image);
        aadharCardImage = view.findViewById(R.id.aadhar_card_image);
        drivingLicenseCardImage = view.findViewById(R.id.license_card_image);
        panCardImage = view.findViewById(R.id.pan_card_image);
        aadharCardBackImage = view.findViewById(R.id.aadhar_card_back_image);
        drivingLicenseCardBackImage = view.findViewById(R.id.license_card_back_image);
        panCardBackImage = view.findViewById(R.id.pan_card_back_image);
        chooseAadharBackImage = view.findViewById(R.id.btnBackAadhar);
        choosePanBackImage = view.findViewById(R.id.btnPanBack);
        chooseDrivingLicenseBackImage = view.findViewById(R.id.btnLicenceBack);
    }

    public void attachListeners() {
        // Each button passes its own request code so the result lands in the right slot. The front
        // and back of a document use separate codes.
        chooseUserImage.setOnClickListener(view -> createFileChooser(REQUEST_CODE_USER_IMAGE_PICKER));
        chooseAadharImage.setOnClickListener(view -> createFileChooser(REQUEST_CODE_AADHAR_IMAGE_PICKER));
        choosePanImage.setOnClickListener(view -> createFileChooser(REQUEST_CODE_PAN_IMAGE_PICKER));
        chooseDrivingLicenseImage.setOnClickListener(view -> createFileChooser(REQUEST_CODE_DRIVING_LICENSE_IMAGE_PICKER));

        chooseAadharBackImage.setOnClickListener(view -> createFileChooser(REQUEST_CODE_AADHAR_BACK_IMAGE_PICKER));
        choosePanBackImage.setOnClickListener(view -> createFileChooser(REQUEST_CODE_PAN_BACK_IMAGE_PICKER));
        chooseDrivingLicenseBackImage.setOnClickListener(view -> createFileChooser(REQUEST_CODE_DRIVING_LICENSE_BACK_IMAGE_PICKER));

        // Upload sends whichever slots currently hold a URI; none of them is required.
        uploadButton.setOnClickListener(view -> uploadKycImages());
    }

    public void createFileChooser(int requestCode) {
        final Intent chooserIntent;
        Intent gallery = new Intent();
        gallery.setType("image/*");
        gallery.setAction(Intent.ACTION_GET_CONTENT);
        String[] accept = {"image/jpeg", "image/png", "image/jpg", "image/PNG", "image/JPG", "image/JPEG"};
        gallery.putExtra(Intent.EXTRA_MIME_TYPES, accept);
        chooserIntent = Intent.createChooser(gallery, "Select Image");
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with the same request code.
        startActivityForResult(chooserIntent, requestCode);
    }

    public void uploadKycImages() {
        try {
            // The button stays disabled and the loading dialog stays up until the upload callback
            // or the catch below undoes both, so a second tap cannot start a parallel upload.
            uploadButton.setEnabled(false);
            dialog = LoadingDialog.show(requireActivity());
            // Keys are the form field names, one per slot. Slots with no picked URI are left out,
            // and an empty map is still passed to the upload.
            Map<String, File> files = new HashMap<>();
            if (aadharImageUri != null) {
                // A content URI cannot be sent as a path, so each picked image is read through the
                // content resolver and copied into a cache file that the upload can read.
                ParcelFileDescriptor parcelFileDescriptor = requireActivity().getContentResolver().openFileDescriptor(aadharImageUri, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                // cacheFileFor throws FileNotFoundException if the name would land outside the
                // cache directory. That jumps to the catch below, so nothing is sent.
                File destFile = cacheFileFor(aadharImageUri);
                FileOutputStream outputStream = new FileOutputStream(destFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                // Field name for the front of the first document. Each slot below follows the same
                // open, copy and put steps with its own key.
                files.put("aadhar_card_file", destFile);
            }

            if (drivingLicenseImageUri != null) {
                ParcelFileDescriptor parcelFileDescriptor = requireActivity().getContentResolver().openFileDescriptor(drivingLicenseImageUri, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                File destFile = cacheFileFor(drivingLicenseImageUri);
                FileOutputStream outputStream = new FileOutputStream(destFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                files.put("driving_licence_file", destFile);
            }

            if (panImageUri != null) {
                ParcelFileDescriptor parcelFileDescriptor = requireActivity().getContentResolver().openFileDescriptor(panImageUri, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                File destFile = cacheFileFor(panImageUri);
                FileOutputStream outputStream = new FileOutputStream(destFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);
                files.put("pan_card_file", destFile);
            }

            if (userImageUri != null) {
                ParcelFileDescriptor parcelFileDescriptor = requireActivity().getContentResolver().openFileDescriptor(userImageUri, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                File destFile = cacheFileFor(userImageUri);
                FileOutputStream outputStream = new FileOutputStream(destFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);
                files.put("user_image", destFile);
            }

            if (aadharBackImageUri != null) {
                ParcelFileDescriptor parcelFileDescriptor = requireActivity().getContentResolver().openFileDescriptor(aadharBackImageUri, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                File destFile = cacheFileFor(aadharBackImageUri);
                FileOutputStream outputStream = new FileOutputStream(destFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);
                files.put("aadhar_card_back_file", destFile);
            }

            if (panBackImageUri != null) {
                ParcelFileDescriptor parcelFileDescriptor = requireActivity().getContentResolver().openFileDescriptor(panBackImageUri, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                File destFile = cacheFileFor(panBackImageUri);
                FileOutputStream outputStream = new FileOutputStream(destFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);
                files.put("pan_card_back_file", destFile);
            }

            if (drivingLicenseBackImageUri != null) {
                ParcelFileDescriptor parcelFileDescriptor = requireActivity().getContentResolver().openFileDescriptor(drivingLicenseBackImageUri, "r", null);
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                File destFile = cacheFileFor(drivingLicenseBackImageUri);
                FileOutputStream outputStream = new FileOutputStream(destFile);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);
                files.put("driving_licence_back_file", destFile);
            }

            // The upload runs asynchronously, so the button and dialog are restored in
            // saveKycApi's callbacks, not here. The user id comes from the session.
            saveKycApi.uploadKycImages(files, Session.getAuthenticatedUser(requireActivity()).getUser_id_fk());

        } catch (FileNotFoundException ex) {
            // Failures to open a URI or to name its cache file end here. The dialog is dismissed
            // and the button re-enabled so the user can retry, and a snackbar explains what
            // happened.
            dialog.dismiss();
            uploadButton.setEnabled(true);
            Snackbar.make(snackBarRootLayout, "Error encountered while trying to upload documents. Please Restart App or your Device and try again.", Snackbar.LENGTH_LONG).show();
        }
    }


    /**
     * Works out the cache file a URI will be copied to, named after the URI's file name with any
     * directory part removed. The canonical parent must equal the canonical cache directory. For
     * example, photo.jpg gives cache/photo.jpg and passes, while a name of .. resolves above the
     * cache and is rejected. Any IOException from making the path canonical is rethrown as
     * FileNotFoundException, so callers need only one catch.
     */
    private File cacheFileFor(Uri uri) throws FileNotFoundException {
        File cacheDir = requireActivity().getCacheDir();
        String name = new File(FilePath.getFileName(uri, requireActivity())).getName();
        File destFile = new File(cacheDir, name);
        try {
            File parent = destFile.getCanonicalFile().getParentFile();
            if (parent == null || !parent.equals(cacheDir.getCanonicalFile())) {
                throw new FileNotFoundException("Invalid file name: " + name);
            }
        } catch (FileNotFoundException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new FileNotFoundException(ex.getMessage());
        }
        return destFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks change nothing, so the previous selection and preview stay in
        // place.
        if (resultCode == Activity.RESULT_OK) {
            // A result with no data, or whose action is image capture, keeps the existing URI. For
            // a normal chooser pick the action is null, so the flag is false and the URI comes
            // from getData().
            boolean isImageFromCamera = (data == null) || (data.getAction() == null ?
                    false : data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE));
            // The request codes are distinct, so at most one of these blocks runs per result.
            if (requestCode == REQUEST_CODE_USER_IMAGE_PICKER) {
                if (!isImageFromCamera) {
                    userImageUri = (data == null ? null :
                            data.getData());
                }
                // Glide loads the slot's current URI, which after a pick is the new image.
                Glide.with(requireActivity()).load(userImageUri).into(userCardImage);
            }

            if (requestCode == REQUEST_CODE_AADHAR_IMAGE_PICKER) {
                if (!isImageFromCamera) {
                    aadharImageUri = (data == null ? null :
                            data.getData());
                }
                Glide.with(requireActivity()).load(aadharImageUri).into(aadharCardImage);

            }

            if (requestCode == REQUEST_CODE_PAN_IMAGE_PICKER) {
                if (!isImageFromCamera) {
                    panImageUri = (data == null ? null :
                            data.getData());
                }
                Glide.with(requireActivity()).load(panImageUri).into(panCardImage);
            }

            if (requestCode == REQUEST_CODE_DRIVING_LICENSE_IMAGE_PICKER) {
                if (!isImageFromCamera) {
                    drivingLicenseImageUri = (data == null ? null :
                            data.getData());
                }
                Glide.with(requireActivity()).load(drivingLicenseImageUri).into(drivingLicenseCardImage);

            }
            if (requestCode == REQUEST_CODE_AADHAR_BACK_IMAGE_PICKER) {
                if (!isImageFromCamera) {
                    aadharBackImageUri = (data == null ? null :
                            data.getData());
                }
                Glide.with(requireActivity()).load(aadharBackImageUri).into(aadharCardBackImage);

            }
            if (requestCode == REQUEST_CODE_PAN_BACK_IMAGE_PICKER) {
                if (!isImageFromCamera) {
                    panBackImageUri = (data == null ? null :
                            data.getData());
                }
                Glide.with(requireActivity()).load(panBackImageUri).into(panCardBackImage);

            }

            if (requestCode == REQUEST_CODE_DRIVING_LICENSE_BACK_IMAGE_PICKER) {
                if (!isImageFromCamera) {
                    drivingLicenseBackImageUri = (data == null ? null :
                            data.getData());
                }
                Glide.with(requireActivity()).load(drivingLicenseBackImageUri).into(drivingLicenseCardBackImage);
            }
        }
    }


    /**
     * Fetches the member list and takes its first entry as the current member. Its image URLs are
     * written under the same Preferences keys that onCreateView reads, so the next time the view
     * is built the previews show the server copies; the views already on screen keep the local
     * picks. The host is told of the new profile image through the listener set in onAttach.
     */
    private void updateMemberInfo(Map<String, String> params) {
        retrofitService.membersApi().getMembers(Config.API_ADDRESS, params).enqueue(new Callback<MembersApiResponse>() {
            @Override
            public void onResponse(Call<MembersApiResponse> call, Response<MembersApiResponse> response) {
                if (response.isSuccessful()) {
                    // An error flag in an HTTP-successful reply is shown as user not found, and
                    // nothing is saved.
                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(), "Error", "User not found please refresh and try again", null);
                    } else {
                        List<Member> members = response.body().getData();
                        // An empty list saves nothing and leaves the stored URLs as they were.
                        if (members.size() >= 1) {
                            member = members.get(0);
                            preferences.save("image", member.getImage());
                            preferences.save("user_aadhar_image", member.getAadharCardFile());
                            preferences.save("user_pancard_image", member.getPanCardFile());
                            preferences.save("user_driver_license_image", member.getDrivingLicenceFile());
                            preferences.save("user_aadhar_back_image", member.getAadharCardBackFile());
                            preferences.save("user_pancard_back_image", member.getPanCardBackFile());
                            preferences.save("user_driver_license_back_image", member.getDrivingLicenceBackFile());
                            profileImageListener.changeProfileImage(member.getImage());
                        }
                    }
                }
                // Null-checked because this method only reads the field that uploadKycImages sets.
                if (dialog != null) dialog.dismiss();
            }

            @Override
            public void onFailure(Call<MembersApiResponse> call, Throwable t) {
                if (dialog != null) dialog.dismiss();
                Dialog.dialogError(requireActivity(), "Error", "Failed to get User Details, Please Refresh and try again", null);

            }
        });
    }

    /**
     * Loads each stored URL into its preview through HelperMethods.setProfilePic. A value that is
     * null or the literal text "null" is skipped, so that preview is left as it is. The parameters
     * run profile image first, then the fronts of the three documents, then their backs.
     */
    private void updateDocuments(String profileImage, String addharImage, String panCard, String driverLicence, String addharBackImage, String panBackCard, String driverBackLicence) {
        if (addharImage != null && !addharImage.equals("null")) {
            HelperMethods.setProfilePic(requireActivity(), addharImage, aadharCardImage);
        }
        if (panCard != null && !panCard.equals("null")) {
            HelperMethods.setProfilePic(requireActivity(), panCard, panCardImage);
        }
        if (driverLicence != null && !driverLicence.equals("null")) {
            HelperMethods.setProfilePic(requireActivity(), driverLicence, drivingLicenseCardImage);
        }
        if (profileImage != null && !profileImage.equals("null")) {
            HelperMethods.setProfilePic(requireActivity(), profileImage, userCardImage);
        }
        if(addharBackImage != null && !addharBackImage.equals("null")){
            HelperMethods.setProfilePic(requireActivity(), addharBackImage, aadharCardBackImage);
        }
        if(panBackCard != null && !panBackCard.equals("null")){
            HelperMethods.setProfilePic(requireActivity(), panBackCard, panCardBackImage);
        }
        if(driverBackLicence != null && !driverBackLicence.equals("null")){
            HelperMethods.setProfilePic(requireActivity(), driverBackLicence, drivingLicenseCardBackImage);
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements ProfileImageListener; otherwise the
        // field stays null.
        if (context instanceof ProfileImageListener) {
            profileImageListener = (ProfileImageListener) context;
        }
    }
}
