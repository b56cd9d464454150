/*
 * Shows shifts with name, duration and student count, each row with an edit button that hands that
 * row's Shift to the shiftClickListener. addData replaces the list and redraws it. The list starts
 * empty, so the count is 0 before any data arrives.
 */
package in.welnevia.global.gym.software.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.model.Shift;

import java.util.ArrayList;
import java.util.List;

public class ShiftListAdapter extends RecyclerView.Adapter<ShiftListAdapter.ViewHolder> {

    private List<Shift> listData = new ArrayList<>();
    /**
     * Must be set before any edit button is tapped, since onClick calls it with no null check.
     */
    public shiftClickListener listener;
    Context context;

    public ShiftListAdapter(Context context) {
        this.context = context;
    }

    public interface shiftClickListener {
        public void editShift(Shift shift);

    }

    public void setOnShiftClickListener(final shiftClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }

    /**
     * Keeps the caller's list by reference; it must be non-null, since getItemCount reads its
     * size.
     */
    public void addData(List<Shift> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.row_shift, parent, false);
        return new ViewHolder(listItem);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Shift shift = listData.get(position);
        // Each value gets a fixed English caption; String.format prints a null value as "null".
        holder.name.setText(String.format("Name: %s", shift.getName()));
        holder.duration.setText(String.format("Duration: %s", shift.getDuration()));
        holder.studentNo.setText(String.format("No of Student: %s", shift.getStudentNo()));
        // The listener field is read at tap time, so it can be set after binding; the Shift passed
        // is the one captured at this bind.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.editShift(shift);
            }
        });


    }

    @Override
    public int getItemCount() {
        return listData.size();
    }


    /**
     * Looks up the row's text views and edit button once, when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name, duration, studentNo;
        ImageButton edit;


        public ViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.name);
            this.duration = itemView.findViewById(R.id.duration);
            this.studentNo = itemView.findViewById(R.id.no_of_student);
            this.edit = itemView.findViewById(R.id.shift_edit);
        }
    }
}
