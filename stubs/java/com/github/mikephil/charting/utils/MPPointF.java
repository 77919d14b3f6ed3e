// Stand-in for com.github.mikephil.charting's MPPointF (the library is not served in a version that fits the calls):
// a point (or offset) in px.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
