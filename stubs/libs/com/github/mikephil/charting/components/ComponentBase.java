// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.components;

/** What every chart component has: whether it is drawn, and its text size in dp. */
public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float textSizeDp) {
        // This stub keeps any size; MPAndroidChart clamps it to 6–24 dp.
        this.textSize = textSizeDp;
    }

    public float getTextSize() {
        return textSize;
    }
}
