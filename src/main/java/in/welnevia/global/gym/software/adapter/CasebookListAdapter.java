/*
 * Shows cash book entries as rows; each field of a CashbookItem is bound one by one through
 * HelperMethods.cleanTextHolder. The list starts as an empty ArrayList, so the adapter can be
 * attached before data arrives and reports zero rows. setItems later swaps in the caller's list
 * and redraws every row with notifyDataSetChanged.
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
import in.welnevia.global.gym.software.model.CashBookData;

import java.util.ArrayList;
import java.util.List;

/**
 * Cash book entries: who paid or was paid, when, how, the debit or credit amount and the balance
 * after it. It starts empty until setItems is called.
 */
public class CasebookListAdapter extends RecyclerView.Adapter<CasebookListAdapter.ViewHolder> {

    /**
     * Starts empty rather than null, so getItemCount returns 0 before setItems runs. setItems
     * needs a non-null list, since size() is called on whatever list is stored.
     */
    private List<CashBookData.CashbookItem> items = new ArrayList<>();
    private Context context;

    public CasebookListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows with the given list.
     */
    public void setItems(List<CashBookData.CashbookItem> items) {
        // The caller's list is kept by reference, so later changes to it show only after another
        // notify call.
        this.items = items;
        // notifyDataSetChanged rebinds every visible row, which fits a full replacement where no
        // per-item change is known.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_casebook, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CashBookData.CashbookItem item = items.get(position);
        // Every field is shown as the text received, after cleanTextHolder; amounts and the
        // balance are not reformatted or summed here.
        holder.txtName.setText(HelperMethods.cleanTextHolder(item.getName()));
        holder.txtRegsNo.setText(HelperMethods.cleanTextHolder(item.getRegsNo()));
        holder.txtDate.setText(HelperMethods.cleanTextHolder(item.getDate()));
        holder.txtType.setText(HelperMethods.cleanTextHolder(item.getType()));
        holder.txtPaidBy.setText(HelperMethods.cleanTextHolder(item.getPaidBy()));
        // Debit and credit each fill their own column on every row; this adapter does not choose
        // between them by the entry type.
        holder.txtDebit.setText(HelperMethods.cleanTextHolder(item.getDebitAmount()));
        holder.txtCredit.setText(HelperMethods.cleanTextHolder(item.getCreditAmount()));
        holder.txtClosingBalance.setText(HelperMethods.cleanTextHolder(item.getClosingBalance()));
        holder.txtStaff.setText(HelperMethods.cleanTextHolder(item.getStaffName()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtRegsNo;
        private TextView txtDate;
        private TextView txtType;
        private TextView txtPaidBy;
        private TextView txtDebit;
        private TextView txtCredit;
        private TextView txtClosingBalance;
        private TextView txtStaff;

        public ViewHolder(View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txtName);
            this.txtRegsNo = itemView.findViewById(R.id.txtRegsNo);
            this.txtDate = itemView.findViewById(R.id.txtDate);
            this.txtType = itemView.findViewById(R.id.txtType);
            this.txtPaidBy = itemView.findViewById(R.id.txtPaidBy);
            this.txtDebit = itemView.findViewById(R.id.txtDebit);
            this.txtCredit = itemView.findViewById(R.id.txtCredit);
            this.txtClosingBalance = itemView.findViewById(R.id.txtClosingBalance);
            this.txtStaff = itemView.findViewById(R.id.txtStaff);
        }
    }
}
