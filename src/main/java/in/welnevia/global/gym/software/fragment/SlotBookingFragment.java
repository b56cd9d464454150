/*
 * Lets a member pick a free time slot and a package, then sends a booking request for them. On
 * view creation and on each pull-to-refresh, the fragment loads the slot list into the adapter
 * and, separately, the package list into bookingPackages. Tapping a slot stores it in
 * selectedShift and, unless it is full, opens a dialog whose radio buttons are built from
 * bookingPackages. Choosing a button sets selectedPackage, and submitting calls
 * makeBookingRequest. The member id comes from the fragment arguments when given, otherwise from
 * the signed-in user, and is kept in slotBookingData for every booking request.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.adapter.SlotBookingAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
import in.welnevia.global.gym.software.model.Package;
import in.welnevia.global.gym.software.model.Shift;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SlotBookingFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the member id to book for.
     */
    private static final String ADMIN_SLOT_BOOKING = "admin_slot_booking";

    private View parent_view;
    private CoordinatorLayout mainLayout;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    private RecyclerView recyclerView;
    RadioGroup bookingBatches;
    LoadingDialog dialog;
    RetrofitService retrofitService;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Last non-empty package list from the server. An empty reply leaves the previous list in
     * place, and the package dialog reads whatever this holds when it opens.
     */
    List<Package> bookingPackages = new ArrayList<>();
    /**
     * Slot last tapped in the list; it is set even when that slot is full.
     */
    Shift selectedShift;
    /**
     * Package tied to the radio button last checked in the package dialog, read from that button's
     * tag.
     */
    Package selectedPackage;
    /**
     * Request body for booking. member_id is put once in onCreate, and each booking puts api_key,
     * action, package_id and shift_id into the same map, overwriting the previous values.
     */
    Map<String, String> slotBookingData = new HashMap<>();

    private SlotBookingAdapter mAdapter;

    public SlotBookingFragment() {
        // Required empty public constructor
    }

    /**
     * Supplies a member id, so the booking targets that member instead of the signed-in user.
     */
    public static SlotBookingFragment newInstance(String memberId){
        SlotBookingFragment fragment = new SlotBookingFragment();
        Bundle args = new Bundle();
        args.putString(ADMIN_SLOT_BOOKING, memberId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
        // Falls back to the session user both when no arguments exist and when they lack the
        // member id, for example a fragment built with the empty constructor.
        if (getArguments() != null) {
            if (getArguments().get(ADMIN_SLOT_BOOKING) != null){
                slotBookingData.put("member_id", getArguments().getString(ADMIN_SLOT_BOOKING));
            } else {
                slotBookingData.put("member_id",Session.getAuthenticatedUser(requireActivity()).getUser_id_fk());
            }
        } else {
            slotBookingData.put("member_id", Session.getAuthenticatedUser(requireActivity()).getUser_id_fk());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_booking, container, false);
        initComponent(view);
        // The toolbar is kept only inside UserProfileActivity, where its navigation acts as back;
        // in any other host the whole app bar is hidden.
        if (getActivity() instanceof UserProfileActivity){
            toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        } else {
            appBarLayout.setVisibility(View.GONE);
        }
        // Must be found before the loads below, since their callbacks stop its spinner.
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Both loads run concurrently; only the slot load shows the loading dialog.
        getBookingBatches();
        retrievePackages();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBookingBatches();
                retrievePackages();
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

        // Full slots are refused with a toast; any other availability value opens the package
        // dialog.
        mAdapter.setOnItemClickListener(new SlotBookingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Shift obj, int pos) {
                selectedShift = obj;
                // Expects a non-null availability value; only the exact text FULL counts as full.
                if (obj.getAvailability().equals("FULL")){
                    Toast.makeText(requireActivity(), "Maximum no of Students for this slot have been occupied please try another", Toast.LENGTH_LONG).show();
                } else {
                    showPackageBookings();
                }
            }
        });
    }

    /**
     * Requests slots with the get_shifts_by_availability action and passes the returned list to
     * the adapter. A non-success reply shows the server message, or the HTTP message when there is
     * no body.
     */
    private void getBookingBatches() {
        dialog = LoadingDialog.show(requireActivity());
        Map<String, String> param = new HashMap<>();
        param.put("api_key", Config.API_KEY);
        param.put("action", "get_shifts_by_availability");

        retrofitService.getApi().getBookingShifts(Config.API_ADDRESS, param).enqueue(new Callback<ApiResponse.BookingShiftsResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.BookingShiftsResponse> call, Response<ApiResponse.BookingShiftsResponse> response) {
                // Skips all UI work once the fragment is no longer attached, since requireActivity
                // would throw.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                if(response.isSuccessful() && response.body() != null){
                    mAdapter.addData(response.body().getData());
                } else {
                    Dialog.dialogError(requireActivity(), "Error", response.body() != null ? response.body().getMsg() : response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.BookingShiftsResponse> call, Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // An IOException marks network trouble and gets the connection hint; any other
                // failure shows its own message.
                if (t instanceof IOException){
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and Pull to refresh to try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }

    /**
     * Loads packages with the get-package-list action and keeps them for the package dialog.
     * Unlike the slot load, it shows no loading dialog and leaves stopping the refresh spinner to
     * the slot callback.
     */
    private void retrievePackages() {
        Map<String, String> param = new HashMap<>();
        param.put("api_key", Config.API_KEY);
        param.put("action", "get-package-list");

        retrofitService.getApi().getPackages(Config.API_ADDRESS, param).enqueue(new Callback<ApiResponse.PackageResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.PackageResponse> call, Response<ApiResponse.PackageResponse> response) {
                if (!isAdded()) return;
                if(response.isSuccessful() && response.body() != null){
                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                    } else {
                        List<Package> packages = response.body().getData();
                        // Keeps the old list on an empty reply. For example, three packages from
                        // an earlier load stay on offer if a refresh returns none.
                        if (packages.size() != 0){
                            bookingPackages = packages;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.PackageResponse> call, Throwable t) {
                if (!isAdded()) return;
                if (t instanceof IOException){
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and Pull to refresh to try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }

    /**
     * Builds a fresh dialog each time, with one radio button per stored package. Submit closes the
     * dialog and books only if a button is checked.
     */
    private void showPackageBookings() {
        // This local dialog shadows the loading-dialog field of the same name.
        android.app.Dialog dialog = new android.app.Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_booking_batches);
        dialog.setCancelable(true);
        // The field now points at the new dialog's group, so addPackageChoices and the submit
        // check act on this dialog's buttons.
        bookingBatches = dialog.findViewById(R.id.booking_batches);
        addPackageChoices();
        bookingBatches.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button's tag holds its Package, set in addPackageChoices.
                RadioButton rb = group.findViewById(checkedId);
                selectedPackage = (Package) rb.getTag();
            }
        });

        // Copies the window's attributes and widens them to full width with content height; they
        // are applied once the dialog is showing.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView submit = dialog.findViewById(R.id.btnSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // With no checked button the booking is skipped, so a selectedPackage left over
                // from an earlier dialog is not sent.
                if (bookingBatches.getCheckedRadioButtonId() == View.NO_ID){
                    Snackbar.make(mainLayout, "Please choose a Package to continue booking for this slot.", Snackbar.LENGTH_LONG).show();
                } else {
                    makeBookingRequest();
                }
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Sends the slot_booking request with the member id from onCreate and the chosen package and
     * slot ids. When the slot is full, nothing is sent and nothing is shown.
     */
    private void makeBookingRequest() {
        // Reached from the package dialog, which opens only after a slot tap, yet a null slot is
        // still met with a snackbar.
        if (selectedShift == null){
            Snackbar.make(mainLayout, "Please choose an Available Batch to continue booking.", Snackbar.LENGTH_LONG).show();
        } else {
            if (!selectedShift.getAvailability().equals("FULL")) {
                // A loading dialog local to this request, so a slot reload that reassigns the
                // field does not replace it.
                LoadingDialog dialog = LoadingDialog.show(requireActivity());
                slotBookingData.put("api_key", Config.API_KEY);
                slotBookingData.put("action", "slot_booking");
                // Needs selectedPackage set; the dialog's checked-button test makes sure a button
                // was chosen before this call.
                slotBookingData.put("package_id", selectedPackage.getId());
                slotBookingData.put("shift_id", selectedShift.getId());

                retrofitService.getApi().generalRequest(Config.API_ADDRESS, slotBookingData).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (!isAdded()) return;
                        swipeRefreshLayout.setRefreshing(false);
                        dialog.dismiss();
                        // Success needs an HTTP success, a body, and an error flag that is not
                        // TRUE, so a null flag also counts as success.
                        if(response.isSuccessful() && response.body() != null && !Boolean.TRUE.equals(response.body().getError())){
                            // Either closing path of the success dialog returns to the dashboard,
                            // but only when the host is HomeActivity.
                            Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(), new DialogInterface() {
                                @Override
                                public void dialogOk() {
                                    if (getActivity() instanceof HomeActivity) {
                                        ((HomeActivity) getActivity()).openFragment(new DashboardFragment(), "Dashboard");
                                    }
                                }

                                @Override
                                public void canceled() {
                                    if (getActivity() instanceof HomeActivity) {
                                        ((HomeActivity) getActivity()).openFragment(new DashboardFragment(), "Dashboard");
                                    }
                                }
                            });
                        } else {
                            Dialog.dialogError(requireActivity(), "Error", response.body() != null ? response.body().getMsg() : response.message(), null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        swipeRefreshLayout.setRefreshing(false);
                        dialog.dismiss();
                        if (t instanceof IOException){
                            Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and Pull to refresh to try again", null);
                        } else {
                            Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                        }
                    }
                });
            }
        }

    }

    /**
     * Appends one radio button per package, with 8 pixel top and bottom margins. Each button shows
     * the package's name, price and parsed duration and carries the Package as its tag. An empty
     * list adds no buttons.
     */
    void addPackageChoices() {
        if (bookingPackages != null) {
            for(Package p: bookingPackages) {
                RadioButton packageChoice = new RadioButton(requireActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,8,0,8);
                packageChoice.setLayoutParams(params);
                packageChoice.setText(String.format("Package: %s\nPrice: %s\nDuration: %s", p.getName(), p.getPrice(), DataProcessor.parseDuration(p.getDuration(), p.getDurationDay())));
                packageChoice.setTag(p);
                bookingBatches.addView(packageChoice);
            }
        }
    }
}
