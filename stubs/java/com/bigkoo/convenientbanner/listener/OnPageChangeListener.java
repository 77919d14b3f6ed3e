// Stand-in for com.bigkoo.convenientbanner's OnPageChangeListener (the library is not served in a
// version that fits the calls): the banner's scroll events and the page it settles on.
package com.bigkoo.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

public interface OnPageChangeListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
