// Stand-in for the code-scanner library (com.budiyev.android.codescanner), which no registry here
// serves. Written from this app's calls only: there is no camera; a test plays it through
// CodeScanner.offerFrame(Bitmap), and frames are decoded with zxing core.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The camera preview area: black, showing the last frame its CodeScanner took, scaled to fit and
 * centred, until the scanner releases its resources.
 */
public class CodeScannerView extends View {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private volatile Bitmap frame;

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by CodeScanner from any thread; null clears the preview. */
    void setFrame(Bitmap frame) {
        this.frame = frame;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        Bitmap shown = frame;
        if (shown == null || shown.getWidth() == 0 || shown.getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) shown.getWidth(), getHeight() / (float) shown.getHeight());
        float w = shown.getWidth() * scale;
        float h = shown.getHeight() * scale;
        dst.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        canvas.drawBitmap(shown, null, dst, paint);
    }
}
