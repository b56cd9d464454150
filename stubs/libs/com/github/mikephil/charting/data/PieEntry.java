// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.data;

/** One slice: its value (the slice's share of the total sets its angle) and its label. */
public class PieEntry {

    private final float value;
    private final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
