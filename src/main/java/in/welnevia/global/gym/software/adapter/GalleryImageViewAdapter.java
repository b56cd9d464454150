/*
 * Shows gallery images in a list, each loaded by Picasso with a loading placeholder and a fallback
 * image on error. The type string given to the constructor decides the mode for every row. With
 * "GALLERY_IMAGE", each row's delete button sends the image's name to GalleryImageViewListener;
 * with any other type the button is hidden.
 */
package in.welnevia.global.gym.software.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.interfaces.GalleryImageViewListener;
import in.welnevia.global.gym.software.model.GalleryImageItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageViewAdapter extends
        RecyclerView.Adapter<GalleryImageViewAdapter.GalleryImageViewViewHolder> {

    /**
     * The initial empty list is replaced by the constructor's argument.
     */
    List<GalleryImageItem> imageList = new ArrayList<>();
    String type ;
    GalleryImageViewListener listener ;

    public GalleryImageViewAdapter(List<GalleryImageItem> galleryImages , String type , GalleryImageViewListener listener) {

        // Keeps the caller's list itself, and the adapter has no method to change it later.
        this.imageList = galleryImages;
        this.type = type ;
        this.listener = listener ;
    }

    @NonNull
    @Override
    public GalleryImageViewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GalleryImageViewViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_gallery_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryImageViewViewHolder holder, int position) {

        // The static holder gets the listener and type with each bind.
        holder.bind(imageList.get(position) , listener , type);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }


    public static class GalleryImageViewViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public Button deleteBtn;

        public GalleryImageViewViewHolder(@NonNull View view) {
            super(view);

            imageView = view.findViewById(R.id.expanded_image);
            deleteBtn = view.findViewById(R.id.photo_delete);
        }

        void bind(GalleryImageItem item , GalleryImageViewListener listener , String type){

            // loading the image
            Picasso.get()
                    .load(item.getImageUrl())
                    .placeholder(R.drawable.loading_placeholder)
                    .error(R.drawable.no_image)
                    .into(imageView);

            // type.equals needs a non-null type and an exact, case-sensitive match. In the
            // "GALLERY_IMAGE" branch visibility is not set, so the button shows as the layout or
            // the holder's last bind left it.
            if(type.equals("GALLERY_IMAGE")){
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the stored image name, not the URL, to the delete callback.
                        listener.deleteGalleryImage(item.getImageName());
                    }
                });

            }else {
                deleteBtn.setVisibility(View.GONE);
            }
        }
    }
}
