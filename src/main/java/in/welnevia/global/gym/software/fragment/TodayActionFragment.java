/*
 * Shows today's action list from the server in a RecyclerView, with a floating button that reloads
 * it. onCreateView inflates the layout, binds the views and calls loadData, which shows the loader
 * and sends an action request through the shared APIConnection. On success the callback parses the
 * response with DataProcessor into baseModelList, then on the UI thread builds a fresh adapter and
 * hides the loader; on error it shows a dialog instead. The empty-state view is hidden at the
 * start of each load and shown again only when the parsed list is empty.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.TodayActionAdapter;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayActionFragment extends Fragment {
    private View no_items;
    private ProgressBar loader;
    private List<BaseModel> baseModelList;
    private RecyclerView recyclerView;
    private FloatingActionButton fab_refresh;

    public static TodayActionFragment newInstance() {
        return new TodayActionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_today_action, container, false);
        // Reset to an empty list on each view creation; the success callback later replaces it
        // with the parsed list.
        baseModelList = new ArrayList<>();
        initComponents(view);
        // Loading starts only after initComponents, because loadData touches no_items and loader,
        // which must already be bound.
        loadData();
        return view;
    }

    private void initComponents(View view) {
        loader = view.findViewById(R.id.loader);
        fab_refresh = view.findViewById(R.id.fab_refresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        no_items = view.findViewById(R.id.no_items);

        recyclerView.setHasFixedSize(true);

        fab_refresh.setOnClickListener(v -> loadData());
    }

    private void setData(List<BaseModel> baseModelList) {

        // Only the empty case changes no_items; loadData has already hidden it, so a non-empty
        // result leaves it hidden.
        if (baseModelList.size() == 0) {
            no_items.setVisibility(View.VISIBLE);
        }
        // Each call builds a new adapter and layout manager, so a refresh replaces the whole list
        // and starts again from the top.
        TodayActionAdapter adapter = new TodayActionAdapter(getActivity(), baseModelList, "");
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        no_items.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("action", "today-action");

        apiConnection.connect(params);

    }

    /**
     * The field initializer runs when the fragment instance is constructed, before onCreateView,
     * so the connection exists when loadData first calls connect. Both callbacks return early once
     * the fragment is no longer added, because requireActivity throws when it is detached.
     */
    private final APIConnection apiConnection = new APIConnection(new APIInterface() {
        @Override
        public void onSuccess(Object response) {
            if (!isAdded()) return;
            baseModelList = DataProcessor.getFollowUpTodayAction(response.toString());

            // Parsing happens before posting; only the view changes are passed through
            // runOnUiThread so they run on the main thread.
            requireActivity().runOnUiThread(() -> {
                setData(baseModelList);
                loader.setVisibility(View.GONE);
            });
        }

        @Override
        public void OnError(String error) {
            if (!isAdded()) return;
            requireActivity().runOnUiThread(() -> {
                // Checked again inside the posted block, because the fragment can detach between
                // posting and running.
                if (!isAdded()) return;
                Dialog.dialogError(requireActivity(), "Error", error, null);
                loader.setVisibility(View.GONE);

            });
        }
    });
}
