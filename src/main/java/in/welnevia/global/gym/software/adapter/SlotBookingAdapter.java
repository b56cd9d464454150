/*
 * Shows shift slots as cards with their details and an availability label, colouring cards marked
 * "FULL" red. addData replaces the list and redraws it. Card taps go to the optional
 * OnItemClickListener with the shift and its position.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.model.Shift;

import java.util.ArrayList;
import java.util.List;

public class SlotBookingAdapter extends RecyclerView.Adapter<SlotBookingAdapter.BookingsViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts empty, so the count is 0 until addData is called; addData keeps the caller's list by
     * reference.
     */
    private List<Shift> items = new ArrayList<>();

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void addData(List<Shift> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public BookingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.slot_item, parent, false);
        return new BookingsViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(BookingsViewHolder holder, final int position) {
        Shift shift = items.get(position);
        // Four values go into one multi-line text; a shift with 20 total and 5 available slots
        // shows "Total Slots: 20" and "Available Slots: 5" on separate lines.
        holder.shiftDetails.setText(String.format("Shift: %s\nDuration: %s\nTotal Slots: %s\nAvailable Slots: %s", shift.getName(), shift.getDuration(), shift.getStudentNo(), shift.getAvailable_slots()));
        holder.shiftAvailability.setText(shift.getAvailability());
        // A "FULL" slot is shown in white text on a red card; other slots get the row's own
        // colours back, as a recycled card may have shown a full slot.
        Context context = holder.shiftCard.getContext();
        // The availability must be non-null. The match is exact and case-sensitive, so "Full" gets
        // the normal colours.
        if (shift.getAvailability().equals("FULL")) {
            holder.shiftDetails.setTextColor(context.getResources().getColor(R.color.mdtp_white));
            holder.shiftAvailability.setTextColor(context.getResources().getColor(R.color.mdtp_white));
            holder.shiftCard.setCardBackgroundColor(context.getResources().getColor(R.color.red_btn_bg_color));
        } else {
            holder.shiftDetails.setTextColor(0xFF212121);
            holder.shiftAvailability.setTextColor(0xFF212121);
            holder.shiftCard.setCardBackgroundColor(context.getResources().getColor(R.color.mdtp_white));
        }
        holder.shiftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked at tap time, so taps before one is set are dropped; the
                // shift is read from items at the bind-time position.
                if (SlotBookingAdapter.this.mOnItemClickListener != null) {
                    SlotBookingAdapter.this.mOnItemClickListener.onItemClick(view, items.get(position), position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BookingsViewHolder extends RecyclerView.ViewHolder {
        public CardView shiftCard;
        public TextView shiftDetails, shiftAvailability;

        public BookingsViewHolder(View v) {
            super(v);
            shiftCard = v.findViewById(R.id.slot_item);
            shiftDetails = v.findViewById(R.id.slot_details);
            shiftAvailability = v.findViewById(R.id.slot_availability);

        }
    }

    /**
     * Card-tap callback that receives the tapped view, the bound Shift and its bind-time position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Shift obj, int pos);
    }
}
