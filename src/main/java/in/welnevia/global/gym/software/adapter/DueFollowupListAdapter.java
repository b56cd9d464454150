/*
 * Shows one row per due-payment record, with member id, name, mobile, paid, pending and total
 * amounts, formatted follow-up dates, the last remark and a photo. Tapping a row saves that record
 * in Preferences under the key "Customer preview" and then starts DueFollowupDetailActivity with
 * no extras. The save runs before the activity starts.
 */
package in.welnevia.global.gym.software.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.DueFollowupDetailActivity;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.helper.SecondaryHelperMethods;
import in.welnevia.global.gym.software.model.DuePayment;
import in.welnevia.global.gym.software.session.Preferences;

import java.util.List;

public class DueFollowupListAdapter extends RecyclerView.Adapter<DueFollowupListAdapter.ViewHolder> {

    /**
     * The adapter keeps the caller's list and has no method to replace it, so changes must be made
     * to that list and the caller must notify the adapter.
     */
    private List<DuePayment> listdata;
    Context context;

    public DueFollowupListAdapter(Context context, List<DuePayment> listdata) {
        this.listdata = listdata;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_due_followup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int postion) {
        DuePayment myListData = listdata.get(postion);
        holder.txt_memberId.setText(myListData.getMemberId());
        holder.txtName.setText(myListData.getName());
        // Both follow-up dates go through SecondaryHelperMethods.formatDate before display, while
        // the amounts are shown as the record holds them.
        holder.txtLastFollowUpDate.setText(SecondaryHelperMethods.formatDate(myListData.getFollowUpDate()));
        holder.txtNextFollowUpDate.setText(SecondaryHelperMethods.formatDate(myListData.getNextFollowUpDate()));
        holder.txtMobile.setText(myListData.getMobile());
        holder.txtPaid.setText(myListData.getPaid());
        holder.txtPending.setText(myListData.getPendingAmount());
        holder.txtTotal.setText(myListData.getTotal());
        // Each click builds a new Preferences and stores the record under "Customer preview"
        // before starting the detail activity. Any code reading it must use the same key.
        holder.itemView.setOnClickListener(view -> {
            Preferences pref = new Preferences(context);
            pref.saveObj("Customer preview" ,myListData);
            context.startActivity(new Intent(context, DueFollowupDetailActivity.class));
        });
        // Uses the adapter's context, not the holder view's, to load the photo.
        HelperMethods.setProfilePic(context, myListData.getImage(), holder.profile_image);
        holder.mTxtRemark.setText(myListData.getLastRemark());



    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtRemark;

        private TextView txtName;
        private TextView txt_memberId;
        private TextView txtMobile;
        private TextView txtNextFollowUpDate;
        private TextView txtLastFollowUpDate;
        private TextView txtTotal;
        private TextView txtPaid;
        private TextView txtPending;
        private ImageView profile_image;

        public ViewHolder(View itemView) {
            super(itemView);

            this.mTxtRemark = itemView.findViewById(R.id.txtRemark);
            this.txtName = itemView.findViewById(R.id.txtName);
            this.txt_memberId = itemView.findViewById(R.id.txt_memberId);
            this.txtMobile = itemView.findViewById(R.id.txtMobile);
            this.txtNextFollowUpDate = itemView.findViewById(R.id.txtNextFollowUpDate);
            this.txtLastFollowUpDate = itemView.findViewById(R.id.txtLastFollowUpDate);
            this.txtTotal = itemView.findViewById(R.id.txtTotal);
            this.txtPaid = itemView.findViewById(R.id.txtPaid);
            this.txtPending = itemView.findViewById(R.id.txtPending);
            this.profile_image = itemView.findViewById(R.id.profile_image);
        }
    }
}
