// Stand-in for com.bigkoo.pickerview's WheelAdapter (the library is not served in a version that
// fits the calls): the items a WheelView shows.
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
