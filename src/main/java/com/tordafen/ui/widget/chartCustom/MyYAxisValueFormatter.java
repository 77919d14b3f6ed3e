package com.tordafen.ui.widget.chartCustom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Y labels of the energy chart: the energy in watt-hours with one decimal, for example "12.5 Wh".
 */
public class MyYAxisValueFormatter implements IAxisValueFormatter {

    private static final String UNIT = " Wh";

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format(value);
    }

    static String format(float value) {
        return new DecimalFormat("###,###,##0.0").format(value) + UNIT;
    }
}
