/*
 * Lists inquiries in a vertical RecyclerView. onCreateView sets up the list and sends the
 * "inquiry-list" action through an APIConnection. The success callback parses the reply with
 * DataProcessor.getInquiry and, on the UI thread, installs a new AdapterInquiryList; an error
 * message is shown as a toast instead. Each callback first checks isAdded(), so a reply that
 * arrives after the fragment is detached does nothing.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.AdapterInquiryList;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.BaseModel;
import in.welnevia.global.gym.software.utils.LineItemDecoration;
import in.welnevia.global.gym.software.widget.TELEToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class DataListFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";

    private AdapterInquiryList mAdapter;
    private RecyclerView recyclerView;
    private List<BaseModel> inquiryList;
    private String mParam1;

    /**
     * Created together with the fragment. Its callbacks post view work through runOnUiThread, as
     * they may be called off the main thread.
     */
    private APIConnection apiConnection = new APIConnection(new APIInterface() {
        @Override
        public void onSuccess(Object object) {
            if (!isAdded()) return;
            // Parsing runs on the callback's own thread, using the reply object's toString(),
            // before the list is handed to the UI thread.
            inquiryList = DataProcessor.getInquiry(object.toString());
            requireActivity().runOnUiThread(()->{
                setAdapter(inquiryList);
                HelperMethods.log(inquiryList.size());
            });

        }

        @Override
        public void OnError(String message) {
            if (!isAdded()) return;
            requireActivity().runOnUiThread(()->{
                // Checked again inside the posted task, because the fragment can detach between
                // posting and running.
                if (!isAdded()) return;
                TELEToast.toastError(requireActivity(),message);
            });

        }
    });

    public DataListFragment() {
        // Required empty public constructor
    }

    /**
     * Stores param1 in the arguments Bundle, which Android keeps when it recreates the fragment.
     */
    public static DataListFragment newInstance(String param1) {
        DataListFragment fragment = new DataListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_data_list, container, false);
        initComponent(view);
        loadData();
        return view;
    }

    private void initComponent(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new LineItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Tells RecyclerView that changes to its items never alter its own size.
        recyclerView.setHasFixedSize(true);

    }

    private void setAdapter(List<BaseModel> inquiryList) {
        // Each successful load creates a new adapter, which replaces any earlier one.
        mAdapter = new AdapterInquiryList(getActivity(), inquiryList);
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnClickListener((view, obj, pos) -> {


        });

    }

    private void loadData(){
        Map<String, String> map = new HashMap<>();
        map.put("action","inquiry-list");
        apiConnection.connect(map);
    }

}
