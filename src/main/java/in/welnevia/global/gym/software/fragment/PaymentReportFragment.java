/*
 * Shows a payment report list, first unfiltered and then for any date range the user picks.
 * onCreateView binds the list, adapter and date buttons, sends the first request, and sets
 * pull-to-refresh to repeat the last request. getPaymentReportData stores each parameter map in
 * lastParams, shows a loading dialog and, on a good reply, passes the report items to the
 * adapter's setItems. Choosing the end date sends a filtered request built from the start button's
 * label and the picked end date.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.PaymentReportListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.PaymentReport;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentReportFragment extends Fragment {

    private RetrofitService retrofitService;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PaymentReportListAdapter adapter;
    private Button mStartDate,mEndDate;
    /**
     * The latest loading dialog, dismissed by whichever callback answers. Each new request
     * overwrites it.
     */
    private LoadingDialog dialog;
    /**
     * Parameter map of the most recent request. It is assigned before any refresh is possible,
     * because the first request runs before the listener is installed.
     */
    private Map<String,String> lastParams;

    public PaymentReportFragment() {
        // Required
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_report, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // The adapter is attached before any data arrives. Replies only pass items to it through
        // setItems.
        this.adapter = new PaymentReportListAdapter(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mStartDate = view.findViewById(R.id.satrtDate);
        mEndDate = view.findViewById(R.id.endDate);
        mStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked start date is not used here. It is read later from mStartDate's
                // label, when the end date is chosen.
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
                // "From Date" is the label the start button shows until a date has been picked. In
                // that state the end picker is not opened.
                if(mStartDate.getText().equals("From Date"))
                    Toast.makeText(getActivity(),"Please select a Starting From Date first",Toast.LENGTH_SHORT).show();
                else{
                    HelperMethods.dialogDatePickerLight(getActivity(), mEndDate,
                            new HelperMethods.DateCallback() {
                                @Override
                                public void date(String date) {
                                    // Each end-date pick builds a new map. fromDate is the start
                                    // button's current text and toDate is the value passed to this
                                    // callback.
                                    Map<String,String> params = new HashMap<>();
                                    params.put("api_key", Config.API_KEY);
                                    params.put("action", "payment_report");
                                    // Only date-range requests send "filter" set to "true"; the
                                    // first load sends neither the filter nor any dates.
                                    params.put("filter", "true");
                                    params.put("fromDate", mStartDate.getText().toString());
                                    params.put("toDate", date);
                                    getPaymentReportData(params);
                                }
                            });
                }

            }
        });

        // A pull reloads the last request, so a picked date range is kept.
        final Map<String,String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "payment_report");
        // The first request carries only the api key and action, with no filter and no dates. It
        // also sets lastParams for the refresh listener below.
        getPaymentReportData(params);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeats whichever request ran last: unfiltered at first, or the latest picked
                // date range.
                getPaymentReportData(lastParams);
            }
        });
        return view;
    }



    private void getPaymentReportData(Map<String, String> params){
        // Stored before sending, so a pull retries this request even if it fails.
        lastParams = params;
        this.dialog = LoadingDialog.show(requireActivity());
        retrofitService.getApi().getPaymentReport(Config.API_ADDRESS, params)
                .enqueue(new Callback<ApiResponse.PaymentReportResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse.PaymentReportResponse> call, Response<ApiResponse.PaymentReportResponse> response) {
                        // A reply that arrives after the fragment has detached is ignored before
                        // any view or requireActivity call.
                        if (!isAdded()) return;
                        swipeRefreshLayout.setRefreshing(false);
                        if (response.isSuccessful() && response.body() != null) {
                            // A set error flag shows a fixed "User not found" message and leaves
                            // the adapter's items unchanged.
                            if (response.body().getError()) {
                                Dialog.dialogError(requireActivity(), "Error", "User not found please refresh and try again",null);
                            } else {
                                List<PaymentReport> paymentReportList = response.body().getData();
                                adapter.setItems(paymentReportList);
                            }

                        }
                        // Dismissed after every response, including a non-2xx one, where no
                        // message is shown.
                        if(dialog!=null)
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse.PaymentReportResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        swipeRefreshLayout.setRefreshing(false);
                        if(dialog!=null)
                        dialog.dismiss();
                        // Transport failures arrive as IOException and get the connection message.
                        // Other failures show the throwable's own message.
                        if (t instanceof IOException) {
                            Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again",null);
                        } else {
                            Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                        }
                    }
                });
    }
}
