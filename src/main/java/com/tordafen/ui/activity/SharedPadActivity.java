/*
 * Shows the pad identifier and target size passed in the intent, and lets the user accept or
 * cancel. Accepting forwards the same identifier and size to SharedAuthorizeActivity and closes
 * this page. init reads the extras before any view is filled, and the static startActivity writes
 * the same keys that init reads.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordafen.R;

// 平板共享向导第一页
public class SharedPadActivity extends BaseActivity {


    /**
     * This extra key is used by both startActivity and init; the width and height travel under the
     * literal keys "w" and "h".
     */
    private static final String SHARE_PAD_IMEI = "share_imei";
    private String imei;
    private TextView mTvIMEI;
    private TextView mTvSize;
    private int goalWidth;
    private int goalHeight;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_shared_pad;
    }

    @Override
    protected void init() {
        imei = getIntent().getStringExtra(SHARE_PAD_IMEI);
        // When the caller sent no size, this falls back to 4 by 3, so goalWidth is 4 and
        // goalHeight is 3.
        goalWidth = getIntent().getIntExtra("w", 4);
        goalHeight = getIntent().getIntExtra("h", 3);
        // initView must run first because initData writes into the text views that initView looks
        // up.
        initView();
        initData();
    }

    private void initData() {
        // A null or empty identifier closes the page at once, so the allow button never forwards a
        // missing value.
        if (imei == null) {
            finish();
        } else {
            if (imei.length() <= 0) {
                finish();
            } else {
                mTvIMEI.setText(imei);
                // The size string is formatted from the width and height, for example 4 and 3 with
                // the default extras.
                mTvSize.setText(getString(R.string.shared_pad_add_pad_size_value, goalWidth, goalHeight));
            }
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.shared_pad_title_pad_info);
        mTvIMEI = findViewById(R.id.activity_shared_pad_imei);
        mTvSize = findViewById(R.id.activity_shared_pad_size);
    }

    public static void startActivity(Context context, String imei, int w, int h) {
        Intent intent = new Intent();
        intent.putExtra(SHARE_PAD_IMEI, imei);
        intent.putExtra("w", w);
        intent.putExtra("h", h);
        intent.setClass(context, SharedPadActivity.class);
        context.startActivity(intent);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_general_title_left:
            case R.id.activity_shared_pad_cancel:
                onBackPressed();
                break;
            case R.id.activity_shared_pad_allow:
                // Passes the identifier and size on unchanged; finish takes this page off the
                // stack, so going back from the next screen skips it.
                SharedAuthorizeActivity.startActivity(this, imei, goalWidth, goalHeight);
                finish();
                break;

        }
    }

}
