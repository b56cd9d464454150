// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.components;

/**
 * A y axis of a BarChart. Its range runs from the axis minimum (or the lowest value, if lower
 * than 0, when no minimum is set) to the highest value plus the top space, a percentage of the
 * range.
 */
public class YAxis extends AxisBase {

    private float spaceTop = 10f;
    private boolean customMinimum = false;
    private float axisMinimum;

    /** Headroom above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setAxisMinimum(float min) {
        this.customMinimum = true;
        this.axisMinimum = min;
    }

    public boolean hasAxisMinimum() {
        return customMinimum;
    }

    /**
     * Gives 0 unless set; the library returns the computed minimum.
     */
    public float getAxisMinimum() {
        return axisMinimum;
    }
}
