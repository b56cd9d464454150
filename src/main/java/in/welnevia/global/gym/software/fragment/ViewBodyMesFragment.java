/*
 * Shows a list of body measurements for one member, fetched from the API using the member id
 * passed to newInstance. onCreate builds the Retrofit service, and onCreateView wires the views,
 * creates the adapter and then starts retrieveMeasurement. The same fetch runs again on
 * pull-to-refresh. The response either fills the adapter or shows the empty-state text, and a
 * failure shows an error dialog.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.adapter.MeasurementAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewBodyMesFragment extends Fragment {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    MeasurementAdapter adapter;
    /**
     * Overwritten on every retrieveMeasurement call; the callbacks dismiss whichever dialog this
     * field holds when they run.
     */
    LoadingDialog dialog;
    RetrofitService retrofitService;
    TextView measurementInfo;

    /**
     * The id is stored under "MEMBER_ID", the same key onCreateView and the refresh listener read
     * back to decide whether to fetch.
     */
    public static ViewBodyMesFragment newInstance(String userId) {
        ViewBodyMesFragment fragment = new ViewBodyMesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("MEMBER_ID", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so a recreated view reuses the service of
        // this fragment instance.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_body_mes, container, false);
        recyclerView = view.findViewById(R.id.measurement_rv);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        measurementInfo = view.findViewById(R.id.measurement_info);
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // A back arrow is wired only when hosted by UserProfileActivity; under any other activity
        // the whole app bar is hidden instead.
        if (getActivity() instanceof UserProfileActivity)
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requireActivity().onBackPressed();
                }
            });
        else
            appBarLayout.setVisibility(View.GONE);
        // The adapter must exist before the first fetch, because the response callback hands items
        // straight to it.
        initMeasurementRecyclerView();
        if (getArguments() != null && getArguments().get("MEMBER_ID") != null)
            retrieveMeasurement(getArguments().get("MEMBER_ID").toString());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (getArguments() != null && getArguments().get("MEMBER_ID") != null) {
                    retrieveMeasurement(getArguments().get("MEMBER_ID").toString());
                }
            }
        });
        return view;
    }

    void initMeasurementRecyclerView() {
        adapter = new MeasurementAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Posts api_key, action and user_id as a form map to Config.API_ADDRESS and shows a loading
     * dialog until the callback runs.
     */
    private void retrieveMeasurement(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "retrieve_body_measurements");
        params.put("user_id", userId);

        dialog = LoadingDialog.show(requireActivity());
        retrofitService.getApi()
                .retrieveMeasurements(Config.API_ADDRESS, params)
                .enqueue(new Callback<ApiResponse.MeasurementsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse.MeasurementsResponse> call, @NonNull Response<ApiResponse.MeasurementsResponse> response) {
                        // The reply can arrive after the fragment is detached, and requireActivity
                        // would then throw, so the callback stops before touching views.
                        if (!isAdded()) return;
                        dialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        // If the HTTP status is not successful or the body is null, only the
                        // loading dialog and refresh spinner are cleared and no message is shown.
                        if (response.isSuccessful() && response.body() != null) {
                            if (!response.body().getError()) {
                                // A list of zero rows shows the info text; for example three rows
                                // hide it and pass all three to the adapter.
                                if (response.body().getData().size() == 0) measurementInfo.setVisibility(View.VISIBLE);
                                else {
                                    measurementInfo.setVisibility(View.GONE);
                                    adapter.addItems(response.body().getData());
                                }
                            } else {
                                Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse.MeasurementsResponse> call, @NonNull Throwable t) {
                        if (!isAdded()) return;
                        dialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        // Retrofit reports network problems as IOException, so those get a
                        // connection hint; any other throwable shows its own message.
                        if (t instanceof IOException)
                            Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                        else
                            Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                    }
                });
    }
}
