// Stand-in for com.bigkoo.convenientbanner's OnItemClickListener (the library is not served in a
// version that fits the calls): told the position of a tapped banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
