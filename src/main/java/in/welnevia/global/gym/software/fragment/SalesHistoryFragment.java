/*
 * Lists sales history records in one of three modes chosen from the arguments. The modes are one
 * user's history seen inside UserProfileActivity, one user's history in any other host, and a
 * general admin list with a date filter. onCreate picks the adapter for the mode and starts the
 * first request. onCreateView binds the views, attaches that adapter, and wires pull-to-refresh
 * and the date buttons. Both request methods send a parameter map through RetrofitService and hand
 * the returned list to the mode's adapter, which calls back through PackagesListener to edit or
 * delete a record.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.adapter.AdminSalesHistoryAdapter;
import in.welnevia.global.gym.software.adapter.SalesHistoryAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.SalesHistoryResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.PackagesListener;
import in.welnevia.global.gym.software.model.SalesHistory;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PackagesListener so the adapters can send edit and delete actions back to this
 * fragment.
 */
public class SalesHistoryFragment extends Fragment implements PackagesListener {
    RetrofitService retrofitService;
    private String userRegsNo;
    private SalesHistoryAdapter adapter;
    private AdminSalesHistoryAdapter adminAdapter;
    /**
     * A boxed Boolean that defaults to false and is set to true only in the ADMIN_VIEW branch of
     * onCreate. It then decides the adapter, the request parameters and whether the date filter
     * stays visible.
     */
    Boolean isGeneralAdminView = false;
    /**
     * Holds the last non-empty list received, and deletePackage removes rows from it. It stays
     * null until a request returns data.
     */
    List<SalesHistory> salesHistory;
    SwipeRefreshLayout salesHistorySwipeRefreshLayout;
    /**
     * Each request assigns a new dialog here, and its callback dismisses whatever dialog the field
     * holds when that callback runs.
     */
    LoadingDialog dialog;
    /**
     * Argument key for the registration number. Its presence is what selects the single-user mode
     * in onCreate.
     */
    private static final String REGS_NO = "REGS_NO_PARAM";
    /**
     * Used both as the argument key for the admin flag and as the mode string passed to the
     * adapters.
     */
    private static final String ADMIN_VIEW = "ADMIN_VIEW";
    private TextView noSalesHistoryInfo;
    private Button mStartDate, mEndDate;
    LinearLayout dateFilterContainer;

    /**
     * Single-user mode: only REGS_NO is set, so onCreate takes its first branch.
     */
    public static SalesHistoryFragment newInstance(String userRegsNo) {
        SalesHistoryFragment salesHistoryFragment = new SalesHistoryFragment();
        Bundle args = new Bundle();
        args.putString(REGS_NO, userRegsNo);
        salesHistoryFragment.setArguments(args);
        return salesHistoryFragment;
    }

    /**
     * General mode: only the boolean is set. Passing false leaves both adapters uncreated and
     * isGeneralAdminView false.
     */
    public static SalesHistoryFragment newInstance(Boolean isAdmin) {
        SalesHistoryFragment salesHistoryFragment = new SalesHistoryFragment();
        Bundle args = new Bundle();
        args.putBoolean(ADMIN_VIEW, isAdmin);
        salesHistoryFragment.setArguments(args);
        return salesHistoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
        if (getArguments() != null) {
            // The registration number is checked first, so a bundle holding both keys runs in
            // single-user mode.
            if (getArguments().getString(REGS_NO) != null) {
                // only regs no is not null when it is Individual user sales history
                userRegsNo = getArguments().getString(REGS_NO);
                // The host activity decides the adapter mode string: "ADMIN_VIEW" inside
                // UserProfileActivity, "USER_VIEW" anywhere else.
                if (getActivity() instanceof UserProfileActivity) {
                    // User profile activity (from admin side)
                    adapter = new SalesHistoryAdapter(this, ADMIN_VIEW);
                } else {
                    // User view
                    adapter = new SalesHistoryAdapter(this, "USER_VIEW");
                }
            } else {
                if (getArguments().getBoolean(ADMIN_VIEW)) {
                    // General admin view
                    isGeneralAdminView = true;
                    adminAdapter = new AdminSalesHistoryAdapter(this, ADMIN_VIEW);
                }
            } // Regs no is null
        }
        // Called from onCreate, so the request is already in flight when onCreateView binds the
        // views that the callback later updates.
        processSalesHistory();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sales_history, container, false);
        salesHistorySwipeRefreshLayout = v.findViewById(R.id.sales_history_swipe_refresh);
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        noSalesHistoryInfo = v.findViewById(R.id.no_history_info);
        AppBarLayout appBarLayout = v.findViewById(R.id.app_bar_layout);
        Toolbar toolbar = v.findViewById(R.id.toolbar);

