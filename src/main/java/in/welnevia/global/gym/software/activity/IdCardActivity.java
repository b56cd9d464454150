/*
 * Shows a member's ID card, filled either from a parcelable passed in the intent or from the API,
 * and lets the user save or share a picture of it. onCreate loads the signed-in user and the
 * selected gym from preferences, binds the views, then either fills the card from the extra and
 * fetches the site address, or sets refreshId to the user's id and requests the card. refreshId is
 * the state that swipe-to-refresh reuses for every later fetch. Saving and sharing both render the
 * card view to a file through DownloadUtil and read back a map with error, msg and path keys.
 */
package in.welnevia.global.gym.software.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.model.IdCard;
import in.welnevia.global.gym.software.model.Setting;
import in.welnevia.global.gym.software.model.User;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.DownloadUtil;
import in.welnevia.global.gym.software.utils.ImageCornerRadiusTransform;
import in.welnevia.global.gym.software.utils.LoadingDialog;
import in.welnevia.global.gym.software.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdCardActivity extends AppCompatActivity {

    LoadingDialog dialog;
    CoordinatorLayout mainLayout;
    Preferences preferences;
    User currentUser;
    /**
     * Supplies the base URL for the member photo and the logo; setupIdCard dereferences it, so a
     * gym must already be stored under SELECTED_GYM.
     */
    Gym currentGym;

    /**
     * User id sent with each get-id-card request; onCreate sets it before any fetch or refresh can
     * run.
     */
    String refreshId;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView idName, idEmail, idMobile, idNo, idJoinDate, idDateOfBirth, idExpireDate, idPackageName, idAddress, idLoadFail;
    ImageView idImage, idLogo;
    CardView idCardContainer;
    LinearLayout idCardWrapper;
    Button idShare, idDownload;
    private RetrofitService retrofitService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card);
        retrofitService=RetrofitService.initializeRetrofitService();
        currentUser= Session.getAuthenticatedUser(this);
        preferences=new Preferences(this);
        currentGym= preferences.getObject(PrefKeys.SELECTED_GYM,Gym.class);
        initToolbar();
        initIdCard();
        // With a card in the extras, no card request is made; the passed card is shown at once,
        // and the address line is later overwritten by the site's DEFAULT_ADDRESS setting.
        if (getIntent().hasExtra("PARCELABLE_ID_CARD")){
            IdCard idCard =getIntent().getParcelableExtra("PARCELABLE_ID_CARD");
            setupIdCard(idCard);
            // A later swipe refresh fetches the card for this USER_ID, which replaces the passed
            // data with the server's.
            refreshId =getIntent().getStringExtra("USER_ID");
            idCardWrapper.setVisibility(View.VISIBLE);
            getSiteAddress();
        } else {
            // Without an extra, the card for the signed-in user is loaded from the server.
            refreshId =currentUser.getUser_id_fk();
            fetchIdCardInfo();
        }
    }

    /**
     * Saves a rendered image of the card, then offers a VIEW action that opens the saved file in
     * an image viewer; the snackbar stays until dismissed.
     */
    private void downloadId() {
        PermissionListener listener = new PermissionListener(){

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        // DownloadUtil returns an untyped map whose values are strings: "error" is
                        // "false" on success, "msg" is the text shown in either outcome and "path"
                        // is the saved file's location.
                        Map idCard = DownloadUtil.downloadView(idCardContainer,"id_card",currentUser.getNames());
                        if (idCard.get("error").equals("false")) {
                            Snackbar.make(mainLayout,(String) idCard.get("msg"),Snackbar.LENGTH_INDEFINITE).setTextColor(getResources().getColor(android.R.color.black)).setBackgroundTint(getResources().getColor(android.R.color.white)).setAction("VIEW", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Uri path;
                                    // From Android N on, the file is exposed through this app's
                                    // FileProvider authority (package name + ".fileprovider"); the
                                    // grant flag lets the viewer read that content URI. Older
                                    // versions hand over a plain file URI.
                                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                                        path = FileProvider.getUriForFile(IdCardActivity.this,
                                                getApplicationContext().getPackageName()+".fileprovider",
                                                new File((String) idCard.get("path")));
                                    } else {
                                        path= Uri.fromFile(new File((String) idCard.get("path")));
                                    }
                                    Intent i=new Intent();
                                    i.setAction(Intent.ACTION_VIEW);
                                    i.setDataAndType(path,"image/*");
                                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(i);
                                }
                            }).show();
                        } else {
                            Snackbar.make(mainLayout,(String) idCard.get("msg"),Snackbar.LENGTH_LONG).setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark)).show();
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {

                    }
                };
        // The card goes to the app's own pictures folder, which needs no permission from Android
        // 10 on, where WRITE_EXTERNAL_STORAGE is no longer granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The listener is called directly with a null response; onPermissionGranted never
            // reads its argument, so the null is not dereferenced.
            listener.onPermissionGranted(null);
        } else {
            // Below Android 10, Dexter asks for the storage permission and calls back this
            // listener; only the granted path does any work.
            Dexter.withContext(this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(listener).check();
        }
    }

    /**
     * Only tints the system bar; the toolbar's back action is wired in initIdCard.
     */
    private void initToolbar() {
        Tools.setSystemBarColor(this, R.color.colorPrimary);
    }

    /**
     * Binds every view and listener; it must run before setupIdCard or fetchIdCardInfo, which
     * write into these views.
     */
    private void initIdCard() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        mainLayout = findViewById(R.id.main_layout);
        idCardWrapper = findViewById(R.id.id_card_container);
        idCardContainer = findViewById(R.id.member_id_card);
        idImage = findViewById(R.id.id_image);
        idLogo = findViewById(R.id.id_logo);
        idName = findViewById(R.id.id_name);
        idEmail = findViewById(R.id.id_email);
        idMobile = findViewById(R.id.id_mobile);
        idNo = findViewById(R.id.id_regs_no);
        idJoinDate = findViewById(R.id.id_join_date);
        idDateOfBirth = findViewById(R.id.id_date_of_birth);
        idExpireDate = findViewById(R.id.id_expire_date);
        idPackageName = findViewById(R.id.id_package_name);
        idAddress = findViewById(R.id.id_address);
        idLoadFail = findViewById(R.id.id_load_fail);
        idShare = findViewById(R.id.id_share);
        idDownload = findViewById(R.id.id_download);
        idShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing renders and saves a fresh copy of the card each time, just as
                // downloading does, then hands the file to a chooser.
                Map idCard = DownloadUtil.downloadView(idCardContainer,"id_card",currentUser.getNames());
                if (idCard.get("error").equals("false")) {

                    Uri path;
                    // The URI is built the same way as in the VIEW action: a FileProvider content
                    // URI from Android N on, a file URI before that.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                        path = FileProvider.getUriForFile(IdCardActivity.this,
                                getApplicationContext().getPackageName()+".fileprovider",new File((String) idCard.get("path")));
                    } else {
                        path= Uri.fromFile(new File((String) idCard.get("path")));
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setDataAndType(path,"image/png");
                    // Share targets read the image from EXTRA_STREAM;
                    // FLAG_GRANT_READ_URI_PERMISSION is not added here, unlike in the VIEW intent.
                    intent.putExtra(Intent.EXTRA_STREAM,path);
                    startActivity(Intent.createChooser(intent,"Share with :"));
                } else {
                    Snackbar.make(mainLayout,(String) idCard.get("msg"),Snackbar.LENGTH_LONG).setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark)).show();
                }
            }
        });
        idDownload.setOnClickListener(v -> downloadId());
        // The refresh spinner starts at 70 pixels and comes to rest at 150 pixels from the top,
        // without scaling.
        swipeRefreshLayout.setProgressViewOffset(false,70,150);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every refresh re-requests the card for refreshId, whichever branch onCreate
                // took.
                fetchIdCardInfo();
            }
        });


    }

    /**
     * Fills the card's views from an IdCard; any null text field shows the literal word "null",
     * while a null or empty package name shows "N/A".
     */
    private void setupIdCard(IdCard idCard) {

        // The server may send the photo name as the string "null", so that value is skipped like a
        // real null and the image view keeps its current content.
        if (idCard.getIdImage()!=null && !idCard.getIdImage().equals("null")){
            // The photo URL is the gym URL, then "/uploads/user/", then the file name; for
            // example, base "B" and image "a.jpg" give "B/uploads/user/a.jpg".
            String url = String.format("%s%s%s", currentGym.getUrl(),"/uploads/user/",idCard.getIdImage());
            Picasso.get().load(url)
                    .transform(new ImageCornerRadiusTransform())
                    .into(idImage);
        }
        // The logo always comes from the fixed name idcard.png under the gym's URL.
        HelperMethods.displayBannerImage(this, idLogo,currentGym.getUrl()+"/idcard.png");
        idName.setText(idCard.getIdName()!= null ? idCard.getIdName(): "null");
        idEmail.setText(idCard.getIdEmail()!= null ? idCard.getIdEmail(): "null");
        idMobile.setText(idCard.getIdMobile()!= null ? idCard.getIdMobile(): "null");
        idNo.setText(idCard.getIdNo() != null ? idCard.getIdNo(): "null");
        idJoinDate.setText(idCard.getIdJoinDate()!= null ? idCard.getIdJoinDate(): "null");
        idDateOfBirth.setText(idCard.getIdDateOfBirth()!= null ? idCard.getIdDateOfBirth(): "null");
        idExpireDate.setText(idCard.getIdExpireDate() != null ? idCard.getIdExpireDate(): "null");
        if (idCard.getIdPackageName()!= null && !idCard.getIdPackageName().equals("")) {
            idPackageName.setText(idCard.getIdPackageName());
        }else {
            idPackageName.setText("N/A");
        }
        idAddress.setText(idCard.getIdAddress() != null ? idCard.getIdAddress():"null");
    }

    /**
     * Opens a loading dialog and requests the card for refreshId; both callbacks close that dialog
     * and stop the refresh spinner.
     */
    private void fetchIdCardInfo() {
        dialog = LoadingDialog.show(IdCardActivity.this, "Loading. Please wait...");
        Map<String, String> apiRequest = new HashMap<>();
        apiRequest.put("api_key",Config.API_KEY);
        apiRequest.put("action","get-id-card");
        apiRequest.put("user_id", refreshId);
        retrofitService.getApi().getIdCard(Config.API_ADDRESS,apiRequest).enqueue(new Callback<ApiResponse.IdCardResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse.IdCardResponse> call, @NonNull Response<ApiResponse.IdCardResponse> response) {
                dialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    if (!response.body().getError()){
                        // Only the first card in the returned list is shown.
                        IdCard idCard = response.body().getIdCard().get(0);
                        setupIdCard(idCard);
                        idCardWrapper.setVisibility(View.VISIBLE);
                        // Clears the failure text that an earlier failed load may have left
                        // visible.
                        idLoadFail.setVisibility(View.GONE);
                    } else {
                        // Server-side errors only show a dialog; the card and the failure text
                        // keep their previous state.
                        Dialog.dialogError(IdCardActivity.this,"Error",response.body().getMsg(),null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse.IdCardResponse> call, @NonNull Throwable t) {
                dialog.dismiss();
                // On a network or parsing failure, no dialog appears: the card is hidden but keeps
                // its layout space, and the failure text is shown instead.
                idCardWrapper.setVisibility(View.INVISIBLE);
                idLoadFail.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Requests the site settings and copies the DEFAULT_ADDRESS value into the card's address
     * line; it is called only when the card came from the intent.
     */
    public void getSiteAddress() {
        Map<String, String> apiRequest = new HashMap<>();
        apiRequest.put("api_key", Config.API_KEY);
        apiRequest.put("action", "get-site-settings");
        retrofitService.getApi().getSettings(Config.API_ADDRESS,apiRequest).enqueue(new Callback<ApiResponse.SettingsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse.SettingsResponse> call, @NonNull Response<ApiResponse.SettingsResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().getError()) {
                        List<Setting> settings = response.body().getSettings();
                        // The loop never stops early, so if several settings share that name, the
                        // last one wins; if none matches, the card's own address stays.
                        for (int i = 0; i < settings.size(); i++) {
                            if (settings.get(i).getSettingName().equals("DEFAULT_ADDRESS"))
                                idAddress.setText((settings.get(i).getSettingValue()));
                        }
                    } else {
                        // An error flag from the server leaves the address unchanged and only
                        // shows this dialog.
                        Dialog.dialogError(IdCardActivity.this, ": (", "Address Not Found, Please refresh and try again later", null );
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse.SettingsResponse> call, @NonNull Throwable t) {
                // IOException means the request could not reach the server or read its reply;
                // other failures show their own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(IdCardActivity.this, ": (", "Please check your Internet connection and try again", null );
                }  else {
                    Dialog.dialogError(IdCardActivity.this, "Error", t.getMessage(), null );
                }
            }
        });
    }
}
