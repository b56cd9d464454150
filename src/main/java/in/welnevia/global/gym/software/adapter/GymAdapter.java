/*
 * Lists gyms by name and URL, and narrows them with a text filter on name, URL or code. The
 * adapter shows gymList, which is the list the caller passed in, and that list is edited in place
 * each time a filter result is published. On the first filter pass a copy of that list is kept as
 * fullGymList. Every later search matches against that copy, so clearing the search brings back
 * the original gyms. Taps go to an optional listener set through setOnItemClickListener.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.model.Gym;

import java.util.ArrayList;
import java.util.List;

public class GymAdapter extends RecyclerView.Adapter<GymAdapter.ViewHolder> implements Filterable {

    private List<Gym> gymList;
    /**
     * Stays null until the first filtering call; after that it is the fixed source for all
     * searches.
     */
    private List<Gym> fullGymList;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Gym obj, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView gym_name;
        private TextView gym_url;

        public ViewHolder(View itemView) {
            super(itemView);

            gym_name = itemView.findViewById(R.id.gym_name);
            gym_url = itemView.findViewById(R.id.gym_url);
        }
    }

    public GymAdapter(List<Gym> gymList, Context context) {
        this.gymList = gymList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_domain, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Gym gym = gymList.get(position);
        holder.gym_name.setText(gym.getName());
        holder.gym_url.setText(gym.getUrl());

        // The position captured here is the one from bind time, and taps are ignored while no
        // listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, gym, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gymList.size();
    }

    @Override
    public Filter getFilter() {
        return gymFilter;
    }

    private Filter gymFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Gym> filteredList = new ArrayList<>();
            FilterResults results = new FilterResults();

            // Copies gymList before publishResults ever clears it; without this snapshot, a
            // narrowed list would become the base for the next search.
            if (fullGymList == null) {
                fullGymList = new ArrayList<>(gymList);
            }

            // An empty query returns the full snapshot. Otherwise the query is lowercased and
            // trimmed, so "Fit " matches any gym whose name, URL or code contains "fit" in any
            // letter case.
            if (constraint.length() == 0) {
                results.count = fullGymList.size();
                results.values = fullGymList;
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (Gym gym : fullGymList) {
                    if (gym.getName().toLowerCase().contains(filterPattern) || gym.getUrl().toLowerCase().contains(filterPattern) || gym.getCode().toLowerCase().contains(filterPattern)) {
                        filteredList.add(gym);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence cs, FilterResults filterResults) {
            // Runs on the UI thread after filtering finishes; the cast holds because both branches
            // produce an ArrayList.
            gymList.clear();
            ArrayList<Gym> gymArrayList = (ArrayList<Gym>) filterResults.values;
            gymList.addAll(gymArrayList);
            notifyDataSetChanged();
        }
    };

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
}
