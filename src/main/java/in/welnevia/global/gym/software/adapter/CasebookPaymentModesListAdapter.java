/*
 * Shows one row per payment mode from CashbookPaymentModeItem data, with the mode name and its
 * amount. The adapter holds an empty list until setItems replaces it and calls
 * notifyDataSetChanged to redraw.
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
import in.welnevia.global.gym.software.model.CashBookPaymentModesData;

import java.util.ArrayList;
import java.util.List;

/**
 * Cash book by payment mode: one row per mode with the amount paid by it. It starts empty until
 * setItems is called.
 */
public class CasebookPaymentModesListAdapter extends RecyclerView.Adapter<CasebookPaymentModesListAdapter.ViewHolder> {

    private List<CashBookPaymentModesData.CashbookPaymentModeItem> items = new ArrayList<>();
    private Context context;

    public CasebookPaymentModesListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows with the given list.
     */
    public void setItems(List<CashBookPaymentModesData.CashbookPaymentModeItem> items) {
        // Kept by reference; the list must not be null, since getItemCount calls size() on it.
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_casebook_payment_mode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CashBookPaymentModesData.CashbookPaymentModeItem item = items.get(position);
        holder.txtMethod.setText(HelperMethods.cleanTextHolder(item.getMethod()));
        // The "Rs. " prefix is added to whatever cleanTextHolder returns for the amount, so an
        // amount of 1500 shows as "Rs. 1500".
        holder.txtAmount.setText(String.format("Rs. %s", HelperMethods.cleanTextHolder(item.getAmount())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtMethod;
        private TextView txtAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            this.txtMethod = itemView.findViewById(R.id.txtMethod);
            this.txtAmount = itemView.findViewById(R.id.txtAmount);
        }
    }
}
