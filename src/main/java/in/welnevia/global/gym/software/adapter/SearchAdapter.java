/*
 * Lists members and filters them by typed text. addSearchResults loads a list into both the shown
 * items and a full snapshot. The Filter from getFilter searches that snapshot and writes the
 * matches back into the shown items, so narrowing the results never shrinks what later searches
 * draw from. Tapping a row opens UserProfileActivity with the member passed as an extra.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.model.Member;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> implements Filterable {
    /**
     * The rows currently shown, changed by addSearchResults and by publishResults.
     */
    ArrayList<Member> items = new ArrayList<>();
    /**
     * The snapshot every search reads; only addSearchResults replaces it.
     */
    private ArrayList<Member> memberFullList = new ArrayList<>();

    /**
     * Results replace the current items (a refresh brings the whole list again) and become the new
     * snapshot.
     */
    public void addSearchResults(List<Member> members) {
        items.clear();
        items.addAll(members);
        // Taken as a separate copy, so clearing items in a later publishResults leaves the
        // snapshot intact.
        memberFullList = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public SearchAdapter.SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.search_item, parent, false);
        return new SearchViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int position) {
        holder.bind(items.get(position));
        // The click reads items at the bind-time position when tapped; publishResults calls
        // notifyDataSetChanged, so rows are rebound and positions match the filtered list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(v.getContext(), UserProfileActivity.class);
                intent.putExtra("PARCELABLE_MEMBER", items.get(position));
                v.getContext().startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return userFilter;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so only publishResults touches the shown items.
     */
    private final Filter userFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            ArrayList<Member> filteredList = new ArrayList<>();
            FilterResults filterResults = new FilterResults();
            // An empty query restores the whole snapshot; the constraint must be non-null, as
            // toString is called on it.
            if (constraint.toString().isEmpty()) {
                filteredList.addAll(memberFullList);
            } else {
                // The query is lower-cased and trimmed, while member fields are only lower-cased.
                // For example, " AB " becomes "ab" and matches a member ID such as "X-AB7". Both
                // sides use the default locale for lower-casing.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (Member item : memberFullList) {
                    // A name, ID or contact the member lacks (null) is searched as empty.
                    if (Objects.toString(item.getFirstName(), "").toLowerCase().contains(filterPattern) ||
                            Objects.toString(item.getLastName(), "").toLowerCase().contains(filterPattern) ||
                            Objects.toString(item.getMemberId(), "").toLowerCase().contains(filterPattern) ||
                            Objects.toString(item.getContact1(), "").toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);

                    }
                }

            }
            filterResults.values = filteredList;
            return filterResults;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // performFiltering always sets values, so with this filter the matches are always
            // added back and the rows redrawn.
            items.clear();
            if (results.values != null) {
                items.addAll((Collection<? extends Member>) results.values);
                notifyDataSetChanged();
            }

        }
    };


    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView memberDetails;

        public SearchViewHolder(View itemView) {
            super(itemView);
            memberDetails = itemView.findViewById(R.id.member_details);
        }

        public void bind(Member member) {
            // Shows first and last name, then contact and user ID on a second line; String.format
            // prints any null field as "null".
            memberDetails.setText(String.format("%s %s\n%s Member ID:%s", member.getFirstName(), member.getLastName(), member.getContact1(), member.getUserId()));
        }
    }
}
