// Stand-in for com.github.mikephil.charting's AxisBase (the library is not served in a version that fits the calls):
// what the chart's axes share: shown or not, the label formatter, the grid line dashes.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {

    private boolean enabled = true;
    private IAxisValueFormatter valueFormatter;
    private float[] gridDash;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The formatter set, or null for the chart's plain number labels. */
    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Grid lines drawn as dashes of lineLength px, gaps of spaceLength px, starting at phase. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    /** {lineLength, spaceLength, phase}, or null for solid grid lines. */
    public float[] getGridDash() {
        return gridDash;
    }
}
