// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/**
 * Slices with their colours and the gap between slices. Entries have no icons and the stand-in
 * does not highlight a tapped slice, so the icon and selection-shift settings are ignored.
 */
public class PieDataSet extends DataSet<PieEntry> {

    private float sliceSpace = 0f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setDrawIcons(boolean enabled) {
    }

    public void setIconsOffset(MPPointF offset) {
    }

    public void setSelectionShift(float shiftDp) {
    }

    /** The gap between neighbouring slices, in dp. */
    public void setSliceSpace(float spaceDp) {
        // Unclamped here; the library clamps to 0-20 dp and stores pixels.
        this.sliceSpace = spaceDp;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
