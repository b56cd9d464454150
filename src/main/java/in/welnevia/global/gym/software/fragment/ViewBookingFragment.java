/*
 * Loads the gym's booking shifts from the API into a pull-to-refresh list, and opens a detail
 * screen for a tapped shift when the host is HomeActivity. onCreate builds the Retrofit service,
 * then onCreateView inflates the layout, wires the views through initComponent and starts the
 * first load. Each swipe-refresh repeats the same request. Callbacks do nothing once the fragment
 * is detached; otherwise they stop the spinner, close the loading dialog, and either hand the
 * shifts to the adapter's addData or show an error dialog.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.adapter.SlotBookingAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.model.Package;
import in.welnevia.global.gym.software.model.Shift;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewBookingFragment extends Fragment {

    private View parent_view;
    private SlotBookingAdapter mAdapter;
    private RecyclerView recyclerView;
    private CoordinatorLayout mainLayout;
    RetrofitService retrofitService;
    LoadingDialog dialog;
    SwipeRefreshLayout swipeRefreshLayout;
    RadioGroup bookingBatches;
    List<Package> bookingPackages = new ArrayList<>();
    Package selectedPackage;
    Shift selectedShift;

    AppBarLayout appBarLayout;
    Toolbar toolbar;

    /**
     * Returns a fragment whose argument bundle is empty, so nothing is restored from arguments.
     */
    public static ViewBookingFragment newInstance(String param1) {
        ViewBookingFragment fragment = new ViewBookingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is created here because onCreateView calls getBookingBatches, which needs it
        // already set.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Must run before the host check below, because it assigns toolbar and appBarLayout.
        initComponent(view);

        // Under UserProfileActivity the fragment's own toolbar acts as a back button; under any
        // other host the whole app bar is hidden.
        if (getActivity() instanceof UserProfileActivity) {

            toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        } else {
            appBarLayout.setVisibility(View.GONE);
        }

        // Initial load; the refresh listener below repeats the same request.
        getBookingBatches();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBookingBatches();
            }
        });
        return view;
    }


    private void initComponent(View view) {
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        toolbar = view.findViewById(R.id.toolbar);
        mainLayout = view.findViewById(R.id.parent_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        mAdapter = new SlotBookingAdapter();
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new SlotBookingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Shift obj, int pos) {
                // The tapped shift is recorded for every host, but only HomeActivity navigates.
                // For example, a shift named "Morning" opens its detail screen titled "Morning
                // Bookings".
                selectedShift = obj;
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).openFragment(ViewBookingDetailFragment.newInstance(obj), obj.getName() + " Bookings");
                }
            }
        });
    }


    private void getBookingBatches() {
        // Every call shows a new loading dialog and stores it in the field, and the callbacks
        // dismiss whichever dialog the field holds when they run.
        dialog = LoadingDialog.show(requireActivity());
        Map<String, String> map = new HashMap<>();
        // The request is a plain key/value map: the configured API key plus the action name that
        // selects shifts by availability.
        map.put("api_key", Config.API_KEY);
        map.put("action", "get_shifts_by_availability");

        retrofitService.getApi().getBookingShifts(Config.API_ADDRESS, map).enqueue(new Callback<ApiResponse.BookingShiftsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse.BookingShiftsResponse> call, @NonNull Response<ApiResponse.BookingShiftsResponse> response) {
                // After detachment requireActivity would throw and the views may be gone, so late
                // responses are dropped.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // Data is used only when the status is successful and a body was parsed;
                // everything else goes to the error dialog.
                if (response.isSuccessful() && response.body()!=null) {
                    mAdapter.addData(response.body().getData());
                }else {
                    // Unsuccessful responses carry no body; fall back to the HTTP status message
                    String msg = response.body() != null ? response.body().getMsg() : response.message();
                    Dialog.dialogError(requireActivity(), "Error", msg, null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse.BookingShiftsResponse> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // An IOException marks a network-level failure such as no connection or a timeout,
                // so the user is asked to pull to refresh. Other throwables show their own
                // message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and Pull to refresh to try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }
}
