// Stand-in for com.github.mikephil.charting's YAxis (the library is not served in a version that fits the calls):
// a vertical axis with its value labels and grid, and the zero line. This stand-in has no limit
// lines (nothing adds any), so removing them and their drawing order change nothing.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean drawZeroLine;

    /** There are no limit lines in this stand-in: nothing to remove. */
    public void removeAllLimitLines() {
    }

    /** There are no limit lines in this stand-in: nothing to order. */
    public void setDrawLimitLinesBehindData(boolean behind) {
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }
}
