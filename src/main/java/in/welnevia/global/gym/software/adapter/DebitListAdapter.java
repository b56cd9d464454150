/*
 * Shows one row for each element of an array of lists, and each row's receipt link opens the
 * PaymentReceipt screen. Only the array's length is read, and it sets the row count. Every row's
 * link starts the same activity through the adapter's context, with no extras.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.PaymentReceipt;

import java.util.List;

public class DebitListAdapter extends RecyclerView.Adapter<DebitListAdapter.ViewHolder>{

    /**
     * A raw List array; each element is one row.
     */
    private List[] listdata;
    Context context;

    public DebitListAdapter(List[]listdata, Context context) {
        this.listdata = listdata;
        this.context = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_debitlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The listener is set on every bind. It builds a plain Intent with no extras, so every row
        // opens the same PaymentReceipt screen.
        holder.mViewReceipt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                context.startActivity(new Intent(context,
                        PaymentReceipt.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the array length: an array of 3 lists gives 3 rows.
        return listdata.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtName, mTxtMemberNO, mTxtRemark, mViewReceipt;

        public ViewHolder(View itemView) {
            super(itemView);
            mTxtName = itemView.findViewById(R.id.txtName);
            mTxtMemberNO = itemView.findViewById(R.id.txtMemberNO);
            mTxtRemark = itemView.findViewById(R.id.txtRemark);
            mViewReceipt = itemView.findViewById(R.id.viewReceipt);
        }
    }
}
