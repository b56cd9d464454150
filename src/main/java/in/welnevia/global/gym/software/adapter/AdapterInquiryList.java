/*
 * Binds each BaseModel inquiry to a row showing the name, mobile, what the inquiry is for, the
 * inquiry and next follow-up dates, and the remark, each passed through
 * HelperMethods.cleanTextHolder. The click handler works in a fixed order: it stores the inquiry
 * in Preferences, starts DataListDetailActivity, and only then calls the optional listener. The
 * detail screen therefore opens whether or not a listener is set.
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
import in.welnevia.global.gym.software.activity.DataListDetailActivity;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.helper.SecondaryHelperMethods;
import in.welnevia.global.gym.software.model.BaseModel;
import in.welnevia.global.gym.software.session.Preferences;

import java.util.List;

/**
 * Lists inquiries. Tapping a row saves the inquiry under "SELECTED_INQUIRY_KEY" and opens its
 * detail screen, which reads it from there; the listener, if one is set, is told as well.
 */
public class AdapterInquiryList extends RecyclerView.Adapter<AdapterInquiryList.ViewHolder> {

    /**
     * Held by reference, not copied; changes the caller makes to this list appear only after a
     * notify call on the adapter.
     */
    private List<BaseModel> listdata;
    /**
     * Used both to open Preferences and to start the detail activity from a row click.
     */
    private Context context;
    private OnClickListener onClickListener = null;

    public AdapterInquiryList(Context context, List<BaseModel> listdata) {
        this.context = context;
        this.listdata = listdata;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_inquiry_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseModel inquiry = listdata.get(position);

        // Both name parts go through %s, so a null part prints as the word "null" in the joined
        // text before cleanTextHolder sees it.
        holder.txtName.setText(HelperMethods.cleanTextHolder(String.format("%s %s", inquiry.getFirstName(), inquiry.getLastName())));
        holder.txtMobile.setText(HelperMethods.cleanTextHolder(inquiry.getContactNumber()));
        holder.txtInquiryFor.setText(HelperMethods.cleanTextHolder(inquiry.getInquiryFor()));
        // Dates are formatted by SecondaryHelperMethods.formatDate first and then cleaned for
        // display.
        holder.txtEnqDate.setText(HelperMethods.cleanTextHolder(SecondaryHelperMethods.formatDate(inquiry.getEnqDate())));
        holder.txtNextFollowUpDate.setText(HelperMethods.cleanTextHolder(SecondaryHelperMethods.formatDate(inquiry.getNextFollowUpDate())));
        holder.txtRemark.setText(HelperMethods.cleanTextHolder(inquiry.getMemRemark()));

        // The lambda captures this row's inquiry and the position from bind time; the listener
        // gets that position, not one re-read at click time.
        holder.itemView.setOnClickListener(view -> {
            // Saved before startActivity, so the object is already stored when the detail screen
            // starts. Each later tap overwrites the same key.
            new Preferences(context).saveObj("SELECTED_INQUIRY_KEY", inquiry);
            context.startActivity(new Intent(context, DataListDetailActivity.class));
            if (onClickListener != null) {
                onClickListener.onItemClick(view, inquiry, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public interface OnClickListener {
        void onItemClick(View view, BaseModel obj, int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtMobile;
        private TextView txtInquiryFor;
        private TextView txtEnqDate;
        private TextView txtNextFollowUpDate;
        private TextView txtRemark;

        public ViewHolder(View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txtName);
            this.txtMobile = itemView.findViewById(R.id.txtMobile);
            this.txtInquiryFor = itemView.findViewById(R.id.txtInquiryFor);
            this.txtEnqDate = itemView.findViewById(R.id.txtEnqDate);
            this.txtNextFollowUpDate = itemView.findViewById(R.id.txtNextFollowUpDate);
            this.txtRemark = itemView.findViewById(R.id.txtRemark);
        }
    }
}
