// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie chart: one slice per entry, its angle in proportion to its share of the total, drawn
 * clockwise from the rotation angle (270 = 12 o'clock, 0 = 3 o'clock). Each slice carries its
 * value, or its percentage with percent values on, written through the data's formatter, and its
 * label when entry labels are on. The legend, when enabled, lists every slice's colour and label in
 * rows centred below the pie. Radii are percentages of the pie's radius; offsets are in dp.
 */
public class PieChart extends Chart {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final ValueFormatter numberFormatter = new ValueFormatter() {
    };

    private PieData data;
    private boolean usePercentValues = false;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private float rotationAngle = 270f;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadius = 55f;
    private float extraLeft, extraTop, extraRight, extraBottom;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** With percent values, each slice shows its share of the total (0 to 100), not its value. */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
        invalidate();
    }

    /** Size of the entry labels, in dp. */
    public void setEntryLabelTextSize(float sizeDp) {
        this.entryLabelTextSize = sizeDp;
        invalidate();
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
        invalidate();
    }

    /** The hole's radius, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
        invalidate();
    }

    /** The translucent ring around the hole: its colour, alpha (0 to 255) and radius in percent. */
    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
        invalidate();
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
        invalidate();
    }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        this.extraLeft = left;
        this.extraTop = top;
        this.extraRight = right;
        this.extraBottom = bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, where MPAndroidChart writes its no-data text
        // instead.
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        int count = set.getEntryCount();
        float total = 0f;
        for (int i = 0; i < count; i++) {
            total += Math.max(0f, set.getEntryForIndex(i).getValue());
        }
        if (count == 0 || total <= 0f) {
            return;
        }

        float left = getPaddingLeft() + dp(extraLeft);
        float top = getPaddingTop() + dp(extraTop);
        float right = getWidth() - getPaddingRight() - dp(extraRight);
        float bottom = getHeight() - getPaddingBottom() - dp(extraBottom);

        // The legend takes its rows from the bottom of the area, outside the pie.
        Legend legend = getLegend();
        List<List<Integer>> rows = new ArrayList<>();
        float legendText = dp(legend.getTextSize());
        float formSize = dp(8);
        float rowHeight = legendText * 1.4f;
        if (legend.isEnabled()) {
            paint.setTextSize(legendText);
            float space = dp(legend.getXEntrySpace());
            float rowWidth = 0f;
            List<Integer> row = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                float w = legendEntryWidth(set.getEntryForIndex(i), formSize);
                if (legend.isWordWrapEnabled() && !row.isEmpty() && rowWidth + space + w > right - left) {
                    rows.add(row);
                    row = new ArrayList<>();
                    rowWidth = 0f;
                }
                rowWidth += (row.isEmpty() ? 0f : space) + w;
                row.add(i);
            }
            rows.add(row);
            bottom -= rows.size() * rowHeight + dp(4);
        }

        float radius = Math.min(right - left, bottom - top) / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Slices, each narrowed by the slice space so neighbours stay apart.
        float gap = count > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            float sweep = Math.max(0f, set.getEntryForIndex(i).getValue()) / total * 360f;
            if (sweep > gap) {
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, paint);
            }
            angle += sweep;
        }

        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }

        // Values (and labels) at the middle of each slice, on the ring when there is a hole.
        ValueFormatter formatter = data.getValueFormatter() != null
                ? data.getValueFormatter() : numberFormatter;
        float textRadius = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.65f;
        float valueText = dp(data.getValueTextSize());
        float labelText = dp(entryLabelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        angle = rotationAngle;
        for (int i = 0; i < count; i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.max(0f, e.getValue()) / total * 360f;
            if (sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) Math.cos(mid) * textRadius;
                float y = cy + (float) Math.sin(mid) * textRadius;
                float shown = usePercentValues ? e.getValue() / total * 100f : e.getValue();
                String value = formatter.getFormattedValue(shown);
                boolean withLabel = drawEntryLabels && e.getLabel() != null;
                if (withLabel) {
                    paint.setColor(entryLabelColor);
                    paint.setTextSize(labelText);
                    canvas.drawText(e.getLabel(), x, y, paint);
                    y += valueText * 1.2f;
                } else {
                    y += valueText / 3f;
                }
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(valueText);
                canvas.drawText(value, x, y, paint);
            }
            angle += sweep;
        }

        if (legend.isEnabled()) {
            paint.setTextSize(legendText);
            paint.setTextAlign(Paint.Align.LEFT);
            float space = dp(legend.getXEntrySpace());
            float y = bottom + dp(4);
            for (List<Integer> row : rows) {
                float rowWidth = 0f;
                for (int i : row) {
                    rowWidth += legendEntryWidth(set.getEntryForIndex(i), formSize);
                }
                rowWidth += space * (row.size() - 1);
                float x = (left + right - rowWidth) / 2f;
                float middle = y + rowHeight / 2f;
                for (int i : row) {
                    PieEntry e = set.getEntryForIndex(i);
                    paint.setColor(set.getColor(i));
                    canvas.drawRect(x, middle - formSize / 2f, x + formSize, middle + formSize / 2f, paint);
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(label(e), x + formSize + dp(4), middle + legendText / 3f, paint);
                    x += legendEntryWidth(e, formSize) + space;
                }
                y += rowHeight;
            }
        }
    }

    /** Width of one legend entry: the colour square, a small gap and the label. */
    private float legendEntryWidth(PieEntry entry, float formSize) {
        return formSize + dp(4) + paint.measureText(label(entry));
    }

    private static String label(PieEntry entry) {
        return entry.getLabel() == null ? "" : entry.getLabel();
    }
}
