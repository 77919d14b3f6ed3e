/*
 * Walks the user through pointing a gateway at a home router: the phone joins the gateway's own
 * Wi-Fi, opens a local message-server connection, sends the router credentials, then returns to
 * its usual network. The launching intent supplies the router SSID, password, hotspot flag and
 * gateway SSID. Clicking the choose button opens the system Wi-Fi settings, and returning checks
 * the joined network and reconnects. Socket, login and gateway events from EventBus carry the flow
 * onward, with isBriding, hasDoBridge and the app-wide connect type deciding whether an event
 * belongs to this bridge attempt. showBridgeResult routes every ending back to the prior
 * connection.
 */
package com.tordafen.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.AppToGatewaySyncDataEntity;
import com.tordafen.DB.entity.GatewayEntity;
import com.tordafen.DB.sp.LoginSp;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.GatewayEvent;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.SocketEvent;
import com.tordafen.shservice.manager.SHGatewayManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLocalServerManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHSocketManager;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.SHUIHelper;
import com.tordafen.utils.SPUtil;
import com.tordafen.utils.WifiAdmin;
import com.tordafen.utils.WifiCipherType;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选中一个Wifi进行桥接
 */
public class ChooseGatewayWiFiActivity extends BaseActivity {

    private TextView mTvGwSsid;
    private TextView mTvGuide;

    /**
     * Non-empty only after refreshGwInfo accepts the joined network; doGwBridgeBusiness starts
     * connecting only when it is set.
     */
    private String mGwSsid; // 已选中网关的wifi名（未选中时为空字符）

    public WifiAdmin wifiAdmin;

    boolean flagGwHasReboot=false; // 标记网关是否重启

    private boolean mWifiReceiverHasBeReg = false;

    /**
     * Router credentials and hotspot flag from the launching intent; uploadBridgeInfo sends the
     * first two to the gateway, and resetConnectStatus uses all three to put the phone back on its
     * own network afterwards.
     */
    private String mRouterSsid;
    private String mRouterPsd;
    private boolean isWifiAp;

    /**
     * Read once in initData so resetConnectStatus can re-enable the same hotspot after the phone
     * has left it.
     */
    private WifiConfiguration apConfiguration;
    private GatewayEntity mGatewayEntity;
    private boolean mIsLocalLogin;
    /**
     * Mirrors the isConnLocalServer argument of the latest updateConnectInfo call; the event
     * handlers read it to tell whether the local connection is in use.
     */
    private boolean isBriding;
    /**
     * Set once a bridge request has gone out and never cleared here, so the socket and login
     * handlers send at most one request per activity instance.
     */
    private boolean hasDoBridge;
    private String gatewaySsid;

    private String mBrigeWifi ;
    /**
     * Delay before the relogin dialog after BRIDGE_GATEWAY_SUCCESS: 1000 * 20 = 20000 ms, so 20
     * seconds.
     */
    private long bridgeLoadingTime = 1000 * 20;
    /**
     * Kept so onDestroy can take the pending dialog off the shared main handler.
     */
    private Runnable mReloginPrompt;

    private static final String ROUTER_SSID = "router_ssid";
    private static final String ROUTER_PSD = "router_psd";
    private static final String IS_WIFIAP = "is_wifiap";
    private static final String GATEWAY_SSID = "gateway_ssid";

    /**
     * Reading back uses the same four keys in initData; a missing extra comes back as null, or
     * false for the hotspot flag.
     */
    public static void startActivity(Context context, String routerSSID, String routerPSD, boolean isWifiAp, String gatewayId) {
        Intent intent = new Intent();
        intent.putExtra(ROUTER_SSID, routerSSID);
        intent.putExtra(ROUTER_PSD, routerPSD);
        intent.putExtra(IS_WIFIAP, isWifiAp);
        intent.putExtra(GATEWAY_SSID, gatewayId);
        intent.setClass(context, ChooseGatewayWiFiActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_choose_gateway_wifi;
    }

    /**
     * initData must run first because initView reads gatewaySsid when it builds the guide text.
     */
    @Override
    protected void init() {
        initData();
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.gateway_setup_choose_gw_wifo);

        mTvGwSsid = (TextView) findViewById(R.id.tv_current_connected_gw_ssid);
        mTvGuide = (TextView) findViewById(R.id.tv_choose_gw_wifi_guide_text);
        if(!TextUtils.isEmpty(gatewaySsid)){
            // Swaps the placeholder in the guide string for the real gateway SSID; when no SSID
            // was passed, the placeholder text stays.
            mTvGuide.setText(mTvGuide.getText().toString().replace("xxsmart-xx", gatewaySsid));
        }
    }

