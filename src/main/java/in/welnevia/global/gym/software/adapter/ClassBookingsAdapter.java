/*
 * Turns Package objects into grid cards with a name, duration, price and image. The duration text
 * comes from DataProcessor.parseDuration using both duration fields, and the price gets an "Rs. "
 * prefix. Images load through Picasso from an uploads path derived from Config.API_ADDRESS. Clicks
 * are only forwarded; the adapter does nothing with a tap unless setOnItemClickListener has
 * supplied a listener.
 */
package in.welnevia.global.gym.software.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Package;

import java.util.ArrayList;
import java.util.List;

/**
 * Package cards of the class bookings grid; a tap hands the package to the listener. It starts
 * empty until addData is called.
 */
public class ClassBookingsAdapter extends RecyclerView.Adapter<ClassBookingsAdapter.ViewHolder> {

    private List<Package> items = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Replaces the cards with the given list.
     */
    public void addData(List<Package> items) {
        // The list is kept by reference and must not be null, since getItemCount calls size() on
        // it.
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_class_booking, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Package p = items.get(position);
        holder.name.setText(HelperMethods.cleanTextHolder(p.getName()));
        holder.duration.setText(DataProcessor.parseDuration(p.getDuration(), p.getDurationDay()));
        holder.price.setText(String.format("Rs. %s", HelperMethods.cleanTextHolder(p.getPrice())));
        // Null and empty image names both skip Picasso and show the no_image drawable directly.
        if (p.getImage() != null && !p.getImage().isEmpty()) {
            // Package images are stored with the user uploads.
            String imageUrl = String.format("%s%s", Config.API_ADDRESS.replace("/api", "/uploads/user/"), p.getImage());
            // Example of the URL built above: an address ending in "server/api" with image "a.jpg"
            // gives "server/uploads/user/a.jpg"; every "/api" in the address is replaced. The
            // placeholder shows while loading, the error image shows if loading fails, and fit
            // with centerCrop fills the ImageView's measured size.
            Picasso.get().load(imageUrl).placeholder(R.drawable.no_image).error(R.drawable.no_image).fit().centerCrop().into(holder.image);
        } else {
            // Setting the drawable here matters because holders are reused; without it, a recycled
            // card would keep the previous package's image.
            holder.image.setImageResource(R.drawable.no_image);
        }

        holder.itemView.setOnClickListener(view -> {
            // With no listener set, a tap is ignored.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, p, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Package obj, int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView duration;
        private TextView price;

        public ViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.name = itemView.findViewById(R.id.name);
            this.duration = itemView.findViewById(R.id.duration);
            this.price = itemView.findViewById(R.id.price);
        }
    }
}
