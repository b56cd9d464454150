package in.welnevia.global.gym.software.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin grey line after every item: below it for a VERTICAL list, to its right for a HORIZONTAL
 * one (LinearLayout, LinearLayoutManager and DividerItemDecoration use the same two values).
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int thickness;
    private final Paint paint = new Paint();

    public LineItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Half a dp, at least 1 px. At density 3.0, 3 / 2 = 1 px (integer division); at density
        // 1.0, 1 / 2 = 0, raised to 1.
        this.thickness = Math.max(1, Tools.dpToPx(context, 1) / 2);
        paint.setColor(0xFFE0E0E0);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Any value other than VERTICAL is treated as horizontal. The offset reserves exactly the
        // strip onDraw paints, so the line never covers the next item.
        if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, thickness);
        } else {
            outRect.set(0, 0, thickness, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Draws after every child, the last one included.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayout.VERTICAL) {
                // Margin and translation are added so the line follows its item while it is
                // animated.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // Spans only the area inside the list's padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + thickness, paint);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + thickness,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
