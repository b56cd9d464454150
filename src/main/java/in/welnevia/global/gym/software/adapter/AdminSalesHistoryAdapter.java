/*
 * Shows sales history records for an admin screen. Each row gives the buyer's name, registration
 * number, date, amount in rupees, package name, a validity text built from the month and day
 * counts, and the start-to-expiry range. addSalesHistory swaps in a new list and redraws every
 * row. The listener and access type passed to the constructor are kept in fields.
 */
package in.welnevia.global.gym.software.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.interfaces.PackagesListener;
import in.welnevia.global.gym.software.model.SalesHistory;

import java.util.List;

public class AdminSalesHistoryAdapter extends RecyclerView.Adapter<AdminSalesHistoryAdapter.SalesHistoryViewHolder> {
    /**
     * Null until addSalesHistory is first called. getItemCount guards against that null.
     */
    List<SalesHistory> items;
    PackagesListener listener;
    String accessType;

    public AdminSalesHistoryAdapter(PackagesListener listener, String accessType) {
        this.listener = listener;
        this.accessType = accessType;
    }

    /**
     * The list passed in replaces the old one, and notifyDataSetChanged rebinds every row without
     * a diff, so there are no item animations.
     */
    public void addSalesHistory(List<SalesHistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SalesHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_admin_sales_history, parent, false);

        return new SalesHistoryViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull SalesHistoryViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set, so the list shows empty until one is.
        return items != null ? items.size() : 0;
    }

    public static class SalesHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView name, regsNo, txtAmount, txtDate, packageName, txtValidity, txtDuration;

        public SalesHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            regsNo = itemView.findViewById(R.id.regs_no);
            txtDate = itemView.findViewById(R.id.date);
            txtAmount = itemView.findViewById(R.id.amount);
            packageName = itemView.findViewById(R.id.entry_type);
            txtValidity = itemView.findViewById(R.id.remark);
            txtDuration = itemView.findViewById(R.id.duration);
        }

        public void bind(SalesHistory data) {

            // String.format prints a null first or last name as the word "null".
            name.setText(String.format("%s %s", data.getFirstName(), data.getLastName()));
            regsNo.setText(data.getRegsNo());
            txtDate.setText(data.getDate());
            // The amount is shown as given, after a fixed "Rs." prefix, with no number formatting
            // applied.
            txtAmount.setText(String.format("Rs. %s", data.getAmount()));
            // A missing package name, start date or expiry date is shown as "N/A".
            packageName.setText(data.getPackageName() != null ? data.getPackageName() : "N/A");
            // DataProcessor.parseDuration turns the month and day counts into the validity text.
            txtValidity.setText(String.format("Validity: %s", DataProcessor.parseDuration(data.getDurationMonth(), data.getDurationDay())));

            txtDuration.setText(String.format("%s to %s",
                    data.getStartDate() != null ? data.getStartDate() : "N/A",
                    data.getExpireDate() != null ? data.getExpireDate() : "N/A"
            ));

        }
    }
}
