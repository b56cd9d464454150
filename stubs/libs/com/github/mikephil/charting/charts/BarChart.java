// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * A bar chart: one bar per entry, centred on its x value, its height in proportion to its value
 * on the left axis. The left axis labels and grid lines are drawn on the left, the x labels from
 * the x axis formatter under the bars. The right axis and the legend are never drawn, and the
 * bars always fit the width, so their settings are accepted and ignored.
 */
public class BarChart extends Chart {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ValueFormatter numberFormatter = new ValueFormatter() {
    };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private BarData data;
    private boolean drawBarShadow = false;
    private boolean drawGridBackground = false;
    private boolean drawBorders = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * Settings on this axis are stored but never drawn in this stub, unlike MPAndroidChart, which
     * draws a right axis unless it is disabled.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
        invalidate();
    }

    /**
     * Ignored in this stub, and the chart never responds to touch; in MPAndroidChart this sets
     * whether a pinch zooms both axes together.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * Ignored in this stub; in MPAndroidChart this turns zooming by scale gestures on or off.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Ignored in this stub; in MPAndroidChart, fitting widens the x range by half a bar width on
     * each side, whereas onDraw here always widens it by a fixed 0.5 on each side.
     */
    public void setFitBars(boolean enabled) {
    }

    /**
     * Unlike MPAndroidChart, this draws no legend, no description and no value text on the bars,
     * whatever their settings.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }

        // The value and x ranges over every entry of every data set.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = 0f, maxY = 0f;
        int entries = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
                entries++;
            }
        }
        if (entries == 0) {
            return;
        }

        float yMin = axisLeft.hasAxisMinimum() ? axisLeft.getAxisMinimum() : minY;
        float yMax = maxY + (maxY - yMin) * axisLeft.getSpaceTop() / 100f;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float xMin = minX - 0.5f;
        float xMax = maxX + 0.5f;

        // Left axis labels: evenly spaced from the minimum to the maximum.
        int yLabels = Math.max(2, axisLeft.getLabelCount());
        String[] yTexts = new String[yLabels];
        paint.setTextSize(dp(axisLeft.getTextSize()));
        float yLabelWidth = 0f;
        for (int i = 0; i < yLabels; i++) {
            yTexts[i] = numberFormatter.getFormattedValue(yMin + (yMax - yMin) * i / (yLabels - 1));
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(yTexts[i]));
        }
        float yTextSize = paint.getTextSize();

        paint.setTextSize(dp(xAxis.getTextSize()));
        float xTextSize = paint.getTextSize();

        float left = getPaddingLeft() + dp(4) + (axisLeft.isEnabled() ? yLabelWidth + dp(4) : 0f);
        float right = getWidth() - getPaddingRight() - dp(8);
        float top = getPaddingTop() + dp(8) + yTextSize / 2f;
        float bottom = getHeight() - getPaddingBottom() - dp(4)
                - (xAxis.isEnabled() ? xTextSize + dp(4) : 0f);
        if (right <= left || bottom <= top) {
            return;
        }
        float unit = (right - left) / (xMax - xMin);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        if (axisLeft.isEnabled()) {
            paint.setTextSize(yTextSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setStrokeWidth(dp(0.5f));
            for (int i = 0; i < yLabels; i++) {
                float y = bottom - (bottom - top) * i / (yLabels - 1);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(left, y, right, y, paint);
                }
                paint.setColor(Color.DKGRAY);
                canvas.drawText(yTexts[i], left - dp(4), y + yTextSize / 3f, paint);
            }
        }

        // X labels (and grid lines) at the bars of the first data set, every step-th one so that
        // no more than the label count are shown.
        IBarDataSet first = data.getDataSets().isEmpty() ? null : data.getDataSets().get(0);
        int xCount = first == null ? 0 : first.getEntryCount();
        int step = (int) Math.ceil(xCount / (double) Math.max(1, xAxis.getLabelCount()));
        if (xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(dp(0.5f));
            for (int i = 0; i < xCount; i += step) {
                float cx = left + (first.getEntryForIndex(i).getX() - xMin) * unit;
                canvas.drawLine(cx, top, cx, bottom, paint);
            }
        }

        // Bars, from the baseline (0 kept inside the axis range) up or down to each value.
        float baseValue = Math.max(yMin, Math.min(0f, yMax));
        float halfBar = data.getBarWidth() / 2f * unit;
        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = left + (e.getX() - xMin) * unit;
                if (drawBarShadow) {
                    paint.setColor(set.getBarShadowColor());
                    rect.set(cx - halfBar, top, cx + halfBar, bottom);
                    canvas.drawRect(rect, paint);
                }
                float value = Math.max(yMin, Math.min(yMax, e.getY()));
                float yValue = bottom - (value - yMin) / (yMax - yMin) * (bottom - top);
                float yBase = bottom - (baseValue - yMin) / (yMax - yMin) * (bottom - top);
                paint.setColor(set.getColor(i));
                rect.set(cx - halfBar, Math.min(yValue, yBase), cx + halfBar, Math.max(yValue, yBase));
                canvas.drawRect(rect, paint);
            }
        }

        if (xAxis.isEnabled()) {
            ValueFormatter formatter = xAxis.getValueFormatter() != null
                    ? xAxis.getValueFormatter() : numberFormatter;
            paint.setTextSize(xTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.DKGRAY);
            for (int i = 0; i < xCount; i += step) {
                float x = first.getEntryForIndex(i).getX();
                float cx = left + (x - xMin) * unit;
                canvas.drawText(formatter.getFormattedValue(x), cx, bottom + dp(2) + xTextSize, paint);
            }
        }

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
