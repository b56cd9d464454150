/*
 * Shows a gym member's dashboard: a horizontal strip of banners and the member's ID card, both
 * fetched over Retrofit, with a pull-to-refresh that requests both again. onCreate reads the
 * signed-in user and the selected gym first, because the requests and image URLs depend on the
 * user's id and the gym's base URL. Each async callback first checks isAdded() and then switches
 * its own loader, content and message views. Tapping the card row opens a dialog that passes the
 * card view to DownloadUtil.downloadView, then opens or shares the file at the returned path
 * through a FileProvider Uri.
 */
package in.welnevia.global.gym.software.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.HomeListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Banner;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.model.IdCard;
import in.welnevia.global.gym.software.model.User;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.DownloadUtil;
import in.welnevia.global.gym.software.utils.ImageCornerRadiusTransform;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends Fragment {

    RecyclerView bannerRv;
    HomeListAdapter adapter;
    ProgressBar bannerLoader;
    TextView bannerInfo;

    CardView idCardContainer;
    ProgressBar idCardLoader;
    TextView idNo,idName,idEmail,idMobile,idJoinDate,idDateOfBirth,
            idExpireDate,idAddress,idPackageName,idLoadFail;
    ImageView idImage,idLogo;
    SwipeRefreshLayout swipeRefreshLayout;
    CoordinatorLayout mainLayout;

    /**
     * Set in onCreate from preferences; its URL is the base for both the member photo and the card
     * logo.
     */
    Gym currentGym;
    Preferences preferences;
    /**
     * The authenticated user from the session; it supplies the id for the ID-card request and the
     * name passed when the card image is saved.
     */
    User currentUser;
    NestedScrollView dashboardScrollContent;

    private RetrofitService retrofitService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.retrofitService = RetrofitService.initializeRetrofitService();

        // Both lookups must happen here, before onCreateView, because initIdCard starts the
        // ID-card request, which reads currentUser straight away.
        currentUser = Session.getAuthenticatedUser(requireActivity());
        preferences = new Preferences(requireActivity());
        currentGym = preferences.getObject(PrefKeys.SELECTED_GYM,Gym.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        bannerRv = view.findViewById(R.id.banner_recyclerView);
        LinearLayout linearLayout = view.findViewById(R.id.llCard);
        dashboardScrollContent = view.findViewById(R.id.dashboard_content_scroll);
        bannerLoader = view.findViewById(R.id.banner_loader);
        bannerInfo = view.findViewById(R.id.banner_info);
        // This must run before the scroll listener below is registered, since that listener reads
        // swipeRefreshLayout, which initIdCard assigns. It also starts the ID-card request, so
        // that call goes out before the banner one.
        initIdCard(view);

        adapter = new HomeListAdapter();

        // The banners scroll sideways: horizontal orientation, not reversed.
        bannerRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        bannerRv.setAdapter(adapter);

        getDashboardBanners();

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog();
            }
        });
        dashboardScrollContent.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is enabled only while the scroll content is at its top (scrollY
                // 0). A downward drag in scrolled content therefore scrolls back up instead of
                // starting a refresh.
                swipeRefreshLayout.setEnabled(dashboardScrollContent.getScrollY() == 0);
            }
        });
        return view;
    }

    private void initIdCard(View view){
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mainLayout = view.findViewById(R.id.main_layout);
        idCardContainer=view.findViewById(R.id.member_id_card);
        idImage=view.findViewById(R.id.id_image);
        idLogo=view.findViewById(R.id.id_logo);
        idName=view.findViewById(R.id.id_name);
        idEmail=view.findViewById(R.id.id_email);
        idMobile=view.findViewById(R.id.id_mobile);
        idNo=view.findViewById(R.id.id_regs_no);
        idJoinDate=view.findViewById(R.id.id_join_date);
        idDateOfBirth=view.findViewById(R.id.id_date_of_birth);
        idExpireDate=view.findViewById(R.id.id_expire_date);
        idPackageName=view.findViewById(R.id.id_package_name);
        idAddress=view.findViewById(R.id.id_address);
        idCardLoader=view.findViewById(R.id.id_loader);
        idLoadFail=view.findViewById(R.id.id_load_fail);

        // The refresh spinner travels from 0 to 150 px from the top. Passing false means it does
        // not scale while it moves.
        int offset = 0;
        int endOffset = 150;
        swipeRefreshLayout.setProgressViewOffset(false, offset, endOffset);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Both requests restart. The indicator is cleared at once, not when they
                        // return, and the ID-card callbacks clear it again.
                        getDashboardBanners();
                        fetchIdCardInfo();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        fetchIdCardInfo();
    }

    private void setupIdCard(IdCard idCard){
        // The image name is skipped both when it is null and when it is the literal text "null".
        // Otherwise the URL is the gym base, plus "/uploads/user/", plus the name: base G and name
        // a.jpg give G/uploads/user/a.jpg. When the name is skipped, idImage keeps what it showed
        // before.
        if(idCard.getIdImage()!=null && !idCard.getIdImage().equals("null")){
            String imgUrl = String.format("%s%s%s",
                    currentGym.getUrl(),
                    "/uploads/user/",
                    idCard.getIdImage()
            );
            Picasso.get().load(imgUrl).transform(new ImageCornerRadiusTransform()).into(idImage);
        }
        // The logo comes from the fixed path /idcard.png under the gym base URL, whatever the card
        // holds.
        HelperMethods.displayBannerImage(requireActivity(),idLogo,currentGym.getUrl()+"/idcard.png");
        // Each text field falls back to "N/A" when null. An empty string is shown as it is, except
        // for the package name below, which treats an empty string as missing too.
        idName.setText((idCard.getIdName()!=null)?idCard.getIdName():"N/A");
        idEmail.setText((idCard.getIdEmail()!=null)?idCard.getIdEmail():"N/A");
        idMobile.setText((idCard.getIdMobile()!=null)?idCard.getIdMobile():"N/A");
        idNo.setText((idCard.getIdNo()!=null)?idCard.getIdNo():"N/A");

        idJoinDate.setText((idCard.getIdJoinDate()!=null)?idCard.getIdJoinDate():"N/A");

        idDateOfBirth.setText((idCard.getIdDateOfBirth()!=null)?
                idCard.getIdDateOfBirth():"N/A");

        idExpireDate.setText((idCard.getIdExpireDate()!=null)?
                idCard.getIdExpireDate():"N/A");

        idPackageName.setText((idCard.getIdPackageName()!=null &&
                !idCard.getIdPackageName().equals(""))?idCard.getIdPackageName():"N/A");

        idAddress.setText((idCard.getIdAddress()!=null)?idCard.getIdAddress():"N/A");
    }

    /**
     * Only a successful, non-error response with at least one card shows the container; the first
     * entry of the list is used and any others are ignored, and an empty list shows the fail
     * message.
     */
    private void fetchIdCardInfo(){
        final Map<String, String> dataMap = new HashMap<>();
        dataMap.put("api_key", Config.API_KEY);
        dataMap.put("action", "get-id-card");
        // Sends the value of currentUser.getUser_id_fk(), the user read from the session in
        // onCreate.
        dataMap.put("user_id", currentUser.getUser_id_fk());
        Call<ApiResponse.IdCardResponse> call = retrofitService.getApi().getIdCard(Config.API_ADDRESS,dataMap);
        // enqueue runs the call asynchronously. Retrofit on Android delivers both callbacks on the
        // main thread, so they touch views directly.
        call.enqueue(new Callback<ApiResponse.IdCardResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.IdCardResponse> call, Response<ApiResponse.IdCardResponse> response) {
                // Skips all work if the fragment was detached before the reply arrived, since
                // requireActivity() would then throw.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                // On an HTTP error or an empty body nothing changes, so the loader keeps showing
                // and the fail message stays hidden.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }

                // A server-side error shows its message in a dialog and leaves the card, loader
                // and fail text as they were.
                if(response.body().getError()){
                    Dialog.dialogError(requireActivity(),
                            "Error",response.body().getMsg(),null);
                    return;
                }

                if (response.body().getIdCard() == null || response.body().getIdCard().isEmpty()) {
                    idCardContainer.setVisibility(View.GONE);
                    idCardLoader.setVisibility(View.GONE);
                    idLoadFail.setVisibility(View.VISIBLE);
                    return;
                }

                IdCard idCard = response.body().getIdCard().get(0);
                setupIdCard(idCard);
                idCardContainer.setVisibility(View.VISIBLE);
                idCardLoader.setVisibility(View.GONE);
                idLoadFail.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ApiResponse.IdCardResponse> call, Throwable t) {
                // A network or conversion failure hides both the card and the loader and shows the
                // fail text instead.
                if (!isAdded()) return;
                idCardContainer.setVisibility(View.GONE);
                idCardLoader.setVisibility(View.GONE);
                idLoadFail.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds a fresh dialog on each tap, with no title and cancelable. Both of its buttons first
     * dismiss it, then pass the card view to DownloadUtil and act on the result map.
     */
    private void showCustomDialog() {
        /*custom dialog*/
        final android.app.Dialog dialog = new android.app.Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_id_info);
        dialog.setCancelable(true);

        // Copies the window's current attributes and overrides only width and height, so both wrap
        // the content. They are applied after show(), at the end of this method.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        AppCompatButton down = dialog.findViewById(R.id.bt_down);
        AppCompatButton share = dialog.findViewById(R.id.bt_share);

        /*bt_down*/
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // On success the result map has "error" as the text "false", plus "msg" for the
                // user and the saved file's "path". Any other "error" value takes the red failure
                // branch.
                Map<String , String > result = DownloadUtil.downloadView(
                        idCardContainer,
                        "id_card",
                        currentUser.getNames()
                );

                if (result.get("error").equals("false")) {
                    // The success Snackbar stays until it is dismissed, which gives the user time
                    // to tap VIEW and open the saved file in an image viewer.
                    Snackbar.make(mainLayout, result.get("msg"), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(getResources().getColor(android.R.color.black))
                            .setBackgroundTint(getResources().getColor(android.R.color.white))
                            .setAction("VIEW", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Uri uri;
                                    // From Android N the file is exposed through the app's
                                    // ".fileprovider" authority, as a file Uri would throw there;
                                    // earlier versions fall back to a plain file Uri.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(
                                                requireActivity(),
                                                requireActivity().getApplicationContext().getPackageName() + ".fileprovider",
                                                new File(result.get("path")));
                                    } else {
                                        uri = Uri.fromFile(new File(result.get("path")));
                                    }
                                    // Read permission on the Uri is granted to the receiving app,
                                    // which a FileProvider content Uri requires.
                                    Intent i = new Intent();
                                    i.setAction(Intent.ACTION_VIEW);
                                    i.setDataAndType(uri, "image/*");
                                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(i);
                                }
                            })
                            .show();
                } else {
                    Snackbar.make(mainLayout, result.get("msg"), Snackbar.LENGTH_LONG)
                            .setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark))
                            .show();
                }
            }
        });
        /*bt_share*/
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Map<String , String > result = DownloadUtil.downloadView(
                        idCardContainer,
                        "id_card",
                        currentUser.getNames()
                );
                if (result.get("error").equals("false")) {
                    Uri uri;
                    // Same Uri choice as the VIEW action: a FileProvider content Uri from Android
                    // N on, a plain file Uri before that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(
                                requireActivity(),
                                requireActivity().getApplicationContext().getPackageName() + ".fileprovider",
                                new File(result.get("path")));
                    } else {
                        uri = Uri.fromFile(new File(result.get("path")));
                    }
                    // Sends the image as a stream extra and wraps the intent in a chooser, so the
                    // user picks the target app.
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.setDataAndType(uri, "image/png");
                    i.putExtra(Intent.EXTRA_STREAM, uri);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(i, "Share with :"));
                } else {
                    Snackbar.make(mainLayout, result.get("msg"), Snackbar.LENGTH_LONG)
                            .setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark))
                            .show();
                }
            }
        });
        dialog.show();
        // The width and height prepared above take effect here, after the dialog is shown.
        dialog.getWindow().setAttributes(params);
    }

    private void getDashboardBanners() {
        // Before each request the list and the message are hidden and the loader is shown. Both
        // callbacks hide the loader again.
        bannerRv.setVisibility(View.GONE);
        bannerInfo.setVisibility(View.GONE);
        bannerLoader.setVisibility(View.VISIBLE);

        final Map<String, String> dataMap = new HashMap<>();
        dataMap.put("api_key", Config.API_KEY);
        // Unlike the ID-card request, no user id is sent.
        dataMap.put("action", "get_dashboard_banners");

        Call<ApiResponse.DashboardBannerResponse> call = retrofitService.getApi()
                .getDashboardBanners(Config.API_ADDRESS, dataMap);

        call.enqueue(new Callback<ApiResponse.DashboardBannerResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.DashboardBannerResponse> call,
                                   Response<ApiResponse.DashboardBannerResponse> response) {
                if (!isAdded()) return;
                // The list becomes visible before the body is checked, so it shows on every reply,
                // including missing bodies and error replies.
                bannerRv.setVisibility(View.VISIBLE);
                bannerLoader.setVisibility(View.GONE);
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }

                if(response.body().getError()){
                    Dialog.dialogError(requireActivity(),
                            "Error",response.body().getMsg(),null);
                    return;
                }

                List<Banner> banners = response.body().getBanners();

                // The received banners go to the adapter. An empty list also shows the "No Banners
                // Found" text.
                adapter.addItems(banners);

                if (banners.size() == 0) {
                    bannerInfo.setText("No Banners Found");
                    bannerInfo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.DashboardBannerResponse> call, Throwable t) {
                if (!isAdded()) return;
                bannerLoader.setVisibility(View.GONE);
                bannerInfo.setText("Failed to load Banners. Please pull this page down to refresh.");
                bannerInfo.setVisibility(View.VISIBLE);
                // Retrofit reports connection problems as IOException, so those get a connectivity
                // message. Any other throwable shows its own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(),
                            ": (",
                            "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }
}
