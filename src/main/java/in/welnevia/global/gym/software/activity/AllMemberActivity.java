/*
 * onCreate settles the list type first, because the toolbar title, the adapter and the request
 * parameters all depend on it. It then builds the views and starts loading. The adapter and the
 * empty-list label must exist before loadMembers runs, because loadMembers attaches observers that
 * write into both. Paged results from the view model replace the adapter's list, and a load error
 * offers a retry through a dialog. Typing in the search box only asks the adapter to filter; the
 * search itself makes no request here.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.AllMemberAdapter;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.model.RequestFailure;
import in.welnevia.global.gym.software.pagination.datasource.MemberDataSource;
import in.welnevia.global.gym.software.utils.Tools;
import in.welnevia.global.gym.software.viewmodel.MemberViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged list of the members chosen by the "arg" extra of the admin dashboard cards:
 * "all_members", "active_members" or "in_active_members". The list is loaded page by page through
 * MemberViewModel with action "get-members"; the two filtered lists add "status" = "1" (active) or
 * "0" (inactive). A tap opens the member's profile.
 */
public class AllMemberActivity extends AppCompatActivity {

    /**
     * Intent extra key for the list type. A missing or unknown value is handled like
     * "all_members": the title is "All Members" and no status filter is sent.
     */
    public static final String ARG = "arg";

    private AllMemberAdapter adapter;
    private TextView noMembers;
    /**
     * One of the three list types, never null after onCreate. It chooses the title and the status
     * parameter, and it is also handed to the adapter.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_member);

        // This fallback keeps later equals calls and the switch safe. For example, a launch with
        // no extras shows "All Members" and requests every member.
        type = getIntent().getStringExtra(ARG) != null ? getIntent().getStringExtra(ARG) : "all_members";

        initToolbar();
        // Must run before loadMembers, whose observers use adapter and noMembers.
        initComponent();
        loadMembers();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Unmatched strings, including "all_members", fall to the default title.
        switch (type) {
            case "active_members":
                getSupportActionBar().setTitle("Active Members");
                break;
            case "in_active_members":
                getSupportActionBar().setTitle("Inactive Members");
                break;
            default:
                getSupportActionBar().setTitle("All Members");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this, R.color.colorPrimary);
    }

    private void initComponent() {
        noMembers = findViewById(R.id.no_members);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AllMemberAdapter(this, type);
        recyclerView.setAdapter(adapter);

        // A tap sends the tapped Member as the Parcelable "PARCELABLE_MEMBER" extra. A long press
        // does nothing.
        adapter.setOnClickListener(new AllMemberAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, Member obj, int pos) {
                Intent intent = new Intent(AllMemberActivity.this, UserProfileActivity.class);
                intent.putExtra("PARCELABLE_MEMBER", obj);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, Member obj, int pos) {
            }
        });

        EditText search = findViewById(R.id.member_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the full current query, not just the typed characters, to the
                // adapter's filter.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadMembers() {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "get-members");
        // The full list sends no status. For example, "in_active_members" sends action
        // "get-members" with status "0".
        if (type.equals("active_members")) {
            params.put("status", "1");
        } else if (type.equals("in_active_members")) {
            params.put("status", "0");
        }

        // The provider is scoped to this activity's ViewModelStore, so a rotation gets back the
        // same view model instance.
        MemberViewModel viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(MemberViewModel.class);
        // Observers are tied to this activity's lifecycle. Each paged list delivered replaces what
        // the adapter shows.
        viewModel.getMemberDataSet(params, new MemberDataSource.Retryable() {
            @Override
            public void retry() {
            }

            @Override
            public void fetchError(RequestFailure error) {
                // OK runs the failed page request again; Back leaves the list as it is.
                Dialog.dialogError(AllMemberActivity.this, ": (", error.getErrorMessage(), new DialogInterface() {
                    @Override
                    public void dialogOk() {
                        error.getRetryable().retry();
                    }

                    @Override
                    public void canceled() {
                    }
                });
            }
        }).observe(this, members -> adapter.submitList(members));
        // The view model's empty flag decides whether the "no members" label is visible or gone.
        viewModel.isEmptyList().observe(this, empty -> noMembers.setVisibility(empty ? View.VISIBLE : View.GONE));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the list and returns to the dashboard that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
