// Stand-in for com.bigkoo.pickerview's OnItemSelectedListener (the library is not served in a
// version that fits the calls): told the index a WheelView settles on after the user scrolls it.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
