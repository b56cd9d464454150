/*
 * Shows cash-book totals by payment mode: a "Rs." total above a list of modes, fetched with the
 * API action "get-cash-book-modes". getCashBookData builds the same api_key and action parameters
 * on every call. The first load in onCreateView therefore sends the same request as each
 * pull-to-refresh. Each call shows a LoadingDialog, and both Retrofit callbacks stop the refresh
 * spinner and dismiss it, except when the fragment is already detached.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.CasebookPaymentModesListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.model.CashBookPaymentModesData;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashBookPaymentModeFragment extends Fragment {

    private RetrofitService retrofitService;
    private CasebookPaymentModesListAdapter adapter;
    private LoadingDialog dialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView closingBalance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, which the lifecycle runs before onCreateView makes the first
        // getCashBookData call.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_cash_book_payment_mode,
                container,
                false);

        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);


        adapter = new CasebookPaymentModesListAdapter(getActivity());


        // Tells RecyclerView that changes to the adapter's contents do not change its own size, so
        // it can skip relayouts.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);


        // Both views are looked up before the first fetch, because its callbacks write to them.
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh);
        closingBalance = v.findViewById(R.id.balanceText);


        // Loads at once. There are no filters here, so every later load comes from
        // pull-to-refresh.
        getCashBookData();

        swipeRefreshLayout.setOnRefreshListener(this::getCashBookData);


        return v;
    }

    private void getCashBookData() {

        // Each call replaces this field with a new dialog, and the callback that runs dismisses
        // it.
        dialog = LoadingDialog.show(requireActivity());

        Map<String, String> params = new HashMap<>();

        params.put("api_key",
                Config.API_KEY);
        params.put("action",
                "get-cash-book-modes");

        retrofitService.getApi().cashBookPaymentModes(Config.API_ADDRESS,
                params).enqueue(new Callback<ApiResponse.CashBookPaymentModesResponse>() {
            @Override
            public void onResponse(@NotNull Call<ApiResponse.CashBookPaymentModesResponse> call,
                                   @NotNull Response<ApiResponse.CashBookPaymentModesResponse> response) {
                // requireActivity() throws after detachment, so late callbacks return before
                // touching views.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                // A non-2xx reply or an empty body changes nothing on screen; the dialog is still
                // dismissed further down.
                if (response.isSuccessful() && response.body() != null) {
                    // The error flag produces a fixed message, not the server's msg, and leaves
                    // the previous total and list in place.
                    if (response.body()
                            .getError()) {

                        Dialog.dialogError(requireActivity(),
                                "Error",
                                "User not found please refresh and try again",
                                null);

                    } else {
                        CashBookPaymentModesData data = response.body()
                                .getData();

                        // For example, total payments of 2500 appear as "Rs. 2500"; the value is
                        // formatted through its string form.
                        closingBalance.setText(String.format("Rs. %s",
                                data.getTotalPayments()));

                        // The adapter takes the response's payment-mode list as its items.
                        adapter
                                .setItems(data.getPaymentModes());


                    }
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NotNull Call<ApiResponse.CashBookPaymentModesResponse> call,
                                  @NotNull Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Retrofit signals network failures with IOException; other throwables show their
                // own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(),
                            ": (",
                            "Please check your Internet connection and try again",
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
