/*
 * Lists payments of one type, passed as a fragment argument, through the project's APIConnection
 * rather than Retrofit. onCreateView sets up the list and pull-to-refresh and then calls loadData.
 * loadData shows the loader and sends the "get-payment-list" action with the type. The single
 * APIInterface callback parses the reply with DataProcessor. On the UI thread it then hides the
 * loader, stops the refresh spinner and installs a new adapter. Errors are shown in a dialog
 * instead.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.PaymentListAdapter;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.model.Payment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentListFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    /**
     * Sent as the "type" parameter. It stays "" when the fragment was created without arguments.
     */
    private String mParam1 = "";

    private View loader;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    public PaymentListFragment() {
    }

    /**
     * The type is kept in the fragment's arguments, which Android keeps when it recreates the
     * fragment. onCreate reads it back from there.
     */
    public static PaymentListFragment newInstance(String type) {
        PaymentListFragment fragment = new PaymentListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_payment_list, container, false);
        // The loader view is shown in loadData and hidden again by both callback paths.
        loader = layout.findViewById(R.id.loader);
        recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout = layout.findViewById(R.id.pending_payments_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The first load starts only after the refresh listener and the list are set up, because
        // the callbacks use both.
        loadData();
        return layout;
    }

    /**
     * Built once when the fragment object is constructed. Every loadData call reuses this
     * connection and its callback.
     */
    APIConnection apiConnection = new APIConnection(new APIInterface() {
        @Override
        public void onSuccess(Object response) {
            // Checked before parsing, so a reply arriving after detach is dropped without using
            // requireActivity.
            if (!isAdded()) return;
            List<Payment> paymentList = DataProcessor.getPaymentList(response.toString());
            // View changes are posted through runOnUiThread, so they run on the main thread
            // whichever thread delivers the callback.
            requireActivity().runOnUiThread(()->{
                loader.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                setPaymentList(paymentList);
            });

        }

        @Override
        public void OnError(String error) {
            if (!isAdded()) return;
            requireActivity().runOnUiThread(()->{
                // Checked again because the fragment can detach between posting this runnable and
                // its running.
                if (!isAdded()) return;
                loader.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                Dialog.dialogError(requireActivity(), "Error", error, null);
            });
        }
    });

    private void loadData(){
        loader.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("action", "get-payment-list");
        // Uses the type from the arguments, or "" if none was given.
        params.put("type", mParam1);
        apiConnection.connect(params);
    }
    private void setPaymentList(List<Payment> paymentList) {
        // A new adapter is built for each load, so the list on screen becomes exactly the latest
        // reply.
        PaymentListAdapter adapter = new PaymentListAdapter(getContext(),paymentList);
        recyclerView.setAdapter(adapter);
    }
}