    /**
     * 验证当前连接的是否是网关WiFi，是则显示出来
     */
    private void initGwWifiInfo() {
        // With Wi-Fi off, nothing can be joined, so the selection is cleared. When a gateway is
        // already stored, only its own SSID is accepted; any other network gives a warning that
        // names it.
        if (wifiAdmin.getWifiManager().isWifiEnabled()) {
            String connSsid = wifiAdmin.getSSID();
            // 判断是否是之前选择的wifi
            if (mGatewayEntity != null && !connSsid.equals(mGatewayEntity.getSsid())) {
                MyToast.showLong(this, getString(R.string.gateway_setup_select_gw_wifi_warning)+":"+mGatewayEntity.getSsid());
                clearGwInfo();
            } else {
                refreshGwInfo(connSsid);
            }
        } else {
            clearGwInfo();
        }
    }

    private void clearGwInfo() {
        mGwSsid = "";
        mTvGwSsid.setText("");
        if(mIsLocalLogin){
            // 显示本地链接
            updateConnectInfo(true,"10.168.168.1",9000,2);
            SHSocketManager.instance().manualReconnectMsgServer();
        }else{
            // 外网登录时，切换到外网连接
            updateConnectInfo(false,"",0,2);
            SHSocketManager.instance().manualReconnectMsgServer();
        }
    }

    private void refreshGwInfo(String connSsid) {
        // Filters out values that mean no real SSID: empty, the literal "NULL", "0x", or anything
        // containing "unknown ssid".
        if (!TextUtils.isEmpty(connSsid) && !connSsid.equals("NULL") && !connSsid.equals("0x") && !connSsid.contains("unknown ssid")) {
            // Only the three listed prefixes count as gateway networks; any other SSID gives a
            // warning and clears the selection.
            if (connSsid.startsWith("xxsmart") || connSsid.startsWith("X2intell")|| connSsid.startsWith("xiuxiusmart")) {
                // 网关wifi
                mGwSsid = connSsid;
                mTvGwSsid.setText(connSsid);
            } else {
                // 非网关wifi
                MyToast.showLong(this, R.string.gateway_setup_select_gw_wifi_warning);
                clearGwInfo();
            }
        } else {
            clearGwInfo();
        }
    }

