/*
 * Shows a list of images in a horizontal ViewPager2, optionally opening at a given page, and
 * deletes a gallery image on request through a Retrofit call. The factory methods put the
 * parcelable image list, a title and optionally a start position into the arguments. onCreate
 * reads them and creates the Retrofit service, and onCreateView picks the toolbar title and the
 * adapter mode from the title. The fragment hands itself to the adapter as its
 * GalleryImageViewListener. deleteGalleryImage posts the delete request, reports the result, and
 * on success leaves the screen after one second.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.adapter.GalleryImageViewAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.interfaces.GalleryImageViewListener;
import in.welnevia.global.gym.software.model.GalleryImageItemList;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryImageViewFragment extends Fragment implements GalleryImageViewListener {

    private static final String IMAGE_LIST = "gallery_image";
    private static final String IMAGE_TITLE = "gallery_title";
    private static final String IMAGE_POSITION = "gallery_position";

    /**
     * Start page for the pager; -1 leaves the pager at its default first page.
     */
    private int imagePosition = -1;

    /**
     * Created in onCreate and used by deleteGalleryImage, so the delete call relies on onCreate
     * having run.
     */
    RetrofitService retrofitService;

    private GalleryImageItemList imagesList;
    private String imageName;

    public GalleryImageViewFragment(){}


    /**
     * This leaves IMAGE_POSITION out of the bundle, so onCreate reads it as 0, because
     * Bundle.getInt returns 0 for a missing key.
     */
    public static GalleryImageViewFragment newInstance(GalleryImageItemList imageList,String imageTitle){
        GalleryImageViewFragment fragment = new GalleryImageViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(IMAGE_LIST,imageList);
        args.putString(IMAGE_TITLE,imageTitle);
        fragment.setArguments(args);
        return fragment;
    }

    public static GalleryImageViewFragment newInstance(GalleryImageItemList imageList,String imageTitle,int position){
        // IMAGE_POSITION is passed, will handle and show specific position image
        GalleryImageViewFragment fragment = new GalleryImageViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(IMAGE_LIST,imageList);
        args.putString(IMAGE_TITLE,imageTitle);
        args.putInt(IMAGE_POSITION,position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        retrofitService = RetrofitService.initializeRetrofitService();

        if(getArguments() != null){
            imagesList = getArguments().getParcelable(IMAGE_LIST);
            imageName = getArguments().getString(IMAGE_TITLE);

            // Bundle.getInt gives 0 when the key is absent, so this test also passes for the
            // two-argument factory and imagePosition becomes 0; only an explicit -1 keeps the
            // default.
            if(getArguments().getInt(IMAGE_POSITION) != -1){
                imagePosition = getArguments().getInt(IMAGE_POSITION);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery_image_view, container, false);

        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);

        if(!(getActivity() instanceof UserProfileActivity)){
            // app bar is shown only when hosted by UserProfileActivity
            appBarLayout.setVisibility(View.GONE);
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ViewPager2 pager = view.findViewById(R.id.gallery_pager);

        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());

        GalleryImageViewAdapter adapter = null;


        // The two listed titles select adapter mode IMAGE and keep the title on the toolbar; any
        // other title selects GALLERY_IMAGE with a fixed toolbar title.
        if(imageName.equals("Profile Image") || imageName.equals("KYC Image")){
            toolbar.setTitle(imageName);
            adapter = new GalleryImageViewAdapter(imagesList.getImageList(), "IMAGE", this);

        } else {
            toolbar.setTitle("Gallery Image");
            adapter = new GalleryImageViewAdapter(imagesList.getImageList(), "GALLERY_IMAGE", this);
        }

        pager.setAdapter(adapter);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        // if image position is available, set current item to that position
        if(imagePosition != -1){
            // Passing false jumps straight to the page without the scroll animation, so the pager
            // opens already on the chosen image.
            pager.setCurrentItem(imagePosition,false);
        }

        return view;
    }



    @Override
    public void deleteGalleryImage(String imageName) {
        LoadingDialog loader = LoadingDialog.show(requireActivity());

        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "delete_gallery");
        params.put("gallery_name", imageName);

        Call<ApiResponse> request = retrofitService.getApi().deleteGalleryImage(Config.API_ADDRESS, params);

        // enqueue runs the call off the main thread, and on Android Retrofit delivers both
        // callbacks on the main thread, which is why they can show toasts and dialogs directly.
        request.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // requireActivity would throw once the fragment is detached, so the callback
                // returns before touching the activity.
                if (!isAdded()) return;
                loader.dismiss();

                // A non-2xx status or an empty body ends here with only the loader dismissed and
                // no message.
                if(response.isSuccessful() && response.body() != null){
                    // getError false means the server accepted the delete; the server's message is
                    // shown either way, as a toast on success or in an error dialog.
                    if(!response.body().getError()){
                        Toast.makeText(requireActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();

                        // The one-second delay lets the toast appear before the screen is popped;
                        // nothing is popped if the fragment has gone during the wait.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (!isAdded()) return;
                                requireActivity().onBackPressed();
                            }
                        }, 1000);
                    } else {
                        Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!isAdded()) return;
                loader.dismiss();

                // Retrofit reports network and I/O problems as IOException, so those get a
                // connection hint; any other failure shows its own message.
                if(t instanceof IOException){
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }
}
