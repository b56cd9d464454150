// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

/**
 * What both chart views share: a description, a legend, and animateY. The stand-in charts draw
 * their final state at once, so animateY only redraws. The charts do not react to touch, so
 * their touch settings (drag, rotation, zoom, highlight on tap) are accepted and ignored.
 */
public abstract class Chart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The duration is ignored here; MPAndroidChart animates the values in over that many
     * milliseconds.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing easing) {
        invalidate();
    }

    /** dp to pixels on this view's screen. */
    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
