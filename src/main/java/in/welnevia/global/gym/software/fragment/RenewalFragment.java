/*
 * Shows a form that renews a member's package or edits an earlier sale, loads the staff, shift and
 * package choices from the server, works out GST and the net amount as the user picks, and posts
 * everything as a renew-user request. One of the newInstance factories stores the arguments, and
 * onCreateView reads them before it builds the views, starts the shift request and the chained
 * staff-then-package requests, and fills the fields. Spinner listeners and a discount watcher
 * share the selected* fields and rewrite the amount and GST fields, and date pickers fill the
 * *Data strings that the request sends. submitRenewal checks those fields in a fixed order, shows
 * the first problem in a Snackbar or sends the form, and on success restarts the host activity for
 * the member.
 */
package in.welnevia.global.gym.software.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.MembersApiResponse;
import in.welnevia.global.gym.software.api.models.ShiftsResponse;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
import in.welnevia.global.gym.software.model.GymPackage;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.model.SalesHistory;
import in.welnevia.global.gym.software.model.Shift;
import in.welnevia.global.gym.software.model.Staff;
import in.welnevia.global.gym.software.model.User;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RenewalFragment extends Fragment {

    /**
     * Argument keys, one per factory; onCreateView checks MEMBER_PARAM first, then
     * EDIT_SALES_HISTORY, so a bundle holding both is treated as a renewal.
     */
    private static final String MEMBER_PARAM = "member_param";
    private static final String NEW_MEMBER_ID = "new_member_param";
    private static final String EDIT_SALES_HISTORY = "edit_sales_history";
    /**
     * Phase of the chained spinner requests: 1 means the staff list is being fetched, and any
     * other value means the package list. onSuccess moves it from 1 to 2, and OnError retries
     * whichever phase is stored here.
     */
    int current = 1;
    /**
     * Shared loading dialog. loadSpinnerData and submitRenewal each store a newly shown one here,
     * and the callbacks dismiss whatever this field holds when they run.
     */
    LoadingDialog dialog;
    Fragment renewalFragment = this;
    /**
     * Set only in renewal mode; in edit mode it stays null and salesHistoryPackage supplies the
     * names, dates and user id instead.
     */
    private Member member;
    private User user;
    /**
     * Chooses between the two modes everywhere: setData, redirectBack, the request body and the
     * success handler all branch on it.
     */
    Boolean editSalesHistory = false;

    private Button renewBtn;
    private Button cancelBtn;
    private TextInputEditText firstName;
    private TextInputEditText lastName;
    private TextInputEditText duration;
    private TextInputEditText packageStartDateInput;
    private TextInputEditText transactionDate;
    private TextInputEditText receiptDate;
    private TextInputEditText referenceEmail;
    private TextInputEditText expectedRemainingDate;
    private TextInputEditText remark;
    private Spinner paidBySpinner;
    Spinner packageSpinner;
    private Spinner receiptTypeSpinner;
    private TextInputEditText discountAmountInput;
    private TextInputEditText packageAmountInput;
    private TextInputEditText gstAmount;
    private TextInputEditText bankName;
    private TextInputEditText checkNo;
    private TextInputEditText branchName;
    private TextInputEditText chequeDate;
    private TextInputEditText transactionID;
    private TextInputEditText paymentInput;
    private CoordinatorLayout container;
    private LinearLayout bankNameLayout,
            checkNoLayout,
            branchNameLayout, chequeDateLayout,
            transactionIDLayout, transactionDateLayout,
            gstAmountLayout, referenceEmailLayout;
    Call<MembersApiResponse> membersApiResponseCall;
    RetrofitService.RenewUserApiService renewUserApiService;
    RetrofitService.ShiftsApiService shiftsApiService;
    RetrofitService retrofitService;
    Spinner staffSpinner;
    private Spinner shiftSpinner;
    private Spinner gstSpinner;
    /**
     * The five *Data strings are the values sent to the server; the matching text fields only
     * display them. Each string is set by its date picker callback, or by setData from the current
     * timestamp or the stored sale.
     */
    String packageStartDateData;
    String expectedRemainingDateData;
    String receiptDateData;
    String chequeDateData;
    String transactionDateData;
    /**
     * Staff and shift ids come from the loaded lists; GST, receipt type and payment method are the
     * raw strings of the resource arrays at the chosen position.
     */
    private String selectedStaff;
    private String selectedShift;
    private String selectedGst;
    private String selectedReceiptType;
    private String selectedPaymentMethod;
    /**
     * Null until a real package row is picked. The amount calculations in every listener and the
     * package check in submitRenewal depend on it.
     */
    private GymPackage selectedGymPackage;
    APIConnection spinnerApiConnection;
    APIConnection saveDataApiConnection;
    /**
     * In all three lists, index i matches spinner position i + 1, because position 0 of each
     * spinner holds a prompt row.
     */
    List<Shift> shiftsDataSet;
    List<GymPackage> gymPackages;
    SalesHistory salesHistoryPackage;
    List<Staff> staffList;

    public RenewalFragment(){}

    /**
     * Renewal mode: the member fills the names and dates, and its user id is sent as member_id.
     */
    public static RenewalFragment newInstance(Member member) {
        RenewalFragment fragment = new RenewalFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(MEMBER_PARAM, member);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only a string under NEW_MEMBER_ID; onCreateView leaves both member and
     * salesHistoryPackage unset for such a bundle.
     */
    public static RenewalFragment newInstance(String newMember) {
        RenewalFragment fragment = new RenewalFragment();

        Bundle bundle = new Bundle();
        bundle.putString(NEW_MEMBER_ID, newMember);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Edit mode: the stored sale prefills the form, and its payment id and user id go into the
     * request.
     */
    public static RenewalFragment newInstance(SalesHistory packageItem) {
        RenewalFragment fragment = new RenewalFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(EDIT_SALES_HISTORY, packageItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the Retrofit services once per fragment; setConnection uses the shifts service
        // and submitRenewal uses the renew service.
        retrofitService = RetrofitService.initializeRetrofitService();
        renewUserApiService = retrofitService.renewUserApi();
        shiftsApiService = retrofitService.shiftsApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_renewal, container, false);

        // The signed-in admin whose id and type are sent as admin_id and admin_type when the form
        // is submitted.
        user = Session.getAuthenticatedUser(requireContext());

        // Arguments must be read before initView, because initView sets the toolbar title from
        // editSalesHistory.
        if (getArguments() != null) {
            if (getArguments().get(MEMBER_PARAM) != null) {
                member = getArguments().getParcelable(MEMBER_PARAM);
            } else if (getArguments().get(EDIT_SALES_HISTORY) != null) {
                salesHistoryPackage = getArguments().getParcelable(EDIT_SALES_HISTORY);
                editSalesHistory = true;
            }
        }
        // Order matters: setConnection creates spinnerApiConnection, which loadSpinnerData needs.
        // Listeners go on after the adapters and before setData, so the spinner selections made in
        // setData reach the listeners and fill the selected* fields.
        initView(view);
        setConnection();
        loadSpinnerData(1);
        attachSpinnerAdapter();
        addSpinnerListeners();
        setData();

        return view;
    }

    /**
     * Looks up every view used later and sets up the app bar. The back arrow is wired only when
     * the host is UserProfileActivity; under any other host the whole app bar is hidden.
     */
    public void initView(View view) {
        AppBarLayout barLayout = view.findViewById(R.id.app_bar_layout);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (getActivity() instanceof UserProfileActivity) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requireActivity().onBackPressed();
                }
            });
        } else {
            barLayout.setVisibility(View.GONE);
        }

        if(editSalesHistory) {
            toolbar.setTitle("Edit Sales History");
        }

        this.container = view.findViewById(R.id.container);
        firstName = view.findViewById(R.id.edtFirstName);
        lastName = view.findViewById(R.id.edtLastname);
        duration = view.findViewById(R.id.edt_duration_month);
        packageStartDateInput = view.findViewById(R.id.edtPackageStartDate);
        staffSpinner = view.findViewById(R.id.spinnerAsignStaff);
        shiftSpinner = view.findViewById(R.id.spinnerShift);
        gstSpinner = view.findViewById(R.id.spinnerSelectGST);
        // The renewal form settings (RenewalCustomizationFragment) hide these when switched off.
        HelperMethods.setInputVisibility(new Preferences(getContext()), staffSpinner, shiftSpinner, gstSpinner);
        packageSpinner = view.findViewById(R.id.spinnerPckageType);
        paidBySpinner = view.findViewById(R.id.spinnerPaidBy);
        receiptTypeSpinner = view.findViewById(R.id.spinnerReceipttype);
        packageAmountInput = view.findViewById(R.id.edtPackageamount);
        discountAmountInput = view.findViewById(R.id.edtDiscountAmount);
        paymentInput = view.findViewById(R.id.edtPAyment);
        gstAmountLayout = view.findViewById(R.id.gst_amount_layout);
        gstAmount = view.findViewById(R.id.gst_amount);
        bankNameLayout = view.findViewById(R.id.bank_name_layout);
        checkNoLayout = view.findViewById(R.id.check_no_layout);
        branchNameLayout = view.findViewById(R.id.branch_name_layout);
        chequeDateLayout = view.findViewById(R.id.cheque_date_layout);
        transactionIDLayout = view.findViewById(R.id.transaction_id_layout);
        transactionDateLayout = view.findViewById(R.id.transaction_date_layout);
        referenceEmailLayout = view.findViewById(R.id.reference_email_layout);
        referenceEmail = view.findViewById(R.id.reference_email);
        bankName = view.findViewById(R.id.bank_name);
        checkNo = view.findViewById(R.id.check_no);
        branchName = view.findViewById(R.id.branch_name);
        chequeDate = view.findViewById(R.id.cheque_date);
        transactionID = view.findViewById(R.id.transaction_id);
        transactionDate = view.findViewById(R.id.transaction_date);
        expectedRemainingDate = view.findViewById(R.id.expectedRemainingDate);
        receiptDate = view.findViewById(R.id.edtReceiptdate);
        remark = view.findViewById(R.id.edtRemark);
        renewBtn = view.findViewById(R.id.btnCreate);
        cancelBtn = view.findViewById(R.id.btnCancel);
    }

    /**
     * The listeners read the chosen string back from the same resource arrays by position, so each
     * adapter and its listener must use the same array.
     */
    public void attachSpinnerAdapter() {
        gstSpinner.setAdapter(HelperMethods.getSpinnerAdapter(
                requireActivity(),
                getResources().getStringArray(R.array.gst_type)
        ));

        paidBySpinner.setAdapter(HelperMethods.getSpinnerAdapter(
                requireActivity(), getResources().getStringArray(R.array.payedBy)
        ));
        receiptTypeSpinner.setAdapter(HelperMethods.getSpinnerAdapter(
                requireActivity(), getResources().getStringArray(R.array.receipttype)
        ));
    }

    public void addSpinnerListeners() {

        // Each picker writes the formatted date into its field and passes a value to the callback,
        // which stores it in the matching *Data field that submitRenewal checks and sends.
        packageStartDateInput.setOnClickListener(view12 -> HelperMethods.dialogDatePickerLight(requireActivity(), packageStartDateInput, date -> packageStartDateData = date));
        expectedRemainingDate.setOnClickListener(view12 -> HelperMethods.dialogDatePickerLight(requireActivity(), expectedRemainingDate, date -> expectedRemainingDateData = date));
        receiptDate.setOnClickListener(view12 -> HelperMethods.dialogDatePickerLight(requireActivity(), receiptDate, date -> receiptDateData = date));
        chequeDate.setOnClickListener(view12 -> HelperMethods.dialogDatePickerLight(requireActivity(), chequeDate, date -> chequeDateData = date));
        transactionDate.setOnClickListener(view12 -> HelperMethods.dialogDatePickerLight(requireActivity(), transactionDate, date -> transactionDateData = date));

        renewBtn.setOnClickListener(view1 -> submitRenewal());

        cancelBtn.setOnClickListener(view13 -> redirectBack());

        // Recomputes the amount and GST whenever the discount text changes. It also fires when
        // setData puts the stored discount into the field, and with no package chosen yet both
        // branches below do nothing.
        discountAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first block runs when a package is chosen and the field holds a discount;
                // recompute from price minus the typed discount. Price 1000 with
                // discount 100 gives base 900; excluded adds GST 900 * 0.18 = 162.00 on top.
                if (s.length() != 0 && selectedGymPackage != null) {
                    // GST Excluded
                    if (selectedGst.equalsIgnoreCase("excluded")) {
                        gstAmountLayout.setVisibility(View.VISIBLE);
                        gstAmount.setText(String.format(Locale.ENGLISH, "%.2f",
                                ((Double.parseDouble(selectedGymPackage.getPrice())
                                        - Double.parseDouble(s.toString()))) * 0.18));
                        packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(selectedGymPackage.getPrice())
                                - Double.parseDouble(s.toString()))));

                    }
                    // GST Included
                    else if (selectedGst.equalsIgnoreCase("included")) {
                        gstAmountLayout.setVisibility(View.VISIBLE);
                        gstAmount.setText(String.format(Locale.ENGLISH, "%.2f",
                                (((Double.parseDouble(selectedGymPackage.getPrice())
                                        - Double.parseDouble(s.toString())) / 118) * 18)));
                        packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(selectedGymPackage.getPrice())
                                - Double.parseDouble(s.toString())
                                - Double.parseDouble(String.valueOf(gstAmount.getText())))));
                    }
                    // Without Gst
                    else {
                        packageAmountInput.setText(String.valueOf(Double.parseDouble(selectedGymPackage.getPrice()) - Double.parseDouble(s.toString())));
                    }
                }
                // The else branch runs when the discount is cleared with a package chosen; it
                // restores the undiscounted figures from the full price.
                if (s != null && (s.length() != 0 || selectedGymPackage == null)) {
                } else {
                    // GST Excluded
                    if (selectedGst.equalsIgnoreCase("excluded")) {
                        gstAmountLayout.setVisibility(View.VISIBLE);
                        gstAmount.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(selectedGymPackage.getPrice()) * 0.18));
                        packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(selectedGymPackage.getPrice())));
                    }
                    // GST Included
                    else if (selectedGst.equalsIgnoreCase("included")) {
                        gstAmountLayout.setVisibility(View.VISIBLE);
                        gstAmount.setText(String.format(Locale.ENGLISH, "%.2f", ((Double.parseDouble(selectedGymPackage.getPrice()) / 118) * 18)));
                        packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(selectedGymPackage.getPrice()) - Double.parseDouble(String.valueOf(gstAmount.getText())))));
                    }
                    // Without Gst
                    else {
                        packageAmountInput.setText(String.valueOf(Double.parseDouble(selectedGymPackage.getPrice())));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Position 0 is the prompt row; any other position p picks gymPackages.get(p - 1) and
        // recomputes the amounts with the same formulas as the discount watcher, reading the
        // discount from its field.
        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    selectedGymPackage = gymPackages.get(position - 1);
                    // The raw price is shown first and then replaced by every branch below, so the
                    // field always ends with the recomputed value.
                    packageAmountInput.setText(selectedGymPackage.getPrice());
                    duration.setText(selectedGymPackage.getDuration());

                    // GST Excluded
                    if (selectedGst.equalsIgnoreCase("excluded")) {
                        if (discountAmountInput.getText() != null && !discountAmountInput.getText().toString().isEmpty()) {
                            gstAmountLayout.setVisibility(View.VISIBLE);
                            gstAmount.setText(String.format(Locale.ENGLISH, "%.2f", (((Double.parseDouble(selectedGymPackage.getPrice())
                                    - Double.parseDouble(discountAmountInput.getText().toString()))) * 0.18)));
                            packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(selectedGymPackage.getPrice())
                                    - Double.parseDouble(discountAmountInput.getText().toString()))));
                        } else {
                            gstAmountLayout.setVisibility(View.VISIBLE);
                            gstAmount.setText(String.format(Locale.ENGLISH, "%.2f",
                                    ((Double.parseDouble(selectedGymPackage.getPrice())) * 0.18)));
                            packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(selectedGymPackage.getPrice())));
                        }
                    }
                    // GST Included
                    else if (selectedGst.equalsIgnoreCase("included")) {
                        if (discountAmountInput.getText() != null && !discountAmountInput.getText().toString().isEmpty()) {
                            gstAmountLayout.setVisibility(View.VISIBLE);
                            gstAmount.setText(String.format(Locale.ENGLISH, "%.2f", (((Double.parseDouble(selectedGymPackage.getPrice())
                                    - Double.parseDouble(discountAmountInput.getText().toString())) / 118) * 18)));
                            packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(selectedGymPackage.getPrice())
                                    - Double.parseDouble(discountAmountInput.getText().toString())
                                    - Double.parseDouble(String.valueOf(gstAmount.getText())))));
                        } else {
                            gstAmountLayout.setVisibility(View.VISIBLE);
                            gstAmount.setText(String.format(Locale.ENGLISH, "%.2f",
                                    (((Double.parseDouble(selectedGymPackage.getPrice())) / 118) * 18)));
                            packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(selectedGymPackage.getPrice())
                                    - Double.parseDouble(String.valueOf(gstAmount.getText())))));
                        }
                    }
                    // Without Gst
                    else {
                        // Unlike the discount watcher's no-GST case, these branches also hide the
                        // GST amount row and format the amount to two decimals.
                        if (discountAmountInput.getText() != null && !discountAmountInput.getText().toString().isEmpty()) {
                            gstAmountLayout.setVisibility(View.GONE);
                            packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f",
                                    (Double.parseDouble(selectedGymPackage.getPrice())
                                            - Double.parseDouble(discountAmountInput.getText().toString()))));
                        } else {
                            gstAmountLayout.setVisibility(View.GONE);
                            packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(selectedGymPackage.getPrice())));
                        }
                    }
                } else {
                    // Placeholder text put in the amount and duration fields; no package is
                    // chosen any more, so submitRenewal asks for one.
                    selectedGymPackage = null;
                    packageAmountInput.setText("CHOOSE A PACKAGE");
                    duration.setText("CHOOSE A PACKAGE");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        staffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 leaves the previous selectedStaff unchanged; submitRenewal turns a
                // missing id into "N/A".
                if (position != 0) {
                    Staff staff = staffList.get(position - 1);
                    selectedStaff = staff.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        shiftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same prompt-row rule as the staff spinner: position p maps to
                // shiftsDataSet.get(p - 1), and position 0 keeps the old shift.
                if (position != 0) {
                    Shift shift = shiftsDataSet.get(position - 1);
                    selectedShift = shift.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        paidBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows only the inputs the chosen method needs. submitRenewal validates the same
                // groups by comparing with the same "Cheque" and "Internet Banking" strings, so
                // those entries in the payedBy array must match exactly.
                String[] methods = getResources().getStringArray(R.array.payedBy);
                selectedPaymentMethod = methods[position];
                if (selectedPaymentMethod.equals("Cheque")) {
                    bankNameLayout.setVisibility(View.VISIBLE);
                    checkNoLayout.setVisibility(View.VISIBLE);
                    branchNameLayout.setVisibility(View.VISIBLE);
                    chequeDateLayout.setVisibility(View.VISIBLE);
                    transactionIDLayout.setVisibility(View.GONE);
                    transactionDateLayout.setVisibility(View.GONE);
                } else if (selectedPaymentMethod.equals("Internet Banking")) {
                    bankNameLayout.setVisibility(View.VISIBLE);
                    checkNoLayout.setVisibility(View.GONE);
                    branchNameLayout.setVisibility(View.GONE);
                    chequeDateLayout.setVisibility(View.GONE);
                    transactionIDLayout.setVisibility(View.VISIBLE);
                    transactionDateLayout.setVisibility(View.VISIBLE);
                } else {
                    bankNameLayout.setVisibility(View.GONE);
                    checkNoLayout.setVisibility(View.GONE);
                    branchNameLayout.setVisibility(View.GONE);
                    chequeDateLayout.setVisibility(View.GONE);
                    transactionIDLayout.setVisibility(View.GONE);
                    transactionDateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Stores the chosen GST type and, once a package is chosen, recomputes the amount and GST
        // rows with the same formulas as the package listener; before that it only records the
        // type.
        gstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] gstTypes = getResources().getStringArray(R.array.gst_type);
                selectedGst = gstTypes[position];
                if (selectedGymPackage != null) {
                    // GST Excluded
                    if (selectedGst.equalsIgnoreCase("excluded")) {
                        if (discountAmountInput.getText() != null && !discountAmountInput.getText().toString().isEmpty()) {
                            gstAmountLayout.setVisibility(View.VISIBLE);
                            gstAmount.setText(String.format(Locale.ENGLISH, "%.2f", (((Double.parseDouble(selectedGymPackage.getPrice())
                                    - Double.parseDouble(discountAmountInput.getText().toString()))) * 0.18)));
                            packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(selectedGymPackage.getPrice())
                                    - Double.parseDouble(discountAmountInput.getText().toString()))));
                        } else {
                            gstAmountLayout.setVisibility(View.VISIBLE);
                            gstAmount.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(selectedGymPackage.getPrice()) * 0.18)));
                            packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(selectedGymPackage.getPrice())));
                        }
                    }
                    // GST Included
                    else if (selectedGst.equalsIgnoreCase("included")) {
                        if (discountAmountInput.getText() != null && !discountAmountInput.getText().toString().isEmpty()) {
                            gstAmountLayout.setVisibility(View.VISIBLE);
                            gstAmount.setText(String.format(Locale.ENGLISH, "%.2f", (((Double.parseDouble(selectedGymPackage.getPrice())
                                    - Double.parseDouble(discountAmountInput.getText().toString())) / 118) * 18)));
                            packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(selectedGymPackage.getPrice())
                                    - Double.parseDouble(discountAmountInput.getText().toString())
                                    - Double.parseDouble(String.valueOf(gstAmount.getText())))));
                        } else {
                            gstAmountLayout.setVisibility(View.VISIBLE);
                            gstAmount.setText(String.format(Locale.ENGLISH, "%.2f",
                                    ((Double.parseDouble(selectedGymPackage.getPrice()) / 118) * 18)));
                            packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(selectedGymPackage.getPrice())
                                    - Double.parseDouble(String.valueOf(gstAmount.getText())))));
                        }
                    }
                    // Without Gst
                    else {
                        if (discountAmountInput.getText() != null && !discountAmountInput.getText().toString().isEmpty()) {
                            gstAmountLayout.setVisibility(View.GONE);
                            packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f",
                                    (Double.parseDouble(selectedGymPackage.getPrice())
                                            - Double.parseDouble(discountAmountInput.getText().toString()))));
                        } else {
                            gstAmountLayout.setVisibility(View.GONE);
                            packageAmountInput.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(selectedGymPackage.getPrice())));
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        receiptTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Matching "email" ignores case; the reference email row shown here becomes
                // required in submitRenewal.
                String[] receiptTypes = getResources().getStringArray(R.array.receipttype);
                selectedReceiptType = receiptTypes[position];
                if(selectedReceiptType.equalsIgnoreCase("email")){
                    referenceEmailLayout.setVisibility(View.VISIBLE);
                } else {
                    referenceEmailLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Starts a new UserProfileActivity for the member of this form and finishes the current one
     * when it is a profile too.
     */
    private void redirectBack() {
        // In edit mode the sale's user id is passed as USER_ID; in renewal mode it is the
        // member's.
        requireActivity().startActivity(new Intent(requireActivity(), UserProfileActivity.class)
                .putExtra("USER_ID", editSalesHistory ? salesHistoryPackage.getUserId() : member.getUserId()));
        // Only a profile host is closed; any other host stays on the back stack under the new
        // profile screen.
        if (getActivity() instanceof UserProfileActivity) {
            getActivity().finish();
        }
    }

    /**
     * Fills the form for the current mode. A renewal defaults every date to today, showing
     * HelperMethods.getCurrentDate and storing HelperMethods.getTimeStamp; an edit copies the
     * stored sale's values into both the text field and the *Data field.
     */
    private void setData() {
        if(!editSalesHistory) {
            firstName.setText(member.getFirstName());
            lastName.setText(member.getLastName());
            duration.setText(member.getDuration());
            duration.setText(member.getDurationDay());
            packageStartDateInput.setText(HelperMethods.getCurrentDate());
            packageStartDateData = HelperMethods.getTimeStamp();
            expectedRemainingDate.setText(HelperMethods.getCurrentDate());
            expectedRemainingDateData = HelperMethods.getTimeStamp();
            receiptDate.setText(HelperMethods.getCurrentDate());
            receiptDateData = HelperMethods.getTimeStamp();
            chequeDate.setText(HelperMethods.getCurrentDate());
            chequeDateData = HelperMethods.getTimeStamp();
            transactionDate.setText(HelperMethods.getCurrentDate());
            transactionDateData = HelperMethods.getTimeStamp();
            // The expected date row is hidden unless the member's expiry date has passed. Its
            // *Data value is still set above, so the check in submitRenewal passes while the row
            // is hidden.
            if (!HelperMethods.isDatePassed(member.getExpireDate())) {
                expectedRemainingDate.setVisibility(View.GONE);
            }
        }else {
            firstName.setText(salesHistoryPackage.getFirstName());
            lastName.setText(salesHistoryPackage.getLastName());
            duration.setText(salesHistoryPackage.getDurationMonth());
            duration.setText(salesHistoryPackage.getDurationDay());
            packageStartDateInput.setText(salesHistoryPackage.getStartDate());
            packageStartDateData = salesHistoryPackage.getStartDate();
            expectedRemainingDate.setText(salesHistoryPackage.getExpireDate());
            expectedRemainingDateData = salesHistoryPackage.getExpireDate();
            receiptDate.setText(salesHistoryPackage.getDate());
            receiptDateData = salesHistoryPackage.getDate();

            // Maps the stored GST text to spinner positions 1 for included and 2 for excluded, and
            // anything else to 0. The gstSpinner listener is already attached, so this selection
            // also fills selectedGst.
            if(salesHistoryPackage.getSelectedGst() == null){
                gstSpinner.setSelection(0);
            }else if(salesHistoryPackage.getSelectedGst().toLowerCase().equals("included")) {
                gstSpinner.setSelection(1);
            }else if(salesHistoryPackage.getSelectedGst().toLowerCase().equals("excluded")) {
                gstSpinner.setSelection(2);
            }else{
                gstSpinner.setSelection(0);
            }
            // A stored discount set here reaches the discount watcher before any package is
            // chosen, so it only fills the field; the amounts are recomputed once the package
            // listener fires.
            discountAmountInput.setText((salesHistoryPackage.getDiscount() != null) ? salesHistoryPackage.getDiscount() : "");
            // This stored amount is replaced when the package list arrives and the stored package
            // gets selected, because the package listener rewrites the amount field.
            packageAmountInput.setText((salesHistoryPackage.getAmount() != null) ? salesHistoryPackage.getAmount() : "");
            // The payment made with the sale, so that saving the edit keeps it unless changed here.
            paidBySpinner.setSelection(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.payedBy)).indexOf(salesHistoryPackage.getPaidBy())));
            // indexOf gives -1 when the stored receipt type is not in the array, and Math.max
            // turns that into position 0.
            receiptTypeSpinner.setSelection(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.receipttype)).indexOf(salesHistoryPackage.getReceiptType())));
            remark.setText(salesHistoryPackage.getRemarks());
            paymentInput.setText(salesHistoryPackage.getPaymentAmount());

        }
    }

    /**
     * Runs every check and collects the messages, but shows only the first one, so the order of
     * the checks decides what the user sees. An empty payment with no package shows "Please add a
     * valid Payment Amount". The form is sent only when no check failed.
     */
    private void submitRenewal() {
        boolean validationError = false;
        ArrayList<String> validateError = new ArrayList<>();
        Map<String, String> finalFormData = new HashMap<>();
        // Defaults sent when the optional fields are empty: discount "0" and remarks "N/A".
        String discount = "0";
        String remarkText = "N/A";

        if (paymentInput.getText() == null || paymentInput.getText().toString().isEmpty()) {
            validateError.add("Please add a valid Payment Amount");
            validationError = true;
        }
        if (discountAmountInput.getText() != null && !discountAmountInput.getText().toString().isEmpty()) {
            discount = discountAmountInput.getText().toString();
        }
        if (packageStartDateData == null || packageStartDateData.isEmpty()) {
            validateError.add("Please Select a valid Package Start Date");
            validationError = true;
        }
        // The "N/A" default is written back into the field, so it stays there for later submits
        // until a real staff or shift row is picked.
        if (selectedStaff == null || selectedStaff.isEmpty()) {
            selectedStaff = "N/A";
        }
        if (selectedShift == null || selectedShift.isEmpty()) {
            selectedShift = "N/A";
        }

        if (selectedGst == null || selectedGst.isEmpty()) {
            validateError.add("Please Select a valid Gst type");
            validationError = true;
        }

        if (selectedGymPackage == null) {
            validateError.add("Please Select a valid Package Type");
            validationError = true;
        }
        // paid_by is stored here and again with the same value when the request body is assembled,
        // so the later put just overwrites it with the same string.
        if(selectedPaymentMethod != null && !selectedPaymentMethod.isEmpty()) {
            finalFormData.put("paid_by", selectedPaymentMethod);
            // Fields that pass validation are added to the map even when another check fails; the
            // map is only sent when validationError stays false.
            if (selectedPaymentMethod.equals("Cheque")) {
                if (bankName.getText() == null || bankName.getText().toString().isEmpty()) {
                    validateError.add("Please Enter a valid Bank Name");
                    validationError = true;
                } else {
                    finalFormData.put("bank_name", bankName.getText().toString());
                }
                if (checkNo.getText() == null || checkNo.getText().toString().isEmpty()) {
                    validateError.add("Please Enter a valid Check No");
                    validationError = true;
                } else {
                    finalFormData.put("check_no", checkNo.getText().toString());
                }
                if (branchName.getText() == null || branchName.getText().toString().isEmpty()) {
                    validateError.add("Please Enter a valid Branch Name");
                    validationError = true;
                } else {
                    finalFormData.put("branch_name", branchName.getText().toString());
                }
                if (chequeDateData == null || chequeDateData.isEmpty()) {
                    validateError.add("Please Enter a valid Cheque Date");
                    validationError = true;
                } else {
                    finalFormData.put("cheque_date", chequeDateData);
                }
            } else if (selectedPaymentMethod.equals("Internet Banking")) {
                if (bankName.getText() == null || bankName.getText().toString().isEmpty()) {
                    validateError.add("Please Enter a valid Bank Name");
                    validationError = true;
                } else {
                    finalFormData.put("bank_name", bankName.getText().toString());
                }
                if (transactionID.getText() == null || transactionID.getText().toString().isEmpty()) {
                    validateError.add("Please Enter a valid Transaction ID");
                    validationError = true;
                } else {
                    finalFormData.put("transaction_id", transactionID.getText().toString());
                }
                if (transactionDateData == null || transactionDateData.isEmpty()) {
                    validateError.add("Please Enter a valid Transaction Date");
                    validationError = true;
                } else {
                    finalFormData.put("transaction_date", transactionDateData);
                }
            }
        }
        else {
            validateError.add("Please Select a valid Payment Method");
            validationError = true;
        }
        // In renewal mode this value is preset by setData even when its row is hidden, so this
        // check fails only if the value was cleared.
        if (expectedRemainingDateData == null || expectedRemainingDateData.isEmpty()) {
            validateError.add("Please Select a valid Expected payment date");
            validationError = true;
        }
        if (selectedReceiptType == null || selectedReceiptType.isEmpty()) {
            validateError.add("Please Select a valid Receipt Type");
            validationError = true;
        }else {
            if (selectedReceiptType.equalsIgnoreCase("email")) {
                if (referenceEmail.getText() == null || referenceEmail.getText().toString().isEmpty()) {
                    validateError.add("Please Enter a valid Reference Email Address");
                    validationError = true;
                } else {
                    finalFormData.put("reference_email", referenceEmail.getText().toString());
                }
            }
        }
        if (receiptDateData == null || receiptDateData.isEmpty()) {
            validateError.add("Please Select a valid Receipt date");
            validationError = true;
        }
        if (remark.getText() != null && !remark.getText().toString().isEmpty()) {
            remarkText = remark.getText().toString();
        }
        // The common request body; the payment-specific and reference email entries were already
        // added above, and the package id comes from selectedGymPackage, which the checks above
        // require to be non-null.
        if (!validationError) {
            dialog = LoadingDialog.show(requireActivity());
            finalFormData.put("api_key", Config.API_KEY);
            finalFormData.put("action", "renew-user");
            finalFormData.put("admin_id", user.getUser_id_fk());
            finalFormData.put("admin_type", user.getUser_type());
            finalFormData.put("package_id", selectedGymPackage.getId());
            finalFormData.put("staff_id", selectedStaff);
            finalFormData.put("shift_id", selectedShift);
            finalFormData.put("paid_by", selectedPaymentMethod);
            finalFormData.put("discount_amount", discount);
            finalFormData.put("gst_type", selectedGst);
            finalFormData.put("payment_amount", paymentInput.getText().toString());
            finalFormData.put("join_date", packageStartDateData);
            finalFormData.put("receipt_date", receiptDateData);
            finalFormData.put("receipt_type", selectedReceiptType);
            finalFormData.put("expected_renew_date", expectedRemainingDateData);
            finalFormData.put("remarks", remarkText);
            // Edit mode also sends edit_package_id, the stored sale's payment id, and takes
            // member_id from the sale rather than from a member.
            if(editSalesHistory) {
                finalFormData.put("edit_package_id", String.valueOf(salesHistoryPackage.getPaymentId()));
                finalFormData.put("member_id", salesHistoryPackage.getUserId());
            }else{
                finalFormData.put("member_id", member.getUserId());
            }

            // Retrofit runs the call asynchronously and delivers the callbacks on the main thread.
            // Each callback returns early once the fragment is detached, because requireActivity
            // would throw at that point.
            renewUserApiService.renewUser(Config.API_ADDRESS, finalFormData)
                    .enqueue(
                            new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    if (!isAdded()) return;
                                    dialog.dismiss();
                                    // With a null body, such as an HTTP error, the loading dialog
                                    // closes and nothing else is shown; a refusal shows its message.
                                    if (response.body() != null && Boolean.TRUE.equals(response.body().getError())) {
                                        Dialog.dialogError(requireActivity(), "ERROR", response.body().getMsg(), null);
                                    } else if (response.body() != null) {
                                        Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(),
                                                new DialogInterface() {
                                                    @Override
                                                    public void dialogOk() {
                                                        // Finishes the host and starts its own intent again
                                                        // with USER_ID set, so the same screen reopens for
                                                        // the member with fresh data.
                                                        requireActivity().finish();
                                                        if(!editSalesHistory) {
                                                            startActivity(requireActivity().getIntent().putExtra("USER_ID", member.getUserId()));
                                                        } else {
                                                            startActivity(requireActivity().getIntent().putExtra("USER_ID", salesHistoryPackage.getUserId()));
                                                        }
                                                    }

                                                    @Override
                                                    public void canceled() {

                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    if (!isAdded()) return;
                                    // Network failures close the loading dialog and show the
                                    // Throwable's message.
                                    dialog.dismiss();
                                    Dialog.dialogError(requireActivity(), "ERROR", t.getMessage(), null);
                                }
                            }

                    );
        } else {
            // Only validateError.get(0) is shown; the later messages are dropped until the first
            // problem is fixed.
            Snackbar.make(container, validateError.get(0), Snackbar.LENGTH_LONG)
                    .setBackgroundTint(getResources().getColor(R.color.red_btn_bg_color))
                    .show();
        }
    }

    /**
     * Requires staffList to be filled first; it is called only from the staff phase of the spinner
     * callback.
     */
    final void setUsersSpinner() {
        staffSpinner.setAdapter(
                HelperMethods.getSpinnerAdapter(
                        requireActivity(),
                        assignedStaff()
                )
        );
    }

    /**
     * Builds n + 1 labels with the prompt at index 0, so 3 packages give 4 rows and spinner
     * position 2 means gymPackages.get(1).
     */
    final String[] getPackages() {
        int i = 1;
        String[] pkgNames = new String[gymPackages.size() + 1];
        pkgNames[0] = getString(R.string.select_package);
        for (GymPackage gymPackage : gymPackages) {
            pkgNames[i] = gymPackage.getName();
            i++;
        }
        return pkgNames;
    }

    /**
     * Same layout as getPackages: "Select Shift" at index 0, then each shift name one slot later
     * than its list index.
     */
    private String[] getShifts(List<Shift> shifts) {
        String[] shiftNames = new String[shifts.size() + 1];
        shiftNames[0] = "Select Shift";
        int i = 1;
        for (Shift shift : shifts) {
            shiftNames[i] = shift.getName();
            i++;
        }
        return shiftNames;
    }

    /**
     * Labels each staff row as "first last" after the "Select Staff" prompt, keeping the same
     * one-slot offset as staffList.
     */
    private String[] assignedStaff() {
        String[] staffArray = new String[staffList.size() + 1];
        int i = 1;
        staffArray[0] = "Select Staff";
        for (Staff staff : staffList) {
            staffArray[i] = String.format("%s %s", staff.getFirstName(), staff.getLastName());
            i++;
        }
        return staffArray;
    }

    /**
     * Starts two independent loads: the shift list through Retrofit, and a shared APIConnection
     * whose callbacks fetch staff and then packages. It must run before the first loadSpinnerData,
     * which uses the connection created here.
     */
    private void setConnection() {
        final Map<String, String> apiBody = new HashMap<>();
        apiBody.put("api_key", Config.API_KEY);
        apiBody.put("action", "get-shift-list");

        shiftsApiService.getShifts(Config.API_ADDRESS, apiBody).enqueue(new Callback<ShiftsResponse>() {
            @Override
            public void onResponse(Call<ShiftsResponse> call, Response<ShiftsResponse> response) {
                if (!isAdded()) return;
                // An error response or one without shifts leaves the shift choice empty.
                if (response.body() == null || response.body().getData() == null) return;
                shiftsDataSet = response.body().getData();
                shiftSpinner.setAdapter(HelperMethods.getSpinnerAdapter(
                        requireActivity(), getShifts(response.body().getData())));
                // In edit mode, selects the shift whose id equals the stored shift id as a string;
                // i + 1 skips the prompt row, and with no match the prompt stays selected.
                if(editSalesHistory) {
                    if(salesHistoryPackage.getShiftId() != null) {
                        for (int i = 0; i < shiftsDataSet.size(); ++i) {
                            if (shiftsDataSet.get(i).getId().equals(String.valueOf(salesHistoryPackage.getShiftId()))) {
                                shiftSpinner.setSelection(i + 1);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ShiftsResponse> call, Throwable t) {
                if (!isAdded()) return;
                Dialog.dialogError(requireActivity(), "ERROR", t.getMessage(), null);
            }
        });

        // Handles both phases of the chained spinner requests. The view work is posted with
        // runOnUiThread and checks isAdded again inside, since the fragment can detach before the
        // posted block runs.
        spinnerApiConnection = new APIConnection(new APIInterface() {
            @Override
            public void onSuccess(Object object) {
                if (!isAdded()) return;
                // Closes the loading dialog of the finished request; the next loadSpinnerData call
                // shows a new one for the package phase.
                dialog.dismiss();
                requireActivity().runOnUiThread(() -> {
                    if (!isAdded()) return;
                    if (current == 1) {
                        staffList = DataProcessor.getStaff(object.toString());
                        setUsersSpinner();
                        // After this, current stays 2, so a retry from OnError asks for the
                        // packages again.
                        current = 2;
                        // Chains the package request right after the staff list arrives, so the
                        // packages always load second.
                        loadSpinnerData(current);

                        // In edit mode, selects the staff member whose id matches the stored staff
                        // id; the listener then sets selectedStaff from that row.
                        if(editSalesHistory) {
                            if(salesHistoryPackage.getStaffId() != null) {
                                for (int i = 0; i < staffList.size(); ++i) {
                                    if (staffList.get(i).getId().equals(String.valueOf(salesHistoryPackage.getStaffId()))) {
                                        staffSpinner.setSelection(i + 1);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // Package phase: the list replaces gymPackages and the spinner adapter,
                        // and the prompt row stays selected until the user or the edit-mode match
                        // below picks a package.
                        gymPackages = DataProcessor.getGymListPackages(object.toString());
                        packageSpinner.setAdapter(HelperMethods.getSpinnerAdapter(requireActivity(), getPackages()));
                        // When the stored sale has a package name, the package whose id matches
                        // the stored package id is selected; the package listener then rewrites
                        // the amount and duration fields from that package.
                        if(editSalesHistory) {
                            if(salesHistoryPackage.getPackageName() != null) {
                                for (int j = 0; j < gymPackages.size(); ++j) {
                                    if (gymPackages.get(j).getId().equals(String.valueOf(salesHistoryPackage.getPackageId()))) {
                                        packageSpinner.setSelection(j + 1);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // Shows the error and retries the phase stored in current when OK is pressed, so a
            // failure after the staff list loaded retries only the package request.
            @Override
            public void OnError(String error) {
                if (!isAdded()) return;
                requireActivity().runOnUiThread(() -> {
                    if (!isAdded()) return;
                    dialog.dismiss();
                    Dialog.dialogError(requireActivity(), "ERROR", error, new DialogInterface() {
                        @Override
                        public void dialogOk() {
                            loadSpinnerData(current);
                        }

                        @Override
                        public void canceled() {
                        }
                    });
                });
            }
        });
    }

    /**
     * Shows a loading dialog, then requests staff for apiCount 1 and packages for any other value;
     * the spinnerApiConnection callbacks in setConnection handle the reply.
     */
    final void loadSpinnerData(int apiCount) {
        dialog = LoadingDialog.show(requireActivity());
        final Map<String, String> formData = new HashMap<>();
        if (apiCount == 1) {
            formData.put("action", "get-assigned-staff");
        } else {
            formData.put("action", "get-package-list");
        }
        spinnerApiConnection.connect(formData);
    }
}
