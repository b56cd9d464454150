/*
 * Lists shifts fetched from the server in a RecyclerView and opens an edit screen when one is
 * tapped. onCreateView wires the views in initComponents and then calls getShifts, which
 * swipe-to-refresh and the refresh button call too. getShifts posts action
 * get_shifts_by_availability to Config.API_ADDRESS. On success it passes the returned list to
 * ShiftListAdapter.addData; failures show an error dialog. A tapped shift opens AddShiftFragment
 * with that shift, but only while the host activity is a HomeActivity.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.adapter.ShiftListAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.model.Shift;
import in.welnevia.global.gym.software.utils.LineItemDecoration;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShiftListFragment extends Fragment {

    private FloatingActionButton fab_refresh;
    private View loader;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;


    private ShiftListAdapter adapter;

    RetrofitService retrofitService;

    private List<Shift> shiftList;

    LoadingDialog dialog;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public ShiftListFragment() { }


    public static ShiftListFragment newInstance() {
        return new ShiftListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_shift_list, container, false);

        initComponents(root);

        // Runs on every onCreateView, so coming back to this screen reloads the list.
        getShifts();

        return root;
    }

    private void initComponents(View root) {

        loader = root.findViewById(R.id.loader);
        fab_refresh = root.findViewById(R.id.fab_refresh);
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh);

        // Both refresh triggers call the same getShifts; the swipe spinner is stopped in its
        // callbacks.
        swipeRefreshLayout.setOnRefreshListener(this::getShifts);
        fab_refresh.setOnClickListener(v -> getShifts());

        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new LineItemDecoration(getActivity(), LinearLayout.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ShiftListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        adapter.setOnShiftClickListener(shift -> {
            // In any host other than HomeActivity, tapping a shift does nothing.
            if(getActivity() instanceof HomeActivity)
                ((HomeActivity) getActivity()).openFragment(AddShiftFragment.newInstance(shift), "Edit Shift");
        });

    }

    private void getShifts() {

        // Every call shows a new loading dialog, including swipe refreshes, and both callbacks
        // dismiss it.
        dialog = LoadingDialog.show(requireActivity());

        Map<String, String> v = new HashMap<>();
        v.put("api_key", Config.API_KEY);
        v.put("action", "get_shifts_by_availability");

        retrofitService.getApi().getBookingShifts(Config.API_ADDRESS, v).enqueue(new Callback<ApiResponse.BookingShiftsResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.BookingShiftsResponse> call, Response<ApiResponse.BookingShiftsResponse> response) {
                // Skips all view and dialog work if the reply arrives after the fragment is
                // detached, since requireActivity() would throw then.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();

                if(response.isSuccessful() && response.body() != null) { // API Response Success
                    // The list reaches the adapter through addData; how it combines with rows
                    // already shown is up to ShiftListAdapter.
                    adapter.addData(response.body().getData());

                } else {
                    // An unsuccessful response carries no parsed body, so fall back to the HTTP status message
                    Dialog.dialogError(requireActivity(), "Error", response.body() != null ? response.body().getMsg() : response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.BookingShiftsResponse> call, Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();

                // IOException covers network problems, so the message points to pull to refresh;
                // other throwables show their own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and Pull to refresh to try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }

            }
        });

    }

}
