package com.tordafen.ui.widget.periodPicker;

import com.bigkoo.pickerview.adapter.WheelAdapter;

/**
 * Wheel items for the whole numbers from minValue to maxValue, so index 0 is minValue. The items
 * are Integers, which the wheel shows with two digits.
 */
public class NumWheelAdapter implements WheelAdapter<Integer> {

    private int minValue;
    private int maxValue;

    public NumWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public Integer getItem(int index) {
        return minValue + index;
    }

    @Override
    public int indexOf(Integer o) {
        return o - minValue;
    }
}
