/*
 * Shows PaymentReport rows with the member's joined name, registration number, amount, paid-by
 * value, date and receipt type, each through cleanTextHolder. The adapter begins with an empty
 * list, so it can be attached before loading. setItems swaps in the loaded list and redraws with
 * notifyDataSetChanged.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.PaymentReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment report rows (member, amount, mode, date, receipt type). It starts empty until setItems
 * is called.
 */
public class PaymentReportListAdapter extends RecyclerView.Adapter<PaymentReportListAdapter.ViewHolder> {

    /**
     * Empty rather than null, so getItemCount returns 0 until setItems runs.
     */
    private List<PaymentReport> items = new ArrayList<>();
    private Context context;

    public PaymentReportListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows with the given list.
     */
    public void setItems(List<PaymentReport> items) {
        // Stored by reference; the list passed in must not be null, since getItemCount calls
        // size() on it.
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_payment_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaymentReport report = items.get(position);
        // A null first or last name becomes the word "null" in the joined string, because
        // String.format prints null that way.
        holder.txtName.setText(HelperMethods.cleanTextHolder(String.format("%s %s", report.getFirstName(), report.getLastName())));
        holder.txtRegsNo.setText(HelperMethods.cleanTextHolder(report.getRegsNo()));
        // The amount and date are shown as received, with no currency prefix and no date
        // formatting applied here.
        holder.txtAmount.setText(HelperMethods.cleanTextHolder(report.getAmount()));
        holder.txtPaidBy.setText(HelperMethods.cleanTextHolder(report.getPaidBy()));
        holder.txtDate.setText(HelperMethods.cleanTextHolder(report.getDate()));
        holder.txtReceiptType.setText(HelperMethods.cleanTextHolder(report.getReceiptType()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtRegsNo;
        private TextView txtAmount;
        private TextView txtPaidBy;
        private TextView txtDate;
        private TextView txtReceiptType;

        public ViewHolder(View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txtName);
            this.txtRegsNo = itemView.findViewById(R.id.txtRegsNo);
            this.txtAmount = itemView.findViewById(R.id.txtAmount);
            this.txtPaidBy = itemView.findViewById(R.id.txtPaidBy);
            this.txtDate = itemView.findViewById(R.id.txtDate);
            this.txtReceiptType = itemView.findViewById(R.id.txtReceiptType);
        }
    }
}
