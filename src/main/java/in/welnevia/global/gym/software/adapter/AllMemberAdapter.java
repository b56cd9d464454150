/*
 * Shows members in a paged list that can also be searched. Pages come in through PagedListAdapter,
 * and DIFF_CALLBACK treats two members as the same item when their registration numbers match. The
 * search filter looks through the pages loaded so far and stores the matches in members. While
 * members is non-null, getItem and getItemCount read from it instead of the paged list, and an
 * empty query sets it back to null. Each row shows contact, package and payment fields, a date
 * chosen by the list type given at construction, a serial number and a selection state. Clicks and
 * long clicks go to the registered listener.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Member;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class AllMemberAdapter extends PagedListAdapter<Member, AllMemberAdapter.ViewHolder> implements Filterable {

    /**
     * Null while the paged list is shown. When non-null it holds the current search results.
     */
    private List<Member> members;
    private Context ctx = null;
    private OnClickListener onClickListener = null;
    private int current_selected_idx = -1;
    private List<Member> memberFullList;
    /**
     * A list-type key that decides which date onBindViewHolder shows in the date column.
     */
    private final String currentType;

    private Filter userFilter = new Filter() {
        // As with any android.widget.Filter, this runs on a worker thread, and publishResults runs
        // on the UI thread. The constraint's length() is called in both methods, so the query must
        // not be null.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<Member> filteredList = new ArrayList<>();
            FilterResults results = new FilterResults();
            HelperMethods.log(constraint.length() + " " + constraint.toString());
            // The unfiltered snapshot is taken from the pages loaded so far at each search (none
            // before the first page arrives), so pages loaded since an earlier search are searched.
            memberFullList  = getCurrentList() != null ? new ArrayList<>(getCurrentList()) : new ArrayList<>();
            if (constraint.length() == 0) {
                results.count = memberFullList.size();
                results.values = memberFullList;
            } else {
                // Matching is case-insensitive substring search on first name, last name, member
                // id and first contact number; one the member lacks (null) is searched as empty.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (Member item : memberFullList) {
                    if (Objects.toString(item.getFirstName(), "").toLowerCase().contains(filterPattern)
                            || Objects.toString(item.getLastName(), "").toLowerCase().contains(filterPattern)
                            || Objects.toString(item.getMemberId(), "").toLowerCase().contains(filterPattern)
                            || Objects.toString(item.getContact1(), "").toLowerCase().contains(filterPattern))
                        filteredList.add(item);
                }
                results.values = filteredList;
                results.count = filteredList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Results are copied into a new members list, because on an empty query results.values
            // is memberFullList itself. An empty query shows the paged list again.
            members = constraint.length() == 0 ? null : new ArrayList<>((ArrayList<Member>) results.values);
            // While members is set, getItem and getItemCount show it instead of the paged list.
            notifyDataSetChanged();
        }
    };

    /**
     * Identity is the registration number, so getRegsNo must not return null for the old item.
     * Content changes are detected with Member.equals.
     */
    static DiffUtil.ItemCallback<Member> DIFF_CALLBACK = new DiffUtil.ItemCallback<Member>() {
        @Override
        public boolean areItemsTheSame(@NonNull Member oldItem, @NonNull Member newItem) {
            return oldItem.getRegsNo().equals(newItem.getRegsNo());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Member oldItem, @NonNull Member newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * Selection state keyed by adapter position. A position with no entry reads as false, so its
     * row is not activated.
     */
    private SparseBooleanArray selected_items;

    public AllMemberAdapter(Context ctx, String currentType) {
        super(DIFF_CALLBACK);
        this.ctx = ctx;
        this.currentType = currentType;
        selected_items = new SparseBooleanArray();
    }

    @Override
    public Filter getFilter() {
        return userFilter;
    }

    @Override
    protected Member getItem(int position) {
        // With a search active, positions refer to the filtered list, not to the paged list.
        return members != null ? members.get(position) : super.getItem(position);
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : super.getItemCount();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Member member = getItem(position);
        // The serial number is the position plus one, so in a search view the numbering restarts
        // at 1 over the matches.
        int serialNo = position + 1;

        holder.txt_name.setText(String.format("%s %s",member.getFirstName(), member.getLastName()));
        holder.txt_memberId.setText(member.getMemberId());
        holder.text_mobile.setText(member.getContact1());
        holder.txtDob.setText(member.getBirthDate());
        holder.txtPackage.setText(member.getPackageType());
        // The date column depends on which member list is shown
        switch (currentType) {
            // For example, "near_expire_members" shows the membership expiry date, the two package
            // types show the payment expiry date, and any other type shows the join date.
            case "near_expire_members" :
            case "recently_expire_members" :
                holder.date.setText(member.getExpireDate());
                break;
            case "package_near_expire_members" :
            case "package_recently_expire_members" :
                holder.date.setText(member.getPaymentExpireDate());
                break;
            default:
                holder.date.setText(member.getJoinDate());
        }
        holder.txtPending.setText(member.getPending());
        holder.txtPaid.setText(member.getPaid());
        holder.txtTotal.setText(member.getTotal());
        holder.txtSerialNo.setText(String.format(Locale.ENGLISH, "%d", serialNo));

        // The activated state is set on every bind because holders are recycled between positions.
        holder.lyt_parent.setActivated(selected_items.get(position, false));

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click is ignored. A long click then returns false, so
                // the event is not consumed.
                if (onClickListener == null) return;
                // The member and position are the ones captured when this row was bound.
                onClickListener.onItemClick(v, member, position);
            }
        });

        holder.lyt_parent.setOnLongClickListener(v -> {
            if (onClickListener == null) return false;
            onClickListener.onItemLongClick(v, member, position);
            return true;
        });

        HelperMethods.setProfilePic(ctx, member.getImage(), holder.image);

    }

    /**
     * Acts only on the search result list, emptying it in place so that zero rows are shown. The
     * paged list is left untouched.
     */
    public void clearData() {
        members.clear();
        notifyDataSetChanged();
    }

    private void resetCurrentIndex() {
        current_selected_idx = -1;
    }

    /**
     * Receives row clicks and long clicks, along with the row's view, its member and the position
     * it was bound at.
     */
    public interface OnClickListener {
        void onItemClick(View view, Member obj, int pos);

        void onItemLongClick(View view, Member obj, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_name, txt_memberId, text_mobile, txtDob, txtSerialNo, date,
                txtPackage, txtPending, txtPaid, txtTotal;
        public CircularImageView image;
        public RelativeLayout lyt_checked;
        public RelativeLayout lyt_image;
        public View lyt_parent;

        public ViewHolder(View v) {
            super(v);
            txt_name = v.findViewById(R.id.txt_name);
            txt_memberId = v.findViewById(R.id.txt_memberId);
            text_mobile = v.findViewById(R.id.text_mobile);
            txtDob = v.findViewById(R.id.txtDob);
            date = v.findViewById(R.id.date);
            txtPackage = v.findViewById(R.id.txtPackage);
            txtPending = v.findViewById(R.id.txtPending);
            txtPaid = v.findViewById(R.id.txtPaid);
            txtTotal = v.findViewById(R.id.txtTotal);
            txtSerialNo = v.findViewById(R.id.txtSerialNo);
            lyt_checked = v.findViewById(R.id.lyt_checked);
            lyt_image = v.findViewById(R.id.lyt_image);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            image = v.findViewById(R.id.image);
        }
    }
}
