/*
 * Shows a refreshable list of pending payments fetched from the server, filtered by a numeric
 * status chosen when the fragment is created. newInstance stores the status in the arguments,
 * onCreate reads it back and fills the fixed request fields, onCreateView wires the list and
 * swipe-to-refresh, and onViewCreated starts the first fetch. The first load and every
 * pull-to-refresh go through fetchPendingPaymentData, which reuses one request map and updates the
 * list, loader and info text from the asynchronous callback.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.PendingPaymentAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.utils.LineItemDecoration;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingPaymentListFragment extends Fragment {
    /**
     * Status codes passed to newInstance. The chosen code is sent as the request's "status" value,
     * so PENDING_PAYMENT_LIST_TYPE goes out as "2".
     */
    public final static int PENDING_PAYMENT_IN_ACT_TYPE = 0;
    public final static int PENDING_PAYMENT_ACT_TYPE = 1;
    public final static int PENDING_PAYMENT_LIST_TYPE = 2;
    /**
     * Bundle key under which newInstance stores the status and onCreate reads it back.
     */
    private final static String PENDING_PAYMENT_TYPE = "pending_payment_tye";
    /**
     * Request body shared by all fetches. api_key and action are set once in onCreate, and status
     * is overwritten before each call, so the map holds at most these three keys.
     */
    private final Map<String, String> pendingPaymentData = new HashMap<>();
    ProgressBar loader;
    TextView pendingInfoText;
    PendingPaymentAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    private RetrofitService retrofitService;
    /**
     * Stays 0, the same value as PENDING_PAYMENT_IN_ACT_TYPE, when the fragment has no arguments,
     * because it is only assigned when arguments exist.
     */
    private int selectedPendingPaymentType;

    public static PendingPaymentListFragment newInstance(int pendingPaymentType) {
        PendingPaymentListFragment fragment = new PendingPaymentListFragment();

        Bundle args = new Bundle();
        args.putInt(PENDING_PAYMENT_TYPE, pendingPaymentType);
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();

        if (getArguments() != null) {
            selectedPendingPaymentType = getArguments().getInt(PENDING_PAYMENT_TYPE);
        }

        // These two entries never change between fetches, so they are set once here rather than on
        // every call.
        pendingPaymentData.put("api_key", Config.API_KEY);
        pendingPaymentData.put("action", "get-pending-payment-list");

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load starts only after onCreateView has assigned the views, because
        // fetchPendingPaymentData and its callbacks use loader, swipeRefreshLayout and
        // recyclerView.
        fetchPendingPaymentData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_list, container, false);

        loader = view.findViewById(R.id.loader);
        swipeRefreshLayout = view.findViewById(R.id.pending_payments_swipe_refresh);
        pendingInfoText = view.findViewById(R.id.pending_payments_info);
        recyclerView = view.findViewById(R.id.recyclerView);

        // The adapter starts empty. Rows appear only after a successful response whose body has no
        // error flag.
        adapter = new PendingPaymentAdapter();
        recyclerView.addItemDecoration(new LineItemDecoration(getActivity(), LinearLayout.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh reuses the same fetch. Its spinner keeps running until one of the
        // callbacks calls setRefreshing(false).
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchPendingPaymentData();
            }
        });

        return view;
    }

    private void fetchPendingPaymentData() {
        // During a swipe refresh the layout already shows its own spinner, so the central loader
        // is shown only for loads the swipe did not start.
        if (!swipeRefreshLayout.isRefreshing()) {
            loader.setVisibility(View.VISIBLE);
        }
        // Written on every call, so a refresh sends the same filter as the first load.
        pendingPaymentData.put("status", String.valueOf(selectedPendingPaymentType));
        retrofitService.getApi().getPendingPayments(Config.API_ADDRESS, pendingPaymentData).enqueue(new Callback<ApiResponse.PendingPaymentsResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.PendingPaymentsResponse> call, Response<ApiResponse.PendingPaymentsResponse> response) {
                // Any HTTP reply, including an error status, hides both spinners and shows the
                // list area before the body is checked.
                loader.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                pendingInfoText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A non-2xx status or an empty body leaves the list as it was and shows no
                // message. A body with the error flag set shows the server's msg in a dialog and
                // also leaves the list unchanged.
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().getError()) {
                        adapter.setPendingPaymentData(response.body().getPendingPayments());
                    } else {
                        Dialog.dialogError(requireActivity(), ": (", response.body().getMsg(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.PendingPaymentsResponse> call, Throwable t) {
                loader.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // On failure the list is hidden and the info text is shown in its place. An
                // IOException gets a fixed connection message, and any other throwable shows its
                // own message.
                pendingInfoText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }
}
