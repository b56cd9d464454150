// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/**
 * Shows a value as a percentage with one decimal, e.g. 37.5 as "37.5 %". A PieChart with percent
 * values on hands it each slice's share of the total (0 to 100).
 */
public class PercentFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        // The library uses the device locale's decimal mark.
        return String.format(Locale.US, "%.1f %%", value);
    }
}