    /**
     * WifiAdmin is a shared instance; the hotspot configuration is captured here, before the user
     * leaves to change Wi-Fi.
     */
    private void initData() {
        wifiAdmin = WifiAdmin.getInst();
        apConfiguration = wifiAdmin.getWifiApConfiguration();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mRouterSsid = intent.getExtras().getString(ROUTER_SSID);
            mRouterPsd = intent.getExtras().getString(ROUTER_PSD);
            isWifiAp = intent.getExtras().getBoolean(IS_WIFIAP);
            gatewaySsid =  intent.getExtras().getString(GATEWAY_SSID);
        }
        mGatewayEntity = SHGatewayManager.instance().getGatewayEntity();
        // Reads the stored flag from the "msg_server_conn_config" preferences, default false. It
        // decides whether a bridge result reconnects locally or restores the router or hotspot
        // link.
        mIsLocalLogin = (boolean) SPUtil.get(this, "is_last_local_login", false, "msg_server_conn_config");

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.tv_choose_gw_wifi:
                // 点击后需要切换到本地网络
                doChooseGwWifi();
                break;
            default:
                break;
        }
    }

    private void doChooseGwWifi() {
        // Points the socket at the gateway's local server with connect type 7 before the user
        // switches networks; the socket handlers act only while the type is 7.
        updateConnectInfo(true,"10.168.168.1",9000,7);
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Request code 6 is matched in onActivityResult. The result code is ignored, since leaving
        // the settings screen by any means counts.
        startActivityForResult(intent, 6);
    }


    private void openAPSetupUI() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Explicit component in the system settings app for the tethering screen; NEW_TASK lets it
        // start outside this activity's task.
        ComponentName comp = new ComponentName("com.android.settings",
                "com.android.settings.Settings$TetherSettingsActivity");
        intent.setComponent(comp);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs even if the user changed nothing. initGwWifiInfo decides whether mGwSsid is set,
        // and doGwBridgeBusiness only proceeds when it is.
        if (requestCode == 6) {
            initGwWifiInfo();
            doGwBridgeBusiness();
        }
    }

    private void doGwBridgeBusiness() {
        if (!TextUtils.isEmpty(mGwSsid)) {
            X2ProgressHUD.showProgress(getString(R.string.general_waiting));
            SHSocketManager.instance().manualReconnectMsgServer();
        }
    }

    /**
     * Writes the socket target into SHSocketManager and the app-wide type, but does not reconnect;
     * each caller triggers the reconnect itself when it needs one.
     */
    private void updateConnectInfo(boolean isConnLocalServer, String ip, int port,int connectMsgServerType) {
        isBriding = isConnLocalServer;
        SHSocketManager.instance().setConnLocalServer(isConnLocalServer);
        SHSocketManager.instance().setPriorIP(ip);
        SHSocketManager.instance().setPort(port);
        X2App.setConnectServerType(connectMsgServerType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketMsgEvent(SocketEvent socketEvent) {
        switch (socketEvent) {
            case CONNECT_MSG_SERVER_FAILED:{
                // A failed connect is treated as a bridge failure only during the type-7 attempt;
                // showBridgeResult then restores the prior connection.
                if(isBriding && X2App.getConnectServerType() == 7){
                    // connect failed
                    String errorTip = getString(SHUIHelper.getSocketErrorTip(socketEvent));
                    showBridgeResult(errorTip);
                }
            }
            break;
            // The first successful type-7 connect sends the bridge request; hasDoBridge stops
            // repeats on later reconnects.
            case CONNECT_MSG_SERVER_SUCCESS: {
                // connect success -> do bridge

                if(isBriding && !hasDoBridge && X2App.getConnectServerType() == 7){
                    // 开始进行桥接请求
                    uploadBridgeInfo();
                    hasDoBridge = true;
                }
            }
            break;
            default:
                break;
        }
    }
    /**
     * 上传路由信息进行捆绑
     */
    private void uploadBridgeInfo() {
        // Account details go to the gateway only when none is stored and the last login was
        // remote; otherwise null is passed.
        AppToGatewaySyncDataEntity appToGatewaySyncDataEntity = null;
        if(mGatewayEntity == null && !mIsLocalLogin){
            appToGatewaySyncDataEntity = new AppToGatewaySyncDataEntity();
            appToGatewaySyncDataEntity.setUsename(LoginSp.instance().getLoginIdentity().getLoginName());
            appToGatewaySyncDataEntity.setPassword(LoginSp.instance().getLoginIdentity().getPwd());
            appToGatewaySyncDataEntity.setNickname(SHLoginManager.instance().getLoginInfo().getUserNickName());
            appToGatewaySyncDataEntity.setEmail(SHLoginManager.instance().getLoginInfo().getEmail());
            appToGatewaySyncDataEntity.setPhone(SHLoginManager.instance().getLoginInfo().getUserPhone());
        }

        // Requires SHHotelManager to have an in-room entity, since its room id is read directly.
        SHLocalServerManager.instance().reqBridgeGWtoNet(SHLoginManager.instance().getLoginId(), SHHotelManager.instance().getInRoomEntity().getRoomId(), mRouterSsid, mRouterPsd, appToGatewaySyncDataEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayMsgEvent(GatewayEvent event) {
        switch (event.getEvent()) {
            case GET_GATEWAY_INFO_SUCCESS: {
                // 查询网关信息成功
                    MyToast.showLong(this, getString(R.string.gateway_setup_bridge_success));
                    // The HUD finishes the activity when it is dismissed.
                    X2ProgressHUD.showSuccessWithFinish(getString(R.string.gateway_setup_bridge_success), new X2OverallHUD.OnDialogDismissListener() {
                        @Override
                        public void callFinish() {
                            ChooseGatewayWiFiActivity.this.finish();
                        }
                    },0);

                    if (mWifiReceiverHasBeReg) {
                        mWifiReceiverHasBeReg = false;
                    }
            }
            break;
            // Shows the finishing success HUD and also calls showBridgeResult, which toasts and
            // moves the phone back to its previous connection.
            case BRIDGE_GATEWAY_SERVER_NOTIFY_SUCCESS: {
                // 提示桥接成功
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.gateway_setup_bridge_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        ChooseGatewayWiFiActivity.this.finish();
                    }
                },0);
                // After a remote login this reconnects to the router or re-enables the hotspot,
                // the network the phone was using before the gateway.
                showBridgeResult(getString(R.string.gateway_setup_bridge_success));

                if (mWifiReceiverHasBeReg) {
                    mWifiReceiverHasBeReg = false;
                }

            }
            break;
            case BRIDGE_GATEWAY_SERVER_NOTIFY_FAIL: {
                // 提示失败
                X2ProgressHUD.dismiss();
                showBridgeResult(getString(R.string.gateway_setup_bridge_failed));

                if (mWifiReceiverHasBeReg) {
                    mWifiReceiverHasBeReg = false;
                }

            }
            break;
            case BRIDGE_GATEWAY_FAIL: {
                X2ProgressHUD.showError(getString(R.string.gateway_setup_bridge_failed));
                showBridgeResult(getString(R.string.gateway_setup_bridge_failed));
            }
            break;
            case BRIDGE_GATEWAY_TIMEOUT: {
                X2ProgressHUD.dismiss();
                showBridgeResult(getString(R.string.general_connect_server_time_out));
            }
            break;
            case BRIDGE_GATEWAY_RESPONSE_ERROR: {
                X2ProgressHUD.dismiss();
                showBridgeResult(getString(R.string.general_server_response_error));
            }
            break;
            case BRIDGE_GATEWAY_SUCCESS: {
                X2ProgressHUD.showProgress(getString(R.string.setting_router_msg));
                // A successful request only starts the gateway's router setup. The progress HUD
                // stays up until the relogin dialog appears 20 seconds later.
                Log.d("ChooseGatewayWifi", "bridge request success");
                // 提示重新登录
                X2App.getMainHandler().postDelayed(mReloginPrompt = new Runnable() {
                    @Override
                    public void run() {

                        // The dialog cannot be cancelled; OK logs out as offline, runs the app
                        // logout and closes this screen, so the next login starts fresh.
                        new AlertEditDialog(ChooseGatewayWiFiActivity.this).builder().setCancelable(false).setTitle(getString(R.string.please_relogin_bridge)).setPositiveButton(getString(R.string.dialog_btn_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // logout
                                SHLoginManager.instance().logOut(SHLoginManager.instance().getLoginId(), SHBaseDefine.UserStatType.USER_STATUS_OFFLINE);
                                ChooseGatewayWiFiActivity.this.getAPP().onLogOut(0);
                                finish();
                            }
                        }).show();
                    }
                }, bridgeLoadingTime);

            }
            break;
            default:
                break;
        }
    }

    /**
     * Polls every 5 seconds until a scan shows mBrigeWifi while the phone is on another network,
     * then connects to it with an empty password as WPA and stops re-posting.
     */
    private Runnable doCheckBrigeProgress = new Runnable() {
        @Override
        public void run() {
            List<ScanResult> scanResults = wifiAdmin.getScanResults();
            // brige wifi is exist
            for(ScanResult sc : scanResults){
                // The connect call is made only when mBrigeWifi appears in the scan and is not the
                // network already joined.
                if(sc != null && sc.SSID.equals(mBrigeWifi) && !wifiAdmin.getSSID().equals(mBrigeWifi)){
                    Log.e("BrigeWifiStateInfo", "connect to gateway wifi");
                    wifiAdmin.connect(mBrigeWifi, "", WifiCipherType.WIFICIPHER_WPA);
                    return;
                }
            }
            // update timer state
            X2App.getMainHandler().postDelayed(this,5000);

        }
    };


    /**
     * Watches Wi-Fi state changes. A disconnect marks the gateway as rebooting and starts polling
     * for its network one second later.
     */
    private BroadcastReceiver wifiState = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // when wifi connect state change according to the action
            if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if(null != parcelableExtra)
                {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    if(null != networkInfo)
                    {
                        // Every DISCONNECTED broadcast posts another poll, so several can be
                        // queued.
                        if(networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED){
                            Log.e("BrigeWifiStateInfo", "gateway wifi disconnect:"+System.currentTimeMillis());
                            // flag up the reboot state
                            flagGwHasReboot = true;
                            X2App.getMainHandler().postDelayed(doCheckBrigeProgress,1000);
                        }
                        // The single & operators mean getSSID is called even when the first two
                        // tests are false. A reconnect to mBrigeWifi after a disconnect stops
                        // polling and reconnects the socket with type 2.
                        boolean isWifiConnect = networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
                        // reconnect from gateway wifi
                        if(isWifiConnect & flagGwHasReboot & wifiAdmin.getSSID().equals(mBrigeWifi)) {
                            Log.e("BrigeWifiStateInfo", "gateway wifi reconnect");
                            X2App.getMainHandler().removeCallbacks(doCheckBrigeProgress);
                            X2App.setConnectServerType(2);
                            SHSocketManager.instance().manualReconnectMsgServer();
                            Log.e("BrigeWifiStateInfo", "relogin by gateway wifi");
                            flagGwHasReboot = false;
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The main handler is app-wide, so pending polls and the relogin dialog would still run
        // after this activity is destroyed unless removed here.
        X2App.getMainHandler().removeCallbacks(doCheckBrigeProgress);
        X2App.getMainHandler().removeCallbacks(mReloginPrompt);
        if(mWifiReceiverHasBeReg){
            mWifiReceiverHasBeReg = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        switch (loginEvent) {
            case LOCAL_LOGIN_SUCCESS:
                // Unlike the socket handler, this path does not check for connect type 7;
                // isBriding and hasDoBridge are the only guards.
                if(isBriding && !hasDoBridge){
                    // 开始进行桥接请求
                    uploadBridgeInfo();
                    hasDoBridge = true;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Every bridge result, good or bad, goes through here to undo the local connection set by
     * doChooseGwWifi.
     */
    private void showBridgeResult(String tips){
        MyToast.showLong(this,tips);
        // 界面重置
        if (mIsLocalLogin) {
            // 显示本地链接
            updateConnectInfo(true,"10.168.168.1",9000,2);
            SHSocketManager.instance().manualReconnectMsgServer();
        } else {
            // Remote-login case: the socket target goes back to the remote server, and
            // resetConnectStatus restores the phone's network rather than reconnecting at once.
            updateConnectInfo(false,"",0,2);
            // 外网登录时，切换到外网连接
            resetConnectStatus();
        }
    }

    private void resetConnectStatus() {
        if(isWifiAp){
            // If the hotspot cannot be turned on from code, the user is told the router SSID and
            // sent to the system tethering screen after 1 second.
            boolean isApEnable = wifiAdmin.setWifiApEnable(apConfiguration, true);
            if (!isApEnable) {
                MyToast.showLong(this, getString(R.string.gateway_setup_connect_wifi_ap)+mRouterSsid);
                // 跳转到系统热点界面去打开热点
                X2App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openAPSetupUI();
                    }
                }, 1000);

            }
        }else{
            // Joins the router as WPA with the saved password; if that call fails, the user is
            // sent to the Wi-Fi settings after 1 second to join by hand.
            boolean isLocalConnect = wifiAdmin.connect(mRouterSsid, mRouterPsd, WifiCipherType.WIFICIPHER_WPA);
            if(!isLocalConnect){
                MyToast.showLong(this,getString(R.string.gateway_setup_connect_local_wifi_in_setting)+mRouterSsid);
                // 跳转到系统连接信息界面
                X2App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, 1000);
            }
        }
    }

}
