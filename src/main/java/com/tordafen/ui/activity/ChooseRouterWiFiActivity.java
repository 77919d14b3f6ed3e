/*
 * Lets the user pick the home router Wi-Fi and its password, then passes the SSID, password and
 * current gateway SSID on to ChooseGatewayWiFiActivity. init builds the views and asks for Wi-Fi
 * and location permissions. Once these are granted, and on Android M and later once write-settings
 * access is also held, it takes the WifiAdmin singleton and the hotspot configuration and fills
 * the SSID from the current connection. The fields are refreshed on every resume, on return from
 * Wi-Fi settings, and when a broadcast reports a connection to a different SSID. A gateway bridge
 * success event closes the screen.
 */
package com.tordafen.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.R;
import com.tordafen.shservice.event.GatewayEvent;
import com.tordafen.shservice.manager.SHGatewayManager;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.utils.CommonUtil;
import com.tordafen.utils.SPUtil;
import com.tordafen.utils.WifiAdmin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseRouterWiFiActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseRouterWiFiActivity.class);
        context.startActivity(intent);
    }

    /**
     * Last SSID seen by the Wi-Fi receiver; it is null until the first connected event, so that
     * event only records it without a refresh.
     */
    String cacheSSID;
    private TextView mTvConnectedRouterSsid;
    private ImageView mImgChoosePasswordClean;
    private EditText mEtConnectedRouterPsd;
    /**
     * Hotspot configuration read after permissions are granted; the hotspot option is followed
     * only when it and its SSID are non-null.
     */
    private WifiConfiguration apConfiguration;
    /**
     * Stays null until allPermissionGranted gets past the write-settings check, so initRouterInfo
     * and the next button both check it for null.
     */
    public WifiAdmin wifiAdmin;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_choose_router_wifi;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.gateway_setup_choose_router_title);
        mTvConnectedRouterSsid = (TextView) findViewById(R.id.tv_current_connected_router_ssid);
        mImgChoosePasswordClean = (ImageView) findViewById(R.id.choose_password_clean);
        //给链接加下划线
        TextView mTvGoChooseRouter = (TextView) findViewById(R.id.tv_choose_router_wifi_link);
        mTvGoChooseRouter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvGoChooseRouter.getPaint().setAntiAlias(true);
        //editText
        mEtConnectedRouterPsd = (EditText) findViewById(R.id.et_router_wifi_psd);
        onListener();

        // Registered here and unregistered in onDestroy, so the two calls must stay paired;
        // onReceive only acts on the network state change action.
        IntentFilter filter = new IntentFilter();

        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(wifiState, filter);
    }

    private void onListener() {
        mEtConnectedRouterPsd.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the password field has text.
                if (s.length() > 0) {
                    mImgChoosePasswordClean.setVisibility(View.VISIBLE);
                } else {
                    mImgChoosePasswordClean.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString();//得到输入框的内容
                char[] stringArr = txt.toCharArray();
                // Scans for the first character in the CJK ideograph range and removes it. setText
                // fires this watcher again, so repeated passes strip every such character one at a
                // time. E.g. "ab中c" becomes "abc" with the cursor at index 2.
                for (int i = 0; i < stringArr.length; i++) {
                    String value = new String(String.valueOf(stringArr[i]));
                    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");//这个是判断是否有中文的元素
                    Matcher m = p.matcher(value);
                    // The loop stops at the first Chinese character and removes that character,
                    // then puts the cursor where it was.
                    if (m.matches()) {
                        //如果有中文的话那么就去掉最后输入的那个中文字符
                        String current = mEtConnectedRouterPsd.getText().toString();
                        mEtConnectedRouterPsd.setText(current.substring(0, i) + current.substring(i + 1));
                        mEtConnectedRouterPsd.setSelection(i);
                        break;
                    }
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_router_wifi_link:
                doChooseRouterWifi();
                break;
            case R.id.choose_password_clean:
                mEtConnectedRouterPsd.setText("");
                break;
            //now go to select zigbee gateway
            case R.id.tv_bridge_to_router_next:
                Log.e("is5G", wifiAdmin != null ? wifiAdmin.is5G() + "" : "null");
                // A 5 GHz connection blocks the next step with a toast; while there is no
                // WifiAdmin the check is skipped and the flow goes on.
                if (wifiAdmin != null && wifiAdmin.is5G()) {
                    MyToast.show(this, getString(R.string.wifi_connect_5g));
                } else {
                    goToBridgeGateway();
                }
                break;
            case R.id.tv_bridge_to_wifiap:
                // Uses the phone's own hotspot as the router, passing its SSID and key with the
                // flag set to true; the gateway SSID is null when no gateway entity is held.
                if (apConfiguration != null && apConfiguration.SSID != null) {
                    ChooseGatewayWiFiActivity.startActivity(this, apConfiguration.SSID, apConfiguration.preSharedKey, true, SHGatewayManager.instance().getGatewayEntity() != null ? SHGatewayManager.instance().getGatewayEntity().getSsid() : null);
                }
                break;
            case R.id.tv_general_title_left:
                finish();
                break;
        }
    }

    private void goToBridgeGateway() {
        // Both values are trimmed, so a password's leading or trailing spaces are not passed on.
        String ssid = mTvConnectedRouterSsid.getText().toString().trim();
        String psd = mEtConnectedRouterPsd.getText().toString().trim();

        // An empty SSID means no connected router was found, so the user is told one is required
        // instead of moving on.
        if (TextUtils.isEmpty(ssid)) {
            MyToast.showLong(this, R.string.gateway_setup_router_wifi_required);
        } else {
            ChooseGatewayWiFiActivity.startActivity(this, ssid, psd, false, SHGatewayManager.instance().getGatewayEntity() != null ? SHGatewayManager.instance().getGatewayEntity().getSsid() : null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wifiState);
    }

    /**
     * 点击后进入wifi设置
     */
    private void doChooseRouterWifi() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Request code 5 makes onActivityResult re-read the connected network when the user comes
        // back from Wi-Fi settings.
        startActivityForResult(intent, 5);
    }

    private void initData() {
        requestUserPermissions();
    }

    @Override
    public String[] setUserPermissions() {
        String[] permissions = {
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        return permissions;
    }

    @Override
    public void allPermissionGranted() {
        // Below Android M no write-settings grant is needed. Otherwise, without it, the user is
        // sent to the system screen to grant it, and if that screen can't be opened the activity
        // closes.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || Settings.System.canWrite(this)) {
            wifiAdmin = WifiAdmin.getInst();
            apConfiguration = wifiAdmin.getWifiApConfiguration();
            initRouterInfo();
        } else {
            if (!CommonUtil.openManageModifySystemSettingView(this)) {
                //不能跳转到修改系统设置页面
                MyToast.showLong(this, R.string.general_perimission_write_setting_note);
                finish();
            }
        }
    }

    private void initRouterInfo() {
        if (wifiAdmin != null) {
            WifiManager wifiManager = wifiAdmin.getWifiManager();

            // With Wi-Fi off both fields are emptied, so no stale SSID or password remains.
            if (wifiManager.isWifiEnabled()) {
                String connSsid = wifiAdmin.getSSID();
                refreshRouterInfo(connSsid);
            } else {
                clearRouterInfo();
            }
        }
    }

    private void clearRouterInfo() {
        mTvConnectedRouterSsid.setText("");
        mEtConnectedRouterPsd.setText("");
    }

    private void refreshRouterInfo(String ssid) {
        // Any of these values counts as no usable SSID, so both fields are cleared.
        if (TextUtils.isEmpty(ssid) || ssid.equals("NULL") || ssid.equals("0x") || ssid.contains("unknown ssid")) {
            clearRouterInfo();
        } else {
            // SSIDs with these prefixes trigger a warning toast, but the SSID is still filled in.
            if (ssid.startsWith("xxsmart") || ssid.startsWith("X2intell") || ssid.startsWith("xiuxiusmart")) {
                MyToast.showLong(this, R.string.gateway_setup_select_local_wifi_warning);
            }

            mTvConnectedRouterSsid.setText(ssid);
            // Looks up a password saved under the SSID as key in the local_wifi_config store; when
            // none is saved the field keeps its current text.
            String psd = (String) SPUtil.get(this, ssid, "", "local_wifi_config");
            if (!TextUtils.isEmpty(psd)) {
                mEtConnectedRouterPsd.setText(psd);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // Request code 2 is handled as the return from the write-settings screen: on M and
                // later, setup is retried if access was granted and the activity closes otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        allPermissionGranted();
                    } else {
                        MyToast.showLong(this, R.string.general_perimission_write_setting_note);
                        finish();
                    }
                }
                break;
            case 5:
                initRouterInfo();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the connected network each time the screen comes back to the foreground.
        initRouterInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayMsgEvent(GatewayEvent event) {
        // Only a successful bridge is handled; it closes this screen.
        switch (event.getEvent()) {
            case BRIDGE_GATEWAY_SUCCESS:
                finish();
                break;
        }
    }

    BroadcastReceiver wifiState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo networkInfo = ((NetworkInfo) parcelableExtra);
                NetworkInfo.State state = networkInfo.getState();
                if (networkInfo != null && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    //wifi 连接上了
                    Log.e("WifiDialog", "before cacheSSID:" + cacheSSID);
                    // The SSID comes from the network info's extra info and falls back to
                    // WifiAdmin when that is empty.
                    String ssid = networkInfo.getExtraInfo();
                    if (TextUtils.isEmpty(ssid) && wifiAdmin != null) {
                        ssid = wifiAdmin.getSSID();
                    }
                    // 连接的 wifi 变了就重新刷新路由器信息
                    if (cacheSSID != null && !cacheSSID.equals(ssid)) {
                        onResume();
                    }
                    cacheSSID = ssid;
                    Log.e("WifiDialog", "after cacheSSID:" + cacheSSID);
                }
            }
        }
    };

}
