/*
 * Shows sales history entries, each with date, amount, package name, validity and a
 * start-to-expiry span. The list arrives later through addSalesHistory, which replaces it and
 * redraws every row; until then the count is 0. The access string given at construction decides,
 * row by row, whether the edit and delete buttons show and forward to the PackagesListener. Rows
 * whose start and expiry dates both exist and differ open PaymentReceipt with the entry's payment
 * ID when tapped.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.PaymentReceipt;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.interfaces.PackagesListener;
import in.welnevia.global.gym.software.model.SalesHistory;

import java.util.List;

public class SalesHistoryAdapter extends RecyclerView.Adapter<SalesHistoryAdapter.SalesHistoryViewHolder> {
    /**
     * Null until addSalesHistory is called; held by reference, not copied.
     */
    List<SalesHistory> items;
    PackagesListener listener;
    /**
     * Only "ADMIN_VIEW" shows the edit and delete buttons, and any other value hides them. It must
     * be non-null, because bind calls equals on it.
     */
    String accessType;

    public SalesHistoryAdapter(PackagesListener listener, String access) {
        this.listener = listener;
        accessType = access;
    }

    /**
     * Swaps in the caller's list and redraws all rows, since no finer change notice is given.
     */
    public void addSalesHistory(List<SalesHistory> salesHistories) {
        items = salesHistories;
        notifyDataSetChanged();
    }

    @Override
    public SalesHistoryAdapter.SalesHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.row_sales_history_item, parent, false);
        return new SalesHistoryViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(SalesHistoryViewHolder holder, final int position) {

        holder.bind(items.get(position), listener, accessType);
        // The receipt click is attached only when both dates are present and differ; equal dates
        // hide the receipt view instead, and missing dates show it as the row's layout does. A
        // reused row drops the click and the receipt view's state of the row it showed before.
        holder.itemView.setOnClickListener(null);
        if (items.get(position).getStartDate() != null && items.get(position).getExpireDate() != null) {
            if (items.get(position).getStartDate().equals(items.get(position).getExpireDate()))
                holder.viewReceipt.setVisibility(View.GONE);
            else {
                holder.viewReceipt.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(view -> {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, PaymentReceipt.class);
                    // Reads the entry at the bind-time position when tapped, so the list must
                    // still hold that entry at that index.
                    intent.putExtra("PAYMENT_ID", items.get(position).getPaymentId());
                    context.startActivity(intent);
                });
            }
        } else {
            holder.viewReceipt.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list has been set yet, so the list shows empty until one is.
        return items != null ? items.size() : 0;
    }

    /**
     * Keeps the row's views, found once at creation, and fills them in bind.
     */
    public static class SalesHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView viewReceipt, txtDate, txtAmount, packageName, txtValidity, txtDuration;
        ImageView editPackage, deletePackage;

        public SalesHistoryViewHolder(View itemView) {
            super(itemView);
            viewReceipt = itemView.findViewById(R.id.viewReceipt);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            packageName = itemView.findViewById(R.id.packageName);
            txtValidity = itemView.findViewById(R.id.txtValidity);
            txtDuration = itemView.findViewById(R.id.txtDuration);
            editPackage = itemView.findViewById(R.id.package_edit);
            deletePackage = itemView.findViewById(R.id.package_delete);
        }

        public void bind(final SalesHistory data, final PackagesListener listener, String accessType) {

            txtDate.setText(data.getDate());
            txtAmount.setText(data.getAmount());
            // A missing package name shows as "N/A"; date and amount are shown as the entry gives
            // them.
            packageName.setText(data.getPackageName() != null ? data.getPackageName() : "N/A");
            // Validity text is built by DataProcessor.parseDuration from the entry's month and day
            // counts.
            txtValidity.setText(DataProcessor.parseDuration(data.getDurationMonth(), data.getDurationDay()));
            // Each missing end of the span is replaced by "N/A", so an entry with no expiry date
            // reads "<start> to N/A".
            txtDuration.setText(String.format("%s to %s", ((data.getStartDate() != null ? data.getStartDate() : "N/A")), ((data.getExpireDate() != null ? data.getExpireDate() : "N/A"))));

            if (accessType.equals("ADMIN_VIEW")) {
                // Delete passes the payment ID as a string and the position read at click time,
                // which can differ from the bind-time position if rows have moved. Edit passes the
                // whole entry.
                deletePackage.setOnClickListener(v -> listener.deletePackage(String.valueOf(data.getPaymentId()), getAdapterPosition()));
                editPackage.setOnClickListener(v -> listener.editPackage(data));
                editPackage.setVisibility(View.VISIBLE);
                deletePackage.setVisibility(View.VISIBLE);
            } else {
                editPackage.setVisibility(View.GONE);
                deletePackage.setVisibility(View.GONE);

            }

        }
    }

}
