package com.tordafen.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.R;

/**
 * Second tab page, titled with the products tab's text; its content is an empty TextView. Both
 * toolbar buttons are hidden.
 */
public class ProductsFragment extends BaseFragment {

    @Override
    public View addContentView() {
        return new TextView(getContext());
    }

    @Override
    public void initToolBar(LinearLayout llToolBarContainer, TextView tvToolBarTitle, TextView tvToolBarRight) {
        tvToolBarTitle.setText(R.string.activity_home_tab_products);
    }

    @Override
    public void initToolBarBtn(TextView ivToolBarLeftBtn, TextView ivToolBarRightBtn) {
        ivToolBarLeftBtn.setVisibility(View.GONE);
        ivToolBarRightBtn.setVisibility(View.GONE);
    }
}
