/*
 * Shows the due-payment list fetched from the server in a RecyclerView, with a floating button
 * that reloads it. onCreateView wires the views and calls loadData, which shows the loader and
 * sends the get-due-payment-list action through the shared apiConnection. Its success callback
 * parses the reply into DuePayment items, then on the UI thread hides the loader and installs a
 * new adapter. Its error callback hides the loader and shows the message in a dialog.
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
import in.welnevia.global.gym.software.adapter.DueFollowupListAdapter;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.DuePayment;
import in.welnevia.global.gym.software.utils.LineItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DueFollowupListFragment extends Fragment {

    private ProgressBar loader;
    private RecyclerView recyclerView;
    private DueFollowupListAdapter adapter;
    private FloatingActionButton fab_refresh;
    private List<DuePayment> duePaymentList;

    public DueFollowupListFragment() {
        // Required empty public constructor
    }

    /**
     * Neither parameter is read; the fragment always receives an empty argument bundle.
     */
    public static DueFollowupListFragment newInstance(String param1, String param2) {
        DueFollowupListFragment fragment = new DueFollowupListFragment();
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
        loadData();
        return view;
    }


    /**
     * Runs when the view is first created and on every refresh tap. Each reply installs a fresh
     * adapter, so the list shows only the latest result.
     */
    private void loadData() {
        loader.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("action", "get-due-payment-list");
        apiConnection.connect(params);
    }

    private void setData(List<DuePayment> duePaymentList) {
         adapter = new DueFollowupListAdapter(getActivity(), duePaymentList);
         recyclerView.setAdapter(adapter);
    }

    private void initComponents(View view) {
         loader = view.findViewById(R.id.loader);
         recyclerView = view.findViewById(R.id.recyclerView);
         fab_refresh = view.findViewById(R.id.fab_refresh);

         recyclerView.addItemDecoration(new LineItemDecoration(requireActivity(), LinearLayoutManager.VERTICAL));
         recyclerView.setHasFixedSize(true);
         recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
         fab_refresh.setOnClickListener(view1 -> loadData());
    }

    /**
     * As a field initializer this is built when the fragment is constructed, so it exists before
     * onCreateView calls loadData. One connection serves every load, and its callbacks post all
     * view changes to the UI thread.
     */
    private APIConnection apiConnection = new APIConnection(new APIInterface() {
        @Override
        public void onSuccess(Object object) {
            if (!isAdded()) return;
            HelperMethods.log(object);
            // Parsing runs on the callback's thread before anything is posted. The result is kept
            // in the field and also passed straight to setData.
            duePaymentList = DataProcessor.getDuePaymentList(object.toString());
            requireActivity().runOnUiThread(() -> {
                loader.setVisibility(View.GONE);
                setData(duePaymentList);
            });
        }

        @Override
        public void OnError(String error) {
            if (!isAdded()) return;
            requireActivity().runOnUiThread(() -> {
                // Checked again because the fragment can be detached between posting this work and
                // its running.
                if (!isAdded()) return;
                loader.setVisibility(View.GONE);
                Dialog.dialogError(requireActivity(), "Error", error, null);
            });
        }
    });
}
