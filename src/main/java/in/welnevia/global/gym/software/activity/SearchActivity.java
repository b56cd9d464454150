/*
 * Loads the gym's member list from the API when the screen opens and on each pull-to-refresh, then
 * narrows what is shown by passing the typed query to the adapter's filter. fetchSearchResults
 * sends an asynchronous Retrofit request whose callback hides the loader, stops the refresh
 * spinner, and hands a non-empty result to SearchAdapter or shows an error dialog. Typing, the
 * keyboard search key and the erase button each send the current query string to the adapter's
 * filter and start no request.
 */
package in.welnevia.global.gym.software.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.SearchAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.MembersApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    RetrofitService retrofitService;
    private LinearLayout membersList, loader;
    private ImageButton backBtn, eraseBtn;
    private EditText searchView;
    private SearchAdapter searchAdapter;
    private Handler handler;
    RecyclerView searchRecyclerView;
    SwipeRefreshLayout searchRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        retrofitService = RetrofitService.initializeRetrofitService();
        searchView = findViewById(R.id.member_search);
        backBtn = findViewById(R.id.back_btn);
        eraseBtn = findViewById(R.id.erase_btn);
        loader = findViewById(R.id.loader);
        membersList = findViewById(R.id.members_list);
        searchRefreshLayout = findViewById(R.id.search_swipe_refresh);

        searchAdapter = new SearchAdapter();
        searchRecyclerView = findViewById(R.id.search_rv);
        // Passing false tells RecyclerView that its own size may change as the number of rows
        // changes.
        searchRecyclerView.setHasFixedSize(false);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setAdapter(searchAdapter);

        addInputListeners();
        // The first load starts right away, so the list fills without the user having to swipe.
        fetchSearchResults();
    }


    private void addInputListeners() {
        searchRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dismissed at once, which leaves the loader layout shown by
                // fetchSearchResults as the only progress indicator while the request runs.
                searchRefreshLayout.setRefreshing(false);
                fetchSearchResults();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        eraseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field and filtering with an empty query resets the adapter to its
                // unfiltered state.
                searchView.setText("");
                searchAdapter.getFilter()
                        .filter("");
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Runs on every edit with the whole current text, not just the changed characters;
            // typing "r" then "ra" filters with "r" and then with "ra".
            public void onTextChanged(final CharSequence s, int start,
                                      int before, int count) {
                searchAdapter.getFilter()
                        .filter(s.toString());
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action filters again; other editor actions are
                // ignored, and returning false leaves the action unconsumed so the system's
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAdapter.getFilter()
                            .filter(v.getText().toString());
                }
                return false;
            }
        });
    }

    private void fetchSearchResults() {
        loader.setVisibility(View.VISIBLE);

        // The request carries the API key and the action name "get-members" and is posted to
        // Config.API_ADDRESS.
        final Map<String, String> details = new HashMap<>();
        details.put("api_key", Config.API_KEY);
        details.put("action", "get-members");

        retrofitService.membersApi()
                .getMembers(Config.API_ADDRESS, details)
                .enqueue(new Callback<MembersApiResponse>() {
                    @Override
                    public void onResponse(Call<MembersApiResponse> call, Response<MembersApiResponse> response) {
                        // Retrofit on Android delivers callbacks on the main thread, so views can
                        // be updated here directly.
                        loader.setVisibility(View.GONE);
                        searchRefreshLayout.setRefreshing(false);

                        // A non-2xx reply or a null body only clears the indicators and shows
                        // nothing else. A successful reply with an empty or null data list also
                        // leaves membersList's visibility unchanged and shows no message.
                        if (response.isSuccessful() && response.body() != null) {
                            if (!response.body().getError()) {
                                if (response.body().getData() != null && response.body().getData().size() > 0) {
                                    searchAdapter.addSearchResults(response.body().getData());
                                    membersList.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Dialog.dialogError(SearchActivity.this, "Error", response.body().getMsg(), null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MembersApiResponse> call, Throwable t) {
                        loader.setVisibility(View.GONE);
                        searchRefreshLayout.setRefreshing(false);

                        // IOException covers network-level failures such as no connection or a
                        // timeout and gets a fixed message; any other throwable shows its own
                        // message.
                        if (t instanceof IOException)
                            Dialog.dialogError(SearchActivity.this, ": (", "Please check your Internet connection and try again", null);
                        else
                            Dialog.dialogError(SearchActivity.this, "Error", t.getMessage(), null);
                    }
                });

    }

}
