/*
 * Shows one of three inquiry lists in a RecyclerView, chosen by the string passed to newInstance.
 * onCreateView wires the views and starts a request. The request's "action" parameter comes from
 * that string through getQueryParam. The shared APIConnection callback parses the reply into
 * BaseModel items and posts them to the list. The refresh button repeats the same request, and the
 * loader is shown for each request and hidden on success or error.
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
import in.welnevia.global.gym.software.adapter.AdapterInquiryList;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.model.BaseModel;
import in.welnevia.global.gym.software.utils.LineItemDecoration;
import in.welnevia.global.gym.software.widget.TELEToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowUpListFragment extends Fragment {
    // the fragment initialization parameter
    private static final String ARG_PARAM1 = "param1";
    /**
     * Callers pass one of these three values. getQueryParam turns INQUIRIES' underscore form into
     * the hyphenated action "inquiry-list" and passes the other two through unchanged.
     */
    public static final String FOLLOW_UP = "follow-up-list";
    public static final String INQUIRIES = "inquiry_list";
    public static final String NOT_INTERESTED = "not-interested-list";

    private String mParam1;
    private ProgressBar loader;

    private RecyclerView recyclerView;
    private List<BaseModel> dataList;
    private FloatingActionButton fab_refresh;

    /**
     * Callbacks may arrive off the main thread, so view updates are posted with runOnUiThread;
     * an answer that comes after the screen has gone is ignored.
     */
    APIConnection apiConnection = new APIConnection(new APIInterface() {
        @Override
        public void onSuccess(Object object) {
            if (!isAdded()) return;
            // Parsing runs on the callback's thread before the post, so only the adapter swap and
            // loader change run on the UI thread.
            dataList = DataProcessor.getInquiry(object.toString());
            requireActivity().runOnUiThread(() -> {
                loader.setVisibility(View.GONE);
                setData(dataList);

            });
        }

        @Override
        public void OnError(String error) {
            if (!isAdded()) return;
            requireActivity().runOnUiThread(() -> {
                // Checked again inside the posted runnable, since the fragment can detach between
                // posting and running.
                if (!isAdded()) return;
                TELEToast.toastError(requireActivity(), error);
                loader.setVisibility(View.GONE);
            });
        }

    });

    public FollowUpListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment FollowUpListFragment.
     */

    public static FollowUpListFragment newInstance(String param1) {
        // The argument picks the list; a value outside the three constants leads to an empty
        // action string.
        FollowUpListFragment fragment = new FollowUpListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mParam1 stays null, and switching on a null String throws
            // NullPointerException, so the fragment must be created through newInstance.
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_followup, container, false);
        // Must run before loadData, which makes the loader visible.
        initComponents(view);
        loadData();
        return view;

    }

    /**
     * Each call, including every refresh tap, sends a fresh request whose result replaces the
     * whole list.
     */
    private void loadData() {
        loader.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("action", getQueryParam());
        apiConnection.connect(params);
    }

    private String getQueryParam() {
        // Example: "inquiry_list" maps to "inquiry-list"; any unknown value maps to "".
        switch (mParam1){
            case "inquiry_list":
                return "inquiry-list";
            case "follow-up-list":
                return "follow-up-list";

            case "not-interested-list":
                return "not-interested-list";
            default: return "";
        }
    }

    private void setData(List<BaseModel> myListData) {
        // A new adapter is built for each response instead of the old one being updated.
        AdapterInquiryList adapter = new AdapterInquiryList(getActivity(), myListData);
        recyclerView.setAdapter(adapter);

    }

    private void initComponents(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new LineItemDecoration(requireActivity(), LinearLayout.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loader = view.findViewById(R.id.loader);
        fab_refresh = view.findViewById(R.id.fab_refresh);

        fab_refresh.setOnClickListener(view1 -> loadData());
    }

}
