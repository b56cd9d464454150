/*
 * Shows one gym member's profile and lets the user act on it: view and upload identity document
 * images, send login details, open a chat link, and open payment, renewal, measurement, gallery
 * and other screens. The member comes either from the server by id or from a member passed in the
 * launching intent. Every server load goes through fetchMemberInfo, which stores the first
 * returned member in the shared member field and repaints all views through setMember. onCreate,
 * onResume, swipe refresh, a finished upload and the back key's last pop all trigger that load.
 * Sub-screens are fragments pushed over R.id.container and counted in backStackCount; while any is
 * open, the app bar offset listener is removed and swipe refresh is off. Document images are
 * picked one slot at a time and kept as URIs until upload copies them to cache files and sends
 * them together.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.mikhaellopez.circularimageview.CircularImageView;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.MembersApiResponse;
import in.welnevia.global.gym.software.fragment.AddBodyMeasurementFragment;
import in.welnevia.global.gym.software.fragment.AddMemberFragment;
import in.welnevia.global.gym.software.fragment.CreateReceiptFragment;
import in.welnevia.global.gym.software.fragment.GalleryImageViewFragment;
import in.welnevia.global.gym.software.fragment.PaymentListFragment;
import in.welnevia.global.gym.software.fragment.RenewalFragment;
import in.welnevia.global.gym.software.fragment.SalesHistoryFragment;
import in.welnevia.global.gym.software.fragment.SlotBookingFragment;
import in.welnevia.global.gym.software.fragment.UploadGalleryFragment;
import in.welnevia.global.gym.software.fragment.ViewBodyMesFragment;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.RenewalListener;
import in.welnevia.global.gym.software.model.GalleryImageItem;
import in.welnevia.global.gym.software.model.GalleryImageItemList;
import in.welnevia.global.gym.software.model.IdCard;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.model.User;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.utils.FilePath;
import in.welnevia.global.gym.software.utils.LoadingDialog;
import in.welnevia.global.gym.software.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * As the app bar offset listener, it keeps swipe refresh enabled only while the app bar is fully
 * expanded. As a RenewalListener, it receives where to go after the member form saves.
 */
public class UserProfileActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, RenewalListener {

    /**
     * Built once in onCreate, before any request can run. fetchMemberInfo and
     * makeLoginDetailsRequest both send through it.
     */
    RetrofitService retrofitService;
    public AppBarLayout appBarLayout;
    /**
     * Enabled only while the profile itself is showing with the app bar expanded. openFragment
     * switches it off, and onBackPressed switches it back on when the last fragment leaves.
     */
    public SwipeRefreshLayout profileSwipeRefreshLayout;
    private CircularImageView image;
    private TextView name;
    private TextView email;
    private TextView mobileNo;

    private TextView biometricDeviceId;
    private TextView memberId;
    private TextView homeNumber;
    private TextView doctorNumber;
    private TextView medicalHistory;
    private TextView currentAddress;
    private TextView permanentAddress;
    private TextView aadharCardNo;
    private TextView drivingLicenceNo;
    private TextView panNo;
    private TextView birthDate;
    private TextView anniversaryDate;
    private TextView maritalStatus;
    private TextView shiftType;
    private TextView gstNo;

    private TextView pending;
    private TextView total;
    private TextView paid;
    private TextView discount;
    private TextView packageType;
    private TextView expireDate;
    private TextView joiningDate;
    private TextView address;
    private TextView remark;
    private TextView regsNo;

    /**
     * This is the same R.id.container view that fragments are placed into. It also anchors every
     * Snackbar and is the parent used when inflating the login dialog's layout.
     */
    private CoordinatorLayout snackBarRootLayout;
    private CardView sendLoginDetails;
    private CardView sendWhatsAppMessage;
    private CardView viewGallery;
    private CardView viewMeasurements;
    private Preferences preferences;
    private CardView slotBookingAction;
    private CardView mLlAddMes;
    private CardView mLlCreate;
    private CardView mLlRenew;
    private CardView mLlCard;
    private CardView mLlPayment;
    private CardView mLlAttendance;
    private CardView mLlHistory;
    private CardView llAddPackage;

    /**
     * Hidden while the first USER_ID load is pending; fetchMemberInfo's onResponse shows it again.
     */
    private NestedScrollView viewContent;
    /**
     * These six sections are hidden when the activity is launched with the from extra equal to
     * "r".
     */
    private LinearLayout mLl1;
    private LinearLayout mLl2;
    private LinearLayout mLl5;
    private LinearLayout mLl6;
    private LinearLayout mLl7;
    private LinearLayout mLl8;


    /**
     * A single loading dialog shared by onCreate's first load, makeLoginDetailsRequest and
     * uploadKycImages. Whichever of them assigned it last is the one the next callback dismisses.
     * It stays null until one of them runs, which is why fetchMemberInfo checks it for null.
     */
    LoadingDialog dialog;

