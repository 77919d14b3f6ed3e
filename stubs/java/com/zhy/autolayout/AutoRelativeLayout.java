// Stand-in for com.zhy.autolayout's AutoRelativeLayout (the library is not served in a version that
// fits the calls): the plain RelativeLayout it extends, whose inflated children get their design-px
// sizes scaled to the screen by AutoUtils.autoSize.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            AutoUtils.autoSize(getChildAt(i));
        }
    }
}
