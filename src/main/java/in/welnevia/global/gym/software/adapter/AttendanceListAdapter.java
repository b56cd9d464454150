/*
 * Shows live attendance records in a RecyclerView, one numbered row per record. insertData swaps
 * in a new list and redraws every row; onBindViewHolder passes each record and its position to
 * ViewHolder.bind. bind fills the text fields, loads the profile picture through HelperMethods,
 * and colours the row by the record's status string. A null staff id marks a member row; any other
 * staff id marks a staff row.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.LiveAttendance;

import java.util.ArrayList;
import java.util.List;

public class AttendanceListAdapter extends RecyclerView.Adapter<AttendanceListAdapter.ViewHolder> {

    /**
     * Starts as an empty list so getItemCount returns 0 until insertData is called.
     */
    List<LiveAttendance> items = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, not a copy, then calls notifyDataSetChanged so every
     * visible row is bound again from the new list.
     */
    public void insertData(List<LiveAttendance> list) {
        items = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so its layout params apply, with attachToRoot false because
        // RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_attendance, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position goes to bind only to print the row number.
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView no, name, machineId, attDate, expireDate, packageType, inTime, outTime;
        ImageView image;
        View attendanceTypeColor ,attendanceType2Color ;
        LinearLayout attendanceMainLayout ;


        /**
         * Looks each view up once per holder, so bind can reuse the references every time the
         * holder is recycled.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.attendance_no);
            name = itemView.findViewById(R.id.attendance_name);
            machineId = itemView.findViewById(R.id.attendance_machine_id);
            attDate = itemView.findViewById(R.id.attendance_date);
            expireDate = itemView.findViewById(R.id.attendance_expire_date);
            packageType = itemView.findViewById(R.id.attendance_package_type);
            inTime = itemView.findViewById(R.id.attendance_in_time);
            outTime = itemView.findViewById(R.id.attendance_out_time);
            image = itemView.findViewById(R.id.attendance_image);
            attendanceTypeColor = itemView.findViewById(R.id.attendance_type_color);
            attendanceType2Color = itemView.findViewById(R.id.attendance_type_2_color);

            attendanceMainLayout =  itemView.findViewById(R.id.attendance_main_layout);

        }

        public void bind(LiveAttendance attendance, int position) {

            // Numbering is 1-based: position 0 shows "1" and position 4 shows "5".
            no.setText(String.valueOf(position + 1));

            String staffId = attendance.getStaffId();

            // staff id is null then its a member
            if (staffId == null) {
                // Only the first name is checked for null; when it is set, first and last names
                // are joined with one space, otherwise the name is blank.
                name.setText(attendance.getFirstName() != null ?
                        (attendance.getFirstName() + " " + attendance.getLastName()) : "");
                // The machine id field shows the member's registration number, or blank when it is
                // null.
                machineId.setText(attendance.getRegsNo() != null ? attendance.getRegsNo() : "");
            } else {
                // Staff rows use the staff name and staff registration number fields instead of
                // the member ones.
                name.setText(attendance.getStaffFirstName() != null ?
                        (attendance.getStaffFirstName() + " " + attendance.getStaffLastName()) : "");
                machineId.setText(attendance.getStaffRegsNo() != null ? attendance.getStaffRegsNo() : "");
            }

            attDate.setText(attendance.getAttendanceDate() != null ? attendance.getAttendanceDate() : "");
            // A missing expire date shows "Expire Date: 0.00".
            expireDate.setText(String.format("Expire Date: %s",
                    attendance.getExpireDate() != null ? attendance.getExpireDate() : "0.00"));
            packageType.setText(attendance.getPackageType() != null ? attendance.getPackageType() : "");
            // Missing in or out times show "0.00".
            inTime.setText(attendance.getInTime() != null ? attendance.getInTime() : "0.00");
            outTime.setText(attendance.getOutTime() != null ? attendance.getOutTime() : "0.00");

            HelperMethods.setProfilePic(image.getContext(), attendance.getImage() , image);


            // The context comes from a row view so colour resources resolve with that view's
            // resources.
            Context context = attendanceTypeColor.getContext() ;

            // Status is matched case-insensitively, so "SevenDays" and "sevendays" both take the
            // deep purple branch. Each of the five known values makes the main layout and both
            // markers visible and paints all three the same colour. A status outside these five
            // leaves all three views as they were.
            if(attendance.getStatus().equalsIgnoreCase("manyDays")){

                attendanceMainLayout.setVisibility(View.VISIBLE);
                attendanceTypeColor.setVisibility(View.VISIBLE);
                attendanceType2Color.setVisibility(View.VISIBLE);
                attendanceMainLayout.setBackgroundColor(context.getResources().getColor(R.color.green_400));
                attendanceTypeColor.setBackgroundColor(context.getResources().getColor(R.color.green_400));
                attendanceType2Color.setBackgroundColor(context.getResources().getColor(R.color.green_400));

            }else if (attendance.getStatus().equalsIgnoreCase("sevenDays")){

                attendanceMainLayout.setVisibility(View.VISIBLE);
                attendanceTypeColor.setVisibility(View.VISIBLE);
                attendanceType2Color.setVisibility(View.VISIBLE);
                attendanceMainLayout.setBackgroundColor(context.getResources().getColor(R.color.deep_purple_400));
                attendanceTypeColor.setBackgroundColor(context.getResources().getColor(R.color.deep_purple_400));
                attendanceType2Color.setBackgroundColor(context.getResources().getColor(R.color.deep_purple_400));

            }else if (attendance.getStatus().equalsIgnoreCase("fifteenDays")){

                attendanceMainLayout.setVisibility(View.VISIBLE);
                attendanceTypeColor.setVisibility(View.VISIBLE);
                attendanceType2Color.setVisibility(View.VISIBLE);
                attendanceMainLayout.setBackgroundColor(context.getResources().getColor(R.color.blue_400));
                attendanceTypeColor.setBackgroundColor(context.getResources().getColor(R.color.blue_400));
                attendanceType2Color.setBackgroundColor(context.getResources().getColor(R.color.blue_400));

            }else if (attendance.getStatus().equalsIgnoreCase("thirtyDays")){

                attendanceMainLayout.setVisibility(View.VISIBLE);
                attendanceTypeColor.setVisibility(View.VISIBLE);
                attendanceType2Color.setVisibility(View.VISIBLE);
                attendanceMainLayout.setBackgroundColor(context.getResources().getColor(R.color.orange_400));
                attendanceTypeColor.setBackgroundColor(context.getResources().getColor(R.color.orange_400));
                attendanceType2Color.setBackgroundColor(context.getResources().getColor(R.color.orange_400));

            }else if (attendance.getStatus().equalsIgnoreCase("expired")){

                attendanceMainLayout.setVisibility(View.VISIBLE);
                attendanceTypeColor.setVisibility(View.VISIBLE);
                attendanceType2Color.setVisibility(View.VISIBLE);
                attendanceMainLayout.setBackgroundColor(context.getResources().getColor(R.color.red_400));
                attendanceTypeColor.setBackgroundColor(context.getResources().getColor(R.color.red_400));
                attendanceType2Color.setBackgroundColor(context.getResources().getColor(R.color.red_400));

            }
        }
    }
}
