/*
 * Shows one member's gallery, grouped by date, and opens the upload screen or an image viewer on
 * demand. The member comes from the PARCELABLE_MEMBER argument or, failing that, from the
 * session's authenticated user. onCreateView binds the views, fills the header with the member's
 * picture and name, wires the listeners and the list, then calls retrieveGallery, which
 * pull-to-refresh also calls. On success, setGalleryImages shows the first image as a banner,
 * groups the images by date, sorts the groups and hands them to the adapter. Navigation goes
 * through openFragment on whichever of HomeActivity or UserProfileActivity hosts the fragment.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.adapter.GalleryListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.GalleryImage;
import in.welnevia.global.gym.software.model.GalleryImageItem;
import in.welnevia.global.gym.software.model.GalleryImageItemList;
import in.welnevia.global.gym.software.model.GalleryImagesContainer;
import in.welnevia.global.gym.software.model.SectionImage;
import in.welnevia.global.gym.software.model.User;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadGalleryFragment extends Fragment {

    /**
     * Member whose gallery is shown. onCreate sets it before any view or request code reads it.
     */
    private User currentUser;
    private RecyclerView recyclerView;
    GalleryListAdapter adapter;
    ProgressBar galleryProgressLoader;
    TextView galleryInfo;
    SwipeRefreshLayout swipeRefreshLayout;
    Button uploadBtn;
    ImageView galleryBanner;
    LoadingDialog dialog;

    /**
     * Raw image list from the latest successful response, in server order.
     */
    private List<GalleryImage> galleryImages;
    /**
     * Date groups keyed by each image's date string. It is rebuilt on every setGalleryImages call.
     */
    Map<String, GalleryImagesContainer> galleryData;

    private RetrofitService retrofitService;

    public interface OnItemClickListener {
        void onItemClick(List<SectionImage> images, int position);
    }

    public UploadGalleryFragment() {
        // Required empty public constructor
    }

    /**
     * Passing a user keeps the app bar with back navigation. Without this argument, onCreateView
     * hides the bar.
     */
    public static UploadGalleryFragment newInstance(User user) {
        UploadGalleryFragment fragment = new UploadGalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARCELABLE_MEMBER", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
        if (getArguments() != null && getArguments().getParcelable("PARCELABLE_MEMBER") != null) {
            currentUser = getArguments().getParcelable("PARCELABLE_MEMBER");
        } else {
            // Without an argument, the logged-in user's own gallery is shown.
            currentUser = Session.getAuthenticatedUser(requireActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.fragment_upload_gallery, container, false);

        // The app bar is hidden exactly when onCreate fell back to the session user, because both
        // checks test the same argument.
        if (getArguments() == null || getArguments().getParcelable("PARCELABLE_MEMBER") == null) {
            AppBarLayout appBarLayout = viewRoot.findViewById(R.id.app_bar_layout);
            appBarLayout.setVisibility(View.GONE);
        }

        recyclerView = viewRoot.findViewById(R.id.recyclerView);
        galleryProgressLoader = viewRoot.findViewById(R.id.gallery_progress);
        galleryInfo = viewRoot.findViewById(R.id.gallery_info);
        swipeRefreshLayout = viewRoot.findViewById(R.id.swipe_refresh);
        uploadBtn = viewRoot.findViewById(R.id.btnCreate);
        galleryBanner = viewRoot.findViewById(R.id.gallery_banner);

        Toolbar toolbar = viewRoot.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        CircularImageView userImage = viewRoot.findViewById(R.id.user_image);
        TextView userName = viewRoot.findViewById(R.id.user_name);
        HelperMethods.setProfilePic(requireActivity(), currentUser.getProfile(), userImage);
        userName.setText(currentUser.getNames());

        setUpListeners();
        initRecyclerView();
        retrieveGallery();
        return viewRoot;
    }

    private void setUpListeners() {

        uploadBtn.setOnClickListener(v -> {

            // Each host activity has its own openFragment, and HomeActivity's also takes a title.
            // Any other host makes the tap do nothing. The detail screen gets getUser_id_fk(), the
            // same id that retrieveGallery sends as user_id.
            if (getActivity() instanceof HomeActivity) {
                HomeActivity activity = ((HomeActivity) getActivity());

                if (activity != null)
                    activity.openFragment(UploadGalleryDetailFragment.newInstance(currentUser.getUser_id_fk()), "Upload Gallery");
            }


            if (getActivity() instanceof UserProfileActivity) {
                UserProfileActivity activity = ((UserProfileActivity) getActivity());

                if (activity != null)
                    activity.openFragment(UploadGalleryDetailFragment.newInstance(currentUser.getUser_id_fk()));

            }

        });

        // pull to refresh to show the latest gallery images
        swipeRefreshLayout.setOnRefreshListener(() -> {
            retrieveGallery();
        });

    }

    private void initRecyclerView() {
        adapter = new GalleryListAdapter();
        // The adapter reports a date group's images and the tapped index. Each SectionImage is
        // copied into a GalleryImageItem from its identifier and image, so the viewer receives the
        // whole group and opens at that position.
        adapter.setOnItemClickListener((image, position) -> {
            List<GalleryImageItem> list = new ArrayList<>();
            for (SectionImage item : image) {
                list.add(new GalleryImageItem(item.identifier, item.image));
            }
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).openFragment(GalleryImageViewFragment.newInstance(new GalleryImageItemList(list), "Gallery Image", position), "Gallery Image");
            } else if (getActivity() instanceof UserProfileActivity) {
                ((UserProfileActivity) getActivity()).openFragment(GalleryImageViewFragment.newInstance(new GalleryImageItemList(list), "Gallery Image", position));
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void retrieveGallery() {

        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("user_id", currentUser.getUser_id_fk());
        params.put("action", "retrieve_gallery");
        retrofitService.getApi().getGallery(Config.API_ADDRESS, params).enqueue(new Callback<ApiResponse.GalleryResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.GalleryResponse> call, Response<ApiResponse.GalleryResponse> response) {
                // Responses can arrive after the fragment is detached. Returning early stops
                // requireActivity and the views from being used then.
                if (!isAdded()) return;
                // Stopping the refresh spinner and hiding the loader happen before the outcome is
                // checked, so they apply on every path.
                swipeRefreshLayout.setRefreshing(false);
                galleryProgressLoader.setVisibility(View.GONE);
                galleryInfo.setVisibility(View.GONE);
                // A non-2xx status or an empty body leaves the list unchanged, with both the
                // loader and the info text hidden.
                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().getError()) {
                        galleryInfo.setVisibility(View.VISIBLE);
                        galleryInfo.setText(response.body().getMsg());
                        Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                    } else {
                        // An empty list shows the no_gallery text and still reaches
                        // setGalleryImages, which skips the banner and passes an empty group list.
                        galleryImages = response.body().getData();

                        if (galleryImages.size() == 0) {
                            galleryInfo.setVisibility(View.VISIBLE);
                            galleryInfo.setText(R.string.no_gallery);
                        }

                        setGalleryImages();

                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.GalleryResponse> call, Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                galleryProgressLoader.setVisibility(View.GONE);
                // The info view becomes visible with whatever text it last held.
                galleryInfo.setVisibility(View.VISIBLE);
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }

            }
        });
    }

    private void setGalleryImages() {
        // The banner uses the first image in server order.
        if (galleryImages.size() > 0 && galleryImages.get(0) != null) {
            // String.replace changes every "/api" in the address. For an address ending in
            // "host/api", the prefix becomes "host/uploads/user/photo_gallery/", and the image
            // name is appended to it.
            String imageUrl = Config.API_ADDRESS.replace("/api", "/uploads/user/photo_gallery/");
            HelperMethods.displayGalleryImage(requireActivity(), galleryBanner, imageUrl + galleryImages.get(0).getImageName());
        }

        galleryData = new HashMap<>();

        // Images dated A, B, A produce two containers: A holds the first and third images, and B
        // holds the second, each keeping response order.
        for (GalleryImage image : galleryImages) {
            if (galleryData.get(image.getDate()) == null) {
                List<GalleryImage> masterList = new ArrayList<>();
                masterList.add(image);
                galleryData.put(image.getDate(), new GalleryImagesContainer(image.getDate(), masterList));
            } else {
                galleryData.get(image.getDate()).getGalleryImages().add(image);
            }
        }

        ArrayList<GalleryImagesContainer> galleryDataList = new ArrayList<>(galleryData.values());
        // HashMap values come back in no set order, so the groups are sorted by comparing their
        // date strings as text, in ascending order.
        Collections.sort(galleryDataList, (o1, o2) -> o1.getDate().compareTo(o2.getDate()));

        adapter.insertData(galleryDataList);
    }
}
