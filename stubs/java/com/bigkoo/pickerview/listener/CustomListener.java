// Stand-in for com.bigkoo.pickerview's CustomListener (the library is not served in a version that
// fits the calls): handed the picker's custom layout once it is inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
