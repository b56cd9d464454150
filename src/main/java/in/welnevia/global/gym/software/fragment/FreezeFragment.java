/*
 * Presents a membership freeze form. onCreateView inflates the form layout, then initView caches
 * every input, container and button in fields. Six spinners are then filled with fixed option
 * lists. Each spinner gets its own ArrayAdapter over a fresh list, using the platform single-line
 * layout for the closed view and the platform dropdown layout for the open list. The factory
 * method stores two strings in the arguments bundle, and onCreate copies them into fields.
 * initView must run before any adapter is attached, because the spinner fields stay null until it
 * has looked them up.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import in.welnevia.global.gym.software.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FreezeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FreezeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * These are the bundle keys shared by newInstance, which writes them, and onCreate, which
     * reads them back, so both sides must use the same constant.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments in onCreate; each stays null when the fragment was built without
     * arguments or when newInstance was given null.
     */
    private String mParam1;
    private String mParam2;

    /**
     * The view references below are assigned by initView on each onCreateView call and are null
     * before that.
     */
    private TextInputEditText mEdtFirstname;
    private TextInputEditText mEdtLastname;
    private Spinner mSpinnerPackage;
    private LinearLayout mLlSelectpackage;
    private TextInputEditText mEdtExtenddate;
    private Spinner mSpinnerAssign;
    private LinearLayout mLlAssignstaff;
    private Spinner mSpinneShifttype;
    private LinearLayout mLlShifttype;
    private Spinner mSpinnerSelectgst;
    private LinearLayout mLlSelectgst;
    private Spinner mSpinnerPackagetype;
    private LinearLayout mLlPackagetype;
    private Spinner mSpinnerDuration;
    private LinearLayout mLlDuration;
    private TextInputEditText mEdtPackageamount;
    private TextInputEditText mEdtDiscountamount;
    private Spinner mSpinnerPaidby;
    private LinearLayout mLlPaidby;
    private TextInputEditText mEdtPayment;
    private TextInputEditText mEdtExpectedpayment;
    private Spinner mSpinnerReceipttype;
    private LinearLayout mLlReceipttype;
    private TextInputEditText mEdtReceiptdate;
    private TextInputEditText mEdtRemark;
    private Button mBtnCreate;
    private Button mBtnCancle;

    public FreezeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FreezeFragment.
     */
    public static FreezeFragment newInstance(String param1, String param2) {
        // Values travel in the arguments bundle rather than the constructor because the system
        // recreates fragments through the empty constructor and restores the same bundle.
        FreezeFragment fragment = new FreezeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created with the constructor instead of
        // newInstance; both fields then keep their null defaults.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container is still passed so the root's layout parameters are
        // resolved against it.
        View view = inflater.inflate(R.layout.fragment_freeze, container, false);
        // This must come before the spinner setup below, which dereferences the fields this call
        // fills.
        initView(view);
        //Assign Staff
        List<String> categoriesAssignStaff = new ArrayList<>();
        // Index 0 holds the label text, and because a Spinner starts at position 0, that label is
        // what the user sees until another entry is picked.
        categoriesAssignStaff.add("Assign Staff");
        categoriesAssignStaff.add("Demo Staff");
        // The adapter built below wraps this list with getActivity as its context, which is
        // non-null here because onCreateView only runs while the fragment is attached.
        categoriesAssignStaff.add("Rohan Desai");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categoriesAssignStaff);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSpinnerAssign.setAdapter(dataAdapter);
        // onItemSelected receives the index into categoriesAssignStaff, so position 0 is the label
        // entry; a Spinner also reports its initial selection once after layout, not only on user
        // taps.
        mSpinnerAssign.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //shift type
        List<String> shiftTypes = new ArrayList<>();
        // The order of the add calls is both the display order and the position reported to the
        // listener, so inserting an entry shifts every later index.
        shiftTypes.add("Personal Training - Evening Shift");
        shiftTypes.add("Morining Shift - Personal Training");
        shiftTypes.add("Morining Shift - 5:00AM to 8:00AM");
        shiftTypes.add("Evening Shift - Personal Training");
        shiftTypes.add("Personal Trainer Vikram Shah - Evening");

        // Creating adapter for spinner
        ArrayAdapter<String> shiftTypeadApter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, shiftTypes);
        // Drop down layout style - list view with radio button
        shiftTypeadApter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSpinneShifttype.setAdapter(shiftTypeadApter);
        mSpinneShifttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //selectgst
        List<String> gstList = new ArrayList<>();
        // These are three fixed choices; the first, at position 0, is shown as selected when the
        // form opens.
        gstList.add("Not Applicable");
        gstList.add("Included");
        gstList.add("Excluded");
        // Creating adapter for spinner
        ArrayAdapter<String> gstListadApter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, gstList);
        // Drop down layout style - list view with radio button
        gstListadApter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSpinnerSelectgst.setAdapter(gstListadApter);
        mSpinnerSelectgst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //packagetype
        List<String> packagetypeList = new ArrayList<>();
        // Entries are shown exactly as written, including the trailing space in the fourth item,
        // so any code that matches the selected text must include it.
        packagetypeList.add("AEROBICS NEHA - 12 Month");
        packagetypeList.add("Cardio + Yoga - 6 Month");
        packagetypeList.add("Dance + Yoga - 1 Month");
        packagetypeList.add("Freeze and Extend ");
        packagetypeList.add("GF / 1 MONTH / REGULAR");
        packagetypeList.add("Gym Yearly Package - 12 Month");
        packagetypeList.add("MS Office - 3 Month");
        packagetypeList.add("One Year Zumbaa");

        // Creating adapter for spinner
        ArrayAdapter<String> packagetypeListadApter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, packagetypeList);
        // Drop down layout style - list view with radio button
        packagetypeListadApter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSpinnerPackagetype.setAdapter(packagetypeListadApter);
        mSpinnerPackagetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //mSpinnerPaidby
        List<String> PaidbyList = new ArrayList<>();
        // These are the same five entries as the receipt-type list, but held in a separate list
        // with its own adapter, so editing one list does not change the other spinner.
        PaidbyList.add("Printed");
        PaidbyList.add("Manual");
        PaidbyList.add("SMS");
        PaidbyList.add("Email");
        PaidbyList.add("Download PDF");

        // Creating adapter for spinner
        ArrayAdapter<String> PaidbyadApter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, PaidbyList);
        // Drop down layout style - list view with radio button
        PaidbyadApter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSpinnerPaidby.setAdapter(PaidbyadApter);
        mSpinnerPaidby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //mSpinnerReceipttype
        List<String> ReceipttypeList = new ArrayList<>();
        // Built independently of PaidbyList, positions 0 to 4 map to the five entries in the order
        // added.
        ReceipttypeList.add("Printed");
        ReceipttypeList.add("Manual");
        ReceipttypeList.add("SMS");
        ReceipttypeList.add("Email");
        ReceipttypeList.add("Download PDF");

        // Creating adapter for spinner
        ArrayAdapter<String> ReceipttypeadApter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ReceipttypeList);
        // Drop down layout style - list view with radio button
        ReceipttypeadApter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSpinnerReceipttype.setAdapter(ReceipttypeadApter);
        mSpinnerReceipttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The view is returned with every spinner already populated, so the form is complete
        // before the fragment shows it.
        return view;
    }

    /**
     * Looks up each form view by id in the given root and caches it in a field. It must receive
     * the view inflated from fragment_freeze, since findViewById returns null for an id that root
     * does not contain.
     */
    public void initView(View view) {

        mEdtFirstname = view.findViewById(R.id.edtFirstname);
        mEdtLastname = view.findViewById(R.id.edtLastname);
        mSpinnerPackage = view.findViewById(R.id.spinnerPackage);
        mLlSelectpackage = view.findViewById(R.id.llSelectpackage);
        mEdtExtenddate = view.findViewById(R.id.edtExtenddate);
        mSpinnerAssign = view.findViewById(R.id.spinnerAssign);
        mLlAssignstaff = view.findViewById(R.id.llAssignstaff);
        mSpinneShifttype = view.findViewById(R.id.spinneShifttype);
        mLlShifttype = view.findViewById(R.id.llShifttype);
        mSpinnerSelectgst = view.findViewById(R.id.spinnerSelectgst);
        mLlSelectgst = view.findViewById(R.id.llSelectgst);
        mSpinnerPackagetype = view.findViewById(R.id.spinnerPackagetype);
        mLlPackagetype = view.findViewById(R.id.llPackagetype);
        mSpinnerDuration = view.findViewById(R.id.spinnerDuration);
        mLlDuration = view.findViewById(R.id.llDuration);
        mEdtPackageamount = view.findViewById(R.id.edtPackageamount);
        mEdtDiscountamount = view.findViewById(R.id.edtDiscountamount);
        mSpinnerPaidby = view.findViewById(R.id.spinnerPaidby);
        mLlPaidby = view.findViewById(R.id.llPaidby);
        mEdtPayment = view.findViewById(R.id.edtPayment);
        mEdtExpectedpayment = view.findViewById(R.id.edtExpectedpayment);
        mSpinnerReceipttype = view.findViewById(R.id.spinnerReceipttype);
        mLlReceipttype = view.findViewById(R.id.llReceipttype);
        mEdtReceiptdate = view.findViewById(R.id.edtReceiptdate);
        mEdtRemark = view.findViewById(R.id.edtRemark);
        mBtnCreate = view.findViewById(R.id.btnCreate);
        mBtnCancle = view.findViewById(R.id.btnCancle);

    }
}
