// Stand-in for com.bigkoo.convenientbanner's Holder (the library is not served in a version that
// fits the calls): the view holder of one banner page; initView finds the page's views once,
// updateUI shows a page's data.
package com.bigkoo.convenientbanner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
