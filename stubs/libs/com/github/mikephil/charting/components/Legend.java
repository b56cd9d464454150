// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.components;

/**
 * The legend: one coloured square and label per slice. The stand-in PieChart always lays it out
 * the one way the app asks for (a horizontal row centred below the chart, outside it), so the
 * alignment, orientation and draw-inside settings are accepted and ignored.
 */
public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { CENTER }

    public enum LegendOrientation { HORIZONTAL }

    private float xEntrySpace = 6f;
    private boolean wordWrapEnabled = false;

    public Legend() {
        setTextSize(11f);
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean drawInside) {
    }

    /** Space between two legend entries on a row, in dp. */
    public void setXEntrySpace(float spaceDp) {
        this.xEntrySpace = spaceDp;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    /** With word wrap, entries that do not fit on a row start a new row. */
    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }
}
