/*
 * Shows the cash book: a closing balance above a list of members, loaded with the API action
 * "get-cash-book". onCreateView loads it once with no date range, and the two date buttons can
 * then narrow it. Picking an end date sends a request with "from" taken from the start button's
 * text and "to" set to the picked date. getCashBookData stores each request's parameters in
 * lastParams, which pull-to-refresh sends again, and shows a LoadingDialog that its callbacks
 * dismiss. The start date has to be chosen first, because only the end picker sends a request.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.CasebookListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.CashBookData;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashBookFragment extends Fragment {

    private RetrofitService retrofitService;
    private CasebookListAdapter adapter;
    private LoadingDialog dialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView closingBalance;
    private Button mStartDate;
    private Button mEndDate;
    /**
     * Parameter map of the most recent request. getCashBookData sets it first thing, and the first
     * load in onCreateView runs before the refresh listener exists, so a refresh never sees it
     * null.
     */
    private Map<String, String> lastParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_cash_book,
                container,
                false);

        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);


        adapter = new CasebookListAdapter(getActivity());


        // Changes to the adapter's contents then do not make the RecyclerView measure itself
        // again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);


        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh);
        closingBalance = v.findViewById(R.id.balanceText);

        mStartDate = v.findViewById(R.id.satrtDate);
        mEndDate = v.findViewById(R.id.endDate);

        // The start picker's callback is empty, so choosing a start date sends nothing. The from
        // value is read later from mStartDate's text, when an end date is picked.
        mStartDate.setOnClickListener(v1 -> HelperMethods.dialogDatePickerLight(getActivity(),
                mStartDate,
                date -> {

                }));


        mEndDate.setOnClickListener(v12 -> {
            // While the start button still shows its "From Date" label, no start date has been
            // chosen. In that case the end picker stays closed and a short toast asks for a start
            // date first.
            if (mStartDate.getText().equals("From Date")) {
                Toast.makeText(getActivity(),
                        "Please select a Starting From Date first",
                        Toast.LENGTH_SHORT).show();
            } else {
                HelperMethods.dialogDatePickerLight(getActivity(),
                        mEndDate,
                        date -> {
                            // Each pick builds a new map, so the map held in lastParams is never
                            // changed by a later request. It carries api_key, action, from (the
                            // start button's text) and to (the date the picker returned).
                            Map<String, String> params = new HashMap<>();

                            params.put("api_key",
                                    Config.API_KEY);
                            params.put("action",
                                    "get-cash-book");
                            params.put("from",
                                    mStartDate.getText()
                                            .toString());
                            params.put("to",
                                    date);
                            getCashBookData(params);
                        });
            }
        });


        // The first load sends only api_key and action, with no from or to. This map stays in
        // lastParams until a date range is picked.
        Map<String, String> params = new HashMap<>();

        params.put("api_key",
                Config.API_KEY);
        params.put("action",
                "get-cash-book");

        getCashBookData(params);


        // Pulling to refresh reloads the last request, so a chosen date range is kept.
        swipeRefreshLayout.setOnRefreshListener(() -> getCashBookData(lastParams));


        return v;
    }

    private void getCashBookData(Map<String, String> params) {
        // Stored before the call goes out, so a refresh sends this request again even if it
        // failed.
        lastParams = params;
        // Each call puts a new dialog in this field, and the callbacks dismiss whichever dialog
        // the field holds when they run.
        dialog = LoadingDialog.show(requireActivity());
        retrofitService.getApi().cashbook(Config.API_ADDRESS,
                params).enqueue(new Callback<ApiResponse.CashBookResponse>() {
            @Override
            public void onResponse(@NotNull Call<ApiResponse.CashBookResponse> call,
                                   @NotNull Response<ApiResponse.CashBookResponse> response) {
                // requireActivity() throws once the fragment is detached, so a late callback
                // returns before it touches views.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                // Only a 2xx response with a body is read; anything else just closes the dialog.
                if (response.isSuccessful() && response.body() != null) {
                    // When the error flag is set, a fixed message is shown instead of the server's
                    // msg, and the balance and list keep their previous values.
                    if (response.body()
                            .getError()) {

                        Dialog.dialogError(requireActivity(),
                                "Error",
                                "User not found please refresh and try again",
                                null);

                    } else {
                        CashBookData data = response.body()
                                .getData();

                        // For example, a total closing balance of 1500 is shown as "Rs. 1500". %s
                        // uses the value's string form, whatever its type.
                        closingBalance.setText(String.format("Rs. %s",
                                data.getTotalClosingBalance()));

                        // The adapter gets the members returned for the parameters sent, which
                        // means the full list on the first load and the filtered list after a
                        // range is picked.
                        adapter
                                .setItems(data.getMembers());


                    }
                }

                // Reached on every onResponse path, including error flags and replies without a
                // body, so the dialog always closes.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NotNull Call<ApiResponse.CashBookResponse> call,
                                  @NotNull Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Network problems arrive as IOException and get the connection hint; any other
                // throwable shows its own message.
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
