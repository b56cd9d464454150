/*
 * Shows gallery images in zoomable views, titled "Gallery Image n" from their position in the
 * list. The delete button sends the image's identifier, position and date, with this adapter, to
 * DeleteGalleryListener. The adapter never removes rows itself, so the listener side must change
 * items and notify the adapter.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jsibbold.zoomage.ZoomageView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.DeleteGalleryListener;
import in.welnevia.global.gym.software.model.SectionImage;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ViewHolder> {

    /**
     * Public and set to the caller's list in the constructor, so outside code can change the rows
     * directly.
     */
    public List<SectionImage> items = new ArrayList<>();
    Context context;
    DeleteGalleryListener deleteGalleryListener;
    /**
     * Inside the anonymous click listener below, this means the listener, so the adapter is kept
     * here to be passed on.
     */
    PhotoListAdapter photoListAdapter = this;

    public PhotoListAdapter(DeleteGalleryListener deleteGalleryListener, List<SectionImage> items, Context context){
        this.items = items;
        this.context = context;
        this.deleteGalleryListener = deleteGalleryListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {


        private ZoomageView mMyZoomageView;
        private TextView photoName;
        private ImageButton deleteBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mMyZoomageView = itemView.findViewById(R.id.myZoomageView);
            this.photoName = itemView.findViewById(R.id.photo_name);
            this.deleteBtn = itemView.findViewById(R.id.photo_delete);
        }
    }

    @Override
    public PhotoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo, parent, false);
        // Return a new holder instance
        return new PhotoListAdapter.ViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(final PhotoListAdapter.ViewHolder holder, final int position) {
        final SectionImage singleItem = items.get(position);
        HelperMethods.displayGalleryImage(context, holder.mMyZoomageView, singleItem.image);
        // Numbering is position + 1, so the first row reads "Gallery Image 1".
        holder.photoName.setText("Gallery Image "+(position+1));
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value at bind time; it reflects the row's current place only if
                // the adapter was rebound after earlier removals.
                deleteGalleryListener.deleteGalleryImage(singleItem.identifier, position, singleItem.date, photoListAdapter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
