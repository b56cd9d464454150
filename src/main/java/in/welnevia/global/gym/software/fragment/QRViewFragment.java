/*
 * Builds a QR code from the selected gym's stored details, shows it next to gym contact details
 * loaded from the server, and lets the user save or share the rendered card as an image. onCreate
 * reads the gym from preferences and the code type from the arguments. getGymInfo adjusts that
 * same gymInfo object and serialises it to JSON, and generateQRCode draws the JSON into a 500×500
 * bitmap. getSiteSettings fills the name and contact text asynchronously. downloadQr and shareQR
 * both capture qrContainer through DownloadUtil and act on the "error", "msg" and "path" entries
 * of the map it returns.
 */
package in.welnevia.global.gym.software.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.LoginUserResponse;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.model.Setting;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.DownloadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QRViewFragment extends Fragment {

    /**
     * Argument key for the code type. The only value getGymInfo tests for is "trainer".
     */
    public static String QR_CODE_TYPE = "qr_code_type";
    Button downloadQr, shareQr;
    ImageView gymQrImageView;
    CoordinatorLayout mainLayout;
    TextView gymName, gymInfoDetails, gymSoftware;
    CardView qrContainer;
    /**
     * Null when the fragment was created without arguments. getGymInfo then leaves the trainer
     * fields as they were loaded from preferences.
     */
    String qrCodeType;
    RetrofitService retrofitService;
    /**
     * Loaded once in onCreate and then changed in place by getGymInfo. Every QR build and the
     * saved file name use this one object.
     */
    Gym gymInfo;
    Preferences preferences;


    public QRViewFragment() {
    }

    public static QRViewFragment newInstance(String qrCodeType) {
        QRViewFragment fragment = new QRViewFragment();
        // Store parameters in bundle for persistence on rotation
        Bundle args = new Bundle();

        args.putString(QR_CODE_TYPE, qrCodeType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();

        preferences = new Preferences(requireActivity());

        // Deserialised from the SELECTED_GYM preference. getGymInfo, downloadQr and shareQR all
        // work on this same instance.
        gymInfo = preferences.getObject(PrefKeys.SELECTED_GYM, Gym.class);

        if (getArguments() != null) {
            qrCodeType = getArguments().getString(QR_CODE_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_view, container, false);
        gymQrImageView = view.findViewById(R.id.gym_qr_code);
        mainLayout = view.findViewById(R.id.main_layout);
        qrContainer = view.findViewById(R.id.qr_container);
        shareQr = view.findViewById(R.id.qr_share);
        downloadQr = view.findViewById(R.id.qr_download);
        gymSoftware = view.findViewById(R.id.qr_gym_software);
        gymName = view.findViewById(R.id.qr_gym_name);
        gymInfoDetails = view.findViewById(R.id.qr_gym_info);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The settings request runs asynchronously. Its callback fills gymName and gymInfoDetails
        // later, separately from the QR drawing below.
        getSiteSettings();
        getGymInfo();
        generateQRCode();
        // generateQRCode calls getGymInfo on every call, so for the trainer type this also writes
        // the trainer heading into gymSoftware.
        gymQrImageView.setImageBitmap(generateQRCode());

        downloadQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadQr();
            }
        });

        shareQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQR();
            }
        });
    }

    private Bitmap generateQRCode() {
        // The bitmap and the matrix are both 500 by 500, so each matrix cell maps to exactly one
        // pixel and the loop does no scaling.
        Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            // The encoded content is the gym JSON from getGymInfo. For a trainer code it includes
            // the staff id and name that were set on gymInfo.
            BitMatrix bitMatrix = writer.encode(getGymInfo(), BarcodeFormat.QR_CODE, 500, 500);
            for (int x = 0; x < 500; x++) {
                for (int y = 0; y < 500; y++) {
                    // Set modules become black and all other cells white, so every pixel of the
                    // bitmap is opaque.
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException ignored) {
        }
        return bitmap;
    }

    private String getGymInfo() {
        if (qrCodeType != null) {
            // For "trainer", the current staff member is read from preferences and attached to the
            // gym, and the heading names them. For example, first name "A" and last name "B" give
            // the name "A B".
            if (qrCodeType.equals("trainer")) {
                LoginUserResponse.StaffUser currentStaff = preferences.getObject(Session.CURRENT_USER_STAFF_INFO, LoginUserResponse.StaffUser.class);
                gymInfo.setPersonalTrainerId(currentStaff.getStaffId());
                gymInfo.setPersonalTrainerName(currentStaff.getFirstName() + " " + currentStaff.getLastName());

                gymSoftware.setText(String.format("Global Gym Software\nTRAINER NAME\n%s", currentStaff.getFirstName() + " " + currentStaff.getLastName()));
            } else {
                // Any other non-null type clears both trainer fields, so the code never carries
                // trainer data from the stored gym.
                gymInfo.setPersonalTrainerId(null);
                gymInfo.setPersonalTrainerName(null);
            }
        }
        // id and url are blanked before serialising, so the JSON carries them empty. Because
        // gymInfo is changed in place, they also stay blank on the object for the rest of the
        // fragment.
        gymInfo.setId("");
        gymInfo.setUrl("");
        return new Gson().toJson(gymInfo);
    }

    private void downloadQr() {
        // Storage write permission is requested through Dexter before saving. If the user denies
        // it, the denied callback is empty and nothing is saved or shown.
        Dexter.withContext(requireActivity()).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                // permission is granted
                final Map<String, String> qrCodeRes = DownloadUtil.downloadView(qrContainer, "gym_qr", gymInfo.getName());
                // DownloadUtil reports its result as strings in the map. "false" under "error"
                // means the file was written and "path" holds its location.
                if (qrCodeRes.get("error").equals("false")) {
                    // The success snackbar stays until it is dismissed. Its VIEW action opens the
                    // saved image in an external viewer and grants that viewer read access through
                    // the Uri.
                    Snackbar.make(mainLayout, qrCodeRes.get("msg"), BaseTransientBottomBar.LENGTH_INDEFINITE).setTextColor(getResources().getColor(android.R.color.black)).setBackgroundTint(getResources().getColor(android.R.color.white)).setAction("VIEW", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // From API 24 the file is shared through the app's
                            // "<package>.fileprovider" authority; older versions fall back to a
                            // plain file Uri.
                            Uri myUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(requireActivity(), requireActivity().getApplicationContext().getPackageName() + ".fileprovider", new File(qrCodeRes.get("path"))) : Uri.fromFile(new File(qrCodeRes.get("path")));
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(myUri, "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }
                    }).show();
                } else {
                    // When the save fails, the returned msg is shown in a red snackbar for a long
                    // duration.
                    Snackbar.make(mainLayout, qrCodeRes.get("msg"), BaseTransientBottomBar.LENGTH_LONG).setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark)).show();
                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                // Lets the permission request continue without showing a rationale of its own.
                permissionToken.continuePermissionRequest();
            }
        }).check();
    }

    private void shareQR() {
        // Captures the card to a file through the same DownloadUtil call that downloadQr uses,
        // then shares that file.
        final Map<String, String> qrCodeRes = DownloadUtil.downloadView(qrContainer, "gym_qr", gymInfo.getName());
        if (qrCodeRes.get("error").equals("false")) {
            Uri myUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                myUri = FileProvider.getUriForFile(requireActivity(), requireActivity().getApplicationContext().getPackageName() + ".fileprovider", new File(qrCodeRes.get("path")));
            } else {
                myUri = Uri.fromFile(new File(qrCodeRes.get("path")));
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The Uri is passed in EXTRA_STREAM for ACTION_SEND receivers, and the read flag lets
            // the chosen app open the file.
            intent.setDataAndType(myUri, "image/png");
            intent.putExtra(Intent.EXTRA_STREAM, myUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share with :"));
        } else {
            Snackbar.make(mainLayout, qrCodeRes.get("msg"), BaseTransientBottomBar.LENGTH_LONG).setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark)).show();
        }
    }

    /**
     * Requests all site settings and picks out five by name. Any other names are ignored, and a
     * setting that is missing leaves its field as "".
     */
    public void getSiteSettings() {

        Map<String, String> data = new HashMap<>();
        data.put("api_key", Config.API_KEY);
        data.put("action", "get-site-settings");
        retrofitService.getApi().getSettings(Config.API_ADDRESS, data).enqueue(new Callback<ApiResponse.SettingsResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.SettingsResponse> call, Response<ApiResponse.SettingsResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().getError()) {
                        List<Setting> settings = response.body().getSettings();
                        String title = "";
                        String address = "";
                        String number = "";
                        String email = "";
                        String website = "";
                        // When a name appears more than once, the later entry wins because each
                        // match overwrites the earlier value.
                        for (int i = 0; i < settings.size(); i++) {
                            if (settings.get(i).getSettingName().equals("DEFAULT_ADDRESS")) {
                                address = settings.get(i).getSettingValue();
                            } else if (settings.get(i).getSettingName().equals("CONTACT_NUMBER")) {
                                number = settings.get(i).getSettingValue();
                            } else if (settings.get(i).getSettingName().equals("SUPPORT_EMAIL")) {
                                email = settings.get(i).getSettingValue();
                            } else if (settings.get(i).getSettingName().equals("WEBSITE")) {
                                website = settings.get(i).getSettingValue();
                            } else if (settings.get(i).getSettingName().equals("TITLE")) {
                                title = settings.get(i).getSettingValue();
                            }
                        }

                        gymName.setText(title);
                        // For example, address "X", number "Y", email "Z" and website "W" produce
                        // four lines: "X", "Mobile: Y", "Email: Z" and "W".
                        gymInfoDetails.setText(String.format("%s\nMobile: %s\nEmail: %s\n%s", address, number, email, website));

                    } else {
                        // The same message is shown for a body with the error flag set and for a
                        // failed call. A non-2xx reply or an empty body leaves the text unchanged.
                        gymName.setText("Failed to load GYM detail information, Please refresh and try again.");
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.SettingsResponse> call, Throwable t) {
                gymName.setText("Failed to load GYM detail information, Please refresh and try again.");
            }
        });
    }
}
