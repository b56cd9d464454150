/*
 * Shows a package-wise sales report: a total amount plus a per-package list, optionally limited to
 * a date range. initComponent binds the views and sets up both date buttons. It then sends an
 * unfiltered first request and installs the refresh handler. Every request goes through
 * getSalesData, which stores its parameter map in lastParams, shows a loading dialog, and fills
 * the total and the adapter from the reply. Picking the end date sends a new request whose
 * fromDate comes from the start button's label and whose toDate comes from the picked value, so
 * the start date has to be chosen first.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.SalesHistoryPackageAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.SalesHistoryPackageData;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackageWiseReportFragment extends Fragment {

    private RetrofitService retrofitService;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SalesHistoryPackageAdapter adapter;
    /**
     * Shows the reply's total sales amount prefixed with "Rs. ".
     */
    TextView  totalSales;
    Button mStartDate,mEndDate;
    /**
     * Holds the most recently shown loading dialog so the Retrofit callbacks can dismiss it. Each
     * getSalesData call overwrites it.
     */
    private LoadingDialog dialog;
    /**
     * Parameter map of the latest request, which pull-to-refresh sends again. It is set by the
     * first request in initComponent, before any refresh can happen.
     */
    private Map<String,String> lastParams;

    public PackageWiseReportFragment() {
        // Required
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before initComponent issues the first request.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_package_wise_report, container, false);
        initComponent(view);
        return view;
    }

    private void initComponent(View view) {
        totalSales = view.findViewById(R.id.sales_package_wise);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mStartDate = view.findViewById(R.id.satrtDate);
        mEndDate = view.findViewById(R.id.endDate);
        mStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This callback ignores the picked date. The start date is read later from
                // mStartDate's label, when the end date is chosen.
                HelperMethods.dialogDatePickerLight(getActivity(), mStartDate,
                        new HelperMethods.DateCallback() {
                            @Override
                            public void date(String date) {
                            }
                        });
            }
        });

        mEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the start button still reads "From Date", the end picker is not opened and
                // a toast asks for the start date instead.
                if(mStartDate.getText().equals("From Date"))
                    Toast.makeText(getActivity(),"Please select a Starting From Date first",Toast.LENGTH_SHORT).show();
                else{
                    HelperMethods.dialogDatePickerLight(getActivity(), mEndDate,
                            new HelperMethods.DateCallback() {
                                @Override
                                public void date(String date) {
                                    // Each end-date pick builds a new map. fromDate is the start
                                    // button's current text and toDate is the value given to this
                                    // callback. The request and lastParams then carry this range.
                                    Map<String,String> params = new HashMap<>();
                                    params.put("api_key", Config.API_KEY);
                                    params.put("action", "get-sales-history-package-report");
                                    params.put("fromDate", mStartDate.getText().toString());
                                    params.put("toDate", date);
                                    getSalesData(params);                                }
                            });
                }

            }
        });

        // The first load sends only the api key and action, with no fromDate or toDate.
        Map<String,String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "get-sales-history-package-report");
        getSalesData(params);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Map<String,String> params = new HashMap<>();
                params.put("api_key", Config.API_KEY);
                params.put("action", "get-sales-history-package-report");
                getSalesData(params);            }
        });
        // This lambda replaces the listener set just above, because a SwipeRefreshLayout keeps
        // only one listener. A refresh reloads the last request, so a picked date range is kept.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // lastParams is already non-null here, because the first getSalesData call above ran
            // before this listener existed.
            getSalesData(lastParams);
        });
        adapter  = new SalesHistoryPackageAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    private void getSalesData(Map<String,String> params) {
            // Stored before the request is sent, so a later pull repeats this request even if it
            // fails.
            lastParams = params;
            this.dialog = LoadingDialog.show(requireActivity());
        retrofitService.getApi().packageSalesHistory(Config.API_ADDRESS, params).enqueue(new Callback<ApiResponse.SalesHistoryPackageResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.SalesHistoryPackageResponse> call, Response<ApiResponse.SalesHistoryPackageResponse> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null) {
                    // When the body's error flag is set, a fixed "User not found" message is shown
                    // and neither the total nor the list is changed.
                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(), "Error", "User not found please refresh and try again", null);
                    } else {
                        SalesHistoryPackageData data = response.body().getData();
                        // The amount is inserted as a string, so "1500" is shown as "Rs. 1500".
                        totalSales.setText(String.format("Rs. %s", data.getTotalSalesAmount()));
                        adapter.addData(data.getTotalSalesList());
                    }
                }
                // The dialog is dismissed after every response, including a non-2xx reply, where
                // neither branch above runs and no message is shown.
                if(PackageWiseReportFragment.this.dialog !=null)
                    PackageWiseReportFragment.this.dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApiResponse.SalesHistoryPackageResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                if(PackageWiseReportFragment.this.dialog !=null)
                    PackageWiseReportFragment.this.dialog.dismiss();
                // An IOException means the request never completed over the network. Other errors
                // show the throwable's message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }
}
