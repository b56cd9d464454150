package in.welnevia.global.gym.software.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.Data;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Payment;
import in.welnevia.global.gym.software.utils.Tools;

/**
 * Receipt of the payment that the payment list saved under PrefKeys.PREVIEW_PAYMENT before
 * starting this screen; nothing is fetched from the server. With no saved payment the screen
 * closes.
 */
public class PaymentReceipt extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_receipt);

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
