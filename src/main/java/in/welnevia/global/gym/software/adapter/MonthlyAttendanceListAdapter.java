/*
 * Shows attendance records as numbered rows of date, day, time range, status and notes. insertData
 * swaps in the caller's list and redraws every row.
 */
package in.welnevia.global.gym.software.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.model.Attendance;

import java.util.ArrayList;
import java.util.List;

public class MonthlyAttendanceListAdapter extends
        RecyclerView.Adapter<MonthlyAttendanceListAdapter.ViewHolder> {

    /**
     * Starts empty so the count is zero before the first insertData call.
     */
    List<Attendance> items = new ArrayList<>();

    public void insertData(List<Attendance> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MonthlyAttendanceListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_monthly_attendance, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthlyAttendanceListAdapter.ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the six text views of a row, found once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView attendanceNo;
        TextView attendanceDate;
        TextView attendanceTime;
        TextView attendanceNote;
        TextView attendanceDay;
        TextView attendanceStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            attendanceNo = itemView.findViewById(R.id.attendance_no);
            attendanceDate = itemView.findViewById(R.id.attendance_date);
            attendanceTime = itemView.findViewById(R.id.attendance_time);
            attendanceNote = itemView.findViewById(R.id.attendance_note);
            attendanceDay = itemView.findViewById(R.id.attendance_day);
            attendanceStatus = itemView.findViewById(R.id.attendance_status);
        }

        private void bind(final Attendance item) {
            // Numbers rows from 1 by adapter position, so the third row shows "3"; the numbers
            // follow list order, not any value in the record.
            attendanceNo.setText(String.valueOf(getAdapterPosition() + 1));
            attendanceDate.setText(item.getAttDate() != null ? item.getAttDate() : "");
            // Missing times read "N/A", so an in time of "09:00" with no out time shows "09:00 -
            // N/A", and a record with neither time shows "N/A - N/A".
            attendanceTime.setText(String.format("%s - %s", item.getInTime() != null ? item.getInTime() : "N/A", item.getOutTime() != null ? item.getOutTime() : "N/A"));
            // The other text fields fall back to an empty string, which clears whatever a recycled
            // row showed before.
            attendanceNote.setText(item.getNotes() != null ? item.getNotes() : "");
            attendanceStatus.setText(item.getStatus() != null ? item.getStatus() : "");
            attendanceDay.setText(item.getDay() != null ? item.getDay() : "");
        }
    }
}
