/*
 * Guides the user through confirming the gateway has power before setup continues. An animated
 * gateway image plays while the screen is in the foreground. Tapping the checker toggles a
 * power-on flag that enables or disables the Next button. Next goes to the bridged-gateway info
 * page when the screen was started with has_gateway true, otherwise to the router Wi-Fi chooser,
 * and finishes this screen either way.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.R;

public class CheckGatewayStatusActivity extends BaseActivity {
    private static final String HAS_GATEWAY = "has_gateway";

    private ImageView mIvStatusChecker;
    private TextView mTvNext;

    private boolean hasGateway;
    private AnimationDrawable mGwStatusAnimation;
    private boolean isPowerOn;

    //                      context,是否有网关
    public static void startActivity(Context context,boolean hasGateway){
        Intent intent = new Intent();
        intent.setClass(context, CheckGatewayStatusActivity.class);
        intent.putExtra(HAS_GATEWAY,hasGateway);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_check_gateway_status;
    }

    @Override
    protected void init() {
        initIntentExtra();
        initView();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_general_title_page_name);
        tvTitle.setText(R.string.gateway_setup_check_status_title);

        ImageView mIvGatewayStatus = findViewById(R.id.iv_show_gateway_status);
        mIvGatewayStatus.setImageResource(R.drawable.gateway_status_animation);
        mGwStatusAnimation = (AnimationDrawable) mIvGatewayStatus.getDrawable();
        mTvNext = findViewById(R.id.tv_check_gateway_status_next);
        mIvStatusChecker = findViewById(R.id.iv_confirm_gateway_status_checker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation runs only while the screen is visible; onPause stops it.
        mGwStatusAnimation.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGwStatusAnimation.stop();
    }

    private void initIntentExtra() {
        Intent intent = getIntent();
        // Without extras hasGateway stays false, so Next leads to the router Wi-Fi page.
        if (intent.getExtras() != null){
            hasGateway = intent.getExtras().getBoolean(HAS_GATEWAY);
        }

    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_check_gateway_status_next:  // 下一步
                if (hasGateway){    // 如果已经由网关存在
                    ShowBridgedGatewayInfo.startActivity(this); //跳转到已启用网关信息页面
                    finish();

                }else {
                    ChooseRouterWiFiActivity.startActivity(this);  //跳转到选路由器页面
                    finish();
                }

                break;
            case R.id.iv_confirm_gateway_status_checker: // 如果已经通电
                // Each tap flips the flag: off becomes on, enabling Next and selecting the
                // checker, and on becomes off.
                if (isPowerOn){
                    refreshStatus(false);
                }else {
                    refreshStatus(true);
                }
                break;
            case R.id.tv_general_title_left:   //  返回
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Keeps the flag, the enabled state of Next and the selected state of the checker in step, so
     * Next is usable exactly when power is confirmed.
     */
    private void refreshStatus(boolean isOn) {
        isPowerOn = isOn;
        mTvNext.setEnabled(isOn);
        mIvStatusChecker.setSelected(isOn);
    }


}
