package com.tordafen.ui.widget.chartCustom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * X labels of the energy chart. Points are plotted at their list index, so the axis value is
 * turned back into an index and labelled with xValues at that index (hour, day, month or year);
 * values between points or outside the list get no label.
 */
public class MyXAxisValueFormatter implements IAxisValueFormatter {

    private List<Integer> xValues;

    public MyXAxisValueFormatter(List<Integer> xValues) {
        this.xValues = xValues;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        if (index != value || index < 0 || index >= xValues.size()) {
            return "";
        }
        return String.valueOf(xValues.get(index));
    }
}
