package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.interfaces.BannerUploadListener;
import in.welnevia.global.gym.software.model.Banner;

import java.util.List;
import java.util.Locale;

public class BannerUploadAdapter extends RecyclerView.Adapter<BannerUploadAdapter.BannerUploadViewHolder> {

    /**
     * The adapter keeps the caller's list itself, and the field is public, so outside code can
     * read or change entries.
     */
    public List<Banner> items;
    Context mContext;
    public BannerUploadListener bannerListener;


    /**
     * The context is kept and used to inflate each row.
     */
    public BannerUploadAdapter(List<Banner> data, Context context, BannerUploadListener bannerListener) {
        this.items = data;
        this.mContext = context;
        this.bannerListener = bannerListener;
    }

    @NonNull
    @Override
    public BannerUploadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerUploadViewHolder(
                LayoutInflater.from(mContext).
                        inflate(R.layout.banner_upload_single, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(BannerUploadViewHolder holder, final int position) {

        // Holders are never reused for another position, so an image or click listener bound for
        // one banner never shows up on another row. The cost is a new view for each row.
        holder.setIsRecyclable(false);

        holder.bind(items.get(position), position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class BannerUploadViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView image;
        Button uploadBtn;
        ImageButton deleteBtn;


        public BannerUploadViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.banner_name);
            image = itemView.findViewById(R.id.banner_image_view);
            uploadBtn = itemView.findViewById(R.id.banner_upload);
            deleteBtn = itemView.findViewById(R.id.banner_delete);
        }

        private void bind(Banner banner , int position) {

            // The label is 1-based and formatted with Locale.ENGLISH, so digits stay the same on
            // any device locale: position 2 gives "Banner 3".
            name.setText(String.format(Locale.ENGLISH, "Banner %d", position + 1));

            // A local Uri takes priority over a server image name, and the delete button stays
            // hidden while a Uri is set.
            if (banner.getUri() != null) {
                // loading the image from a local gallery file
                deleteBtn.setVisibility(View.GONE);
                Picasso.get()
                        .load(banner.getUri())
                        .placeholder(R.drawable.loading_placeholder)
                        .into(image);


            } else if (banner.getImage() != null && !banner.getImage().equals("null")) {

                // A server image name counts only when it is not null and is not the literal text
                // "null".
                deleteBtn.setVisibility(View.VISIBLE);


                // String.replace swaps every "/api" in the base address for "/uploads/user/", and
                // then the file name is appended. For example, a base ending in "/api" and the
                // name "b1.jpg" give the same base ending in "/uploads/user/b1.jpg".
                String imageUrl = String.format("%s%s",
                        Config.API_ADDRESS.replace("/api", "/uploads/user/"),
                        banner.getImage());

                Picasso.get()
                        .load(imageUrl)
                        .placeholder(R.drawable.loading_placeholder)
                        .into(image);


            } else {
                // With no Uri and no usable server name, only the delete button is hidden and no
                // image is loaded.
                deleteBtn.setVisibility(View.GONE);
            }

            // Upload passes the ImageView and the 1-based slot number, but delete passes the
            // banner's name and the 0-based position, so the two callbacks number slots
            // differently.
            uploadBtn.setOnClickListener
                    (view -> bannerListener.uploadImage(image, position + 1));

            deleteBtn.setOnClickListener
                    (view -> bannerListener.deleteBanner(banner.getName(), position));


        }
    }
}
