/*
 * Lists staff members fetched from the server, with pull-to-refresh and a text view shown when the
 * server returns no staff. onCreate prepares the Retrofit service, and onCreateView sets up the
 * list and the gesture before making the first call to getStaffs. Every refresh also calls
 * getStaffs. Its callbacks touch the adapter, the swipe layout and the info view, so those must be
 * assigned before it runs.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.StaffListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.LoginUserResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.utils.LineItemDecoration;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StaffListFragment extends Fragment {

    StaffListAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    RetrofitService retrofitService;
    /**
     * Loading dialog of the most recent getStaffs call, reassigned on each call.
     */
    LoadingDialog dialog;
    /**
     * Message view for an empty staff list, shown only when a successful reply carries no entries.
     */
    TextView staffInfo;

    public StaffListFragment() {
        // Required empty public constructor
    }


    /**
     * Takes two strings but puts neither into the arguments, so the result matches a fragment from
     * the empty constructor.
     */
    public static StaffListFragment newInstance(String param1, String param2) {
        StaffListFragment fragment = new StaffListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_staff_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        staffInfo = view.findViewById(R.id.staff_info);

        adapter = new StaffListAdapter();

        // Draws a line between rows of the vertical list.
        recyclerView.addItemDecoration(new LineItemDecoration(getActivity(), LinearLayout.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getStaffs();
            }
        });
        // First load; the views used by the callbacks are already set above.
        getStaffs();
        return  view;
    }

    /**
     * Sends the staff-list action with the api key. A successful reply without an error flag
     * either shows the info text for an empty list, or hides it and passes the entries to the
     * adapter. A reply with the error flag shows the server message.
     */
    private void getStaffs() {
        dialog = LoadingDialog.show(requireActivity());
        Map<String, String> param = new HashMap<>();
        param.put("api_key", Config.API_KEY);
        param.put("action", "staff-list");

        retrofitService.getApi().getStaffList(Config.API_ADDRESS, param).enqueue(new Callback<ApiResponse.StaffListResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.StaffListResponse> call, Response<ApiResponse.StaffListResponse> response) {
                // Drops the result when the fragment has been detached, since requireActivity
                // would throw.
                if (!isAdded()) return;
                dialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                if(response.isSuccessful() && response.body() != null){
                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                    } else {
                        List<LoginUserResponse.StaffUser> data = response.body().getData();
                        // With zero entries the adapter is not called, so the list keeps whatever
                        // rows it already has.
                        if (data.size() == 0) {
                            staffInfo.setVisibility(View.VISIBLE);
                        } else {
                            staffInfo.setVisibility(View.GONE);
                            adapter.insertData(data);
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<ApiResponse.StaffListResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                // An IOException is treated as lost connectivity; any other throwable shows its
                // own message.
                if (t instanceof IOException){
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }
}
