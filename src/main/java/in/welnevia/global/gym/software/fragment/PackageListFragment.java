/*
 * Shows the gym's package list and opens an edit screen when a package is tapped. onCreateView
 * inflates the layout and calls initComponent, which wires the list, adapter, pull-to-refresh and
 * row clicks; it then calls getPackages. The first load and every pull both go through
 * getPackages. It shows a loading dialog, posts the api key and the "get-package-list" action
 * through Retrofit, and hands the returned packages to the adapter. A tapped package is passed to
 * HomeActivity, which opens AddPackageFragment for that package.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.adapter.PackagesAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.model.GymPackage;
import in.welnevia.global.gym.software.utils.LineItemDecoration;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackageListFragment extends Fragment {
    private List<GymPackage> gymPackageList;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private PackagesAdapter mAdapter;
    RetrofitService retrofitService;

    public PackageListFragment(){
        //Required
    }

    public static PackageListFragment newInstance(){
        return new PackageListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Retrofit service is built in onCreate so it already exists when onCreateView makes
        // the first getPackages call.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listof_pckage, container, false);
        // initComponent must run before getPackages, because the network callbacks use
        // swipeRefreshLayout and mAdapter, which are assigned there.
        initComponent(view);
        getPackages();
        return view;
    }

    private void initComponent(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LineItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // A pull sends the same request as the first load, with no extra parameters.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getPackages();
        });
        mAdapter = new PackagesAdapter(getContext());
        recyclerView.setAdapter(mAdapter);

        // A click does something only when the host activity is HomeActivity. Under any other host
        // it is ignored. The package is handed to AddPackageFragment with the title "Edit
        // Package".
        mAdapter.setPackageClickListener(gymPackage -> {
            // handle package click here
            if(getActivity() instanceof HomeActivity){
                ((HomeActivity) getActivity()).openFragment(AddPackageFragment.newInstance(gymPackage),"Edit Package");
            }
        });

    }

    private void getPackages() {
        // Each call shows its own loading dialog, held in a local variable so that both callback
        // paths below can dismiss it.
        LoadingDialog loadingDialog = LoadingDialog.show(requireActivity());
        HashMap<String,String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "get-package-list");
        retrofitService.getApi().getPackages(Config.API_ADDRESS,params).enqueue(new Callback<ApiResponse.PackageResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.PackageResponse> call, Response<ApiResponse.PackageResponse> response) {
                // The callback can arrive after the fragment has been detached. This return keeps
                // it from touching views or calling requireActivity, which throws when no activity
                // is attached.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
                // Data is used only when the HTTP status is 2xx and the body parsed to a non-null
                // object.
                if(response.isSuccessful() && response.body()!=null){
                    mAdapter.addData(response.body().getData());
                }else{
                    // The error text is the body's msg when a body exists, and otherwise the HTTP
                    // status message.
                    Dialog.dialogError(requireActivity(),"Error",response.body() != null ? response.body().getMsg() : response.message(),null);
                }

            }

            @Override
            public void onFailure(Call<ApiResponse.PackageResponse> call, Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
                // Retrofit reports transport problems such as no connectivity as IOException, so
                // these get the "check your connection" text. Any other throwable shows its own
                // message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and Pull to refresh to try again",null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }


}
