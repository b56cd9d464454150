/*
 * Shows payment records, passing each field through HelperMethods.cleanTextHolder before display.
 * Tapping a row saves that Payment into Preferences under PrefKeys.PREVIEW_PAYMENT and then starts
 * PaymentReceipt. The Intent carries no extras, so the payment travels only through preferences.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.PaymentReceipt;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Payment;
import in.welnevia.global.gym.software.session.Preferences;

import java.util.List;

public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.ViewHolder> {

    private List<Payment> listdata;
    /**
     * Used to start PaymentReceipt. With a non-activity context, Android requires
     * FLAG_ACTIVITY_NEW_TASK, which is not set here.
     */
    private Context context;

    /**
     * The list is fixed at construction with no setter, so showing new data means the caller
     * changes this same list and notifies the adapter.
     */
    public PaymentListAdapter(Context c,List<Payment> listdata) {
        this.listdata = listdata;
        this.context = c;
    }

    @Override
    public PaymentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_payment, parent, false);
        return new PaymentListAdapter.ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(PaymentListAdapter.ViewHolder holder, int position) {
        Payment payment = listdata.get(position);

        holder.itemView.setOnClickListener(v ->{
            // The payment is saved before startActivity so the stored value is already present
            // when PaymentReceipt is created.
            new Preferences(context).saveObj(PrefKeys.PREVIEW_PAYMENT,payment);
            context.startActivity(new Intent(context, PaymentReceipt.class));
        });

        holder.txtDate.setText(HelperMethods.cleanTextHolder(payment.getDate()));
        holder.txtEntryType.setText(HelperMethods.cleanTextHolder(payment.getType()));
        holder.txtMemberNO.setText(HelperMethods.cleanTextHolder(payment.getMemberId()));
        // The name is joined before cleaning, so a null part reaches cleanTextHolder as the text
        // "null" within the string.
        holder.txtName.setText(HelperMethods.cleanTextHolder(String.format("%s %s",payment.getFirstName(),payment.getLastName())));
        holder.txtRemark.setText(HelperMethods.cleanTextHolder(payment.getRemarks()));
        holder.txtRs.setText(HelperMethods.cleanTextHolder(payment.getAmount()));
    }


    @Override
    public int getItemCount() {
        return listdata.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtRs,txtName,txtMemberNO,txtEntryType,txtDate,txtRemark;

        public ViewHolder(View itemView) {
            super(itemView);
            txtRs = itemView.findViewById(R.id.txtRs);
            txtName = itemView.findViewById(R.id.txtName);
            txtMemberNO = itemView.findViewById(R.id.txtMemberNO);
            txtEntryType = itemView.findViewById(R.id.txtEntryType);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtRemark = itemView.findViewById(R.id.txtRemark);

        }
    }
}
