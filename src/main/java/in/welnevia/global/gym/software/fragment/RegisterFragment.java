/*
 * Loads the registered member list through APIConnection and shows it in a RecyclerView, with a
 * progress bar shown during each load. initComponent binds the views and starts the first load.
 * loadData clears any current rows and sends the request. The apiConnection callbacks parse the
 * reply with DataProcessor and build a new adapter on the UI thread.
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
import in.welnevia.global.gym.software.adapter.RegisterListAdapter;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.widget.TELEToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists registered members. The list loads on open and again when the refresh button is tapped.
 */
public class RegisterFragment extends Fragment {

    private RecyclerView recyclerView;
    private RegisterListAdapter mAdapter;
    private ProgressBar loader;
    private FloatingActionButton fab_refresh;
    /**
     * Holds the most recent parsed reply and is replaced on every successful load.
     */
    private List<Member> memberList;

    public RegisterFragment() {
    }

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        initComponent(view);
        return view;
    }

    private void initComponent(View view) {
        // recycler view
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        loader = view.findViewById(R.id.loader);
        fab_refresh = view.findViewById(R.id.fab_refresh);
        // A tap runs the same loadData as the first load, so the old rows are cleared and the
        // loader is shown again.
        fab_refresh.setOnClickListener(v -> loadData());
        loadData();
    }

    private void loadData() {
        // mAdapter is null until the first reply arrives, so the first load skips the clearing
        // step.
        if (mAdapter != null) mAdapter.clearData();
        loader.setVisibility(View.VISIBLE);
        Map<String, String> data = new HashMap<>();
        data.put("action", "get-registered_members");
        // connect sends this map, and the reply arrives through the onSuccess or OnError callbacks
        // of apiConnection.
        apiConnection.connect(data);
    }

    private void setData(List<Member> items) {
        // Each successful load builds a new adapter and sets it on the list, replacing the one
        // that loadData cleared.
        mAdapter = new RegisterListAdapter(getContext(), items);
        recyclerView.setAdapter(mAdapter);
        // on item list clicked
        mAdapter.setOnClickListener(new RegisterListAdapter.OnClickListener() {

            @Override
            public void onItemClick(View view, Member obj, int pos) {
            }

            @Override
            public void onItemLongClick(View view, Member obj, int pos) {
            }

        });
    }

    /**
     * The callbacks hop to the UI thread with runOnUiThread, so they may be called off the main
     * thread. A reply that arrives after the fragment has left its activity is ignored.
     */
    APIConnection apiConnection = new APIConnection(new APIInterface() {
        @Override
        public void onSuccess(Object result) {
            if (!isAdded()) return;
            // Parsing runs on whichever thread delivered the reply. Only the view changes are
            // moved to the UI thread.
            memberList = DataProcessor.getMemberList(result.toString());
            requireActivity().runOnUiThread(() -> {
                loader.setVisibility(View.GONE);
                setData(memberList);
            });

        }

        @Override
        public void OnError(String error) {
            if (!isAdded()) return;
            requireActivity().runOnUiThread(() -> {
                // Checked again inside the posted block, because the fragment can detach between
                // posting the block and running it.
                if (!isAdded()) return;
                TELEToast.toastError(getActivity(), error);
                loader.setVisibility(View.GONE);
            });
        }
    });
}
