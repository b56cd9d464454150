/*
 * Shows a package-wise sales report in a RecyclerView, binding one SalesHistoryPackage per
 * row_sales_history_package row with its name, count and amount. listData is the only source for
 * both getItemCount and onBindViewHolder. After addData swaps the list, notifyDataSetChanged makes
 * the view ask for the new size and rebind each visible row. Every value passes through
 * HelperMethods.cleanTextHolder before it is shown.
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
import in.welnevia.global.gym.software.model.SalesHistoryPackageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-wise sales report rows: each package with how many were sold and their total amount. It
 * starts empty until addData is called.
 */
public class SalesHistoryPackageAdapter extends RecyclerView.Adapter<SalesHistoryPackageAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 before the first report arrives instead
     * of failing on a null list.
     */
    private List<SalesHistoryPackageData.SalesHistoryPackage> listData = new ArrayList<>();
    Context context;

    public SalesHistoryPackageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows with the given list (a new report replaces the old one).
     */
    public void addData(List<SalesHistoryPackageData.SalesHistoryPackage> listData) {
        // The caller's list is kept by reference, not copied, so it must not be null: getItemCount
        // calls size() on it.
        this.listData = listData;
        // A full refresh is used because the new report may differ from the old one in length and
        // in every row.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sales_history_package, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SalesHistoryPackageData.SalesHistoryPackage sale = listData.get(position);
        holder.txtPackageName.setText(HelperMethods.cleanTextHolder(sale.getPackageName()));
        holder.txtPackageCount.setText(HelperMethods.cleanTextHolder(sale.getPackageCount()));
        // The cleaned amount follows the "Rs. " prefix, so a cleaned value of 1500 reads "Rs.
        // 1500".
        holder.txtPackageAmount.setText(String.format("Rs. %s", HelperMethods.cleanTextHolder(sale.getPackageAmount())));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Looks up the three TextViews once, when the row is created, so rebinding a recycled row
     * needs no findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtPackageName;
        private TextView txtPackageCount;
        private TextView txtPackageAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            this.txtPackageName = itemView.findViewById(R.id.txtPackageName);
            this.txtPackageCount = itemView.findViewById(R.id.txtPackageCount);
            this.txtPackageAmount = itemView.findViewById(R.id.txtPackageAmount);
        }
    }
}
