// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The x axis of a BarChart: a label under each bar (thinned out to at most the label count),
 * taken from the value formatter. The stand-in draws it below the bars, the only position the app
 * asks for.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private ValueFormatter valueFormatter;

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /**
     * Null until set; MPAndroidChart returns a default axis formatter instead.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
