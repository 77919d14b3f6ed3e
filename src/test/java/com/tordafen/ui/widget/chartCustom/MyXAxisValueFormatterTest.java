package com.tordafen.ui.widget.chartCustom;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The energy chart plots point i at x = i, so the x label at i is the i-th time label
 * (hours 22, 23, 0 here), and there is no label between or beyond the points.
 */
public class MyXAxisValueFormatterTest {

    private final MyXAxisValueFormatter formatter = new MyXAxisValueFormatter(Arrays.asList(22, 23, 0));

    @Test
    public void labelAtAPointIsThatPointsTime() {
        assertEquals("22", formatter.getFormattedValue(0f, null));
        assertEquals("23", formatter.getFormattedValue(1f, null));
        assertEquals("0", formatter.getFormattedValue(2f, null));
    }

    @Test
    public void noLabelBetweenOrBeyondThePoints() {
        assertEquals("", formatter.getFormattedValue(0.5f, null));
        assertEquals("", formatter.getFormattedValue(3f, null));
        assertEquals("", formatter.getFormattedValue(-1f, null));
    }
}
