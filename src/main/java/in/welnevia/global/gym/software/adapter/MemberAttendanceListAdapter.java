/*
 * Shows member attendance rows and lets the user record in and out times. insertData replaces the
 * list through DiffUtil, which uses AttendanceDiffUtil to compare old and new entries, so only
 * changed rows are redrawn. Each row shows either the recorded time or a button for a missing
 * time. A button tap goes to the AttendanceListener supplied in the constructor, along with the
 * text view to update, a label and the member's user id, and the listener decides what happens
 * next.
 */
package in.welnevia.global.gym.software.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.AttendanceListener;
import in.welnevia.global.gym.software.model.Attendance;
import in.welnevia.global.gym.software.utils.AttendanceDiffUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberAttendanceListAdapter extends RecyclerView.Adapter<MemberAttendanceListAdapter.ViewHolder> {

    /**
     * Shared by every row; bind passes it down so that each button reaches the same listener.
     */
    AttendanceListener listener;
    List<Attendance> items = new ArrayList<>();

    public MemberAttendanceListAdapter(AttendanceListener listener) {
        this.listener = listener;
    }

    public void insertData(List<Attendance> newItems) {
        // The diff must be computed while items still holds the old list, and the field must be
        // swapped before dispatching, because the dispatched notifications make the RecyclerView
        // read the new size and rows. Swapping first would compare the new list with itself and
        // report no change.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AttendanceDiffUtil(items, newItems));
        items = newItems;
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_attendance_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(items.get(position), position, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView no;
        TextView name;
        TextView machineId;
        TextView startDate;
        TextView expireDate;
        TextView packageType;
        TextView inTime;
        TextView outTime;
        ImageView image;
        Button btnIn;
        Button btnOut;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.attendance_name);
            machineId = itemView.findViewById(R.id.attendance_machine_id);
            startDate = itemView.findViewById(R.id.attendance_start_date);
            expireDate = itemView.findViewById(R.id.attendance_expire_date);
            packageType = itemView.findViewById(R.id.attendance_package_type);
            inTime = itemView.findViewById(R.id.attendance_in_time);
            outTime = itemView.findViewById(R.id.attendance_out_time);
            image = itemView.findViewById(R.id.attendance_image);
            btnIn = itemView.findViewById(R.id.attendance_btn_in);
            btnOut = itemView.findViewById(R.id.attendance_btn_out);
        }

        public void bind(final Attendance item, final int position, final AttendanceListener listener) {
            name.setText(item.getName() != null ? item.getName() : "");
            // The field is labelled "Regs No:" and shows the registration number.
            machineId.setText(item.getRegsNo() != null ? item.getRegsNo() : "");
            startDate.setText(String.format("Start Date: %s", item.getJoinDate() != null ? item.getJoinDate() : ""));
            expireDate.setText(String.format("Expire Date: %s", item.getExpireDate() != null ? item.getExpireDate() : ""));
            packageType.setText(item.getPackageType() != null ? item.getPackageType() : "");

            // A null time means none is recorded yet: the button shows and the time text hides,
            // and once a time is set the reverse holds. The in and out states are independent, so
            // a row can show an in time while its out button is still visible.
            if (item.getInTime() == null) {
                btnIn.setVisibility(View.VISIBLE);
                inTime.setVisibility(View.GONE);
            } else {
                inTime.setVisibility(View.VISIBLE);
                btnIn.setVisibility(View.GONE);
            }

            if (item.getOutTime() == null) {
                btnOut.setVisibility(View.VISIBLE);
                outTime.setVisibility(View.GONE);
            } else {
                outTime.setVisibility(View.VISIBLE);
                btnOut.setVisibility(View.GONE);
            }

            // Text is set even for hidden views, so a recycled row never carries another member's
            // time.
            inTime.setText(item.getInTime() != null ? item.getInTime() : "");
            outTime.setText(item.getOutTime() != null ? item.getOutTime() : "");

            HelperMethods.setProfilePic(image.getContext(), item.getImage(), image);

            // Each button hands the listener the matching time view, the label "IN - TIME" or "OUT
            // - TIME", and the row's user id; the item is captured at bind time.
            btnIn.setOnClickListener(v -> listener.changeAttendanceTime(inTime, "IN - TIME", item.getUserId()));
            btnOut.setOnClickListener(v -> listener.changeAttendanceTime(outTime, "OUT - TIME", item.getUserId()));
        }
    }
}
