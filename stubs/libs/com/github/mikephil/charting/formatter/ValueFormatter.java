// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** Turns a chart value into the text drawn for it. */
public abstract class ValueFormatter {

    /** Whole numbers without decimals, others with one decimal. */
    public String getFormattedValue(float value) {
        // The library gives String.valueOf(value), e.g. "3.0".
        if (value == Math.rint(value)) {
            return Long.toString((long) value);
        }
        return String.format(Locale.US, "%.1f", value);
    }
}
