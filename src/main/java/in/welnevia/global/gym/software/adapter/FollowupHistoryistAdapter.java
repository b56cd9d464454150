/*
 * Binds FollowUpHistory entries to rows. The date line joins the formatted creation date and the
 * time, each cleaned separately, then trims the result. Message, interest level, inquiry status,
 * next follow-up and next pay date each go into their own view after cleaning. The two next dates
 * pass through SecondaryHelperMethods.formatDate first.
 */
package in.welnevia.global.gym.software.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.helper.SecondaryHelperMethods;
import in.welnevia.global.gym.software.model.FollowUpHistory;

import java.util.List;

/**
 * Past follow-ups of one record, each with its date, message and what was set for the next one.
 */
public class FollowupHistoryistAdapter extends RecyclerView.Adapter<FollowupHistoryistAdapter.ViewHolder> {

    /**
     * Kept by reference; the list must not be null, since getItemCount calls size() on it.
     */
    private List<FollowUpHistory> listdata;

    public FollowupHistoryistAdapter(List<FollowUpHistory> listdata) {
        this.listdata = listdata;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_followup_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FollowUpHistory history = listdata.get(position);
        // Each part goes through cleanText before the join, and the joined string is trimmed. A
        // formatted date with an empty time therefore gives just the date, without a trailing
        // space. cleanTextHolder then handles the result, including when both parts are empty.
        holder.txtDate.setText(HelperMethods.cleanTextHolder(String.format("%s %s",
                HelperMethods.cleanText(SecondaryHelperMethods.formatDate(history.getCreated_date())),
                HelperMethods.cleanText(history.getTime())).trim()));
        holder.txtMessage.setText(HelperMethods.cleanTextHolder(history.getMessage()));
        holder.txtInterestLevel.setText(HelperMethods.cleanTextHolder(history.getInterest_level()));
        holder.txtStatus.setText(HelperMethods.cleanTextHolder(history.getInquiry_status()));
        // The next follow-up and next pay dates get the same format-then-clean treatment as the
        // creation date.
        holder.txtNextFollowUp.setText(HelperMethods.cleanTextHolder(SecondaryHelperMethods.formatDate(history.getNext_follow_up())));
        holder.txtNextPayDate.setText(HelperMethods.cleanTextHolder(SecondaryHelperMethods.formatDate(history.getNext_pay_date())));
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDate;
        private TextView txtMessage;
        private TextView txtInterestLevel;
        private TextView txtStatus;
        private TextView txtNextFollowUp;
        private TextView txtNextPayDate;

        public ViewHolder(View itemView) {
            super(itemView);
            this.txtDate = itemView.findViewById(R.id.txtDate);
            this.txtMessage = itemView.findViewById(R.id.txtMessage);
            this.txtInterestLevel = itemView.findViewById(R.id.txtInterestLevel);
            this.txtStatus = itemView.findViewById(R.id.txtStatus);
            this.txtNextFollowUp = itemView.findViewById(R.id.txtNextFollowUp);
            this.txtNextPayDate = itemView.findViewById(R.id.txtNextPayDate);
        }
    }
}
