/*
 * Shows the usage terms and privacy policy text from a string resource. The text is read on a
 * background thread once the window first gains focus, then handed back as a message to mHandler.
 * The handler sets the text view and dismisses the waiting HUD. hasInit keeps later focus changes
 * from starting another load.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tordafen.R;

/**
 * Function:使用条款和隐私政策
 */
public class UsageTermsAndPrivacyPolicyActivity extends BaseActivity {


    private TextView mTvUsageAndPravicyContent;

    @Override
    protected void init() {
        initView();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UsageTermsAndPrivacyPolicyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_usage_terms_and_privacy_policy;
    }


    /**
     * Loading waits until the window gains focus. It runs once, on the first focus gain; initData
     * sets hasInit when the load starts.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            initData();
        }
    }

    private boolean hasInit = false;

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.general_page_title_usage_and_privacy);
        mTvUsageAndPravicyContent = findViewById(R.id.tv_usage_terms_and_privacy_policy_content);
    }

    private void initData() {
        if (!hasInit) {
            hasInit = true;
            X2ProgressHUD.showProgress(getString(R.string.general_waiting));
            // The string is read off the main thread while the HUD is shown, and the view is
            // updated only back in the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String usageAndPrivacyContent = getResources().getString(R.string.usage_and_privacy_content);
                    Message msg = new Message();
                    msg.obj = usageAndPrivacyContent;
                    msg.what = LOAD_RESOURCE_SUCCESS;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Only the title's left view is handled, and it closes the page.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
        }
    }


    /**
     * Message what value that marks the loaded text; handleMessage ignores any other value.
     */
    private static final int LOAD_RESOURCE_SUCCESS = 123;

    /**
     * Created with the no-argument constructor on the thread that builds the activity. Its
     * messages are therefore handled on that thread's looper, where the text view may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_RESOURCE_SUCCESS:
                    String usageAndPrivacyContent = (String) msg.obj;
                    mTvUsageAndPravicyContent.setText(usageAndPrivacyContent);
                    X2ProgressHUD.dismiss();
                    // hasInit is already set when the load starts, so a focus change before this
                    // point does not start another load.
                    hasInit = true;
                    break;
            }
        }
    };

}
