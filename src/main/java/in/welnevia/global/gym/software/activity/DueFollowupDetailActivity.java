/*
 * Shows a due-payment follow-up in three tabs: customer details, follow-up history and an update
 * form. The DuePayment comes from one of two sources. If the intent has "USER_ID", Retrofit
 * fetches it from the server. Otherwise it is read from preferences under "Customer preview". Both
 * paths end in setupViewPager, which sets the toolbar title and builds a new adapter. refresh
 * makes the same choice again, and in the fetched case it moves to the history tab once the data
 * arrives.
 */
package in.welnevia.global.gym.software.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.SectionsPagerAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.fragment.CustomerProfileFragment;
import in.welnevia.global.gym.software.fragment.DueFollowupUpdateFragment;
import in.welnevia.global.gym.software.fragment.FollowupHistoryFragment;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.interfaces.NavigateTo;
import in.welnevia.global.gym.software.model.DuePayment;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DueFollowupDetailActivity extends AppCompatActivity {

    TabLayout tab_layout;
    ViewPager viewPager;
    private Toolbar mToolbar;


    SectionsPagerAdapter adapter;
    Preferences preferences;
    RetrofitService retrofitService;
    /**
     * Loading indicator shown by fetchDuePayment and dismissed in both Retrofit callbacks.
     */
    LoadingDialog dialog;

    private DuePayment baseModel;
    public static NavigateTo navigateTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followup_detail);
        retrofitService = RetrofitService.initializeRetrofitService();
        preferences = new Preferences(this);
        mToolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.view_pager);
        tab_layout = findViewById(R.id.tab_layout);

        // The toolbar's navigation icon acts like the back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Whether the extra is present decides the data source; its value is read later in
        // fetchDuePayment.
        if (getIntent().hasExtra("USER_ID")) {
            fetchDuePayment(false);
        } else {
            // setupViewPager dereferences this object, so the preference must exist when no
            // USER_ID is given.
            baseModel = preferences.getObject("Customer preview", DuePayment.class);
            setupViewPager(baseModel);
        }

    }


    /**
     * Each call creates a new adapter and links the tabs again, so refresh replaces all three
     * pages instead of updating them.
     */
    private void setupViewPager(DuePayment baseModel) {
        mToolbar.setTitle(baseModel.getName());

        adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(CustomerProfileFragment.newInstance("duePayment", baseModel), "Details");
        adapter.addFragment(FollowupHistoryFragment.newInstance(baseModel.getId()), "Followup History");
        // The constant 2 is passed through as the update fragment's follow-up type.
        adapter.addFragment(DueFollowupUpdateFragment.newInstance(baseModel.getId(), 2), "Update");

        viewPager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewPager);
    }

    /**
     * navigate is true only when called from refresh; the method then jumps to page 1 after the
     * pager is rebuilt.
     */
    private void fetchDuePayment(boolean navigate) {
        dialog = LoadingDialog.show(this);
        Map<String, String> querry = new HashMap<>();
        querry.put("api_key", Config.API_KEY);
        querry.put("action", "get-due-payment-list");
        // Reads the same extra that onCreate checked. The request goes to Config.API_ADDRESS with
        // the API key and the action.
        querry.put("user_id", getIntent().getStringExtra("USER_ID"));
        retrofitService.getApi().getDuePayments(Config.API_ADDRESS, querry).enqueue(new Callback<ApiResponse.DuePaymentsResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.DuePaymentsResponse> call, Response<ApiResponse.DuePaymentsResponse> response) {
                // Dismissed before any branch, so the loader closes whatever the outcome.
                dialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // An error flag or an empty list shows an error dialog. A non-2xx response
                        // or an empty body shows nothing.
                        if (response.body().getError()) {
                            Dialog.dialogError(DueFollowupDetailActivity.this, "Error", "FollowUp not found please refresh and try again", null);
                        } else {
                            List<DuePayment> entries = response.body().getDuePayments();
                            if (entries.size() != 0) {
                                // Only the first entry is used, even if the server returns
                                // several.
                                setupViewPager(entries.get(0));
                                if (navigate) {
                                    // This runs after setupViewPager, so the new adapter exists;
                                    // index 1 is "Followup History".
                                    navigateTo(1);
                                }
                            } else {
                                Dialog.dialogError(DueFollowupDetailActivity.this, "Error", "Follow Up not available for this user", null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.DuePaymentsResponse> call, Throwable t) {
                dialog.dismiss();
                // An IOException from Retrofit means a network failure and gets a connection
                // message. Any other throwable shows its own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(DueFollowupDetailActivity.this, ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(DueFollowupDetailActivity.this, "Error", t.getMessage(), null);
                }
            }
        });
    }

    public void navigateTo( int i) {
        // Scrolls smoothly to the page: 0 Details, 1 Followup History, 2 Update.
        viewPager.setCurrentItem(i, true);
    }

    /**
     * With USER_ID it fetches again and opens the history tab. Otherwise it rebuilds from the
     * preference and leaves the pager on its first page.
     */
    public void refresh() {
        if (getIntent().hasExtra("USER_ID")) {
            fetchDuePayment(true);
        } else {
            baseModel = preferences.getObject("Customer preview", DuePayment.class);
            setupViewPager(baseModel);
        }
    }
}
