/*
 * A tab page with a titled toolbar, both toolbar buttons hidden, and a blank TextView as its whole
 * content.
 */
package com.tordafen.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.R;

public class FunnyFragment extends BaseFragment {

    @Override
    public View addContentView() {
        // The content is a new empty TextView with no layout inflated.
        return new TextView(getContext());
    }

    @Override
    public void initToolBar(LinearLayout llToolBarContainer, TextView tvToolBarTitle, TextView tvToolBarRight) {
        tvToolBarTitle.setText(R.string.home_bottom_funny);
    }

    @Override
    public void initToolBarBtn(TextView ivToolBarLeftBtn, TextView ivToolBarRightBtn) {
        ivToolBarLeftBtn.setVisibility(View.GONE);
        ivToolBarRightBtn.setVisibility(View.GONE);
    }
}
