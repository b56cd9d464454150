// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.data;

/** One bar: its x position (the app uses the index) and its height. */
public class BarEntry {

    private final float x;
    private final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
