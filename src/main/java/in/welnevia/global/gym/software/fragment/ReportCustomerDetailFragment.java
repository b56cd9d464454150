/*
 * Shows five cards that each open a separate screen: ID card, payment receipt, add body
 * measurements, view body measurements and attendance report. The intents carry no extras, so
 * nothing about a customer is handed to these activities from here. The fragment has no state
 * beyond the card references, and all its work happens in onCreateView.
 */
package in.welnevia.global.gym.software.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.AddBodyMesActivity;
import in.welnevia.global.gym.software.activity.IdCardActivity;
import in.welnevia.global.gym.software.activity.PaymentReceipt;
import in.welnevia.global.gym.software.activity.ReportAttendanceActivity;
import in.welnevia.global.gym.software.activity.ViewBodyMesActivity;

public class ReportCustomerDetailFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private CardView mLlCard, mLlPayment, mLlAddMes, mLlViewMes, mLlViewAtt;

    public ReportCustomerDetailFragment() { }

    /**
     * Both strings go into the argument bundle under ARG_PARAM1 and ARG_PARAM2, which the
     * framework keeps when it recreates the fragment.
     */
    public static ReportCustomerDetailFragment newInstance(String param1, String param2) {
        ReportCustomerDetailFragment fragment = new ReportCustomerDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_customer_details, parent, false);
        // The layout ids are assigned to CardView fields. The views behind them must be CardView
        // or a subclass, or these assignments throw ClassCastException.
        mLlCard = view.findViewById(R.id.llCard);
        mLlPayment = view.findViewById(R.id.llReceipt);
        mLlAddMes = view.findViewById(R.id.llAddMes);
        mLlViewMes = view.findViewById(R.id.llViewMes);
        mLlViewAtt = view.findViewById(R.id.llViewAtt);

        // Each listener builds its Intent from getActivity(). That is non-null while the fragment
        // is attached, which is the case while its views can receive clicks.
        mLlCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), IdCardActivity.class));
            }
        });

        mLlPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PaymentReceipt.class));
            }
        });

        mLlAddMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddBodyMesActivity.class));

            }
        });

        mLlViewMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ViewBodyMesActivity.class));
            }
        });

        mLlViewAtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ReportAttendanceActivity.class));
            }
        });
        return view;
    }
}
