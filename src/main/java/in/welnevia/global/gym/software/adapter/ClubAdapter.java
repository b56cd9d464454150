/*
 * Binds a list of Club objects to single-text rows, reading each club's public name field
 * directly.
 */
package in.welnevia.global.gym.software.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.model.Club;

import java.util.List;

/**
 * Rows of ViewBodyMesActivity's sample club list, one name per row. The activity only declares a
 * field of this type and never builds it.
 */
public class ClubAdapter extends RecyclerView.Adapter<ClubAdapter.ViewHolder> {

    /**
     * Kept by reference; the list must not be null, since getItemCount calls size() on it.
     */
    private List<Club> clubList;

    public ClubAdapter(List<Club> clubList) {
        this.clubList = clubList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_club, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The name goes straight into the TextView without cleanTextHolder; a null name leaves the
        // row's text empty.
        holder.txtName.setText(clubList.get(position).name);
    }

    @Override
    public int getItemCount() {
        return clubList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
