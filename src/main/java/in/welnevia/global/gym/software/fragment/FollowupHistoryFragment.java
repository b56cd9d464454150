/*
 * Lists the follow-up history of one record, whose id is passed to newInstance. That id is sent as
 * "id" along with the action "follow-up-history". onCreateView reads the id, sets up the list and
 * starts the request. The APIConnection callback parses the reply into FollowUpHistory items and
 * posts the adapter swap to the UI thread, and the refresh button repeats the request. An error
 * hides the loader and shows an error dialog.
 */
package in.welnevia.global.gym.software.fragment;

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
import in.welnevia.global.gym.software.adapter.FollowupHistoryistAdapter;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.model.FollowUpHistory;
import in.welnevia.global.gym.software.utils.LineItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowupHistoryFragment extends Fragment {

    // the fragment initialization parameter
    private static final String ARG_PARAM1 = "param1";

    private String mParam1;
    private RecyclerView recyclerView;
    private ProgressBar loader;
    /**
     * Holds the latest parsed response, replaced on every successful load.
     */
    private List<FollowUpHistory> followUpHistoryList;
    private FloatingActionButton fab_refresh;

    private APIConnection apiConnection = new APIConnection(new APIInterface() {
        @Override
        public void onSuccess(Object object) {
            // Parsing runs before the attachment check, so a reply that arrives after the screen
            // has gone is parsed and then dropped.
            followUpHistoryList = DataProcessor.getFollowUpHistory(object.toString());
            // Leaving early here keeps requireActivity from throwing once the fragment is
            // detached.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            requireActivity().runOnUiThread(() -> {
                setData(followUpHistoryList);
                loader.setVisibility(View.GONE);
            });


        }

        @Override
        public void OnError(String error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // Hiding the loader and opening the dialog both touch views, so they are posted to the
            // UI thread.
            requireActivity().runOnUiThread(() -> {
                loader.setVisibility(View.GONE);
                Dialog.dialogError(requireActivity(), "Error", error, null);
            });
        }

    });

    public FollowupHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment FollowupHistoryFragment.
     */
    public static FollowupHistoryFragment newInstance(String param1) {
        // The given id is stored in the arguments Bundle, so the framework can rebuild the
        // fragment with the same id.
        FollowupHistoryFragment fragment = new FollowupHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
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

        View view = inflater.inflate(R.layout.fragment_followup_history, container, false);

        // Read here rather than in onCreate, which still sets mParam1 before loadData uses it just
        // below.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
        initComponents(view);

        // initComponents must come first because loadData shows the loader that it assigns.
        loadData();

        return view;
    }

    private void loadData() {
        loader.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("action", "follow-up-history");
        // Sent as given; a fragment created without arguments sends a null id.
        params.put("id", mParam1);
        apiConnection.connect(params);
    }

    private void initComponents(View view) {
        fab_refresh = view.findViewById(R.id.fab_refresh);
        loader = view.findViewById(R.id.loader);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new LineItemDecoration(getActivity(), LinearLayout.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        fab_refresh.setOnClickListener(view1 -> loadData());
    }

    private void setData(List<FollowUpHistory> myListData) {
        // A new adapter is created for each response, replacing the previous list.
        FollowupHistoryistAdapter adapter = new FollowupHistoryistAdapter(myListData);
        recyclerView.setAdapter(adapter);
    }

}