        dateFilterContainer = v.findViewById(R.id.date_filter_container);

        // Inside UserProfileActivity the fragment keeps its own toolbar, and the navigation icon
        // acts as back. Every other host hides the whole app bar.
        if (getActivity() instanceof UserProfileActivity) {
            // UserProfileActivity
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requireActivity().onBackPressed();
                }
            });
        } else {
            // Other host activities
            appBarLayout.setVisibility(View.GONE);
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Only the general admin mode keeps the date filter row visible; both single-user modes
        // hide it.
        if (isGeneralAdminView) {
            recyclerView.setAdapter(adminAdapter);
        } else {
            dateFilterContainer.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
        }

        // Pull-to-refresh reruns the default request for the current mode, not the date-filtered
        // one.
        salesHistorySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                processSalesHistory();
            }
        });


        mStartDate = v.findViewById(R.id.satrtDate);
        mEndDate = v.findViewById(R.id.endDate);

        // Picking a start date only writes it into the button text, since the callback is empty.
        // The request is sent once an end date is picked.
        mStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelperMethods.dialogDatePickerLight(SalesHistoryFragment.this.getActivity(), mStartDate, new HelperMethods.DateCallback() {
                    @Override
                    public void date(String date) {

                    }
                });
            }
        });


        mEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A start button whose text still equals "From Date" is taken to mean no start
                // date was picked, so the end picker is refused with a toast.
                if (mStartDate.getText().equals("From Date")) {
                    Toast.makeText(SalesHistoryFragment.this.getActivity(), "Please select a Starting From Date first", Toast.LENGTH_SHORT).show();
                } else {
                    HelperMethods.dialogDatePickerLight(SalesHistoryFragment.this.getActivity(), mEndDate, new HelperMethods.DateCallback() {
                        @Override
                        public void date(String date) {
                            // Builds the filtered request by hand. The start date is read from the
                            // start button's text and the end date comes from the callback.
                            // admin_view is always "true" here, and no regs_no is sent.
                            Map<String, String> params = new HashMap<>();
                            params.put("api_key", Config.API_KEY);
                            params.put("action", "user-sales-history");
                            params.put("admin_view", "true");
                            params.put("fromDate", mStartDate.getText().toString());
                            params.put("toDate", date);
                            processSalesHistory(params);
                        }
                    });
                }
            }
        });

        return v;
    }

    /**
     * Default request for the current mode. The general admin mode sends admin_view=true; both
     * single-user modes send the regs_no read from the arguments instead.
     */
    public void processSalesHistory() {
        // Shown before the call and dismissed in both callbacks, as long as the fragment is still
        // attached when the reply arrives.
        dialog = LoadingDialog.show(requireActivity(), "Loading. Please wait...");
        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "user-sales-history");
        if (isGeneralAdminView) {
            params.put("admin_view", "true");
        } else {
            params.put("regs_no", userRegsNo);
        }

        // enqueue runs the call asynchronously, and Retrofit on Android delivers its callbacks on
        // the main thread. That is why views are updated here without runOnUiThread.
        retrofitService.getApi().getUserSalesHistory(Config.API_ADDRESS, params).enqueue(new Callback<SalesHistoryResponse>() {
            @Override
            public void onResponse(Call<SalesHistoryResponse> call, Response<SalesHistoryResponse> response) {
                // Returns before any view work if the fragment was detached while the call ran,
                // because requireActivity would throw.
                if (!isAdded()) return;
                dialog.dismiss();
                salesHistorySwipeRefreshLayout.setRefreshing(false);
                // Only a successful HTTP reply with a body whose error flag is false reaches the
                // list. A non-2xx reply or a null body just clears the dialog and the refresh
                // spinner.
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().getError()) {
                        // An empty list shows the no-history text and leaves the adapter and
                        // salesHistory as they were.
                        if (response.body().getData().size() == 0) {
                            noSalesHistoryInfo.setVisibility(View.VISIBLE);
                        } else {
                            noSalesHistoryInfo.setVisibility(View.GONE);
                            salesHistory = response.body().getData();
                            // The whole received list goes to the adapter of the mode fixed in
                            // onCreate.
                            if (isGeneralAdminView) {
                                adminAdapter.addSalesHistory(salesHistory);
                            } else {
                                adapter.addSalesHistory(salesHistory);
                            }
                        }
                    } else {
                        Dialog.dialogError(requireActivity(), "Error",
                                response.body().getMsg(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<SalesHistoryResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();
                salesHistorySwipeRefreshLayout.setRefreshing(false);
                // Retrofit reports transport failures such as no connection or a timeout as
                // IOException, which gets the connectivity message. Other throwables, for example
                // a parse error, show their own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (",
                            "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }

    /**
     * Handles the response the same way as the no-argument version but sends the caller's map as
     * given. The end-date picker uses it for the filtered request.
     */
    public void processSalesHistory(Map<String, String> stringStringMap) {
        dialog = LoadingDialog.show(requireActivity(), "Loading. Please wait...");
        retrofitService.getApi().getUserSalesHistory(Config.API_ADDRESS, stringStringMap).enqueue(new Callback<SalesHistoryResponse>() {
            @Override
            public void onResponse(Call<SalesHistoryResponse> call, Response<SalesHistoryResponse> response) {
                if (!isAdded()) return;
                dialog.dismiss();
                salesHistorySwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().getError()) {
                        if (response.body().getData().size() == 0) {
                            noSalesHistoryInfo.setVisibility(View.VISIBLE);
                        } else {
                            noSalesHistoryInfo.setVisibility(View.GONE);
                            salesHistory = response.body().getData();
                            if (isGeneralAdminView) {
                                adminAdapter.addSalesHistory(salesHistory);
                            } else {
                                adapter.addSalesHistory(salesHistory);
                            }
                        }
                    } else {
                        Dialog.dialogError(requireActivity(), "Error",
                                response.body().getMsg(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<SalesHistoryResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();
                salesHistorySwipeRefreshLayout.setRefreshing(false);
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (",
                            "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }

    /**
     * Opens RenewalFragment with the chosen record in whichever of the two known hosts is present;
     * HomeActivity also receives a title. In any other host nothing happens.
     */
    @Override
    public void editPackage(SalesHistory packageItem) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).openFragment(RenewalFragment.newInstance(packageItem), "Edit Sales History");
        } else if (getActivity() instanceof UserProfileActivity) {
            ((UserProfileActivity) getActivity()).openFragment(RenewalFragment.newInstance(packageItem));
        }
    }

    /**
     * Asks the server to delete one payment by its id. The local row is removed only after the
     * reply comes back with error false.
     */
    @Override
    public void deletePackage(String paymentId, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "delete-sales-history");
        params.put("payment_id", paymentId);
        // Uses the LoadingDialog overload that takes no message.
        dialog = LoadingDialog.show(requireActivity());
        retrofitService.getApi().generalRequest(Config.API_ADDRESS, params).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (!isAdded()) return;
                dialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().getError()) {
                        Toast.makeText(requireActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        // position indexes the last list received, so it must match the adapter's
                        // rows; the adapter of the current mode is notified.
                        salesHistory.remove(position);
                        if (isGeneralAdminView) {
                            adminAdapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Dialog.dialogError(requireActivity(), "Error",
                                response.body().getMsg(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();
                // Network failures get the connectivity message, and the row stays in the list
                // because nothing was removed.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (",
                            "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }
}
