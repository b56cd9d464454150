/*
 * Binds Member objects to register rows with a picture, name, member id, mobile, package, and join
 * and expiry dates. Clicks and long clicks go to one optional OnClickListener. With no listener, a
 * tap does nothing and a long tap returns false, so the view's default handling continues.
 * clearData empties the very list the caller passed in, so the caller sees it empty too.
 */
package in.welnevia.global.gym.software.adapter;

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
import in.welnevia.global.gym.software.model.Member;

import java.util.List;

/**
 * Lists registered members; taps and long taps go to the listener, if one is set.
 */
public class RegisterListAdapter extends RecyclerView.Adapter<RegisterListAdapter.ViewHolder> {

    /**
     * The caller's list, shared rather than copied; clearData changes it, so it must be a
     * modifiable list.
     */
    private List<Member> members;
    private Context ctx;
    private OnClickListener onClickListener = null;

    public RegisterListAdapter(Context ctx, List<Member> members) {
        this.ctx = ctx;
        this.members = members;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Empties the list passed to the constructor.
     */
    public void clearData() {
        // clear() throws UnsupportedOperationException on a fixed-size or unmodifiable list, such
        // as one from Arrays.asList.
        members.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_register_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Member member = members.get(position);

        holder.txtName.setText(HelperMethods.cleanTextHolder(String.format("%s %s", member.getFirstName(), member.getLastName())));
        holder.txtMemberId.setText(HelperMethods.cleanTextHolder(member.getMemberId()));
        holder.txtMobile.setText(HelperMethods.cleanTextHolder(member.getContact1()));
        holder.txtPackage.setText(HelperMethods.cleanTextHolder(member.getPackageType()));
        holder.txtJoinDate.setText(HelperMethods.cleanTextHolder(member.getJoinDate()));
        holder.txtExpireDate.setText(HelperMethods.cleanTextHolder(member.getExpireDate()));
        // Runs on every bind, so each reused row requests the picture of its current member.
        HelperMethods.setProfilePic(ctx, member.getImage(), holder.image);

        holder.itemView.setOnClickListener(v -> {
            // The listener gets the position captured when this row was bound.
            if (onClickListener == null) return;
            onClickListener.onItemClick(v, member, position);
        });

        holder.itemView.setOnLongClickListener(v -> {
            // Returning false reports the long click as unhandled.
            if (onClickListener == null) return false;
            onClickListener.onItemLongClick(v, member, position);
            // Returning true marks the long click as consumed, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public interface OnClickListener {
        void onItemClick(View view, Member obj, int pos);

        void onItemLongClick(View view, Member obj, int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView txtName;
        private TextView txtMemberId;
        private TextView txtMobile;
        private TextView txtPackage;
        private TextView txtJoinDate;
        private TextView txtExpireDate;

        public ViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.txtName = itemView.findViewById(R.id.txtName);
            this.txtMemberId = itemView.findViewById(R.id.txtMemberId);
            this.txtMobile = itemView.findViewById(R.id.txtMobile);
            this.txtPackage = itemView.findViewById(R.id.txtPackage);
            this.txtJoinDate = itemView.findViewById(R.id.txtJoinDate);
            this.txtExpireDate = itemView.findViewById(R.id.txtExpireDate);
        }
    }
}
