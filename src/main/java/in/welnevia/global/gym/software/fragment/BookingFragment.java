/*
 * Shows the gym's packages as a two-column grid. onCreateView builds the list, then
 * retrievePackages sends api_key and the action "get-package-list" to the configured API address
 * and gives the returned packages to the adapter. Pull-to-refresh runs the same fetch. Each fetch
 * shows a LoadingDialog, and both Retrofit callbacks close it along with the refresh spinner.
 * Tapping a package opens ClassBookingDetailActivity with that package as an extra. The Retrofit
 * service must exist before the first fetch, and onCreate builds it before onCreateView runs.
 */
package in.welnevia.global.gym.software.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.ClassBookingDetailActivity;
import in.welnevia.global.gym.software.adapter.ClassBookingsAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.utils.LoadingDialog;
import in.welnevia.global.gym.software.utils.SpacingItemDecoration;
import in.welnevia.global.gym.software.utils.Tools;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookingFragment extends Fragment {

    private View parent_view;
    private RecyclerView recyclerView;
    private ClassBookingsAdapter mAdapter;
    private String selectedBookingType;
    RetrofitService retrofitService;
    LoadingDialog dialog;
    SwipeRefreshLayout swipeRefreshLayout;

    public static BookingFragment newInstance(String type) {
        BookingFragment fragment = new BookingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here because the fragment lifecycle runs onCreate before onCreateView, and
        // onCreateView calls retrievePackages, which already needs this service.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_booking,
                container,
                false);

        // Looked up before the first retrievePackages call, because both of its callbacks stop
        // this spinner.
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh);

        initComponent(v);

        v.findViewById(R.id.app_bar_layout).setVisibility(View.GONE);

        // Loads the grid as soon as the view exists; after that, only the pull-to-refresh listener
        // set next starts new loads.
        retrievePackages();

        swipeRefreshLayout.setOnRefreshListener(this::retrievePackages);

        return v;
    }

    private void initComponent(View v) {
        recyclerView = v.findViewById(R.id.recyclerView);
        // Two columns. The spacing decoration below gets the same span count of 2 and an 8 dp gap
        // that Tools.dpToPx converts to pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(),
                2));
        recyclerView.addItemDecoration(new SpacingItemDecoration(2,
                Tools.dpToPx(requireActivity(),
                        8),
                true));
        //set data and list adapter
        mAdapter = new ClassBookingsAdapter();
        recyclerView.setAdapter(mAdapter);

        // Tells RecyclerView that changes to the adapter's contents never resize the view itself,
        // so it can skip a full relayout when items change.
        recyclerView.setHasFixedSize(true);

        // With nested scrolling off, the grid does not pass its scroll gestures up to a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);

        // on item list clicked
        mAdapter.setOnItemClickListener((view,
                                         obj,
                                         position) -> {
            // The clicked item obj goes to the detail screen under the key "PACKAGE", so the
            // detail activity has to read it back with the same key.
            Intent cd = new Intent(requireActivity(),
                    ClassBookingDetailActivity.class);
            cd.putExtra("PACKAGE",
                    obj);
            startActivity(cd);
        });
    }

    private void retrievePackages() {
        // Every fetch shows a new loading dialog, pull-to-refresh included, and stores it in the
        // field so the callbacks can dismiss it.
        dialog = LoadingDialog.show(requireActivity());

        Map<String, String> params = new HashMap<>();

        params.put("api_key",
                Config.API_KEY);
        params.put("action",
                "get-package-list");


        // Asynchronous call. Retrofit delivers onResponse or onFailure later, and by then the
        // fragment may already be detached.
        retrofitService.getApi().getPackages(Config.API_ADDRESS,
                params).enqueue(new Callback<ApiResponse.PackageResponse>() {
            @Override
            public void onResponse(@NotNull Call<ApiResponse.PackageResponse> call,
                                   @NotNull Response<ApiResponse.PackageResponse> response) {
                // Once the fragment is detached, requireActivity() throws IllegalStateException,
                // so a late callback returns here before it touches any view or dialog.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // A non-2xx reply or an empty body only closes the spinner and dialog; no message
                // is shown.
                if (response.isSuccessful() && response.body() != null) {
                    // The server reports a logical failure as an error flag inside a 2xx body, and
                    // its msg text is shown unchanged.
                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(),
                                "Error",
                                response.body().getMsg(),
                                null);
                    } else {


                        List<in.welnevia.global.gym.software.model.Package> packageList =
                                response.body().getData();

                        // An empty list leaves the adapter untouched, so the items already on
                        // screen stay there. A non-empty list is passed to addData.
                        if (packageList.size() != 0) {
                            mAdapter.addData(packageList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<ApiResponse.PackageResponse> call,
                                  @NotNull Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();

                // Retrofit reports network failures, such as no connection or a timeout, as
                // IOException, and these get the pull-to-refresh hint. Any other throwable, such
                // as a body that fails to parse, shows its own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(),
                            ": (",
                            "Please check your Internet connection and Pull to refresh to try again",
                            null);
                } else {
                    Dialog.dialogError(requireActivity(),
                            "Error",
                            t.getMessage(),
                            null);
                }
            }
        });
    }

}
