/*
 * Shows members with outstanding payments. setPendingPaymentData copies the given rows into the
 * adapter's own list. bind fills name, mobile, join and expiry dates, package, duration,
 * registration number and amounts, using "N/A" for empty strings. The follow-up button opens
 * DueFollowupDetailActivity with the member's USER_ID. The receipt button asks the hosting
 * HomeActivity to open CreateReceiptFragment for that user.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.DueFollowupDetailActivity;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.fragment.CreateReceiptFragment;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.model.AdminPendingPayment;

import java.util.ArrayList;
import java.util.List;

public class PendingPaymentAdapter extends RecyclerView.Adapter<PendingPaymentAdapter.PendingPaymentViewHolder> {

    /**
     * Owned by the adapter and never reassigned, so it is never null.
     */
    private List<AdminPendingPayment> pendingPaymentData = new ArrayList<>();

    /**
     * Replaces the rows, so reloading into the same adapter shows each member once.
     */
    public void setPendingPaymentData(List<AdminPendingPayment> pendingPaymentData) {
        this.pendingPaymentData.clear();
        this.pendingPaymentData.addAll(pendingPaymentData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PendingPaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pending_payment, parent, false);
        return new PendingPaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PendingPaymentViewHolder holder, int position) {
        holder.bind(pendingPaymentData.get(position));
    }

    @Override
    public int getItemCount() {
        return pendingPaymentData != null ? pendingPaymentData.size() : -1;
    }

    public static class PendingPaymentViewHolder extends RecyclerView.ViewHolder {

        TextView name, mobileNo, joinExpireDate, packageType, packageDuration, regsNo,pendingAmount,paidAmount;
        Button followUpBtn,receiptBtn;


        public PendingPaymentViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.pending_name);
            mobileNo = itemView.findViewById(R.id.pending_mobile_no);
            joinExpireDate = itemView.findViewById(R.id.join_expire_date);
            packageType = itemView.findViewById(R.id.package_type);
            packageDuration = itemView.findViewById(R.id.package_duration);
            regsNo = itemView.findViewById(R.id.pending_regs_no);
            pendingAmount = itemView.findViewById(R.id.pending_amount);
            paidAmount = itemView.findViewById(R.id.paid_amount);
            followUpBtn = itemView.findViewById(R.id.btn_follow_up);
            receiptBtn = itemView.findViewById(R.id.btn_create_receipt);
        }

        public void bind(AdminPendingPayment pendingPaymentData) {
            // With both name parts the text is "first last", with one it is that part alone. With
            // neither, setText is not called and the view keeps whatever it showed before.
            if (pendingPaymentData.getFirstName() != null && pendingPaymentData.getLastName() != null) {
                name.setText(String.format("%s %s", pendingPaymentData.getFirstName(), pendingPaymentData.getLastName()));
            } else if (pendingPaymentData.getFirstName() != null) {
                name.setText(pendingPaymentData.getFirstName());
            } else if (pendingPaymentData.getLastName() != null) {
                name.setText(pendingPaymentData.getLastName());
            }
            // An empty string shows as "N/A"; each getter used this way must not return null,
            // since equals is called on its result.
            mobileNo.setText(!pendingPaymentData.getMobileNo().equals("") ? pendingPaymentData.getMobileNo() : "N/A");

            // Only the join date decides between "N/A" and the range; the expiry date is appended
            // as is, giving "J - E" for join date J and expiry E.
            joinExpireDate.setText(!pendingPaymentData.getJoinDate().equals("") ? pendingPaymentData.getJoinDate()+" - "+pendingPaymentData.getExpireDate() : "N/A");
            packageType.setText(!pendingPaymentData.getPackageType().equals("") ? pendingPaymentData.getPackageType() : "N/A");
            // parseDuration runs twice with the same inputs, once to test for an empty result and
            // once to display it.
            packageDuration.setText(!DataProcessor.parseDuration(pendingPaymentData.getDurationMonth(),pendingPaymentData.getDurationDays()).equals("") ? DataProcessor.parseDuration(pendingPaymentData.getDurationMonth(),pendingPaymentData.getDurationDays()) : "N/A");
            regsNo.setText(!pendingPaymentData.getRegsNo().equals("") ? pendingPaymentData.getRegsNo() : "N/A");
            pendingAmount.setText(!pendingPaymentData.getPending().equals("") ? pendingPaymentData.getPending() : "N/A");
            paidAmount.setText(!pendingPaymentData.getPaid().equals("") ? pendingPaymentData.getPaid() : "N/A");
            // Taken from the row view; the receipt button casts it to HomeActivity, so the list
            // must be hosted directly in that activity.
            Context context = name.getContext();
            followUpBtn.setOnClickListener(v -> {
                Intent dueIntent = new Intent(context, DueFollowupDetailActivity.class);
                // The member is passed to the follow-up screen under the key "USER_ID".
                dueIntent.putExtra("USER_ID", pendingPaymentData.getUserId());
                context.startActivity(dueIntent);
            });

            receiptBtn.setOnClickListener(v-> {
                ((HomeActivity)context).openFragment(CreateReceiptFragment.newInstance(pendingPaymentData.getUserId()),"Create Receipt");
            });
        }
    }
}
