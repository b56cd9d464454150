/*
 * Shows picked image files as thumbnails in a RecyclerView, one row per file in the order they
 * were added. Files enter only through addItems, which appends and redraws. Each bound row hands
 * its file to Picasso, which shows a loading placeholder until the image is decoded.
 */
package in.welnevia.global.gym.software.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryUploadAdapter extends RecyclerView.Adapter<GalleryUploadAdapter.GalleryUploadViewHolder> {

    /**
     * Public and mutable, so code that edits it directly must also notify the adapter itself.
     */
    public List<File> items = new ArrayList<>();

    /**
     * Appends even if the same file is already present, so duplicates show as separate rows; the
     * whole list is redrawn rather than just the new row.
     */
    public void addItems(File newItem) {
        items.add(newItem);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GalleryUploadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_upload_single, parent, false);
        return new GalleryUploadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryUploadViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class GalleryUploadViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public GalleryUploadViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.gallery_upload_image_view);
        }

        private void bind(File file) {
            Picasso.get().load(file).placeholder(R.drawable.loading_placeholder).into(image);
        }
    }
}
