/*
 * Shows staff members from a list set through insertData. Each row has a photo, name, registration
 * number, contact, salary, join date and status text. Tapping a row opens StaffDetailActivity with
 * the staff record as the extra "parcelable_staff". The list starts empty, so the count is 0
 * before data arrives.
 */
package in.welnevia.global.gym.software.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.StaffDetailActivity;
import in.welnevia.global.gym.software.api.models.LoginUserResponse;
import in.welnevia.global.gym.software.helper.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class StaffListAdapter extends RecyclerView.Adapter<StaffListAdapter.ViewHolder> {

    /**
     * Replaced by reference in insertData, which then redraws every row.
     */
    private List<LoginUserResponse.StaffUser> staffInfo = new ArrayList<>();

    Context context;

    public void insertData(List<LoginUserResponse.StaffUser> staffInfo) {
        this.staffInfo = staffInfo;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.staff_list
                , parent, false);
        return new ViewHolder(listItem);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(staffInfo.get(position));
        // The context comes from the row's own view, so the activity is started from the screen
        // hosting the list.
        Context context = holder.name.getContext();
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, StaffDetailActivity.class);
            // The record is read from the list at the bind-time position when the row is tapped.
            intent.putExtra("parcelable_staff", staffInfo.get(position));
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return staffInfo.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, regsNo, mobileNo, salary, joinDate, status;

        public ViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.staff_image);
            this.name = itemView.findViewById(R.id.staff_name);
            this.regsNo = itemView.findViewById(R.id.staff_regs_no);
            this.mobileNo = itemView.findViewById(R.id.staff_mobile_no);
            this.salary = itemView.findViewById(R.id.staff_salary);
            this.joinDate = itemView.findViewById(R.id.staff_join_date);
            this.status = itemView.findViewById(R.id.staff_status);

        }

        @SuppressLint("SetTextI18n")
        void bind(LoginUserResponse.StaffUser staff) {
            // Photo loading is left to HelperMethods.setProfilePic with the record's image value.
            HelperMethods.setProfilePic(image.getContext(), staff.getImage(), image);
            // String.format prints a missing first or last name as "null".
            name.setText(String.format("%s %s", staff.getFirstName(), staff.getLastName()));
            regsNo.setText(staff.getRegsNo());
            // Each optional field shows a caption and its value, or "N/A" when the value is null;
            // a salary of "15000" shows as "Salary/Month : 15000".
            mobileNo.setText((staff.getContact() != null ? "Mobile : " + staff.getContact() : "N/A"));
            salary.setText(staff.getSalary() != null ? "Salary/Month : " + staff.getSalary() : "N/A");
            joinDate.setText(staff.getJoinDate() != null ? "Joining Date : " + staff.getJoinDate() : "N/A");
            // Status codes map as "0" to IN-ACTIVE, "1" to ACTIVE and "3" to DELETED. Any other
            // code, or null, sets no text, leaving whatever the view already shows.
            if (staff.getStatus() != null) {

                if (staff.getStatus().equals("0")) {
                    status.setText("IN-ACTIVE");
                } else if (staff.getStatus().equals("1")) {
                    status.setText("ACTIVE");
                } else if (staff.getStatus().equals("3")) {
                    status.setText("DELETED");
                }

            }


        }

    }

}
