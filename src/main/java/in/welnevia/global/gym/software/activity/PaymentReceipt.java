/*
 * Fills one receipt layout from one of two sources. A "PAYMENT_ID" extra takes priority and starts
 * an asynchronous fetch whose result fills the layout and reveals the sale-only rows. Otherwise
 * the saved preview payment fills the shared fields at once. The two setReceipt overloads write
 * different subsets of the same views, so each source leaves the other's fields at their layout
 * defaults.
 */
package in.welnevia.global.gym.software.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ReceiptResponse;
import in.welnevia.global.gym.software.helper.Data;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Payment;
import in.welnevia.global.gym.software.model.Receipt;
import in.welnevia.global.gym.software.utils.LoadingDialog;
import in.welnevia.global.gym.software.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receipt of the payment that the payment list saved under PrefKeys.PREVIEW_PAYMENT before
 * starting this screen. Started with a "PAYMENT_ID" extra (a sale of the sales history), the
 * sale's receipt is fetched from the server instead. With neither the screen closes.
 */
public class PaymentReceipt extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_receipt);

        // The extra is checked first, so a fetched sale receipt wins even when a preview payment
        // is also saved.
        if (getIntent().hasExtra("PAYMENT_ID")) {
            // The toolbar goes up before the request, so the screen has its title and up arrow
            // while loading.
            initToolbar();
            loadReceipt(getIntent().getStringExtra("PAYMENT_ID"));
            return;
        }
        // Read back from the entry that the payment list saved before starting this screen.
        Payment payment = Data.getPreviewedPayment(this);
        if (payment == null) {
            finish();
            return;
        }

        initToolbar();
        setReceipt(payment);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Payment Receipt");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this, R.color.colorPrimary);
    }

    /**
     * Fills the fields a list payment carries. The two names are cleaned, joined with a space and
     * trimmed, so an empty part leaves no stray space. Receipt-only rows such as duration and
     * payable stay hidden.
     */
    private void setReceipt(Payment payment) {
        ((TextView) findViewById(R.id.receipt_no)).setText(HelperMethods.cleanTextHolder(payment.getPaymentId()));
        ((TextView) findViewById(R.id.receipt_date)).setText(HelperMethods.cleanTextHolder(payment.getDate()));
        ((TextView) findViewById(R.id.receipt_name)).setText(HelperMethods.cleanTextHolder(String.format("%s %s", HelperMethods.cleanText(payment.getFirstName()), HelperMethods.cleanText(payment.getLastName())).trim()));
        ((TextView) findViewById(R.id.receipt_member_no)).setText(HelperMethods.cleanTextHolder(payment.getRegNo()));
        ((TextView) findViewById(R.id.receipt_entry_type)).setText(HelperMethods.cleanTextHolder(payment.getType()));
        ((TextView) findViewById(R.id.receipt_type)).setText(HelperMethods.cleanTextHolder(payment.getReceiptType()));
        ((TextView) findViewById(R.id.receipt_join_date)).setText(HelperMethods.cleanTextHolder(payment.getJoinDate()));
        ((TextView) findViewById(R.id.receipt_expire_date)).setText(HelperMethods.cleanTextHolder(payment.getExpireDate()));
        ((TextView) findViewById(R.id.receipt_discount)).setText(HelperMethods.cleanTextHolder(payment.getDiscount()));
        ((TextView) findViewById(R.id.receipt_gst)).setText(HelperMethods.cleanTextHolder(payment.getGst()));
        ((TextView) findViewById(R.id.receipt_amount)).setText(HelperMethods.cleanTextHolder(payment.getAmount()));
        ((TextView) findViewById(R.id.receipt_remark)).setText(HelperMethods.cleanTextHolder(payment.getRemarks()));
    }

    /**
     * A loading dialog covers the screen while the request runs. Retrofit delivers both callbacks
     * on the main thread, so they may touch views directly.
     */
    private void loadReceipt(String paymentId) {
        LoadingDialog dialog = LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "get-user-receipt");
        params.put("payment_id", paymentId);
        RetrofitService.initializeRetrofitService().getApi().getUserReceipt(Config.API_ADDRESS, params).enqueue(new Callback<ReceiptResponse>() {
            @Override
            public void onResponse(Call<ReceiptResponse> call, Response<ReceiptResponse> response) {
                // The dialog is dismissed first on every path, so it never outlives the request.
                dialog.dismiss();
                // Only a successful response with a body is acted on. When the server flags an
                // error, its message is shown; otherwise the receipt is filled.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getError()) {
                        Dialog.dialogError(PaymentReceipt.this, "Error", response.body().getMsg(), null);
                    } else {
                        setReceipt(response.body().getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ReceiptResponse> call, Throwable t) {
                dialog.dismiss();
                // Any transport failure, such as no connection or a timeout, shows the same
                // connection message.
                Dialog.dialogError(PaymentReceipt.this, ": (", "Please check your Internet connection and try again", null);
            }
        });
    }

    private void setReceipt(Receipt receipt) {
        // The sale rows become visible before they are filled. Date, entry type, receipt type and
        // remark are not written by this overload.
        findViewById(R.id.receipt_sale_rows).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.receipt_no)).setText(HelperMethods.cleanTextHolder(receipt.getReceiptNo()));
        ((TextView) findViewById(R.id.receipt_name)).setText(HelperMethods.cleanTextHolder(receipt.getName()));
        ((TextView) findViewById(R.id.receipt_member_no)).setText(HelperMethods.cleanTextHolder(receipt.getRegsNo()));
        ((TextView) findViewById(R.id.receipt_join_date)).setText(HelperMethods.cleanTextHolder(receipt.getJoinDate()));
        ((TextView) findViewById(R.id.receipt_expire_date)).setText(HelperMethods.cleanTextHolder(receipt.getExpireDate()));
        ((TextView) findViewById(R.id.receipt_discount)).setText(HelperMethods.cleanTextHolder(receipt.getDiscountAmt()));
        ((TextView) findViewById(R.id.receipt_gst)).setText(HelperMethods.cleanTextHolder(receipt.getGstAmt()));
        ((TextView) findViewById(R.id.receipt_amount)).setText(HelperMethods.cleanTextHolder(receipt.getAmount()));
        ((TextView) findViewById(R.id.receipt_duration)).setText(HelperMethods.cleanTextHolder(DataProcessor.parseDuration(receipt.getDurationMonth(), receipt.getDurationDay())));
        ((TextView) findViewById(R.id.receipt_outstanding)).setText(HelperMethods.cleanTextHolder(receipt.getOutstandAmt()));
        ((TextView) findViewById(R.id.receipt_payable)).setText(HelperMethods.cleanTextHolder(receipt.getPayableAmt()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the receipt and returns to the list or history that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
