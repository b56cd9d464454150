/*
 * Loads the irregular follow-up list from the API and shows it in a vertical RecyclerView.
 * onCreateView looks up the views, then loadData shows the progress bar and sends the
 * get-irregular-list action through the APIConnection held in a field. The refresh button runs the
 * same call again. The success callback parses the reply with DataProcessor and replaces the
 * adapter; the error callback hides the progress bar and shows an error dialog.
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
import in.welnevia.global.gym.software.adapter.IrregularFollowupListAdapter;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.model.IrregularFollowUp;
import in.welnevia.global.gym.software.utils.LineItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IrRegularFollowupListFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar loader;
    private FloatingActionButton fab_refresh;

    /**
     * Holds the last parsed reply, and each successful load replaces it.
     */
    private List<IrregularFollowUp> irregularFollowUpList;

    /**
     * The callbacks may arrive on another thread, so every view change is posted to the UI thread.
     * A reply that arrives after the fragment has gone is ignored.
     */
    private APIConnection apiConnection = new APIConnection(new APIInterface() {
        @Override
        public void onSuccess(Object response) {
            if (!isAdded()) return;
            // Parsing happens on the callback thread before the UI hop; only the view updates are
            // posted.
            irregularFollowUpList = DataProcessor.getIrregularFollowUpList(response.toString());

            requireActivity().runOnUiThread(() -> {
                loader.setVisibility(View.GONE);
                setData(irregularFollowUpList);
            });
        }

        @Override
        public void OnError(final String errorMessage) {
            if (!isAdded()) return;
            requireActivity().runOnUiThread(() -> {
                if (!isAdded()) return;
                loader.setVisibility(View.GONE);
                Dialog.dialogError(requireActivity(), "Error", errorMessage, null);
            });
        }
    });

    public IrRegularFollowupListFragment(){}

    public static IrRegularFollowupListFragment newInstance(){
        IrRegularFollowupListFragment fragment = new IrRegularFollowupListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_followup, container, false);

        initComponents(view);
        // This runs after initComponents because loadData uses the loader field that call assigns.
        loadData();

        return view;
    }

    private void initComponents(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        loader = view.findViewById(R.id.loader);
        fab_refresh = view.findViewById(R.id.fab_refresh);

        // Each tap repeats loadData, showing the loader again and sending a fresh request.
        fab_refresh.setOnClickListener(view1 -> loadData());

        recyclerView.addItemDecoration(new LineItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // A fixed size tells RecyclerView that content changes do not alter its own size, so it
        // can skip a full layout pass on item updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void loadData(){
        loader.setVisibility(View.VISIBLE);

        Map<String,String> requestData = new HashMap<>();
        requestData.put("action","get-irregular-list");

        apiConnection.connect(requestData);
    }

    /**
     * Builds a new adapter on every load and swaps it in, so the list is rebuilt from the newest
     * reply.
     */
    private void setData(List<IrregularFollowUp> irregularFollowUpList){
        IrregularFollowupListAdapter adapter = new IrregularFollowupListAdapter(getActivity(), irregularFollowUpList);
        recyclerView.setAdapter(adapter);
    }
}
