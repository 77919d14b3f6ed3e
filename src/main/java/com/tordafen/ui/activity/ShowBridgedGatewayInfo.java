/*
 * Shows the stored gateway's own SSID and password and the router SSID it is bridged to, and
 * offers re-bridging through ChooseRouterWiFiActivity. init loads the gateway from
 * SHGatewayManager first, then finds the views and fills them from that entity.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.GatewayEntity;
import com.tordafen.R;
import com.tordafen.shservice.manager.SHGatewayManager;

public class ShowBridgedGatewayInfo extends BaseActivity {



    private TextView mTvGwSsid;
    private TextView mTvGwPwd;
    private TextView mTvRouterWifiSsid;


    private GatewayEntity gatewayEntity;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ShowBridgedGatewayInfo.class);
        context.startActivity(intent);

    }


    @Override
    public int getLayoutResID() {
        return R.layout.activity_show_bridged_gateway_info;
    }

    @Override
    protected void init() {
        // initData must run first because initGwInfo, called from initView, reads gatewayEntity.
        initData();
        initView();
    }

    private void initData() {
        gatewayEntity = SHGatewayManager.instance().getGatewayEntity();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.gateway_setup_bridged_gw_title);
        mTvGwSsid = findViewById(R.id.tv_current_gateway_ssid);
        mTvGwPwd = findViewById(R.id.tv_current_gateway_psd);
        mTvRouterWifiSsid = findViewById(R.id.tv_bridged_wifi_ssid);
        initGwInfo();
    }

    private void initGwInfo() {
        // With no stored gateway, the labels keep their layout defaults.
        if (gatewayEntity != null) {
            mTvGwSsid.setText(gatewayEntity.getSsid());
            mTvGwPwd.setText(gatewayEntity.getPassword());
            // The gateway's WDS SSID is shown as the router network it is bridged to.
            mTvRouterWifiSsid.setText(gatewayEntity.getWdsSsid());

        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.tv_gateway_rebridge_to_router:
                // finish takes this page off the stack, so going back from router selection does
                // not return here.
                ChooseRouterWiFiActivity.startActivity(this);
                finish();
                break;
        }
    }
}
