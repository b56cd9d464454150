/*
 * Shows the site's settings as a scrolling list fetched from the server, with pull-to-refresh and
 * a fallback view when the request fails. onCreate prepares the Retrofit service, and onCreateView
 * wires the list and the refresh gesture before calling getSiteSettings. Both the first display
 * and each refresh go through getSiteSettings. Its callbacks update the shared view fields, so
 * those must be assigned before the first request is made.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.SettingsAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SiteSettingFragment extends Fragment {

    RetrofitService retrofitService;
    /**
     * Loading dialog of the latest request. It is replaced on each call to getSiteSettings and
     * dismissed in whichever callback runs.
     */
    LoadingDialog dialog;
    /**
     * Replaces the list only after a failed request, and is hidden again on the next successful
     * one.
     */
    LinearLayout noConnectionLayout;
    SettingsAdapter settingsAdapter;
    RecyclerView settingsRv;
    SwipeRefreshLayout settingsSwipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so one service instance serves every request
        // made while the fragment lives.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_site_setting, container, false);
        noConnectionLayout = view.findViewById(R.id.no_settings);
        settingsAdapter = new SettingsAdapter();
        settingsRv = view.findViewById(R.id.site_settings_rv);
        settingsRv.setHasFixedSize(false);
        settingsRv.setLayoutManager(new LinearLayoutManager(requireActivity()));
        settingsRv.setAdapter(settingsAdapter);

        settingsSwipeRefreshLayout = view.findViewById(R.id.site_settings_swipe_refresh);
        settingsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSiteSettings();
            }
        });

        // Runs after every view field and the adapter exist, since the callbacks touch them.
        getSiteSettings();
        return view;
    }

    /**
     * Posts the api_key and action pair to the configured address. A successful body with no error
     * flag brings the list back in place of the fallback view and passes the settings to the
     * adapter. A body with the error flag shows its message in a dialog instead.
     */
    public void getSiteSettings() {
        dialog = LoadingDialog.show(requireActivity());
        Map<String, String> param = new HashMap<>();
        param.put("api_key", Config.API_KEY);
        param.put("action", "get-site-settings");

        retrofitService.getApi().getSettings(Config.API_ADDRESS, param).enqueue(new Callback<ApiResponse.SettingsResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.SettingsResponse> call, Response<ApiResponse.SettingsResponse> response) {
                // The callback can arrive after the fragment is detached; returning early keeps
                // requireActivity from throwing.
                if (!isAdded()) return;
                dialog.dismiss();
                // Ends the spinner started by a pull gesture, and has no visible effect when the
                // load came from onCreateView.
                settingsSwipeRefreshLayout.setRefreshing(false);
                if(response.isSuccessful() && response.body() != null){
                    if (!response.body().getError()) {
                        settingsRv.setVisibility(View.VISIBLE);
                        noConnectionLayout.setVisibility(View.GONE);
                        settingsAdapter.addSetting(response.body().getSettings());
                    } else {
                        Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.SettingsResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();
                settingsSwipeRefreshLayout.setRefreshing(false);
                // A failure swaps the list for the fallback view, so pull-to-refresh is the way
                // back.
                settingsRv.setVisibility(View.GONE);
                noConnectionLayout.setVisibility(View.VISIBLE);
                Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
            }
        });
    }
}
