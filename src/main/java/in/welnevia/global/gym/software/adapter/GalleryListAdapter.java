/*
 * Shows gallery photos grouped into sections: each row has a title with the section's date and its
 * own nested RecyclerView, a three-column vertical staggered grid fed by AdapterGridSectioned.
 * insertData replaces all sections. The item-click listener held here is given to each nested
 * adapter when its row binds, so a listener set later reaches a section only after that row binds
 * again.
 */
package in.welnevia.global.gym.software.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.fragment.UploadGalleryFragment;
import in.welnevia.global.gym.software.model.GalleryImage;
import in.welnevia.global.gym.software.model.GalleryImagesContainer;
import in.welnevia.global.gym.software.model.SectionImage;

import java.util.ArrayList;
import java.util.List;

public class GalleryListAdapter extends RecyclerView.Adapter<GalleryListAdapter.GalleryListViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 until insertData is called.
     */
    private List<GalleryImagesContainer> items = new ArrayList<>();
    private UploadGalleryFragment.OnItemClickListener mOnItemClickListener;

    /**
     * Rows already bound keep the listener they were given, so call this before data is inserted
     * to have it reach every section.
     */
    public void setOnItemClickListener(final UploadGalleryFragment.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Keeps the caller's list itself and calls notifyDataSetChanged, so every section rebinds.
     */
    public void insertData(List<GalleryImagesContainer> list) {
        items = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GalleryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_gallery, parent, false);
        return new GalleryListViewHolder(view);
    }

    /**
     * Holds whichever holder was bound most recently; each bind overwrites it.
     */
    GalleryListViewHolder galleryHolder;

    @Override
    public void onBindViewHolder(@NonNull GalleryListViewHolder holder, int position) {
        galleryHolder = holder;
        holder.bind(items.get(position), mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class GalleryListViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitleSection;

        private RecyclerView mRecyclerView;

        AdapterGridSectioned mAdapter;

        private UploadGalleryFragment.OnItemClickListener mOnItemClickListener;


        public GalleryListViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitleSection = itemView.findViewById(R.id.title_section);
            mRecyclerView = itemView.findViewById(R.id.recyclerView);
        }

        @SuppressLint("WrongConstant")
        private void bind(GalleryImagesContainer item, UploadGalleryFragment.OnItemClickListener onItemClickListener) {

            mTitleSection.setText(item.getDate());

            // Every bind builds a new layout manager and a new nested adapter, so a recycled row
            // carries nothing from the section it showed before.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
            // Tells the nested RecyclerView that its own size does not change with its adapter's
            // contents.
            mRecyclerView.setHasFixedSize(true);

            List<SectionImage> images = new ArrayList<>();

            // The photo base URL comes from swapping every "/api" in the API address for
            // "/uploads/user/photo_gallery/"; each image name is appended to it.
            String photoUrl
                    = Config.API_ADDRESS.replace("/api", "/uploads/user/photo_gallery/");

            for (GalleryImage galleryImage : item.getGalleryImages()) {

                // Each SectionImage gets the full URL, the actual file name, the stored image
                // name, the date, and false.
                images.add(new SectionImage(photoUrl + galleryImage.getImageName(),
                        galleryImage.getActualFileName(),
                        galleryImage.getImageName(),
                        galleryImage.getDate(),
                        false));
            }

            // The nested adapter uses the nested view's context and gets the listener passed in,
            // which is null if setOnItemClickListener was never called.
            mAdapter = new AdapterGridSectioned(mRecyclerView.getContext(), images);
            mAdapter.setOnItemClickListener(onItemClickListener);

            mRecyclerView.setAdapter(mAdapter);
        }
    }


}
