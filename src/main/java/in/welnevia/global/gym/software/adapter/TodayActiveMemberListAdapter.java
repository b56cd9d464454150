/*
 * Lists attendance rows for today's active members, numbering them from 1 and hiding the IN and
 * OUT buttons so only the time texts show. Only the length of the list array is used, to set the
 * row count; the binding never reads its elements. Tapping any row opens the monthly attendance
 * screen with no extras.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.MonthlyAttendanceActivity;

import java.util.List;

public class TodayActiveMemberListAdapter extends RecyclerView.Adapter<TodayActiveMemberListAdapter.ViewHolder> {
    private List[] listdata;
    Context context;

    public TodayActiveMemberListAdapter(List[] listdata, Context context) {
        this.listdata = listdata;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendance_member, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {

        // position + 1 is added before the concatenation, so position 4 shows "5", not "41".
        holder.txtNo.setText(position+1 + "");

        // The row only shows the times, so the IN and OUT buttons are hidden.
        holder.btnOut.setVisibility(View.GONE);
        holder.btnIn.setVisibility(View.GONE);
        holder.textIn.setVisibility(View.VISIBLE);
        holder.textOut.setVisibility(View.VISIBLE);

        // Every row opens the same screen, and no extra says which row was tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.startActivity(new Intent(context , MonthlyAttendanceActivity.class));

            }
        });
    }

    @Override
    public int getItemCount() {
        // Each array element counts as one row; a null array would throw here.
        return listdata.length;
    }


    /**
     * Holds both the buttons and the time texts so the binding can switch their visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtNo;
        Button btnIn, btnOut;
        TextView textIn, textOut;

        public ViewHolder(View itemView) {
            super(itemView);
            this.txtNo = itemView.findViewById(R.id.txtNo);
            this.textIn = itemView.findViewById(R.id.attendance_in_time);
            this.textOut = itemView.findViewById(R.id.attendance_out_time);
            this.btnIn = itemView.findViewById(R.id.attendance_btn_in);
            this.btnOut = itemView.findViewById(R.id.attendance_btn_out);

        }
    }
}