    private Button chooseUserImage;
    private Button chooseAadharImage;
    private Button choosePanImage;
    private Button chooseDrivingLicenseImage;
    /**
     * Each picked image URI stays null until its chooser returns a non-camera result.
     * uploadKycImages sends a file for every URI that is non-null and skips the rest.
     */
    private Uri userImageUri;
    private Uri aadharImageUri;
    private Uri panImageUri;
    private Uri drivingLicenseImageUri;
    private Uri panBackImageUri;
    private Uri aadharBackImageUri;
    private Uri drivingLicenseBackImageUri;
    /**
     * Request codes handed to createFileChooser and matched in onActivityResult to decide which
     * URI and preview a picked image belongs to. All seven values differ, so one result updates
     * exactly one slot.
     */
    private final int REQUEST_CODE_USER_IMAGE_PICKER = 1005;
    private final int REQUEST_CODE_AADHAR_IMAGE_PICKER = 1006;
    private final int REQUEST_CODE_PAN_IMAGE_PICKER = 1007;
    private final int REQUEST_CODE_DRIVING_LICENSE_IMAGE_PICKER = 1008;
    private final int REQUEST_CODE_AADHAR_BACK_IMAGE_PICKER = 2006;
    private final int REQUEST_CODE_PAN_BACK_IMAGE_PICKER = 2007;
    private final int REQUEST_CODE_DRIVING_LICENSE_BACK_IMAGE_PICKER = 2008;
    private Button uploadButton;
    private ImageView userCardImage;
    private ImageView aadharCardImage;
    private ImageView drivingLicenseCardImage;
    private ImageView panCardImage;
    private Button chooseAadharBackImage;
    private Button choosePanBackImage;
    private Button chooseDrivingLicenseBackImage;
    private ImageView aadharCardBackImage;
    private ImageView drivingLicenseCardBackImage;
    private ImageView panCardBackImage;
    /**
     * The member currently shown, set from the intent extra or from the first entry of a
     * get-members response. Most click listeners read it when tapped, so they need a loaded
     * member; on the USER_ID path it is null until the first response.
     */
    private Member member;

    /**
     * Both callbacks move to the UI thread before touching views. Either outcome dismisses the
     * loading dialog and re-enables the upload button that uploadKycImages disabled, so a second
     * upload cannot start while one is in flight.
     */
    APIConnection saveKycApi = new APIConnection(new APIConnection.KYCAPIInterface() {
        @Override
        public void onSuccess(ApiResponse response) {
            runOnUiThread(() -> {
                dialog.dismiss();
                uploadButton.setEnabled(true);
                if (response.getError()) {
                    Dialog.dialogError(UserProfileActivity.this, "Error", response.getMsg(), null);
                } else {
                    Dialog.dialogInfo(UserProfileActivity.this, "Success", "Success Uploading Document", null);

                    // A successful upload re-requests the member by its id. setMember then reloads
                    // the document previews from the file names the server now stores, rather than
                    // from the local picks.
                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", Config.API_KEY);
                    params.put("action", "get-members");
                    params.put("user_id", member.getUserId());

                    fetchMemberInfo(params);
                }
            });
        }

        @Override
        public void OnError(String msg) {
            runOnUiThread(() -> {
                dialog.dismiss();
                uploadButton.setEnabled(true);
                Dialog.dialogError(UserProfileActivity.this, "Error", msg, null);
            });
        }
    });

    /**
     * Counts the fragments this activity has pushed and not yet popped through onBackPressed.
     * openFragment, openImageFullView and the profile image tap each add one, and onBackPressed
     * removes one. At zero the profile itself is showing and the back key goes to the default
     * handling.
     */
    int backStackCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before listeners are attached and before the offset listener is
        // registered, because attachListeners and addOnOffsetChangedListener dereference the bound
        // fields.
        setContentView(R.layout.activity_user_profile);
        retrofitService = RetrofitService.initializeRetrofitService();
        bindViews();
        attachListeners();
        initToolbar();
        appBarLayout.addOnOffsetChangedListener(this);

        // The USER_ID extra takes precedence over PARCELABLE_MEMBER. With an id, the content stays
        // hidden behind a loading dialog until fetchMemberInfo's response shows it. With a
        // parcelled member, the profile is painted at once, and onResume then refreshes it from
        // the server.
        if (getIntent().hasExtra("USER_ID")) {
            dialog = LoadingDialog.show(this);
            viewContent.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("api_key", Config.API_KEY);
            params.put("action", "get-members");
            params.put("user_id", getIntent().getStringExtra("USER_ID"));
            fetchMemberInfo(params);

        } else if (getIntent().hasExtra("PARCELABLE_MEMBER")) {
            // setMember paints this member before any request is made, so the profile appears
            // without waiting for the network.
            member = getIntent().getParcelableExtra("PARCELABLE_MEMBER");
            setMember();
        }

