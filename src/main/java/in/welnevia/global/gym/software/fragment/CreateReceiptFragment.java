/*
 * Builds a form that records a payment receipt for one gym member. The form is prefilled either
 * from a member passed in the arguments or from a member fetched from the server by user id.
 * onCreateView inflates the layout and wires the views through initView, then onViewCreated calls
 * loadData. loadData either fills the form at once through setMember or calls fetchMemberInfo,
 * whose response ends in setMember, and pull-to-refresh runs loadData again. The submit button,
 * wired in setMember, runs createReceipt, which validates the fields and builds a parameter map
 * for submitReceiptRequest. The member field and the shared loading dialog field carry state
 * between these steps and the asynchronous callbacks.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.MembersApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.model.User;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateReceiptFragment extends Fragment {

    /**
     * Bundle key for the Parcelable member; the user-id factory uses the literal key "USER_ID"
     * instead.
     */
    private static final String MEMBER_PARAM = "member_param";
    /**
     * Created in onCreate, so it exists before onViewCreated can start any request.
     */
    RetrofitService retrofitService;
    private CoordinatorLayout mRootLayout;
    private Spinner mSpinnerPaidBy, mSpinnerReceiptType, mSpinnerPackageType;
    private LinearLayout mLlPaidby, mLlReceiptType;
    private TextInputEditText mEdtSelectedMember, mEdtPayment, mEdtDate, mEdtRemark, mEdtFirstName, mEdtAddress,
            mEdtContact, mEdtEmail, mEdtJoiningDate, mEdtPendingAmount;

    /**
     * Member whose details fill the form. It is set by loadData or by the fetch callback, and read
     * when the receipt parameters are built and when the success dialog restarts the activity.
     */
    private Member member;
    private Button submitReceipt;
    /**
     * One loading dialog shared by the fetch and submit requests; each call that shows a dialog
     * overwrites this field, and the callbacks dismiss whichever dialog it holds at that moment.
     */
    LoadingDialog dialog;

    private LinearLayout bankNameLayout, checkNoLayout, branchNameLayout, chequeDateLayout,
            transactionIDLayout, transactionDateLayout, referenceEmailLayout, receiptForm;
    private TextInputEditText bankName, checkNo, branchName, chequeDate, transactionID, transactionDate, referenceEmail;
    private TextView receiptInfo;

    private SwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout appBarLayout;

    public CreateReceiptFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the whole member as a Parcelable, so loadData can fill the form without a network
     * call.
     */
    public static CreateReceiptFragment newInstance(Member member) {
        CreateReceiptFragment fragment = new CreateReceiptFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(MEMBER_PARAM, member);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passes only a user id; loadData then hides the app bar and fetches the member from the
     * server.
     */
    public static CreateReceiptFragment newInstance(String userId) {
        CreateReceiptFragment fragment = new CreateReceiptFragment();
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the member fetch and the receipt submission go through this service instance.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here because loadData touches appBarLayout, swipeRefreshLayout and the
        // form fields, which initView has already bound during onCreateView.
        loadData();
    }

    public void loadData() {
        // The user-id argument is checked before the member argument; if neither is present
        // nothing is loaded, and the submit button stays unwired.
        if (getArguments() != null) {
            if (getArguments().getString("USER_ID") != null) {
                appBarLayout.setVisibility(View.GONE);
                // Parameters for the get-members action, filtered by this user id.
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("api_key", Config.API_KEY);
                paramMap.put("action", "get-members");
                paramMap.put("user_id", getArguments().getString("USER_ID"));
                fetchMemberInfo(paramMap);
            } else if (getArguments().getParcelable(MEMBER_PARAM) != null) {
                // No request runs on this path, so the refresh spinner is stopped here directly; a
                // pull-to-refresh just re-applies the same argument member.
                member = getArguments().getParcelable(MEMBER_PARAM);
                setMember();
                swipeRefreshLayout.setRefreshing(false);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_create_receipt, container, false);
        initView(rootView);

        // Maps position i back into R.array.payedBy, the same array setMember uses for this
        // spinner's adapter, so position and label agree. Cheque shows bank, cheque number, branch
        // and cheque date. Internet Banking shows bank, transaction id and transaction date. Any
        // other method hides all six fields.
        mSpinnerPaidBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String type = getResources().getStringArray(R.array.payedBy)[i];
                if (type.equals("Cheque")) {
                    bankNameLayout.setVisibility(View.VISIBLE);
                    checkNoLayout.setVisibility(View.VISIBLE);
                    branchNameLayout.setVisibility(View.VISIBLE);
                    chequeDateLayout.setVisibility(View.VISIBLE);
                    transactionIDLayout.setVisibility(View.GONE);
                    transactionDateLayout.setVisibility(View.GONE);
                } else if (type.equals("Internet Banking")) {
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return rootView;
    }

    public void initView(View rootView) {
        receiptForm = rootView.findViewById(R.id.receipt_form);
        final ScrollView receiptFormScroll = rootView.findViewById(R.id.receipt_form_scroll);
        // Pull-to-refresh is enabled only while the form is scrolled to the very top (scrollY 0),
        // so a downward swipe inside a scrolled form scrolls it instead of reloading.
        receiptFormScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                swipeRefreshLayout.setEnabled(receiptFormScroll.getScrollY() == 0);
            }
        });
        appBarLayout = rootView.findViewById(R.id.create_receipt_appbar);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        swipeRefreshLayout = rootView.findViewById(R.id.receipt_swipe_refresh);
        // Refresh reruns loadData with the same arguments; on the user-id path, fetchMemberInfo
        // sees the refreshing state and skips its own loading dialog.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        receiptInfo = rootView.findViewById(R.id.receipt_info);
        mRootLayout = rootView.findViewById(R.id.receipt_main_layout);
        mEdtSelectedMember = rootView.findViewById(R.id.selected_member);
        mEdtFirstName = rootView.findViewById(R.id.receipt_firstname);
        mEdtAddress = rootView.findViewById(R.id.receipt_address);
        mEdtContact = rootView.findViewById(R.id.receipt_contact);
        mEdtEmail = rootView.findViewById(R.id.receipt_email);
        mEdtJoiningDate = rootView.findViewById(R.id.receipt_joining_date);
        mEdtPendingAmount = rootView.findViewById(R.id.receipt_pending_amount);
        mEdtPayment = rootView.findViewById(R.id.receipt_payment_amount);
        mSpinnerPaidBy = rootView.findViewById(R.id.spinner_paid_by);
        mLlPaidby = rootView.findViewById(R.id.llPaidby);
        mSpinnerReceiptType = rootView.findViewById(R.id.spinner_receipt_type);
        mSpinnerPackageType = rootView.findViewById(R.id.spinner_package_type);
        mLlReceiptType = rootView.findViewById(R.id.llReceipttype);
        mEdtDate = rootView.findViewById(R.id.receipt_date);
        mEdtRemark = rootView.findViewById(R.id.receipt_remark);
        bankNameLayout = rootView.findViewById(R.id.bank_name_layout);
        checkNoLayout = rootView.findViewById(R.id.check_no_layout);
        branchNameLayout = rootView.findViewById(R.id.branch_name_layout);
        chequeDateLayout = rootView.findViewById(R.id.cheque_date_layout);
        transactionIDLayout = rootView.findViewById(R.id.transaction_id_layout);
        transactionDateLayout = rootView.findViewById(R.id.transaction_date_layout);
        referenceEmailLayout = rootView.findViewById(R.id.reference_email_layout);
        referenceEmail = rootView.findViewById(R.id.reference_email);
        bankName = rootView.findViewById(R.id.bank_name);
        checkNo = rootView.findViewById(R.id.check_no);
        branchName = rootView.findViewById(R.id.branch_name);
        chequeDate = rootView.findViewById(R.id.cheque_date);
        transactionID = rootView.findViewById(R.id.transaction_id);
        transactionDate = rootView.findViewById(R.id.transaction_date);
        submitReceipt = rootView.findViewById(R.id.receipt_submit);

        // Applies the same show/hide rules as the listener in onCreateView, but matches on the
        // selected item's text rather than on the resource array.
        mSpinnerPaidBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (mSpinnerPaidBy.getSelectedItem().toString().equals("Cheque")) {
                    bankNameLayout.setVisibility(View.VISIBLE);
                    checkNoLayout.setVisibility(View.VISIBLE);
                    branchNameLayout.setVisibility(View.VISIBLE);
                    chequeDateLayout.setVisibility(View.VISIBLE);
                    transactionIDLayout.setVisibility(View.GONE);
                    transactionDateLayout.setVisibility(View.GONE);
                } else if (mSpinnerPaidBy.getSelectedItem().toString().equals("Internet Banking")) {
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only an "email" receipt type, compared ignoring case, reveals the reference email field,
        // which createReceipt then requires.
        mSpinnerReceiptType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String type = getResources().getStringArray(R.array.receipttype)[i];
                if (type.equalsIgnoreCase("email")) {
                    referenceEmailLayout.setVisibility(View.VISIBLE);
                } else {
                    referenceEmailLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void setMember() {
        // Null member values become empty strings, so those fields start blank.
        mEdtSelectedMember.setText(member.getRegsNo() != null ? member.getRegsNo() : "");
        mEdtFirstName.setText(member.getFirstName() != null ? member.getFirstName() : "");
        mEdtAddress.setText(member.getAddress() != null ? member.getAddress() : "");
        mEdtContact.setText(member.getContact1() != null ? member.getContact1() : "");
        mEdtEmail.setText(member.getEmail() != null ? member.getEmail() : "");
        mEdtJoiningDate.setText(member.getJoinDate() != null ? member.getJoinDate() : "");
        mEdtPendingAmount.setText(member.getPending() != null ? member.getPending() : "");
        // The receipt date is prefilled with the current date from HelperMethods; createReceipt
        // reads it without an emptiness check.
        mEdtDate.setText(HelperMethods.getCurrentDate());
        // Tapping any of these four date fields opens a date picker that writes into that same
        // field; each setMember call on refresh replaces these listeners.
        mEdtJoiningDate.setOnClickListener(v -> {
            HelperMethods.dialogDatePickerLight(requireActivity(), mEdtJoiningDate, null);

        });

        mEdtDate.setOnClickListener(v -> {
            HelperMethods.dialogDatePickerLight(requireActivity(), mEdtDate, null);

        });
        chequeDate.setOnClickListener(v -> {
            HelperMethods.dialogDatePickerLight(requireActivity(), chequeDate, null);

        });
        transactionDate.setOnClickListener(v -> {
            HelperMethods.dialogDatePickerLight(requireActivity(), transactionDate, null);

        });


        // The package spinner offers only the member's own package type; if that value is null or
        // empty, createReceipt rejects the form with the package type error.
        List<String> spinnerList = new ArrayList<String>();
        spinnerList.add(member.getPackageType());
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, spinnerList);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        mSpinnerPackageType.setAdapter(dataAdapter);

        // New adapters for paid-by and receipt type are built from the string arrays on every
        // setMember call, including after a refresh.
        mSpinnerPaidBy.setAdapter(HelperMethods.getSpinnerAdapter(getContext(), getResources().getStringArray(R.array.payedBy)));
        mSpinnerReceiptType.setAdapter(HelperMethods.getSpinnerAdapter(getContext(), getResources().getStringArray(R.array.receipttype)));
        // The submit button is wired only here, so it does nothing until a member has been loaded.
        submitReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createReceipt();
            }
        });
    }

    private void createReceipt() {
        // Every rule appends to error and clears isValid instead of returning early, but only
        // error.get(0) is shown. For example, an empty payment amount plus a missing cheque number
        // shows just the payment message.
        ArrayList<String> error = new ArrayList<>();
        boolean isValid = true;
        Map<String, String> receiptData = new HashMap<>();
        // The payment amount only has to be non-empty; it is put into the map after all checks
        // pass.
        if (mEdtPayment.getText() != null && !mEdtPayment.getText().toString().isEmpty()) {

        } else {
            error.add("Please add a valid Payment Amount");
            isValid = false;

        }
        // The package start date is required; its view is bound in initView, so the else branch
        // only covers a null view.
        if (mEdtJoiningDate != null) {
            if (Objects.requireNonNull(mEdtJoiningDate.getText()).toString().isEmpty()) {
                error.add("Please Select a valid Package Start Date");
                isValid = false;
            }
        } else {
            error.add("Please Select a valid Package Start Date");
            isValid = false;
        }

        if (mSpinnerPackageType.getSelectedItem() == null || mSpinnerPackageType.getSelectedItem().toString().isEmpty()) {
            error.add("Please Select a valid Package Type");
            isValid = false;
        }

        // Method-specific fields go into receiptData only for the selected method, so values left
        // in hidden cheque or transfer fields are not sent. Any method other than Cheque or
        // Internet Banking needs no extra fields.
        if (mSpinnerPaidBy.getSelectedItem() != null && !mSpinnerPaidBy.getSelectedItem().toString().isEmpty()) {
            receiptData.put("paid_by", mSpinnerPaidBy.getSelectedItem().toString());
            if (mSpinnerPaidBy.getSelectedItem().toString().equals("Cheque")) {
                if (bankName.getText() != null && !bankName.getText().toString().isEmpty()) {
                    receiptData.put("bank_name", bankName.getText().toString());
                } else {
                    error.add("Please Enter a valid Bank Name");
                    isValid = false;
                }
                if (checkNo.getText() != null && !checkNo.getText().toString().isEmpty()) {
                    receiptData.put("check_no", checkNo.getText().toString());
                } else {
                    error.add("Please Enter a valid Check No");
                    isValid = false;
                }
                if (branchName.getText() != null && !branchName.getText().toString().isEmpty()) {
                    receiptData.put("branch_name", branchName.getText().toString());
                } else {
                    error.add("Please Enter a valid Branch Name");
                    isValid = false;
                }
                if (chequeDate.getText() != null && !Objects.requireNonNull(chequeDate.getText()).toString().isEmpty()) {
                    receiptData.put("cheque_date", chequeDate.getText().toString());
                } else {
                    error.add("Please Enter a valid Cheque Date");
                    isValid = false;
                }
            } else if (mSpinnerPaidBy.getSelectedItem().toString().equals("Internet Banking")) {
                if (bankName.getText() != null && !bankName.getText().toString().isEmpty()) {
                    receiptData.put("bank_name", bankName.getText().toString());
                } else {
                    error.add("Please Enter a valid Bank Name");
                    isValid = false;
                }
                if (transactionID.getText() != null && !transactionID.getText().toString().isEmpty()) {
                    receiptData.put("transaction_id", transactionID.getText().toString());
                } else {
                    error.add("Please Enter a valid Transaction ID");
                    isValid = false;
                }
                if (transactionDate.getText() != null && !Objects.requireNonNull(transactionDate.getText()).toString().isEmpty()) {
                    receiptData.put("transaction_date", transactionDate.getText().toString());
                } else {
                    error.add("Please Enter a valid Transaction Date");
                    isValid = false;
                }
            }
        } else {
            error.add("Please Select a valid Payment Method");
            isValid = false;
        }
        // A receipt type must be chosen; the reference email is required and sent only when that
        // type is "email" in any letter case.
        if (mSpinnerReceiptType.getSelectedItem() != null && !mSpinnerReceiptType.getSelectedItem().toString().isEmpty()) {
            if (mSpinnerReceiptType.getSelectedItem().toString().equalsIgnoreCase("email")) {
                if (referenceEmail.getText() != null && !referenceEmail.getText().toString().isEmpty()) {
                    receiptData.put("reference_email", referenceEmail.getText().toString());
                } else {
                    error.add("Please Enter a valid Reference Email Address");
                    isValid = false;
                }
            }
        } else {
            error.add("Please Select a valid Receipt Type");
            isValid = false;
        }
        // An empty remark is sent as "N/A".
        String remark = "N/A";
        if (mEdtRemark.getText() != null && !mEdtRemark.getText().toString().isEmpty()) {
            remark = mEdtRemark.getText().toString();
        }
        // The common fields are added only when every check passed; paid_by is put again here with
        // the same value set earlier, so the map holds one entry for it.
        if (isValid) {
            dialog = LoadingDialog.show(requireActivity());
            User user = Session.getAuthenticatedUser(requireActivity());
            receiptData.put("api_key", Config.API_KEY);
            receiptData.put("action", "create-receipt");
            // user_id identifies the member, while admin_id and admin_type come from the logged-in
            // session user.
            receiptData.put("user_id", member.getUserId());
            receiptData.put("admin_id", user.getUser_id_fk());
            receiptData.put("admin_type", user.getUser_type());
            receiptData.put("paid_by", mSpinnerPaidBy.getSelectedItem().toString());
            receiptData.put("payment_amount", mEdtPayment.getText().toString());
            receiptData.put("receipt_date", Objects.requireNonNull(mEdtDate.getText()).toString());
            receiptData.put("receipt_type", mSpinnerReceiptType.getSelectedItem().toString());
            receiptData.put("remarks", remark);

            submitReceiptRequest(receiptData);
        } else {
            // Only the first collected message is shown, in a red Snackbar on the root coordinator
            // layout.
            Snackbar.make(mRootLayout, error.get(0), Snackbar.LENGTH_LONG).setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark)).show();
        }
    }

    private void submitReceiptRequest(Map<String, String> params) {
        // Posts the parameters to Config.API_ADDRESS asynchronously; the loading dialog shown in
        // createReceipt stays up until a callback dismisses it.
        Call<ApiResponse> call = retrofitService.getApi().createReceipt(Config.API_ADDRESS, params);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A detached fragment returns before touching views or calling requireActivity,
                // which would throw IllegalStateException; the loading dialog is then left as it
                // is.
                if (!isAdded()) return;
                dialog.dismiss();
                // A non-2xx response or an empty body only dismisses the loader and shows nothing
                // to the user.
                if (response.isSuccessful() && response.body() != null) {
                    // A body with its error flag set shows the server's message in an error dialog
                    // and leaves the form filled for correction.
                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);

                    } else {
                        // Confirming the success dialog finishes the hosting activity and starts
                        // it again with its own intent plus the member's USER_ID extra, so the
                        // screen reopens for the same member.
                        Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(), new DialogInterface() {
                            @Override
                            public void dialogOk() {
                                requireActivity().finish();
                                startActivity(requireActivity().getIntent().putExtra("USER_ID", member.getUserId()));
                            }

                            @Override
                            public void canceled() {

                            }
                        });
                    }

                }

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!isAdded()) return;
                dialog.dismiss();
                // Retrofit reports network problems such as a lost connection or a timeout as
                // IOException, so those get a connectivity message; any other throwable shows its
                // own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }
            }
        });
    }

    private void fetchMemberInfo(Map<String, String> params) {
        // A pull-to-refresh already shows the swipe spinner, so the loading dialog is shown only
        // when no refresh is in progress.
        if (!swipeRefreshLayout.isRefreshing()) {
            dialog = LoadingDialog.show(requireActivity());
        }
        Call<MembersApiResponse> call = retrofitService.membersApi().getMembers(Config.API_ADDRESS, params);
        call.enqueue(new Callback<MembersApiResponse>() {
            @Override
            public void onResponse(Call<MembersApiResponse> call, Response<MembersApiResponse> response) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                // Any response, even one whose body carries an error, shows the form again and
                // hides the info text that an earlier failure revealed.
                receiptForm.setVisibility(View.VISIBLE);
                receiptInfo.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getError()) {
                        Dialog.dialogError(requireActivity(), "Error", "User not found please refresh and try again", null);
                    } else {
                        // Only the first returned member is used to fill the form.
                        List<Member> members = response.body().getData();
                        member = members.get(0);
                        setMember();
                    }
                }
                // The null check covers a refresh-triggered fetch when no dialog was ever shown;
                // otherwise the dialog most recently stored in the field is dismissed.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MembersApiResponse> call, Throwable t) {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                // On failure the form is hidden and the info text is shown until a later refresh
                // gets a response.
                receiptForm.setVisibility(View.GONE);
                receiptInfo.setVisibility(View.VISIBLE);
                if (dialog != null) {
                    dialog.dismiss();
                }
                Dialog.dialogError(requireActivity(), "Error", "Failed to get User Details, Please Refresh and try again", null);
            }
        });
    }
}
