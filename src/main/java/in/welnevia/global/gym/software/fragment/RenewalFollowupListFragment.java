/*
 * Fetches the renewal follow-up list from the server and shows it in a RecyclerView, with a
 * floating button that fetches it again. loadData shows the progress bar and sends an "action"
 * request through the shared APIConnection. The success callback parses the reply with
 * DataProcessor, then on the UI thread hides the loader and builds a new adapter. Tapping a row
 * saves that record to Preferences under "selected renewal key" and starts FollowupDetailActivity;
 * that saved entry is how the detail screen gets its data.
 */
package in.welnevia.global.gym.software.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.FollowupDetailActivity;
import in.welnevia.global.gym.software.adapter.RenewalFollowupListAdapter;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.model.RenewalFollowUp;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.utils.LineItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenewalFollowupListFragment extends Fragment {

    private RecyclerView recyclerView;
    private FloatingActionButton fab_refresh;
    private ProgressBar loader;
    private List<RenewalFollowUp> followUpList;

    public static RenewalFollowupListFragment newInstance() {
        RenewalFollowupListFragment fragment = new RenewalFollowupListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) getArguments();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        View v = inflater.inflate(R.layout.fragment_followup, parent, false);
        // Views are bound before loadData, so the loader and the recycler exist when the request
        // starts and when its callback runs.
        initComponent(v);
        loadData();
        return  v;
    }

    private void initComponent(View view) {
        fab_refresh = view.findViewById(R.id.fab_refresh);
        loader = view.findViewById(R.id.loader);
        // Each tap sends a fresh request, and setData then replaces the adapter instead of
        // updating the old one.
        fab_refresh.setOnClickListener(v -> loadData());
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new LineItemDecoration(getActivity(), LinearLayout.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void setData() {
        RenewalFollowupListAdapter adapter = new RenewalFollowupListAdapter(followUpList, getActivity());
        adapter.setOnClickListener((view, obj, pos) -> {
            // The record must be saved before startActivity, because the detail screen reads it
            // back from the same key when it builds its view.
            new Preferences(getContext()).saveObj("selected renewal key", obj);
            startActivity(new Intent(getContext(), FollowupDetailActivity.class));
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        loader.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("action", "get-renewal-followup");
        apiConnection.connect(map);
    }

    /**
     * Created as a field initializer, so one connection and one callback serve the first load and
     * every refresh for the fragment's lifetime.
     */
    private final APIConnection apiConnection = new APIConnection(new APIInterface() {
        @Override public void onSuccess(Object object) {
            // The callback can arrive after the fragment is detached; returning early keeps
            // requireActivity from throwing IllegalStateException. Parsing runs here, and only the
            // view work is posted through runOnUiThread.
            if (!isAdded()) return;
            followUpList = DataProcessor.getRenewalFollowUp(object.toString());
            requireActivity().runOnUiThread(() -> {
                loader.setVisibility(View.GONE);
                setData();
            });
        }

        @Override public void OnError(String err_msg) {
            if (!isAdded()) return;
            requireActivity().runOnUiThread(() -> {
                // Checked again inside the posted task, because the fragment may be detached
                // between posting and running.
                if (!isAdded()) return;
                loader.setVisibility(View.GONE);
                Dialog.dialogError(requireActivity(), "Error", err_msg, null);
            });
        }
    });
}
