/*
 * Lists the bookings for one shift and lets the user delete a booking or move it to another shift.
 * On view creation it loads the bookings for the shift given to newInstance. Each successful load
 * then fetches the available shifts into slotShifts, which later fill the transfer dialog's radio
 * buttons. The adapter reports delete and transfer taps back through BookingListener with a
 * booking id and list position. After a successful delete or transfer, that position is removed
 * from slotBookings and the list is handed to the adapter again, with no reload from the server.
 */
package in.welnevia.global.gym.software.fragment;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.ViewBookingAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.interfaces.BookingListener;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
import in.welnevia.global.gym.software.model.Shift;
import in.welnevia.global.gym.software.model.SlotBooking;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewBookingDetailFragment extends Fragment implements BookingListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    View rootView;
    CoordinatorLayout mainLayout;
    ViewBookingAdapter mAdapter;
    RadioGroup bookingShifts;
    RetrofitService retrofitService;
    /**
     * Bundle key shared by newInstance and onCreate for the Parcelable shift.
     */
    private static final String SELECTED_SHIFT = "selected_shift";
    /**
     * The shift whose bookings are shown; its id is sent when loading and is left out of the
     * transfer choices.
     */
    private Shift selectedShift;
    /**
     * Set by the radio group listener from the checked button's tag, and read only after the
     * submit button finds a checked button.
     */
    Shift selectedTransferShift;
    /**
     * Mirrors the rows given to the adapter, so a list position from the adapter indexes the same
     * booking here.
     */
    List<SlotBooking> slotBookings = new ArrayList<>();
    /**
     * Stays empty until getTransferShifts succeeds, so a transfer dialog opened earlier has no
     * options.
     */
    List<Shift> slotShifts = new ArrayList<>();

    public static ViewBookingDetailFragment newInstance(Shift shift) {
        ViewBookingDetailFragment fragment = new ViewBookingDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(SELECTED_SHIFT, shift);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
        if (getArguments() != null) {
            selectedShift = getArguments().getParcelable(SELECTED_SHIFT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_booking_item, container, false);
        mainLayout = rootView.findViewById(R.id.main_layout);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        // Runs before the first load so that mAdapter exists when the response arrives.
        initBookingsRv(rootView);
        getUserBookingBatches();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserBookingBatches();
            }
        });
        return rootView;
    }

    /**
     * Passing this fragment to the adapter is what routes row actions to transferBooking and
     * deleteBooking.
     */
    void initBookingsRv(View rootView) {
        mAdapter = new ViewBookingAdapter(this);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Posts the get_user_shifts action with the selected shift's id. On success the returned list
     * replaces slotBookings and is given to the adapter.
     */
    private void getUserBookingBatches() {
        LoadingDialog dialog = LoadingDialog.show(requireActivity());
        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "get_user_shifts");
        params.put("shift_id", selectedShift.getId());

        retrofitService.getApi().getUserBookingShifts(Config.API_ADDRESS, params).enqueue(new Callback<ApiResponse.UserBookingShiftsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse.UserBookingShiftsResponse> call, @NonNull Response<ApiResponse.UserBookingShiftsResponse> response) {
                // Callbacks may run after the fragment is detached, when requireActivity would
                // throw, so each one returns early in that case.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // Boolean.TRUE.equals treats a null error flag as success, so only an explicit
                // true counts as an error.
                if (response.isSuccessful() && response.body() != null && !Boolean.TRUE.equals(response.body().getError())) {
                    slotBookings = response.body().getData();
                    mAdapter.insertData(response.body().getData());
                    // Chained here so the transfer options are refreshed after every successful
                    // booking load, including pull-to-refresh.
                    getTransferShifts();
                } else {
                    // When the body is null, the HTTP status message from Retrofit is shown
                    // instead of the API's msg.
                    Dialog.dialogError(requireActivity(), "Error", response.body() != null ? response.body().getMsg() : response.message(), null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse.UserBookingShiftsResponse> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                if (t instanceof IOException)
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and Pull to refresh to try again", null);
                else
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
            }
        });
    }

    @Override
    public void transferBooking(String id, int position) {
        showTransferShifts(id, position);
    }

    /**
     * Sends delete_user_shifts for the booking id; position is used only to update the local list
     * once the server confirms.
     */
    @Override
    public void deleteBooking(String id, int position) {
        LoadingDialog dialog = LoadingDialog.show(requireActivity());
        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "delete_user_shifts");
        params.put("id", id);

        // Reuses the getUserBookingShifts call, with only the action and parameters changed.
        retrofitService.getApi().getUserBookingShifts(Config.API_ADDRESS, params).enqueue(new Callback<ApiResponse.UserBookingShiftsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse.UserBookingShiftsResponse> call, @NonNull Response<ApiResponse.UserBookingShiftsResponse> response) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                if (response.isSuccessful() && response.body() != null && !Boolean.TRUE.equals(response.body().getError())) {
                    // For example, removing position 2 from five bookings leaves four, and the
                    // adapter is handed the shortened list.
                    slotBookings.remove(position);
                    mAdapter.insertData(slotBookings);
                    // Both callbacks are empty, so the success dialog only informs the user.
                    Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(), new DialogInterface() {
                        @Override
                        public void dialogOk() {
                        }

                        @Override
                        public void canceled() {
                        }
                    });
                } else {
                    Dialog.dialogError(requireActivity(), "Error", response.body() != null ? response.body().getMsg() : response.message(), null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse.UserBookingShiftsResponse> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                if (t instanceof IOException)
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and Pull to refresh to try again", null);
                else
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
            }
        });
    }

    /**
     * Builds a full-width dialog with one radio button per other shift and calls
     * makeBookingTransferRequest only if one is checked on submit.
     */
    private void showTransferShifts(String id, int position) {
        android.app.Dialog dialog = new android.app.Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_booking_batches);
        dialog.setCancelable(true);
        TextView title = dialog.findViewById(R.id.title);
        title.setText("Transfer Shift");
        bookingShifts = dialog.findViewById(R.id.booking_batches);
        // Passing the current shift's id keeps the booking from being transferred to the shift it
        // is already in.
        addBookingShiftBatches(selectedShift.getId());
        bookingShifts.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                @SuppressLint("UseSwitchCompatOrMaterialCode") RadioButton item = group.findViewById(checkedId);
                selectedTransferShift = (Shift) item.getTag();
            }
        });
        // Width and height are set on a copy of the window attributes and applied after show(), so
        // the full-width size replaces the size the window was given when shown.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRefreshLayout.setRefreshing(false);
                // The dialog closes before the check, so with no choice the user sees the Snackbar
                // and has to reopen the dialog.
                dialog.dismiss();
                if (bookingShifts.getCheckedRadioButtonId() == View.NO_ID) {
                    Snackbar.make(mainLayout, "Please choose a new shift to transfer this booking slot.", Snackbar.LENGTH_LONG).show();
                } else {
                    makeBookingTransferRequest(id, position);
                }
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Sends transfer_user_shifts with the booking id and the target shift's id taken from
     * selectedTransferShift.
     */
    void makeBookingTransferRequest(String id, int position){
        LoadingDialog dialog = LoadingDialog.show(requireActivity());
        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "transfer_user_shifts");
        params.put("id", id);
        params.put("shift_id", selectedTransferShift.getId());

        retrofitService.getApi().getUserBookingShifts(Config.API_ADDRESS, params).enqueue(new Callback<ApiResponse.UserBookingShiftsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse.UserBookingShiftsResponse> call, @NonNull Response<ApiResponse.UserBookingShiftsResponse> response) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                if (response.isSuccessful() && response.body() != null && !Boolean.TRUE.equals(response.body().getError())) {
                    // The transferred booking no longer belongs to this shift, so it is removed
                    // locally just as a deleted one is.
                    slotBookings.remove(position);
                    mAdapter.insertData(slotBookings);
                    Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(), null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", response.body() != null ? response.body().getMsg() : response.message(), null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse.UserBookingShiftsResponse> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                if (t instanceof IOException)
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and Pull to refresh to try again", null);
                else
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
            }
        });
    }

    /**
     * Adds one radio button to bookingShifts for each loaded shift except the one with the given
     * id. For example, ids "1", "2" and "3" with id "2" give buttons for "1" and "3".
     */
    void addBookingShiftBatches(String id) {
        if (slotShifts != null) {
            for (Shift shift : slotShifts) {
                if (!shift.getId().equals(id)) {
                    @SuppressLint("UseSwitchCompatOrMaterialCode") RadioButton radioButton = new RadioButton(requireActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so the 8 above and below are not scaled to screen
                    // density.
                    params.setMargins(0, 8, 0, 8);
                    radioButton.setLayoutParams(params);
                    radioButton.setText(String.format("Shift: %s\nDuration: %s\nStudent No: %s\nFree Slots: %s", shift.getName(), shift.getDuration(), shift.getStudentNo(), shift.getAvailable_slots()));
                    // Tagging the button with its Shift lets the checked-change listener recover
                    // the shift without a lookup.
                    radioButton.setTag(shift);
                    bookingShifts.addView(radioButton);
                }
            }
        }
    }

    /**
     * Posts get_shifts_by_availability and stores the result in slotShifts for later transfer
     * dialogs, showing its own loading dialog.
     */
    private void getTransferShifts() {
        LoadingDialog dialog = LoadingDialog.show(requireActivity());
        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "get_shifts_by_availability");

        retrofitService.getApi().getBookingShifts(Config.API_ADDRESS, params).enqueue(new Callback<ApiResponse.BookingShiftsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse.BookingShiftsResponse> call, @NonNull Response<ApiResponse.BookingShiftsResponse> response) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                // Unlike the other calls, the API error flag is not checked here, so any non-null
                // body replaces slotShifts.
                if (response.isSuccessful() && response.body() != null) {
                    slotShifts = response.body().getData();
                } else {
                    Dialog.dialogError(requireActivity(), "Error", response.body() != null ? response.body().getMsg() : response.message(), null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse.BookingShiftsResponse> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                if (t instanceof IOException)
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and Pull to refresh to try again", null);
                else
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
            }
        });
    }
}
