/*
 * Shows the detail records of one admin push notification. The notification's identifier and
 * optional date arrive as intent extras. onCreate builds the toolbar and list, then sends a
 * "push_notifications_detail" request. A non-empty result is handed to NotificationDetailAdapter;
 * without an identifier the activity closes at once.
 */
package in.welnevia.global.gym.software.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.NotificationDetailAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.utils.LoadingDialog;
import in.welnevia.global.gym.software.utils.Tools;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationDetailActivity extends AppCompatActivity {

    /**
     * Intent extra keys: DATE only sets the toolbar title, and IDENTIFIER is required and is sent
     * to the server.
     */
    public static final String DATE = "NOTIFICATION_DATE";
    public static final String IDENTIFIER = "NOTIFICATION_IDENTIFIER";

    private View parent_view;

    private RecyclerView recyclerView;
    private NotificationDetailAdapter mAdapter;

    LoadingDialog dialog;
    private RetrofitService retrofitService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        retrofitService = RetrofitService.initializeRetrofitService();

        parent_view = findViewById(android.R.id.content);
        initToolbar();
        initComponent();

        // The identifier is required. Without it the activity finishes straight after setting up
        // its views, and no request is sent.
        if(getIntent().hasExtra(IDENTIFIER)) {
            fetchNotificationDetail(getIntent().getStringExtra(IDENTIFIER));
        }
        else{
            finish();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The date extra becomes the title; a date value X is shown as "Dated: X". Without the
        // extra, the action bar keeps its default title.
        if(getIntent().hasExtra(DATE))
            getSupportActionBar().setTitle(String.format("Dated: %s", getIntent().getStringExtra(DATE)));
        // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this, R.color.colorPrimary);
    }

    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        mAdapter = new NotificationDetailAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen; any other menu item only shows its title as a toast. The
        // superclass result is returned in both cases.
        if (id == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchNotificationDetail(String identifier) {
        // The loading dialog is shown before the request and dismissed first in both callbacks.
        dialog = LoadingDialog.show(this);

        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "push_notifications_detail");
        params.put("identifier", identifier);

        retrofitService.getApi().getAdminNotifications(Config.API_ADDRESS, params)
                .enqueue(new Callback<ApiResponse.PushNotificationsResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse.PushNotificationsResponse> call, Response<ApiResponse.PushNotificationsResponse> response) {
                        dialog.dismiss();
                        if(response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().getError()) {
                                    Dialog.dialogError(NotificationDetailActivity.this, "Error", response.body().getMsg(), null);
                                } else {
                                    // A null or empty list leaves the adapter untouched, so the
                                    // screen shows an empty list with no message.
                                    if(response.body().getData() != null && response.body().getData().size() > 0) {
                                        mAdapter.addData(response.body().getData());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse.PushNotificationsResponse> call, Throwable t) {
                        dialog.dismiss();
                        // Retrofit reports connectivity failures as IOException, so those get a
                        // fixed network message; other errors show the throwable's message.
                        if (t instanceof IOException) {
                            Dialog.dialogError(NotificationDetailActivity.this, ": (", "Please check your Internet connection and try again", null);
                        } else {
                            Dialog.dialogError(NotificationDetailActivity.this, "Error", t.getMessage(), null);
                        }
                    }
                });
    }

}
