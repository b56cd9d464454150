/*
 * Shows attendance records as a list of rows, each with the member's name, registration number,
 * machine id, join and expiry dates, in and out times, duration and profile picture. insertData
 * compares the old list with the new one through AttendanceDiffUtil and sends only the changed
 * positions to the RecyclerView. onBindViewHolder passes each record to the holder's bind, which
 * fills the row. The time block and the duration line are hidden for records that lack those
 * values. Missing text fields show as empty, except a missing out time, which shows "0.00".
 */
package in.welnevia.global.gym.software.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Attendance;
import in.welnevia.global.gym.software.utils.AttendanceDiffUtil;

import java.util.ArrayList;
import java.util.List;

public class AbsentListAdapter extends RecyclerView.Adapter<AbsentListAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until the first insertData. Each call replaces this
     * reference with the list passed in.
     */
    List<Attendance> items = new ArrayList<>();

    public void insertData(List<Attendance> items) {
        // The diff has to be computed while this.items still holds the old list.
        // DiffUtil.calculateDiff runs synchronously on the calling thread, so a very large list
        // adds that cost to the call.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AttendanceDiffUtil(this.items, items));
        // The new list is stored before the updates are dispatched, so the insert and remove
        // callbacks see the new item count.
        this.items = items;
        diffResult.dispatchUpdatesTo(AbsentListAdapter.this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_absent, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView positionNo, name, regsNo, status, joinDate, expireDate, machineId, inTime, outTime;
        LinearLayout timeLayout;
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            positionNo = itemView.findViewById(R.id.position_no);
            image = itemView.findViewById(R.id.absent_img);
            name = itemView.findViewById(R.id.absent_name);
            regsNo = itemView.findViewById(R.id.absent_regs_no);
            machineId = itemView.findViewById(R.id.absent_machine_id);
            joinDate = itemView.findViewById(R.id.absent_join_date);
            expireDate = itemView.findViewById(R.id.absent_expire_date);
            inTime = itemView.findViewById(R.id.absent_in_time);
            outTime = itemView.findViewById(R.id.absent_out_time);
            status = itemView.findViewById(R.id.attendance_status);
            timeLayout = itemView.findViewById(R.id.absent_time);
        }

        private void bind(Attendance data) {
            // The serial number is one-based. The row at adapter position 0 shows "(1)" and
            // position 4 shows "(5)".
            positionNo.setText("("+ (getAdapterPosition() + 1) + ")");
            name.setText(data.getName() != null ? data.getName() : "");
            machineId.setText(String.format("Machine ID: %s", data.getMachineId() != null ? data.getMachineId() : ""));
            joinDate.setText(String.format("Join Date: %s", data.getJoinDate() != null ? data.getJoinDate() : ""));
            expireDate.setText(String.format("Expire Date: %s", data.getExpireDate() != null ? data.getExpireDate() : ""));
            regsNo.setText(data.getRegsNo() != null ? data.getRegsNo() : "");
            // Loading the profile picture is left to HelperMethods, using the image view's own
            // context.
            HelperMethods.setProfilePic(image.getContext(), data.getImage(), image);


            // The layout is hidden for a row without times and shown again for one with, as the
            // holder may have shown a row without.
            if (data.getInTime() == null && data.getOutTime() == null)
                timeLayout.setVisibility(View.GONE);
            else
                timeLayout.setVisibility(View.VISIBLE);

            inTime.setText(String.format("In Time: %s", data.getInTime() != null ? data.getInTime() : ""));
            // A missing out time shows as "Out Time: 0.00", not blank, while a missing in time
            // leaves the value empty.
            outTime.setText(String.format("Out Time: %s", data.getOutTime() != null ? data.getOutTime() : "0.00"));

            // As with the time layout, the status view is hidden without a status and shown with one.
            if (data.getStatus() == null)
                status.setVisibility(View.GONE);
            else
                status.setVisibility(View.VISIBLE);

            // The status value is shown with a "Duration:" label. When the status is null the text
            // is still set, but the view is already hidden.
            status.setText(String.format("Duration: %s", data.getStatus() != null ? data.getStatus() : ""));


        }
    }
}
