/*
 * Shows slot bookings in a RecyclerView and passes transfer and delete taps on to a
 * BookingListener. insertData replaces the whole list and redraws every row, and each row is
 * filled by ViewHolder.bind. That method sets the texts and picture, colours expired bookings red
 * and attaches the two button actions with the booking id and row position.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.BookingListener;
import in.welnevia.global.gym.software.model.SlotBooking;

import java.util.ArrayList;
import java.util.List;

public class ViewBookingAdapter extends RecyclerView.Adapter<ViewBookingAdapter.ViewHolder> {

    /**
     * Starts empty, so the count is 0 until insertData runs.
     */
    List<SlotBooking> items = new ArrayList<>();
    public BookingListener listener;

    public ViewBookingAdapter(BookingListener listener) {
        this.listener = listener;
    }


    /**
     * The caller's list is kept as given rather than copied, and notifyDataSetChanged rebinds
     * every row; passing null would make getItemCount throw.
     */
    public void insertData(List<SlotBooking> data) {

        items = data;

        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_slot_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener goes to bind on every call, so each row's buttons report to the adapter's
        // current listener.
        holder.bind(items.get(position), position, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView no, name, regsNo, packageType, duration;
        ImageView image;

        ImageButton transferBtn, deleteBtn;
        LinearLayout mainCard;
        TextView joinDate, expireDate;

        public ViewHolder(View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.slot_no);
            name = itemView.findViewById(R.id.slot_name);
            regsNo = itemView.findViewById(R.id.slot_machine_id);
            packageType = itemView.findViewById(R.id.slot_package_type);
            duration = itemView.findViewById(R.id.slot_duration);

            image = itemView.findViewById(R.id.slot_image);

            transferBtn = itemView.findViewById(R.id.slot_transfer);
            deleteBtn = itemView.findViewById(R.id.slot_delete);
            mainCard = itemView.findViewById(R.id.main_card);

            joinDate = itemView.findViewById(R.id.slot_join_date);
            expireDate = itemView.findViewById(R.id.slot_end_date);
        }


        /**
         * Called on each bind, so each text is set on every pass and a recycled holder shows
         * nothing from its last booking.
         */
        public void bind(SlotBooking item, int position, BookingListener listener) {

            // Positions are 0-based, so the first row shows "1".
            no.setText(String.valueOf(position + 1));
            // A null name becomes an empty string, so the view is still cleared rather than
            // keeping old text.
            name.setText(item.getName() != null ? item.getName() : "");
            regsNo.setText(item.getRegsNo() != null ? item.getRegsNo() : "");
            // A null duration leaves the view empty; otherwise it gets a label, so "3" shows as
            // "Duration: 3".
            duration.setText(item.getDuration() != null ? String.format("Duration: %s", item.getDuration()) : "");

            HelperMethods.setProfilePic(image.getContext(), item.getImage(), image);

            // These two dates have no null check; String.format writes null as the word "null",
            // giving "Join Date: null".
            joinDate.setText(String.format("Join Date: %s", item.getJoinDate()));
            expireDate.setText(String.format("Expire Date: %s", item.getExpireDate()));

            packageType.setText(item.getPackageName() != null ? item.getPackageName() : "");

            // getExpired must be non-null here, or this call throws. An expired booking recolours
            // its texts white on a red card; any other gets the row's own colours back, as a
            // recycled holder may have shown an expired one.
            Context context = mainCard.getContext();
            if (item.getExpired().equals("true")) {
                name.setTextColor(context.getResources().getColor(R.color.mdtp_white));
                regsNo.setTextColor(context.getResources().getColor(R.color.mdtp_white));
                packageType.setTextColor(context.getResources().getColor(R.color.mdtp_white));
                duration.setTextColor(context.getResources().getColor(R.color.mdtp_white));
                joinDate.setTextColor(context.getResources().getColor(R.color.mdtp_white));
                expireDate.setTextColor(context.getResources().getColor(R.color.mdtp_white));
                mainCard.setBackgroundColor(context.getResources().getColor(R.color.red_btn_bg_color));
            } else {
                // 0xFF212121 is an opaque dark grey in ARGB, and background 0 is fully
                // transparent.
                for (TextView text : new TextView[]{name, regsNo, packageType, duration, joinDate, expireDate}) {
                    text.setTextColor(0xFF212121);
                }
                mainCard.setBackgroundColor(0);
            }

            // Each button reports the position captured at this bind; because insertData rebinds
            // all rows, the position matches the list after each insert.
            transferBtn.setOnClickListener(v -> listener.transferBooking(item.getId(), position));

            deleteBtn.setOnClickListener(v -> listener.deleteBooking(item.getId(), position));

        }

    }
}
