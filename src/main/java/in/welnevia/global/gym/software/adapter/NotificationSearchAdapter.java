/*
 * Keeps a searchable list of members. addSearchResults appends to memberFullList, but the rows
 * shown come from items, which only the filter fills, so nothing appears until
 * getFilter().filter(text) runs. performFiltering matches the text without regard to case against
 * name, member id and email. publishResults copies the matches into items and redraws. Tapping a
 * row hands the member to listener.addUserToChips. For type "ASSIGN_DIET" the availability label
 * is hidden.
 */
package in.welnevia.global.gym.software.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.interfaces.NotificationsListener;
import in.welnevia.global.gym.software.model.Member;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class NotificationSearchAdapter extends RecyclerView.Adapter<NotificationSearchAdapter.SearchViewHolder> implements Filterable{

    /**
     * The visible rows; only publishResults writes to them.
     */
    ArrayList<Member> items = new ArrayList<>();
    NotificationsListener listener;
    String type;

    /**
     * The full search pool that filtering reads from; it grows with each addSearchResults call and
     * keeps duplicates.
     */
    private ArrayList<Member> memberFullList = new ArrayList<>();

    public NotificationSearchAdapter(NotificationsListener listener,String type){
        this.listener = listener;
        this.type = type;
    }

    /**
     * The redraw here leaves items unchanged, so new members only show up after the next filter
     * run.
     */
    public void addSearchResults(List<Member> data) {
        memberFullList.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_search_item,parent,false);
        return new NotificationSearchAdapter.SearchViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        holder.bind(items.get(position),listener,type);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return userFilter;
    }

    private final Filter userFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence filterText) {
            List<Member> filteredList = new ArrayList<>();
            FilterResults results = new FilterResults();
            // Empty text yields an empty result and clears the list. The emptiness check runs
            // before trim, so text of only spaces gives pattern "", which every member's fields
            // contain, and all members are matched.
            if (!filterText.toString().isEmpty()) {
                String filterPattern = filterText.toString().toLowerCase().trim();
                for (Member item : memberFullList) {
                    // Each member is added at most once because the checks are chained with else;
                    // a field the member lacks (null) is searched as empty.
                    if (Objects.toString(item.getFirstName(), "").toLowerCase().contains(filterPattern) || Objects.toString(item.getLastName(), "").toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                    else if (Objects.toString(item.getMemberId(), "").toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                    else if (Objects.toString(item.getEmail(), "").toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // performFiltering always sets values to a list, so in practice the copy and redraw
            // below always run after the clear.
            items.clear();
            if ( filterResults.values != null) {
                items.addAll((Collection<? extends Member>) filterResults.values);
                notifyDataSetChanged();
            }
        }
    };

    public  static class SearchViewHolder extends RecyclerView.ViewHolder {


        TextView memberDetails, memberStatus;
        CardView notificationCard ;
        public SearchViewHolder(View itemView) {
            super(itemView);
            memberDetails = itemView.findViewById(R.id.member_details);
            memberStatus = itemView.findViewById(R.id.member_status);
            notificationCard = itemView.findViewById(R.id.notification_card);
        }

        public void bind(Member member, NotificationsListener listener,String type) {
            // String.format writes a null first or last name as the text "null".
            memberDetails.setText(String.format("%s %s",member.getFirstName(),member.getLastName()));

            // A member counts as "Available" only when it has a non-empty token.
            if (member.getToken()!=null && !member.getToken().equals("")){
                memberStatus.setText("Available");
                memberStatus.setTextColor(Color.BLUE);
            } else {
                memberStatus.setText("Un-Available");
                memberStatus.setTextColor(Color.RED);
            }
            notificationCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.addUserToChips(member);
                }
            });

            // type must not be null here, since equals is called on it.
            if (type.equals("ASSIGN_DIET")){
                memberStatus.setVisibility(View.GONE);
            }
        }
    }
}
