// Stand-in for com.github.mikephil.charting's Legend (the library is not served in a version that fits the calls):
// how the chart's legend marks each data set next to its label.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm {
        SQUARE,
        LINE
    }

    private LegendForm form = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }
}
