// Stand-in for com.github.mikephil.charting's Description (the library is not served in a version that fits the calls):
// the text a chart shows at its lower right corner.
package com.github.mikephil.charting.components;

public class Description {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
