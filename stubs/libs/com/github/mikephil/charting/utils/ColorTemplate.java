// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only; the palettes are the stand-in's own choice.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Ready-made colour lists for data sets. */
public class ColorTemplate {

    /** Soft pastel colours. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(176, 224, 160), Color.rgb(250, 230, 150), Color.rgb(250, 190, 140),
            Color.rgb(150, 210, 240), Color.rgb(240, 150, 170)
    };

    /** Warm, bright colours. */
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(220, 80, 110), Color.rgb(250, 160, 60), Color.rgb(250, 210, 60),
            Color.rgb(110, 190, 80), Color.rgb(60, 140, 200)
    };

    /** Strong, saturated colours. */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 60, 60), Color.rgb(240, 140, 20), Color.rgb(230, 200, 30),
            Color.rgb(60, 160, 80), Color.rgb(50, 100, 180)
    };

    /** Android's holo light blue, #33B5E5. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
