/*
 * Shows the IMEI of a device about to be added and passes it on to location selection.
 * startActivity puts the IMEI and two sizes into the intent; init reads them back, fills the view,
 * and the next button hands the same three values to SharedSelectLocationAcitivty.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordafen.R;

public class SharedAuthorizeActivity extends BaseActivity {


    private static final String SHARE_PAD_IMEI = "share_imei";
    private String imei;
    private int goalWidth;
    private int goalHeight;
    private TextView mTvIMEI;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_shared_authorize;
    }

    public static void startActivity(Context context, String imei,int w,int h) {
        Intent intent = new Intent();
        intent.putExtra(SHARE_PAD_IMEI, imei);
        intent.putExtra("w", w);
        intent.putExtra("h", h);
        intent.setClass(context, SharedAuthorizeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        imei = getIntent().getStringExtra(SHARE_PAD_IMEI);
        // If an extra is missing, the width falls back to 4 and the height to 3.
        goalWidth = getIntent().getIntExtra("w", 4);
        goalHeight = getIntent().getIntExtra("h", 3);
        initView();
        // initView runs first, because initData writes into the TextView that initView looks up.
        initData();
    }

    private void initData() {
        mTvIMEI.setText(imei);
    }

    private void initView() {
        TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvPageTitle.setText(R.string.shared_pad_title_add_pad);

        mTvIMEI = (TextView) findViewById(R.id.activity_shared_pad_imei);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_shared_authorize_next:
                SharedSelectLocationAcitivty.startActivity(this,imei,goalWidth,goalHeight);
                // This screen is finished after the next one starts, so going back from location
                // selection skips it.
                finish();
                break;
            case R.id.tv_general_title_left:
                onBackPressed();
                break;
        }
    }
}
