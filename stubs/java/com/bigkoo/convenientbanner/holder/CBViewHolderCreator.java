// Stand-in for com.bigkoo.convenientbanner's CBViewHolderCreator (the library is not served in a
// version that fits the calls): gives the page layout and makes the Holder for an inflated page.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {

    Holder createHolder(View itemView);

    int getLayoutId();
}
