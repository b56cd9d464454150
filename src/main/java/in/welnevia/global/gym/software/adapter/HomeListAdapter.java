/*
 * Shows banner images from a list that a single addItems call swaps in before every row is
 * redrawn. Each row builds the image address from the configured API address and the banner's
 * image name, and Picasso loads it with a placeholder.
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
import in.welnevia.global.gym.software.model.Banner;

import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewHolder> {

    /**
     * Null until addItems runs; after that it holds the caller's own list object.
     */
    private List<Banner> items;

    public void addItems(List<Banner> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_home_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeListAdapter.ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Returns 0 while no list has been set, so the list shows empty until banners arrive.
     */
    @Override
    public int getItemCount() {
        return items != null ? items.size(): 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private TextView mText;

        public ViewHolder(View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.imageView);
            mText = itemView.findViewById(R.id.text);
        }

        public void bind(Banner image) {
            // Every "/api" in the API address becomes "/uploads/user/" and then the image name is
            // appended, so an address ending in "/api" with image "a.jpg" gives one ending in
            // "/uploads/user/a.jpg".
            final String imageUrl = String.format("%s%s", Config.API_ADDRESS.replace("/api", "/uploads/user/"), image.getImage());
            Picasso.get().load(imageUrl).placeholder(R.drawable.loading_placeholder).into(mImageView);
        }
    }
}
