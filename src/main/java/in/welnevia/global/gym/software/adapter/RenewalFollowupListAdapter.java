/*
 * Binds a caller-supplied list of RenewalFollowUp records to RecyclerView rows, inflating one
 * row_renewal_item layout per row. The list is taken at construction and read directly on every
 * bind and count, so changes to it show only after the caller notifies the adapter. Each bind
 * fills the text views through HelperMethods.cleanTextHolder and loads the profile picture with
 * the stored Context. It also wires a row click that goes to the optional listener given through
 * setOnClickListener.
 */
package in.welnevia.global.gym.software.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.RenewalFollowUp;

import java.util.List;

public class RenewalFollowupListAdapter extends RecyclerView.Adapter<RenewalFollowupListAdapter.ViewHolder> {
    /**
     * Stays null until setOnClickListener is called; row clicks are ignored while it is null.
     */
    private OnClickListener onClickListener = null;
    /**
     * Held by reference, not copied, so the caller's later edits to this list are what the adapter
     * reads.
     */
    private List<RenewalFollowUp> listdata;
    /**
     * Context handed to HelperMethods.setProfilePic on every bind; it is the one given at
     * construction, not the parent view's.
     */
    Context context;

    public RenewalFollowupListAdapter(List<RenewalFollowUp> listdata, Context context) {
        this.listdata = listdata;
        this.context = context;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.row_renewal_item, parent, false);
        return new ViewHolder(listItem);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        final RenewalFollowUp followup = listdata.get(position);

        // The listener field is read when the click happens, not at bind time, so a listener set
        // after rows are bound still gets clicks. The position passed is the one captured when the
        // row was bound.
        holder.itemView.setOnClickListener(view -> {
            if (onClickListener == null) return;
            onClickListener.onItemClick(view, followup, position);
        });

        // Every displayed value goes through cleanTextHolder first, so how null or blank fields
        // look is decided there, not here.
        holder.mTxtRemark.setText(HelperMethods.cleanTextHolder(followup.getLastRemark()));
        holder.txt_memberId.setText(HelperMethods.cleanTextHolder(followup.getMemberId()));
        holder.txtExpireDate.setText(HelperMethods.cleanTextHolder(followup.getExpireDate()));
        holder.txtLastFollowUpDate.setText(HelperMethods.cleanTextHolder(followup.getLastFollowUpDate()));
        holder.txtNextFollowUpDate.setText(HelperMethods.cleanTextHolder(followup.getNextFollowUpDate()));
        holder.txtName.setText(HelperMethods.cleanTextHolder(followup.getName()));
        holder.txtMobile.setText(HelperMethods.cleanTextHolder(followup.getMobile()));

        HelperMethods.log("IMAGE-------------------");
        HelperMethods.log(followup.getImage());
        HelperMethods.log("IMAGE-------------------");

        // Image loading is left to HelperMethods.setProfilePic with the record's image value and
        // this row's ImageView.
        HelperMethods.setProfilePic(context, followup.getImage(), holder.photo);


    }


    @Override
    public int getItemCount() {
        return listdata.size();
    }


    /**
     * Looks up the row's views once, when the row is created, so each bind only sets values and
     * does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTxtRemark;
        private TextView txt_memberId;
        private ImageView photo;
        private TextView txtMobile;
        private TextView txtExpireDate;
        private TextView txtLastFollowUpDate;
        private TextView txtNextFollowUpDate;
        private TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mTxtRemark = itemView.findViewById(R.id.txtRemark);
            this.txt_memberId = itemView.findViewById(R.id.txt_memberId);
            this.photo = itemView.findViewById(R.id.photo);
            this.txtMobile = itemView.findViewById(R.id.txtMobile);
            this.txtExpireDate = itemView.findViewById(R.id.txtExpireDate);
            this.txtLastFollowUpDate = itemView.findViewById(R.id.txtLastFollowUpDate);
            this.txtNextFollowUpDate = itemView.findViewById(R.id.txtNextFollowUpDate);
            this.txtName = itemView.findViewById(R.id.txtName);
        }


    }

    /**
     * Row-click callback that receives the clicked view, the bound record and its bind-time
     * position.
     */
    public interface OnClickListener {
        void onItemClick(View v, RenewalFollowUp followup, int position);
    }
}
