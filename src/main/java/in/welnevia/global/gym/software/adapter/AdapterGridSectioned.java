/*
 * Shows gallery images as tiles in a staggered grid, capped at six tiles. The sixth tile carries
 * an overlay with the total number of images. Items flagged as sections span the full width of the
 * grid. A tap on any tile sends the whole list and the tapped position to the listener given to
 * setOnItemClickListener, so that listener has to be set before tiles can be tapped. The image
 * count used for the cap is read once, in the constructor.
 */
package in.welnevia.global.gym.software.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.balysv.materialripple.MaterialRippleLayout;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.fragment.UploadGalleryFragment;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.DeleteGalleryListener;
import in.welnevia.global.gym.software.model.SectionImage;

import java.util.ArrayList;
import java.util.List;

public class AdapterGridSectioned extends RecyclerView.Adapter<AdapterGridSectioned.ViewHolder> {
    public PhotoListAdapter photoAdapter;
    private UploadGalleryFragment.OnItemClickListener mOnItemClickListener;
    private List<SectionImage> items = new ArrayList<>();
    private Context ctx;
    private final int VIEW_ITEM = 1;
    private final int VIEW_SECTION = 0;
    /**
     * The list size at construction time. getItemCount compares it with 6 to decide whether the
     * grid is capped.
     */
    private int count = 0;

    public AdapterGridSectioned(Context ctx, List<SectionImage> items) {
        this.items = items;
        count = items.size();
        this.ctx = ctx;
    }

    public void setOnItemClickListener(final UploadGalleryFragment.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImage;
        private MaterialRippleLayout mLytParent;
        private LinearLayout mLlcount;
        private TextView imagesCount;

        public ViewHolder(View v) {
            super(v);
            mImage = v.findViewById(R.id.image);
            mLytParent = v.findViewById(R.id.lyt_parent);
            mLlcount = v.findViewById(R.id.llcount);
            imagesCount = v.findViewById(R.id.images_count);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image_sectioned, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // At most six tiles are shown; the sixth one carries the total count
        if (count > 6) {
            // For example, with 10 images count is 10, which is more than 6, so 6 tiles are shown,
            // and the tile at position 5 reads "10". With 4 images, all 4 are shown and none has
            // the overlay.
            return 6;
        } else
            return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SectionImage s = items.get(position);


        HelperMethods.displayGalleryImage(ctx, holder.mImage, s.image);
        // Position 5 is the sixth tile. The overlay is hidden in the else branch because a
        // recycled holder may still show it from an earlier bind.
        if (position == 5) {
            holder.mLlcount.setVisibility(View.VISIBLE);
            holder.imagesCount.setText(String.valueOf(items.size()));
        } else
            holder.mLlcount.setVisibility(View.GONE);

        // The cast holds only when the RecyclerView uses a StaggeredGridLayoutManager. The span is
        // set in both branches because recycled views keep their previous setting.
        if (s.section) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        } else {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(false);
        }


        holder.mLytParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from bind time, and the full list is passed rather than the
                // single item.
                mOnItemClickListener.onItemClick(items,position);
            }
        });

    }


    /**
     * Builds a title-less, cancelable dialog from dialog_image whose window is sized to fill the
     * screen.
     */
    private void showCustomDialog(DeleteGalleryListener listener, List<SectionImage> list, Context context) {
        final Dialog dialog = new Dialog(ctx);
        RecyclerView recyclerView;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window's current attributes are copied first, so only the width and height are
        // changed.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        recyclerView = dialog.findViewById(R.id.photoList);


        dialog.show();
        // The full-screen size is applied to the dialog window once the dialog is showing.
        dialog.getWindow().setAttributes(lp);
    }


}
