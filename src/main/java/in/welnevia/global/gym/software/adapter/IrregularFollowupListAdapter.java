/*
 * Lists members with irregular attendance. Each row is filled with name, punch id, registration
 * number, join and expiry dates, counts of present and absent days, and the last present day. The
 * list and context come from the constructor, and the list is read directly, with no method here
 * to replace it. A tap on a row turns the member into a renewal follow-up record, stores it in
 * preferences, and then opens the follow-up detail screen.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.FollowupDetailActivity;
import in.welnevia.global.gym.software.model.IrregularFollowUp;
import in.welnevia.global.gym.software.model.RenewalFollowUp;
import in.welnevia.global.gym.software.session.Preferences;

import java.util.List;

public class IrregularFollowupListAdapter
        extends RecyclerView.Adapter<IrregularFollowupListAdapter.ViewHolder> {
    private List<IrregularFollowUp> listdata;
    /**
     * Used both to build the preferences store and to start the detail activity when a row is
     * tapped.
     */
    Context context;
    public IrregularFollowupListAdapter(Context context, List<IrregularFollowUp> listdata) {
        this.listdata = listdata;
        this.context = context;
    }

    @NonNull
    @Override
    public IrregularFollowupListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.row_irregular_item, parent, false);
        return new IrregularFollowupListAdapter.ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull IrregularFollowupListAdapter.ViewHolder holder, int position) {
        final IrregularFollowUp myListData = listdata.get(position);

        // The detail screen reads the tapped member back from "selected renewal key", as a
        // renewal follow-up.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only user id, registration number, name and expiry date carry over; the other
                // six fields of the follow-up are blank strings. The save comes before the
                // activity starts, so the record is stored by the time the detail screen opens.
                new Preferences(context).saveObj("selected renewal key", new RenewalFollowUp(myListData.getUserId(),
                        myListData.getRegNo(), myListData.getName(), "", "", myListData.getExpireDate(), "", "", "", ""));
                context.startActivity(new Intent(context, FollowupDetailActivity.class));
            }
        });
        // Texts are rewritten on every bind, because a recycled holder still shows the previous
        // member's values until they are overwritten.
        holder.txtName.setText(myListData.getName());
        holder.txtpunchid.setText(myListData.getPunchId());
        holder.absent_days.setText(myListData.getAbsent());
        holder.last_present_day.setText(myListData.getMaxDate());
        holder.txt_memberId.setText(myListData.getRegNo());
        holder.txtEndDate.setText(myListData.getExpireDate());
        holder.txtjoiningDate.setText(myListData.getJoinDate());
        holder.present_days.setText(myListData.getPresent());


    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }


    /**
     * Holds the row's text views, looked up once per inflated row so that binding does no view
     * searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txt_memberId, txtpunchid, txtjoiningDate,
                txtEndDate, absent_days, present_days,
                last_present_day, txtRemark;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txt_memberId = itemView.findViewById(R.id.txt_memberId);
            txtpunchid = itemView.findViewById(R.id.txtpunchid);
            txtjoiningDate = itemView.findViewById(R.id.txtjoiningDate);
            txtEndDate = itemView.findViewById(R.id.txtEndDate);
            absent_days = itemView.findViewById(R.id.absent_days);
            present_days = itemView.findViewById(R.id.present_days);
            last_present_day = itemView.findViewById(R.id.last_present_day);
            txtRemark = itemView.findViewById(R.id.txtRemark);
        }
    }
}
