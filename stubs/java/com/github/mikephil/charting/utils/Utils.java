// Stand-in for com.github.mikephil.charting's Utils (the library is not served in a version that fits the calls):
// the platform level the chart code checks.
package com.github.mikephil.charting.utils;

import android.os.Build;

public class Utils {

    private Utils() {
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