        // When launched with from equal to "r" (case ignored), six sections are hidden. This check
        // does not depend on the member, so it runs right after loading starts.
        if (getIntent().hasExtra("from")) {
            if (getIntent().getExtras().getString("from").equalsIgnoreCase("r")) {
                mLl1.setVisibility(View.GONE);
                mLl2.setVisibility(View.GONE);
                mLl6.setVisibility(View.GONE);
                mLl7.setVisibility(View.GONE);
                mLl8.setVisibility(View.GONE);
                mLl5.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only looks up views and sets no listener or data, so attachListeners must run after it. The
     * anniversaryDate field is bound to the profile_joining_date view.
     */
    public void bindViews() {
        profileSwipeRefreshLayout = findViewById(R.id.profile_swipe_refresh);
        viewContent = findViewById(R.id.nested_content);
        mLl1 = findViewById(R.id.ll1);
        mLl2 = findViewById(R.id.ll2);
        mLl6 = findViewById(R.id.ll6);
        mLl7 = findViewById(R.id.ll7);
        mLl8 = findViewById(R.id.ll8);
        mLl5 = findViewById(R.id.ll5);
        sendLoginDetails = findViewById(R.id.send_login_details);
        viewGallery = findViewById(R.id.view_gallery);
        sendWhatsAppMessage = findViewById(R.id.send_whatsapp_message);
        viewMeasurements = findViewById(R.id.view_measurements);
        slotBookingAction = findViewById(R.id.slot_booking_action);
        mLlCard = findViewById(R.id.llCard);
        mLlPayment = findViewById(R.id.llPayment);
        mLlAttendance = findViewById(R.id.llAttendance);
        mLlRenew = findViewById(R.id.llRenew);
        mLlCreate = findViewById(R.id.llCreate);
        mLlAddMes = findViewById(R.id.llAddMes);
        mLlHistory = findViewById(R.id.llHistory);
        llAddPackage = findViewById(R.id.llAddPackage);

        regsNo = findViewById(R.id.regs_no);

        snackBarRootLayout = findViewById(R.id.container);
        chooseUserImage = findViewById(R.id.btnPhoto);
        chooseAadharImage = findViewById(R.id.btnAadhar);
        choosePanImage = findViewById(R.id.btnPan);
        chooseDrivingLicenseImage = findViewById(R.id.btnLicence);
        uploadButton = findViewById(R.id.upload_btn);
        userCardImage = findViewById(R.id.user_card_image);
        aadharCardImage = findViewById(R.id.aadhar_card_image);
        drivingLicenseCardImage = findViewById(R.id.license_card_image);
        panCardImage = findViewById(R.id.pan_card_image);
        // Back of images
        chooseAadharBackImage = findViewById(R.id.btnBackAadhar);
        choosePanBackImage = findViewById(R.id.btnPanBack);
        chooseDrivingLicenseBackImage = findViewById(R.id.btnLicenceBack);
        aadharCardBackImage = findViewById(R.id.aadhar_card_back_image);
        drivingLicenseCardBackImage = findViewById(R.id.license_card_back_image);
        panCardBackImage = findViewById(R.id.pan_card_back_image);

        appBarLayout = findViewById(R.id.app_bar_layout);
        name = findViewById(R.id.name);
        image = findViewById(R.id.image);
        email = findViewById(R.id.email);

        pending = findViewById(R.id.pending);
        total = findViewById(R.id.total);
        paid = findViewById(R.id.paid);
        discount = findViewById(R.id.discount);
        packageType = findViewById(R.id.package_type);
        expireDate = findViewById(R.id.expire_date);
        joiningDate = findViewById(R.id.joining_date);
        address = findViewById(R.id.address);
        remark = findViewById(R.id.remark);

        mobileNo = findViewById(R.id.mobile_no);

        biometricDeviceId = findViewById(R.id.profile_thumb_id);
        memberId = findViewById(R.id.profile_member_id);
        homeNumber = findViewById(R.id.profile_home_number);
        doctorNumber = findViewById(R.id.profile_doc_no);
        medicalHistory = findViewById(R.id.profile_medical_history);
        currentAddress = findViewById(R.id.profile_address);
        permanentAddress = findViewById(R.id.profile_perma_address);
        aadharCardNo = findViewById(R.id.profile_aadhar_no);
        drivingLicenceNo = findViewById(R.id.profile_driving_license);
        panNo = findViewById(R.id.profile_pan_no);
        birthDate = findViewById(R.id.profile_birth_date);
        anniversaryDate = findViewById(R.id.profile_joining_date);
        maritalStatus = findViewById(R.id.profile_marital_status);
        shiftType = findViewById(R.id.profile_shift_type);
        gstNo = findViewById(R.id.profile_gst_no);
    }

    /**
     * Opens the image viewer over the seven KYC images in a fixed order: front then back for each
     * document, with the user photo last. pos must follow that order: 0 and 1 aadhar, 2 and 3
     * driving licence, 4 and 5 pan, 6 the photo.
     */
    void openImageFullView(int pos) {
        final List<GalleryImageItem> list = new ArrayList<>();
        // Every "/api" in the API address is replaced by "/uploads/user/". An address ending in
        // "/api" therefore gives the folder that the stored file names are appended to.
        String path = Config.API_ADDRESS.replace("/api", "/uploads/user/");
        list.add(new GalleryImageItem(null, path + member.getAadharCardFile()));
        list.add(new GalleryImageItem(null, path + member.getAadharCardBackFile()));
        list.add(new GalleryImageItem(null, path + member.getDrivingLicenceFile()));
        list.add(new GalleryImageItem(null, path + member.getDrivingLicenceBackFile()));
        list.add(new GalleryImageItem(null, path + member.getPanCardFile()));
        list.add(new GalleryImageItem(null, path + member.getPanCardBackFile()));
        list.add(new GalleryImageItem(null, path + member.getImage()));
        // Pushed onto the back stack and counted like openFragment's fragments, but without
        // removing the offset listener or disabling swipe refresh.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.container,
                GalleryImageViewFragment
                        .newInstance(new GalleryImageItemList(list), "KYC Image", pos)
        ).addToBackStack(null).commit();
        backStackCount++;
    }

    public void attachListeners() {

        // The header photo opens the viewer with a one-image list and no start position. The
        // document previews instead open the seven-image list at their own index.
        image.setOnClickListener(v -> {
            String path = Config.API_ADDRESS.replace("/api", "/uploads/user/");
            String url = path + member.getImage();
            final List<GalleryImageItem> list = new ArrayList<>();
            list.add(new GalleryImageItem(null, url));
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.container,
                    GalleryImageViewFragment.newInstance(new GalleryImageItemList(list), "Profile Image")
            ).addToBackStack(null).commit();
            backStackCount++;
        });
        // Each preview opens the shared list at its own index, matching the order
        // openImageFullView builds.
        aadharCardImage.setOnClickListener(v -> openImageFullView(0));
        aadharCardBackImage.setOnClickListener(v -> openImageFullView(1));
        drivingLicenseCardImage.setOnClickListener(v -> openImageFullView(2));
        drivingLicenseCardBackImage.setOnClickListener(v -> openImageFullView(3));
        panCardImage.setOnClickListener(v -> openImageFullView(4));
        panCardBackImage.setOnClickListener(v -> openImageFullView(5));
        panCardBackImage.setOnClickListener(v -> openImageFullView(5));
        userCardImage.setOnClickListener(v -> openImageFullView(6));
        // The card listeners below read member only when tapped, so they pass values from the
        // latest load rather than from the time attachListeners ran.
        sendLoginDetails.setOnClickListener(v -> sendUserLoginCredentials());
        viewGallery.setOnClickListener(v -> openFragment(
                UploadGalleryFragment.newInstance(new User(member.getUserId(), member.getUserId(), member.getUser(), null,
                        member.getImage(), member.getUser(), null, member.getRegsNo(), null, null))));
        // Measurements are looked up by the member's user id.
        viewMeasurements.setOnClickListener(v -> openFragment(ViewBodyMesFragment.newInstance(member.getUserId())));
        // The refresh spinner starts 150 px and rests 200 px from the top, without scaling in
        // (false).
        profileSwipeRefreshLayout.setProgressViewOffset(false, 150, 200);
        // Uses the same precedence as onCreate: the intent's USER_ID if present, otherwise the
        // loaded member's id.
        profileSwipeRefreshLayout.setOnRefreshListener(() -> {
            Map<String, String> params = new HashMap<>();
            if (getIntent().hasExtra("USER_ID")) {
                params.put("api_key", Config.API_KEY);
                params.put("action", "get-members");
                params.put("user_id", getIntent().getStringExtra("USER_ID"));

                fetchMemberInfo(params);
            } else if (getIntent().hasExtra("PARCELABLE_MEMBER")) {
                params.put("api_key", Config.API_KEY);
                params.put("action", "get-members");
                params.put("user_id", member.getUserId());
                fetchMemberInfo(params);
            }
        });
        // Slot booking is opened for the member's user id.
        slotBookingAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(SlotBookingFragment.newInstance(member.getUserId()));
            }
        });
        // Opens the id card screen with the member id and an IdCard parcel built from the current
        // member's fields. The last IdCard argument is the fixed text "loading...".
        mLlCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserProfileActivity.this, IdCardActivity.class);
                intent.putExtra("USER_ID", member.getUserId());

                IdCard idcard = new IdCard(member.getImage(), member.getFirstName(),
                        member.getLastName(), member.getFirstName(),
                        member.getEmail(), member.getContact1(),
                        member.getRegsNo(), member.getJoinDate(),
                        member.getBirthDate(), member.getExpireDate(), member.getPackageType(),
                        "loading...");

                intent.putExtra("PARCELABLE_ID_CARD", idcard);
                startActivity(intent);
            }
        });
        // PaymentListFragment receives no member argument here.
        mLlPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(new PaymentListFragment());
            }
        });

        // Attendance is requested by getRegsNo, not by the user id.
        mLlAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserProfileActivity.this, MonthlyAttendanceActivity.class);
                intent.putExtra(MonthlyAttendanceActivity.ATTENDANCE_USER_EXTRA, member.getRegsNo());
                startActivity(intent);
            }
        });
        // This card and the renew card both open the same RenewalFragment for the current member.
        llAddPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(RenewalFragment.newInstance(member));
            }
        });
        mLlRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(RenewalFragment.newInstance(member));
            }
        });
        // Sales history is keyed by getRegsNo.
        mLlHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(SalesHistoryFragment.newInstance(member.getRegsNo()));
            }
        });
        // The receipt form receives the whole current member.
        mLlCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(CreateReceiptFragment.newInstance(member));
            }
        });
        mLlAddMes.setOnClickListener(view -> {
            openFragment(AddBodyMeasurementFragment.newInstance(member.getUserId()));
        });

        // image choosers
        chooseUserImage.setOnClickListener(v -> createFileChooser(REQUEST_CODE_USER_IMAGE_PICKER));
        // Each chooser button passes its own slot's request code. onActivityResult relies on that
        // code alone to route the picked image.
        chooseAadharImage.setOnClickListener(v -> createFileChooser(REQUEST_CODE_AADHAR_IMAGE_PICKER));
        choosePanImage.setOnClickListener(v -> createFileChooser(REQUEST_CODE_PAN_IMAGE_PICKER));
        chooseDrivingLicenseImage.setOnClickListener(v -> createFileChooser(REQUEST_CODE_DRIVING_LICENSE_IMAGE_PICKER));
        chooseUserImage.setOnClickListener(v -> createFileChooser(REQUEST_CODE_USER_IMAGE_PICKER));
        chooseAadharBackImage.setOnClickListener(v -> createFileChooser(REQUEST_CODE_AADHAR_BACK_IMAGE_PICKER));
        choosePanBackImage.setOnClickListener(v -> createFileChooser(REQUEST_CODE_PAN_BACK_IMAGE_PICKER));
        chooseDrivingLicenseBackImage.setOnClickListener(v -> createFileChooser(REQUEST_CODE_DRIVING_LICENSE_BACK_IMAGE_PICKER));

        // Uploads every slot picked since the activity started, including slots picked before an
        // earlier upload.
        uploadButton.setOnClickListener(v -> uploadKycImages());
    }

    /**
     * Prefills both password fields with the same random six-character string, so pressing OK
     * unchanged sends a generated password. The user may type over it first.
     */
    private void sendUserLoginCredentials() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Send Login Details");
        // Inflated against snackBarRootLayout with attachToRoot false, so layout params resolve
        // while the dialog, not the root, holds the view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_send_login_details,
                snackBarRootLayout,
                false);

        dialogBuilder.setView(dialogView);
        final EditText edtPassword1 = dialogView.findViewById(R.id.dialog_password);
        final EditText edtPassword2 = dialogView.findViewById(R.id.dialog_confirm_password);

        String randomStr = getRandomString();

        edtPassword1.setText(randomStr);
        edtPassword2.setText(randomStr);

        // Each empty field gets its own Snackbar, and the request goes out only when both fields
        // have text. The text of the first field is the one sent.
        dialogBuilder.setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
            boolean error = false;
            String errorMessage = "Please enter a valid";
            if (edtPassword1.getText().toString().equals("")) {
                error = true;
                Snackbar.make(snackBarRootLayout, errorMessage + " Password.", Snackbar.LENGTH_LONG).show();
            }
            if (edtPassword2.getText().toString().equals("")) {
                error = true;
                Snackbar.make(snackBarRootLayout, errorMessage + " Password Confirmation.", Snackbar.LENGTH_LONG).show();
            }

            if (!error) {
                makeLoginDetailsRequest(edtPassword1.getText().toString());
            }
        });
        // Cancel closes the dialog without any request.
        dialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> dialog.cancel());
        dialogBuilder.show();
    }

    /**
     * Builds a six-character string from 36 characters (10 digits and 26 lowercase letters),
     * drawing each index from SecureRandom. nextInt(36) returns 0 to 35, so every character can
     * appear, and there are 36^6 = 2,176,782,336 possible strings.
     */
    private static String getRandomString() {
        final String alphaNum = "0123456789qwertyuiopasdfghjklzxcvbnm";
        final int len = 6;

        SecureRandom rand = new SecureRandom();
        StringBuilder str = new StringBuilder(len);
        for (int i = 0; i < len; i++)  {
            str.append(alphaNum.charAt(rand.nextInt(alphaNum.length())));
        }

        return str.toString();
    }

    /**
     * Posts send_login_details for the current member with the chosen password through the shared
     * retrofitService. The shared loading dialog is replaced by a new one before the call.
     */
    private void makeLoginDetailsRequest(String password) {
        dialog = LoadingDialog.show(UserProfileActivity.this);
        final Map<String, String> params = new HashMap<>();

        params.put("api_key", Config.API_KEY);
        params.put("action", "send_login_details");
        params.put("user_id", member.getUserId());
        params.put("password", password);

        // făcând requestul
        retrofitService.getApi().sendLoginDetails(Config.API_ADDRESS, params).enqueue(new Callback<ApiResponse.PushNotificationsResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.PushNotificationsResponse> call, Response<ApiResponse.PushNotificationsResponse> response) {
                dialog.dismiss();
                // An unsuccessful HTTP status or an empty body only dismisses the dialog and shows
                // nothing. A parsed body shows the server's msg, as info or as an error depending
                // on its error flag.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (!response.body().getError()) {
                            Dialog.dialogInfo(UserProfileActivity.this, "Success", response.body().getMsg(), null);
                        } else {
                            Dialog.dialogError(UserProfileActivity.this, "Error", response.body().getMsg(), null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.PushNotificationsResponse> call, Throwable t) {
                // Every failure dismisses the dialog before reporting.
                dialog.dismiss();
                // IOException covers network failures such as no connection or a socket timeout,
                // which get a fixed connectivity message. Any other throwable shows its own
                // message.
                if (t instanceof IOException) {
                    Dialog.dialogError(
                            UserProfileActivity.this,
                            ": (",
                            "Please check your Internet connection and try again",
                            null
                    );
                } else {
                    Dialog.dialogError(UserProfileActivity.this, "Error", t.getMessage(), null);
                }
            }
        });
    }

    /**
     * Must run after setContentView, since it looks up the toolbar. Enabling home-as-up makes the
     * toolbar arrow arrive in onOptionsItemSelected as android.R.id.home.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null); // will show title of item in the collapsingBar if specified here
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this, R.color.colorPrimary);
    }

    /**
     * Repaints every profile view from member and sets each view outright, so it can run again on
     * every reload. The name is "First Last" when both parts exist, the one part alone when only
     * one exists, and "N/A" otherwise.
     */
    private void setMember() {
        if (member.getFirstName() != null && member.getLastName() != null)
            name.setText(String.format("%s %s", member.getFirstName(), member.getLastName()));
        else if (member.getFirstName() != null)
            name.setText(member.getFirstName());
        else if (member.getLastName() != null)
            name.setText(member.getLastName());
        else
            name.setText("N/A");  // valoare default dacă ambele valori sunt null
        email.setText(member.getEmail() != null ? member.getEmail() : "N/A");
        mobileNo.setText(member.getContact1() != null ? member.getContact1() : "N/A");
        // The three amounts treat both null and the literal text "null" as missing and show
        // "0.00". For example, a pending value of "null" shows 0.00, while "250" is shown
        // unchanged.
        if (member.getPending() != null && !member.getPending().equals("null")) {
            pending.setText(member.getPending());
        } else {
            pending.setText("0.00");
        }
        if (member.getTotal() != null && !member.getTotal().equals("null")) {
            total.setText(member.getTotal());
        } else {
            total.setText("0.00");
        }
        if (member.getPaid() != null && !member.getPaid().equals("null")) {
            paid.setText(member.getPaid());
        } else {
            paid.setText("0.00");
        }
        // These fields fall back to "N/A" only on null; an empty string is shown as empty text.
        discount.setText(member.getDiscount() != null ? member.getDiscount() : "N/A");
        packageType.setText(member.getPackageType() != null ? member.getPackageType() : "N/A");
        expireDate.setText(member.getExpireDate() != null ? member.getExpireDate() : "N/A");
        joiningDate.setText(member.getJoinDate() != null ? member.getJoinDate() : "N/A");
        regsNo.setText(member.getRegsNo() != null ? member.getRegsNo() : "N/A");

        // Images load only when a file name is present and is not the text "null". Otherwise
        // setProfilePic is not called, and the view keeps whatever it showed before.
        if (member.getImage() != null && !member.getImage().equals("null")) {
            HelperMethods.setProfilePic(this, member.getImage(), image);
        }
        remark.setText(member.getRemarks() != null ? member.getRemarks() : "N/A");

        if (member.getAadharCardFile() != null && !member.getAadharCardFile().equals("null")) {
            HelperMethods.setProfilePic(this, member.getAadharCardFile(), aadharCardImage);
        }
        if (member.getPanCardFile() != null && !member.getPanCardFile().equals("null")) {
            HelperMethods.setProfilePic(this, member.getPanCardFile(), panCardImage);
        }
        if (member.getDrivingLicenceFile() != null && !member.getDrivingLicenceFile().equals("null")) {
            HelperMethods.setProfilePic(this, member.getDrivingLicenceFile(), drivingLicenseCardImage);
        }
        // Back Of Pictures
        if (member.getAadharCardBackFile() != null && !member.getAadharCardBackFile().equals("null")) {
            HelperMethods.setProfilePic(this, member.getAadharCardBackFile(), aadharCardBackImage);
        }
        if (member.getPanCardBackFile() != null && !member.getPanCardBackFile().equals("null")) {
            HelperMethods.setProfilePic(this, member.getPanCardBackFile(), panCardBackImage);
        }
        if (member.getDrivingLicenceBackFile() != null && !member.getDrivingLicenceBackFile().equals("null")) {
            HelperMethods.setProfilePic(this, member.getDrivingLicenceBackFile(), drivingLicenseCardBackImage);
        }
        // image user id
        if (member.getImage() != null && !member.getImage().equals("null")) {
            // The member photo is drawn twice: in the header image above and here in the KYC photo
            // preview.
            HelperMethods.setProfilePic(this, member.getImage(), userCardImage);
        }

        // From here on, an empty string also counts as missing and shows "N/A". The address value
        // fills both address and currentAddress, and anniversaryDate shows the join date.
        biometricDeviceId.setText(member.getMachineId() != null && !member.getMachineId().equals("") ? member.getMachineId() : "N/A");
        memberId.setText(member.getUserId() != null && !member.getUserId().equals("") ? member.getUserId() : "N/A");
        homeNumber.setText(member.getHome() != null && !member.getHome().equals("") ? member.getHome() : "N/A");
        doctorNumber.setText(member.getDoctorNumber() != null && !member.getDoctorNumber().equals("") ? member.getDoctorNumber() : "N/A");
        medicalHistory.setText(member.getMedicalHistory() != null && !member.getMedicalHistory().equals("") ? member.getMedicalHistory() : "N/A");
        address.setText(member.getAddress() != null && !member.getAddress().equals("") ? member.getAddress() : "N/A");
        currentAddress.setText(member.getAddress() != null && !member.getAddress().equals("") ? member.getAddress() : "N/A");
        permanentAddress.setText(member.getpAddress() != null && !member.getpAddress().equals("") ? member.getpAddress() : "N/A");
        aadharCardNo.setText(member.getAadharCardNo() != null && !member.getAadharCardNo().equals("") ? member.getAadharCardNo() : "N/A");
        drivingLicenceNo.setText(member.getDrivingLicenceNo() != null && !member.getDrivingLicenceNo().equals("") ? member.getDrivingLicenceNo() : "N/A");
        panNo.setText(member.getPanCardNo() != null && !member.getPanCardNo().equals("") ? member.getPanCardNo() : "N/A");
        birthDate.setText(member.getBirthDate() != null && !member.getBirthDate().equals("") ? member.getBirthDate() : "N/A");
        anniversaryDate.setText(member.getJoinDate() != null && !member.getJoinDate().equals("") ? member.getJoinDate() : "N/A");
        maritalStatus.setText(member.getMaritalStatus() != null && !member.getMaritalStatus().equals("") ? member.getMaritalStatus() : "N/A");
        // Shift uses "0" rather than an empty string as its missing value. An id of "0" shows
        // "N/A", while any other value, including an empty one, is shown as is.
        shiftType.setText(member.getShiftId() != null && !member.getShiftId().equals("0") ? member.getShiftId() : "N/A");
        gstNo.setText(member.getGstNo() != null && !member.getGstNo().equals("") ? member.getGstNo() : "N/A");

        // Registered here rather than in attachListeners, so this card does nothing until a member
        // has been painted. Each reload replaces the listener, which reads member at tap time.
        sendWhatsAppMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                Uri uri;
                // A number that already starts with "91" or "+91" is used unchanged; any other
                // number is prefixed with "91". For example, "12345" becomes the path "9112345",
                // while "+9112345" stays as it is.
                if (member.getContact1().startsWith("91") || member.getContact1().startsWith("+91")) {
                    url = "https://wa.me/" + member.getContact1();
                    uri = Uri.parse(url);
                } else {
                    url = "https://wa.me/91" + member.getContact1();
                    uri = Uri.parse(url);
                }
                // Tries the com.whatsapp package first and falls back to com.whatsapp.w4b. When
                // neither can handle the link, the tap does nothing and shows no message.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                sendIntent.setPackage("com.whatsapp");
                if (sendIntent.resolveActivity(getPackageManager()) == null) {
                    sendIntent = new Intent(Intent.ACTION_VIEW, uri); // redefining the new intent
                    sendIntent.setPackage("com.whatsapp.w4b");

                    if (sendIntent.resolveActivity(getPackageManager()) != null) { // check for whatsapp business
                        startActivity(sendIntent);
                    }
                } else {
                    startActivity(sendIntent);
                }
            }
        });
    }

    // image selector
    public void createFileChooser(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/jpg", "image/PNG", "image/JPG", "image/JPEG"});
        startActivityForResult(Intent.createChooser(intent, "Select Image"), requestCode);
    }

    /**
     * Copies each picked image into the cache directory and uploads them all in one call, keyed by
     * form field name. For example, picking only an aadhar front and a pan back gives a map
     * holding aadhar_card_file and pan_card_back_file. The button stays disabled and the dialog
     * stays up until saveKycApi reports back or opening a file fails.
     */
    public void uploadKycImages() {
        try {
            uploadButton.setEnabled(false);
            dialog = LoadingDialog.show(UserProfileActivity.this, "Uploading. Please wait...");
            Map<String, File> fileMap = new HashMap<>();

            if (aadharImageUri != null) {
                // Opens the content URI read-only. This can throw FileNotFoundException when the
                // picked content can no longer be reached, which the catch below turns into a
                // Snackbar.
                ParcelFileDescriptor parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(aadharImageUri, "r", null);

                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                // The copy goes under the app's cache directory, named by FilePath.getFileName for
                // this URI. The upload receives this cache file, not the URI.
                File file = new File(getCacheDir(), FilePath.getFileName(aadharImageUri, UserProfileActivity.this));
                FileOutputStream outputStream = new FileOutputStream(file);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);
                fileMap.put("aadhar_card_file", file);
            }
            if (drivingLicenseImageUri != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(drivingLicenseImageUri, "r", null);

                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File file = new File(getCacheDir(), FilePath.getFileName(drivingLicenseImageUri, UserProfileActivity.this));
                FileOutputStream outputStream = new FileOutputStream(file);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);
                fileMap.put("driving_licence_file", file);
            }
            if (panImageUri != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(panImageUri, "r", null);

                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File file = new File(getCacheDir(), FilePath.getFileName(panImageUri, UserProfileActivity.this));
                FileOutputStream outputStream = new FileOutputStream(file);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);
                fileMap.put("pan_card_file", file);
            }
            if (aadharBackImageUri != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(aadharBackImageUri, "r", null);

                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File file = new File(getCacheDir(), FilePath.getFileName(aadharBackImageUri, UserProfileActivity.this));
                FileOutputStream outputStream = new FileOutputStream(file);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);
                fileMap.put("aadhar_card_back_file", file);
            }
            if (panBackImageUri != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(panBackImageUri, "r", null);

                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File file = new File(getCacheDir(), FilePath.getFileName(panBackImageUri, UserProfileActivity.this));
                FileOutputStream outputStream = new FileOutputStream(file);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);
                fileMap.put("pan_card_back_file", file);
            }
            if (drivingLicenseBackImageUri != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(drivingLicenseBackImageUri, "r", null);

                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File file = new File(getCacheDir(), FilePath.getFileName(drivingLicenseBackImageUri, UserProfileActivity.this));
                FileOutputStream outputStream = new FileOutputStream(file);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);
                fileMap.put("driving_licence_back_file", file);
            }
            if (userImageUri != null) {
                ParcelFileDescriptor parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(userImageUri, "r", null);

                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                File file = new File(getCacheDir(), FilePath.getFileName(userImageUri, UserProfileActivity.this));
                FileOutputStream outputStream = new FileOutputStream(file);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);
                fileMap.put("user_image", file);
            }

            // Runs only after every picked slot has been copied. The map may be empty when nothing
            // was picked.
            saveKycApi.uploadKycImages(fileMap, member.getUserId());

        } catch (FileNotFoundException fileNotFoundException) {
            dialog.dismiss();
            uploadButton.setEnabled(true);
            Snackbar.make(
                    snackBarRootLayout,
                    "Error encountered while trying to upload " +
                            "documents. Please Restart App or your Device and try again.",
                    Snackbar.LENGTH_LONG
            ).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; adds item to the action bar if present
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch still returns the superclass result, including after finish().
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_edit) {
            // Opens AddMemberFragment with the current member, pushed and counted like any other
            // fragment.
            openFragment(AddMemberFragment.newInstance(false, true, member));
        } else {
            // Any other menu item only shows a toast with its title followed by " clicked".
            Toast.makeText(this, item.getTitle() + " clicked", Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the slot keeps its previous URI and preview.
        if (resultCode == RESULT_OK) {

            // compat between apps
            boolean isCamera = data == null || (data.getAction() != null && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE));

            // The request code selects the single slot to update. The checks are independent ifs,
            // but at most one can match because the codes differ.
            if (requestCode == REQUEST_CODE_USER_IMAGE_PICKER) {
                if (!isCamera) {
                    userImageUri = data == null ? null : data.getData();
                }
                Glide.with(this).load(userImageUri).into(userCardImage);
            }
            if (requestCode == REQUEST_CODE_AADHAR_IMAGE_PICKER) {
                if (!isCamera) {
                    aadharImageUri = data == null ? null : data.getData();
                }
                Glide.with(this).load(aadharImageUri).into(aadharCardImage);
            }
            if (requestCode == REQUEST_CODE_PAN_IMAGE_PICKER) {
                if (!isCamera) {
                    panImageUri = data == null ? null : data.getData();
                }
                Glide.with(this).load(panImageUri).into(panCardImage);
            }
            if (requestCode == REQUEST_CODE_DRIVING_LICENSE_IMAGE_PICKER) {
                if (!isCamera) {
                    drivingLicenseImageUri = data == null ? null : data.getData();
                }
                Glide.with(this).load(drivingLicenseImageUri).into(drivingLicenseCardImage);
            }
            // Back Of Pictures
            if (requestCode == REQUEST_CODE_AADHAR_BACK_IMAGE_PICKER) {
                if (!isCamera) {
                    aadharBackImageUri = data == null ? null : data.getData();
                }
                Glide.with(this).load(aadharBackImageUri).into(aadharCardBackImage);
            }
            if (requestCode == REQUEST_CODE_PAN_BACK_IMAGE_PICKER) {
                if (!isCamera) {
                    panBackImageUri = data == null ? null : data.getData();
                }
                Glide.with(this).load(panBackImageUri).into(panCardBackImage);
            }
            if (requestCode == REQUEST_CODE_DRIVING_LICENSE_BACK_IMAGE_PICKER) {
                if (!isCamera) {
                    drivingLicenseBackImageUri = data == null ? null : data.getData();
                }
                Glide.with(this).load(drivingLicenseBackImageUri).into(drivingLicenseCardBackImage);
            }

        }

    }

    /**
     * Requests get-members with the given params. On a successful HTTP response without the error
     * flag, it takes the first member as the profile and repaints. Both outcomes stop the swipe
     * spinner and dismiss the shared dialog if one exists. Only onResponse makes the content
     * visible, so a failed first USER_ID load leaves it hidden.
     */
    private void fetchMemberInfo(Map<String, String> params) {
        retrofitService.membersApi()
                .getMembers(Config.API_ADDRESS, params)
                .enqueue(new Callback<MembersApiResponse>() {
                    @Override
                    public void onResponse(Call<MembersApiResponse> call, Response<MembersApiResponse> response) {
                        profileSwipeRefreshLayout.setRefreshing(false);
                        if (response.isSuccessful()) {
                            if (response.body().getError()) {
                                Dialog.dialogError(
                                        UserProfileActivity.this,
                                        "Error",
                                        "User not found please refresh and try again",
                                        null
                                );
                            } else {
                                // Only the first entry is used, since the request names a single
                                // user_id.
                                List<Member> members = response.body().getData();
                                member = members.get(0);
                                setMember();
                            }
                        }
                        // Runs for any HTTP status. After a USER_ID launch, the content therefore
                        // becomes visible even when the server reported an error.
                        viewContent.setVisibility(View.VISIBLE);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<MembersApiResponse> call, Throwable t) {
                        // Stops the spinner so a failed refresh can be retried by swiping again.
                        profileSwipeRefreshLayout.setRefreshing(false);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Dialog.dialogError(
                                UserProfileActivity.this,
                                "Error",
                                "Failed to get User Details, Please Refresh and try again",
                                null
                        );
                    }
                });
    }

    /**
     * The offset is 0 when the app bar is fully expanded and negative as it collapses. For
     * example, -40 after a 40 px scroll disables refresh until the bar returns to 0.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Disable SwipeRefreshLayout if the app bar is not fully scrolled
        profileSwipeRefreshLayout.setEnabled(verticalOffset == 0);
    }

    /**
     * Also runs right after onCreate, so each start of or return to the activity re-requests the
     * member with the same precedence as onCreate. In the parcelled case, member is already set by
     * onCreate, so getUserId is available here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> params = new HashMap<>();
        if (getIntent().hasExtra("USER_ID")) {
            params.put("api_key", Config.API_KEY);
            params.put("action", "get-members");
            params.put("user_id", getIntent().getStringExtra("USER_ID"));

            fetchMemberInfo(params);
        } else if (getIntent().hasExtra("PARCELABLE_MEMBER")) {
            params.put("api_key", Config.API_KEY);
            params.put("action", "get-members");
            params.put("user_id", member.getUserId());
            fetchMemberInfo(params);
        }
    }

    /**
     * Removes the offset listener so a paused activity stops toggling swipe refresh. onResume does
     * not add it back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * Removes the offset listener first, because an app bar offset of 0 would otherwise re-enable
     * swipe refresh under the fragment. onBackPressed restores both when the count returns to
     * zero.
     */
    public void openFragment(Fragment fragment) {
        // disable offset changed listener while opening fragments
        appBarLayout.removeOnOffsetChangedListener(this);
        profileSwipeRefreshLayout.setEnabled(false);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
        backStackCount++;
    }

    /**
     * Each press pops one pushed fragment while backStackCount is positive. The default back
     * handling runs only at zero.
     */
    @Override
    public void onBackPressed() {
        if (backStackCount >= 1) {
            getSupportFragmentManager().popBackStack();
            backStackCount--;
            if (backStackCount == 0) {
                // The profile shows again, so swipe-refresh follows the app bar offset again.
                appBarLayout.addOnOffsetChangedListener(this);
                profileSwipeRefreshLayout.setEnabled(true);
            }
        } else if (backStackCount == 0) {
            // Besides onCreate and the pop of the last fragment above, this is the only place
            // where the offset listener is added back after openFragment or onPause removed it.
            appBarLayout.addOnOffsetChangedListener(this);
            profileSwipeRefreshLayout.setEnabled(true);
            super.onBackPressed();
        }

        // popBackStack is asynchronous, so the entry count read here still includes the entry just
        // scheduled for removal. A count of 1 means the last fragment is leaving, and the profile
        // is refetched as it reappears. For example, with two fragments open, the first press
        // reads 2 and skips; the second reads 1 and reloads.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            Map<String, String> params = new HashMap<>();
            if (getIntent().hasExtra("USER_ID")) {
                params.put("api_key", Config.API_KEY);
                params.put("action", "get-members");
                params.put("user_id", getIntent().getStringExtra("USER_ID"));

                fetchMemberInfo(params);
            } else if (getIntent().hasExtra("PARCELABLE_MEMBER")) {
                params.put("api_key", Config.API_KEY);
                params.put("action", "get-members");
                params.put("user_id", member.getUserId());
                fetchMemberInfo(params);
            }
        }
    }

    /**
     * The member form saved and "NO" was picked on its package prompt: back to this profile,
     * which the pop reloads.
     */
    @Override
    public void gotoUserProfilePage(String id) {
        // Delegates to onBackPressed, so the form's fragment is popped and the profile reloads as
        // described there.
        onBackPressed();
    }

    /**
     * The member form saved and "YES" was picked on its package prompt: the package form for it.
     */
    @Override
    public void gotoPackagePage(Member data) {
        // Uses the member handed back by the form rather than the member field. It is pushed as a
        // new back stack entry, adding to backStackCount.
        openFragment(RenewalFragment.newInstance(data));
    }
}
