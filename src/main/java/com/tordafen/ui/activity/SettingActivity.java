/*
 * Runs the settings screen: it loads the logged-in user, the current gateway and the in-room
 * entity, and uses stored preferences to decide which safety and gateway rows are shown or
 * enabled. Row clicks in onClick either open other screens or send requests through the manager
 * singletons, such as reboot, factory reset, firmware or gateway info. Results come back as
 * EventBus events, which update the labels and mGateway on the main thread. The canVisible flag is
 * set in onResume and cleared in onPause, and most handlers check it before showing toasts or
 * progress HUDs. A location fix taken after the permissions are granted is sent as the gateway
 * position when a bridge notification triggers refreshGwInfo.
 */
package com.tordafen.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tordafen.DB.entity.GatewayEntity;
import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.GatewayEvent;
import com.tordafen.shservice.event.HotelEvent;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.manager.SHGatewayManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.CommonUtil;
import com.tordafen.utils.Logger;
import com.tordafen.utils.SHUIHelper;
import com.tordafen.utils.SPUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All screen state lives in the fields below. initData fills the login, owner and room values
 * before initView reads them, and the event handlers later replace mGateway and mGwMac.
 */
public class SettingActivity extends BaseActivity {


    /**
     * Container of the safety rows; initSafeFunc enables or disables it together with every view
     * inside it, based on isOwner.
     */
    private AutoLinearLayout  mLlSafeSettingContainer ;

    private TextView mTvSettingGateway;

    private TextView mTvRestartGatewatName;

    private TextView mTvRouterConnectStatus;

    /**
     * Gateway MAC taken from bridge events; refreshGwInfo requests gateway info by this MAC, and a
     * login success refreshes only when it is non-empty.
     */
    private String mGwMac;

    private UserInfo userInfo;

    /**
     * Starts as the manager's cached gateway and is replaced by each GET_GATEWAY_INFO_SUCCESS
     * event; reboot, password, reset and change actions show the bridge-first toast while it is
     * null.
     */
    private GatewayEntity mGateway;

    private RoomEntity inRoomEntity;

    private RelativeLayout mRlVersionCtn;

    /**
     * Read from the preference key "is_owner_room" plus the user id; set to true when no user is
     * logged in.
     */
    private boolean isOwner;

    /**
     * True when the last login was local; it gates the cloud-bind row, the notification screen and
     * the hidden developer tap sequence.
     */
    private boolean isLocalUser;

    private View mVIewFirmwareUpdate;

    private AutoRelativeLayout mRlFirmwareUpdate;

    /**
     * True only between onResume and onPause, so a screen in the background does not show toasts
     * or HUDs for events it still receives.
     */
    private boolean canVisible;

    private TextView mTvCloudUserBind;

    private ImageView mIvRedPointHard;

    /**
     * Index 0 holds longitude and index 1 latitude; the array stays null until
     * allPermissionGranted runs, and refreshGwInfo skips the position update while it is null.
     */
    private double[] lngAndLat;

    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    Logger logger = Logger.getLogger(SettingActivity.class);

    @Override
    public int getLayoutResID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        // initData must run first, because initView reads userInfo, inRoomEntity, isOwner and
        // isLocalUser.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        canVisible = true;
        // The version callback is registered only while the screen is resumed, and onPause removes
        // it again, so upgrade results show here only in the foreground.
        getAPP().bindVersionCallbacks(versionCallback);
        // This switches the label only to connected; if the cached gateway is missing or not
        // bridged, the text set earlier by initView or an event stays.
        if (SHGatewayManager.instance().getGatewayEntity() != null && SHGatewayManager.instance().getGatewayEntity().getBridgeStatus() != SHBaseDefine.GatewayBridgeStatusType.GATEWAY_BRIDGE_STATUS_NOT_BRIDGED) {
            mTvRouterConnectStatus.setText(R.string.setting_router_connected);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canVisible = false;
        getAPP().unbindVersionCallbacks(versionCallback);
    }

    // 发起自动刷新请求
    private void refreshGwInfo() {
        // Runs after a bridge notification with a MAC, or after a local login once mGwMac is
        // known. It expects userInfo to be non-null, marks the router as connected, and then asks
        // for the location list and for gateway info by MAC, passing 0 as the gateway id.
        mTvRouterConnectStatus.setText(R.string.setting_router_connected);
        SHHotelManager.instance().reqGetLocationNormalList(userInfo.getUserId(), 0, 0);
        SHGatewayManager.instance().reqGatewayInfo(SHLoginManager.instance().getLoginId(), 0, mGwMac,false);
        // The position is sent only once allPermissionGranted has filled lngAndLat. The float cast
        // keeps about 7 significant digits, so 113.9876543 is sent as about 113.98766.
        if (lngAndLat != null) {
            SHGatewayManager.instance().reqUpdateGatewayPosition(userInfo.getUserId(), mGwMac,(float) lngAndLat[0],(float) lngAndLat[1]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onLocationChanged unregisters the listener and sets it to null after the first fix, so
        // this removal only runs when no fix arrived before the screen closed.
        if (locationListener != null) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    private void initData() {
        userInfo = SHLoginManager.instance().getLoginInfo();
        mGateway = SHGatewayManager.instance().getGatewayEntity();
        inRoomEntity = SHHotelManager.instance().getInRoomEntity();
        Log.e("Setting-initData",""+SPUtil.get(this,"is_last_local_login", false,"msg_server_conn_config"));
        // With no logged-in user, isOwner is true and isLocalUser is false, so the safety rows
        // stay enabled and the cloud-bind row is hidden.
        if(null != userInfo) {
            isOwner = (boolean) SPUtil.get(this, "is_owner_room" + userInfo.getUserId(), false, "inroom_id_config");
            isLocalUser =   ((boolean) SPUtil.get(this,"is_last_local_login", false,"msg_server_conn_config"));
        }else {
            isOwner =true;
            isLocalUser=false;
        }
        // Asks for the permissions listed in setUserPermissions; the location is read in
        // allPermissionGranted.
        requestUserPermissions();
    }

    @Override
    public String[] setUserPermissions() {
        // Wi-Fi and network state plus fine and coarse location; the location ones are what
        // CommonUtil.getLngAndLat needs.
        String[] permissions = {
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE
                , Manifest.permission.ACCESS_NETWORK_STATE
                , Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION
        };
        return permissions;
    }

    @Override
    public void allPermissionGranted() {
        // Stores the last known position that CommonUtil returns. The listener passed in later
        // writes its first fix into this same array, so refreshGwInfo sends the newest value it
        // has.
        lngAndLat = CommonUtil.getLngAndLat(this,locationListener);
        logger.i("LAST,longitude(经度)：" + (float) lngAndLat[0] + " ,latitude(纬度)：" + (float) lngAndLat[1]);
    }

    private void initView() {
        TextView mTvGeneralName = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvGeneralName.setText(R.string.page_title_setting);
        mLlSafeSettingContainer = (AutoLinearLayout) findViewById(R.id.ll_safe_item_container);
        AutoRelativeLayout rlBindCloudUser = (AutoRelativeLayout)findViewById(R.id.rl_safe_item_band_cloud_user);
        View updateGatewayPasswordLine = findViewById(R.id.update_gateway_password_line);
        mTvCloudUserBind = (TextView)findViewById(R.id.tv_cloud_user_bind);
        mTvSettingGateway = (TextView) findViewById(R.id.tv_setting_safe_items);
        mIvRedPointHard = (ImageView)findViewById(R.id.activity_red_point);
        mVIewFirmwareUpdate = findViewById(R.id.view_other_item_hardupdate);
        mRlFirmwareUpdate = (AutoRelativeLayout) findViewById(R.id.rl_other_item_hardupdate);
        mRlVersionCtn = (RelativeLayout) findViewById(R.id.tv_app_version_container);
        AutoRelativeLayout mRlChangeGateway = (AutoRelativeLayout) findViewById(R.id.rl_change_gateway);
        View mViewChangeGateway = findViewById(R.id.divider_change_gateway);
        // Read again from the same preference as isLocalUser; a local login hides the
        // change-gateway row and its divider.
        boolean isLocal =(boolean) SPUtil.get(this,"is_last_local_login", false,"msg_server_conn_config");
        if(isLocal){
            mRlChangeGateway.setVisibility(View.GONE);
            mViewChangeGateway.setVisibility(View.GONE);
        }

        mVIewFirmwareUpdate.setVisibility(View.VISIBLE);
        mRlFirmwareUpdate.setVisibility(View.VISIBLE);

        if (inRoomEntity != null) {
            // A room whose gateway id is 0 shows the cloud-bind string in place of the room name
            // inside the setting_safe_items format.
            String textRoom = String.format(getString(R.string.setting_safe_items), inRoomEntity.getGatewayId() == 0 ? getString(R.string.setting_cloud_user_bind) : inRoomEntity.getRoomName());
            mTvSettingGateway.setText(textRoom);
        }

        if (null != userInfo){
            // Only a user whose real name is exactly "admin" sees the bind prompt; every other
            // user sees the bound text.
            if (userInfo.getUserRealName().equals("admin")){
                mTvCloudUserBind.setText(R.string.setting_cloud_user_bind);
            }else{
                mTvCloudUserBind.setText(R.string.is_room_setting_binded);
            }
        }

        Log.e("Setting-init",""+isLocalUser);
        // The cloud-bind row and the password divider appear only for local logins.
        if(isLocalUser ){
            rlBindCloudUser.setVisibility(View.VISIBLE);
            updateGatewayPasswordLine.setVisibility(View.VISIBLE);
        } else{
            rlBindCloudUser.setVisibility(View.GONE);
            updateGatewayPasswordLine.setVisibility(View.GONE);
        }
        initSafeFunc();

        TextView mTvVersionCode = (TextView) findViewById(R.id.tv_app_version);
        mTvVersionCode.setText(CommonUtil.getAppVersionName(SettingActivity.this));

        mTvRestartGatewatName = (TextView) findViewById(R.id.tv_restart_gateway_name);
        mTvRouterConnectStatus = (TextView) findViewById(R.id.tv_bridge_router_connect_status);

        // A room with a gateway asks for gateway info by id with an empty MAC. The answer arrives
        // as GET_GATEWAY_INFO_SUCCESS, which fills mGateway and the SSID and router labels.
        // Without a gateway the router label reads unconnected.
        if (inRoomEntity != null && inRoomEntity.getGatewayId() != 0) {
            if (userInfo != null) {
                SHGatewayManager.instance().reqGatewayInfo(userInfo.getUserId(), inRoomEntity.getGatewayId(), "",false);
            }
        } else {
            mTvRouterConnectStatus.setText(R.string.setting_router_unconnected);
        }
        setListener();
        // Runs last so that the reset row hiding uses views that are already bound.
        isCLoudHideReset();
    }

    //debug代码
    private long lastClickLogo = 0;

    /**
     * Number of taps in the current burst; it goes back to 0 once the developer screen opens.
     */
    private int count = 0;

    private void setListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only local users can open the developer screen. Example: a tap at t=0 sets count
                // to 1; a second tap at 1 s makes count 2 and shows 3 remaining; at count 4 it
                // shows 1; the fifth tap within 5000 ms of the first opens InnerSettingActivity. A
                // tap 5 s or more after the first starts a new burst at 1.
                if (isLocalUser) {
                    if (System.currentTimeMillis() - lastClickLogo >= 5000) {
                        lastClickLogo = System.currentTimeMillis();
                        count = 1;
                    } else {
                        count++;
                        if (5 - count > 0)
                            MyToast.show(SettingActivity.this, getString(R.string.setting_developemet_count, 5 - count));
                        if (count >= 5) {
                            MyToast.show(SettingActivity.this, getString(R.string.setting_developemet));
                            count = 0;
                            InnerSettingActivity.startActivity(SettingActivity.this);
                        }
                    }
                }
            }
        };
        mRlVersionCtn.setOnClickListener(onClickListener);
    }

    private void initSafeFunc(){
        // When the user is not the owner, the whole safety container and all of its children are
        // disabled.
        setEnable(mLlSafeSettingContainer, isOwner);
    }

    /**
     * Walks the view tree depth-first, setting the same enabled state on the view itself and on
     * every descendant of each ViewGroup.
     */
    private void setEnable(View item, boolean enabled){
        item.setEnabled(enabled);
        if(item instanceof ViewGroup){
            int childCount = ((ViewGroup) item).getChildCount();
            for(int i= 0; i < childCount; i ++){
                setEnable(((ViewGroup) item).getChildAt(i), enabled);
            }
        }
    }

    /**
     * Sends each settings row click to its action by view id; ids that are not listed do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left: // headerView back btn
                finish();
                break;
            case R.id.rl_general_item_notification_set_up: // general view清单
                // The notification setup screen needs a logged-in user who is not local; otherwise
                // a limited-access toast is shown.
                if (userInfo != null && !isLocalUser) {
                    NotificationSetupActivity.startActivity(this);
                } else {
                    MyToast.showLong(this, getString(R.string.visitor_all_limited));
                }

                break;
            case R.id.rl_general_item_multi_language: // multi-language
                LanguageSettingActivity.startActivity(this);
                break;
            case R.id.rl_safe_item_bridge_router: // ---检测网关状态
                if (userInfo == null) {
                    MyToast.showLong(this, getString(R.string.visitor_login_limited));
                } else {
                    // A gateway id of 0 means the room is not bridged yet. Otherwise the status
                    // screen is told whether mGateway is already known.
                    if(inRoomEntity.getGatewayId() == 0){
                        MyToast.showLong(this, getString(R.string.setting_gateway_bridge_first));
                    }else {
                        if (mGateway != null) {
                            CheckGatewayStatusActivity.startActivity(this,true);
                        } else {
                            CheckGatewayStatusActivity.startActivity(this,false);
                        }
                    }
                }
                break;
            case R.id.rl_change_gateway:
                QRCodeChangeGatewayActivity.startActivity(this);
                break;
            case R.id.rl_safe_item_reset_router: // ---不要不在房间无法重启 --强制 弹对话框
                if (userInfo == null) {
                    MyToast.showLong(this, getString(R.string.visitor_login_limited));
                } else {
                    // Rebooting needs both a bridged room and a manager gateway whose work status
                    // is connected; cancel does nothing. Confirm sends the reboot with the room id
                    // and gateway MAC, and progress comes back as REBOOT_GATEWAY_* events.
                    if (inRoomEntity.getGatewayId()==0) {
                        MyToast.showLong(this, getString(R.string.setting_gateway_bridge_first));
                    }else if(SHGatewayManager.instance().getGatewayEntity() == null || SHGatewayManager.instance().getGatewayEntity().getWorkStatus() !=DBConstant.GATEWAY_WORK_STATUS_CONNECTED){
                        MyToast.showLong(this, getString(R.string.setting_gateway_bridge_first));
                    }else{

                        new AlertEditDialog(this).builder()
                        .setMsg(getString(R.string.gateway_setup_confirm_reset))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // send reboot cmd
                                if (mGateway != null) {
                                    SHGatewayManager.instance().reqRebootGateway(userInfo.getUserId(), inRoomEntity.getRoomId(), mGateway.getMac());
                                } else {
                                    MyToast.showLong(SettingActivity.this, getString(R.string.setting_gateway_bridge_first));
                                }
                            }
                        }).show();
                    }}
                break;
            case R.id.rl_safe_item_modify_gateway_psd:
                if (userInfo == null) {
                    MyToast.showLong(this, getString(R.string.visitor_login_limited));
                } else {
                    // The password screen gets the current MAC and password of mGateway; the new
                    // password comes back through MODIFY_GATEWAY_PSD_SUCCESS.
                    if(inRoomEntity.getGatewayId()==0) {
                        MyToast.showLong(this, getString(R.string.setting_gateway_bridge_first));
                    }else {
                        if (mGateway != null) {
                            ModifyGatewayPwdActivity.startActivity(this,mGateway.getMac(),mGateway.getPassword());
                        } else {
                            MyToast.showLong(this, getString(R.string.setting_gateway_bridge_first));
                        }
                    }
                }
                break;
            case R.id.rl_safe_item_band_cloud_user:
               BindCloudUserActivity.startActivity(this);
                break;
            case R.id.rl_safe_item_factory_data_reset:
                // The room name in the message comes from the manager's in-room entity. Confirm
                // sends reqResetLocation, and the outcome arrives as RESET_ROOM_INFO_* events;
                // isCLoudHideReset hides this row unless the last login was local.
                new AlertEditDialog(this).builder()
                        .setTitle(getString(R.string.setting_factory_data_reset_hint_title))
                        .setMsg(String.format(getString(R.string.setting_factory_data_reset_hint_message), SHHotelManager.instance().getInRoomEntity().getRoomName()))
                        .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mGateway != null) {
                                    SHHotelManager.instance().reqResetLocation(userInfo.getUserId(), inRoomEntity.getRoomId());
                                } else {
                                    MyToast.showLong(SettingActivity.this, getString(R.string.setting_gateway_bridge_first));
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case R.id.rl_other_item_user_notices:
                UsageTermsAndPrivacyPolicyActivity.startActivity(this);
                break;
            case R.id.rl_other_item_update:
                if (userInfo == null) {
                    MyToast.showLong(this, getString(R.string.visitor_login_limited));
                } else {
                    checkVersion();
                }
                break;
            case R.id.rl_other_item_hardupdate:
                if (userInfo == null) {
                    MyToast.showLong(this, getString(R.string.visitor_login_limited));
                } else {
                    // The visitor preference defaults to true, so a missing value counts as a
                    // visitor. The firmware query goes out only for non-visitor users who are not
                    // logged in locally, and its reply arrives as GET_FIRMWARE_INFO_* events.
                    if (!(boolean) SPUtil.get(getApplicationContext(), "isVisitor", true, "isVisitor") && !(boolean)SPUtil.get(this,"is_last_local_login", false,"msg_server_conn_config")) {
                        SHGatewayManager.instance().reqGetFirmwareInfo(SHLoginManager.instance().getLoginId(), SHHotelManager.instance().getInRoomEntity().getGatewayId(), SHBaseDefine.FirmwareType.FIRMWARE_TYPE_ALL,false);
                    }
                }
                break;
            default:
                break;
        }
    }

    // version update api
    private void checkVersion() {
        // Uses cached Bugly upgrade info to open the update screen at once; otherwise it starts a
        // manual check, whose result reaches onNewVersion through versionCallback.
        if (Beta.getUpgradeInfo() != null) {
            onNewVersion(true, Beta.getUpgradeInfo());
        } else {
            Beta.checkUpgrade(true, true);
        }
    }

    /**
     * True opens the update screen; false shows the latest-version toast.
     */
    public void onNewVersion(boolean isHas, UpgradeInfo upgradeInfo) {
        if (isHas) {
            UpdateInfoActivity.startActivity(this);
        } else {
            MyToast.show(getApplicationContext(), getString(R.string.app_upgrade_latest_version));
        }
    }

    //版本更新监听
    X2App.NewVersionListener versionCallback = new X2App.NewVersionListener() {
        @Override
        public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
            // A non-null strategy is treated as an available update; null leads to the
            // latest-version toast.
            if (strategy != null) {
                onNewVersion(true, strategy);
            } else {
                onNewVersion(false, strategy);
            }
        }
    };

    //-------------------------------事件Event处理------------------------------------


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayMsgEvent(GatewayEvent event) {
        // Runs on the main thread for every gateway event, including events from requests sent by
        // other screens.
        switch (event.getEvent()) {
            case GET_FIRMWARE_INFO_ING:
                MyToast.show(getApplicationContext(), getString(R.string.dialog_info_loading));
                break;
            case GET_FIRMWARE_INFO_FAIL:
                MyToast.show(getApplicationContext(), getString(R.string.app_upgrade_latest_version));
                break;
            case GET_FIRMWARE_INFO_SUCCESS:
                // Only replies to a visible, manual request (isAuto false) are acted on. The red
                // dot follows the manager's firmware entity, and an enabled update opens
                // HardUpdateActivity.
                if (canVisible && !event.isAuto()) {
                    if (event.getFirmwareEntity() != null) {
                        mIvRedPointHard.setVisibility(SHGatewayManager.instance().getFirmwareEntity().isEnabled()? View.VISIBLE:View.GONE);
                        if(event.getFirmwareEntity().isEnabled()){
                            HardUpdateActivity.startActivity(this);
                        }else {
                            MyToast.show(getApplicationContext(), getString(R.string.app_upgrade_latest_version));
                            mIvRedPointHard.setVisibility(View.GONE);
                        }
                    } else {
                        MyToast.show(getApplicationContext(), getString(R.string.app_upgrade_latest_version));
                        mIvRedPointHard.setVisibility(View.GONE);
                    }
                }

                break;
            case GET_GATEWAY_INFO_SUCCESS:
                // Replaces the screen's gateway with the reply and updates the SSID label and the
                // router status from its bridge status.
                GatewayEntity gatewayEntity = event.getGatewayEntity();
                if (gatewayEntity != null) {
                    mGateway = gatewayEntity;
                    mTvRestartGatewatName.setText(mGateway.getSsid());
                    if (mGateway.getBridgeStatus() == SHBaseDefine.GatewayBridgeStatusType.GATEWAY_BRIDGE_STATUS_NOT_BRIDGED) {
                        mTvRouterConnectStatus.setText(R.string.setting_router_unconnected);
                    } else {
                        mTvRouterConnectStatus.setText(R.string.setting_router_connected);
                    }
                }
                break;
            case GET_GATEWAY_INFO_FAIL:
                 if (canVisible){
                     MyToast.showLong(this, getString(R.string.setting_gateway_req_entity_fail));
                 }

                 break;
            case REBOOT_GATEWAY_ING:
                if (canVisible){
                    X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                }
                break;
            case REBOOT_GATEWAY_FAIL:
                if (canVisible){
                    X2ProgressHUD.dismiss();
                    MyToast.showLong(SettingActivity.this, getString(R.string.setting_gateway_reboot_fail));
                }
                break;
            // After a successful reboot, the dialog's confirm button logs the user out with
            // offline status; the dialog has no cancel button.
            case REBOOT_GATEWAY_SUCCESS:
                if (canVisible) {
                    X2ProgressHUD.dismiss();
                    // 确认后手动触发登出动作
                    new AlertEditDialog(this).builder()
                            .setTitle(getString(R.string.gateway_restart_success))
                            .setMsg(getString(R.string.gateway_restart_note_message))
                            .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SHLoginManager.instance().logOut(userInfo.getUserId(), SHBaseDefine.UserStatType.USER_STATUS_OFFLINE);
                                }
                            }).show();
                }
                break;
            case MODIFY_GATEWAY_PSD_SUCCESS:
                String newPassword = event.getNewPassword();
                if (newPassword != null) {
                    // Writes the new password into mGateway and hands it back to the manager, so a
                    // later password change reads the new value; mGateway must already be set
                    // here.
                    mGateway.setPassword(newPassword);
                    SHGatewayManager.instance().setGatewayEntity(mGateway);
                }
                break;
            case BRIDGE_GATEWAY_SUCCESS: // ---bridge成功 记录网关 mac
                // Only stores the MAC; the refresh waits for the server notification or a local
                // login.
                mGwMac = event.getGatewayMac();
                break;

            // A non-empty notified MAC replaces mGwMac and triggers refreshGwInfo, which also
            // sends the position when one is known.
            case BRIDGE_GATEWAY_SERVER_NOTIFY_SUCCESS:
                String mac = event.getGatewayMac();
                if (isDebug()) {
                    MyToast.show(getApplicationContext(), "notify:" + mac);
                }
                if (!TextUtils.isEmpty(mac)) {
                    mGwMac = mac;
                    refreshGwInfo();
                }

            break;
            case BIND_CLOUD_USER_SUCESS:
                 mTvCloudUserBind.setText(R.string.is_room_setting_binded);
                 break;
            case CHANGE_GATEWAY_ING:
                X2ProgressHUD.showProgress(getString(R.string.tip_change_gateway_ing));
                break;
            case CHANGE_GATEWAY_FAIL:
                X2ProgressHUD.showError(getString(R.string.tip_change_gateway_fail));
                break;
            case CHANGE_GATEWAY_SUCCESS:
                // A successful gateway change closes this screen when the success HUD, given a
                // 1000 value, calls callFinish.
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.tip_change_gateway_start), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        finish();
                    }
                }, 1000);
                 break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEventMsg(LoginEvent event) {
        // LoginEvent is switched on directly, not through getEvent.
        switch (event) {
            case LOCAL_LOGIN_SUCCESS:
                // Gateway info is refreshed after a local login only when a bridge event has
                // already given a MAC.
                if (!TextUtils.isEmpty(mGwMac)) {
                    refreshGwInfo();
                }
                break;
            case LOGIN_AUTH_FAILED:
            case LOGIN_INNER_FAILED:
                if (canVisible){
                    X2ProgressHUD.showError(getString(SHUIHelper.getLoginErrorTip(event)));
                }
                break;
            // Hands the logout to the application only while visible; this case has no break and
            // runs on into default, which only breaks.
            case LOGIN_OUT:
                if (canVisible){
                    X2App application = (X2App) getApplication();
                    application.onLogOut(0);
                }
            default:
                break;
        }
    }

    /**
     * 酒店信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotelEventMsg(HotelEvent event) {
        switch (event.getEvent()) {
            // After a successful room reset, a HUD shows the success, the app logs out using the
            // login id, and a reset tip toast appears when the HUD calls callFinish.
            case RESET_ROOM_INFO_SUCCESS:// 重置网关成功
                if (canVisible){
                    X2ProgressHUD.showSuccessWithFinish(getString(R.string.setting_factory_reset_success),  new X2OverallHUD.OnDialogDismissListener() {
                        @Override
                        public void callFinish() {
                            MyToast.show(getApplicationContext(), getString(R.string.gateway_reset_tip));
                        }
                    }, 1000);
                    SHLoginManager.instance().logOut(SHLoginManager.instance().getLoginId(), SHBaseDefine.UserStatType.USER_STATUS_OFFLINE);
                }
                break;
            case RESET_ROOM_INFO_FAIL:// 重置网关失败
                if (canVisible){
                    X2ProgressHUD.showError(getString(R.string.setting_factory_reset_fail));
                }
                break;
            // This case has no break and runs on into default, which only breaks.
            case RESET_ROOM_INFO_ING:
                if (canVisible){
                    X2ProgressHUD.showProgress(getString(R.string.setting_dactory_reset_ing));
                }

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFimwareUpdateEvent(OtherEvent event) {
        switch (event.getEvent()) {
            // Any firmware-update success event closes the settings screen.
            case FIMWARE_UPDATE_SUCCESS: // ---固件升级请求回复消息
                finish();
                break;
        }
    }

    /**
     * Hides the factory-reset row and its divider unless the last login was local, so only local
     * users can reach the reset dialog.
     */
    public void isCLoudHideReset(){
        if(!(boolean)SPUtil.get(getApplicationContext(),"is_last_local_login", false,"msg_server_conn_config")){
            AutoRelativeLayout resetLayout = (AutoRelativeLayout) findViewById(R.id.rl_safe_item_factory_data_reset);
            View resetBtn = findViewById(R.id.divider_factory_data_reset);
            resetLayout.setVisibility(View.GONE);
            resetBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            final String gatewayMac = data.getExtras().getString("mac");
            final String gwSSID = data.getExtras().getString("ssid");

            AlertEditDialog alert = new AlertEditDialog(this).builder();
            alert.setTitle(getString(R.string.setting_change_newgateway));
            alert.setMsg(getString(R.string.setting_change_gatewaymac, gatewayMac, gwSSID));
            alert.setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mGateway != null) {
                        SHGatewayManager.instance().reqChangeGateway(SHLoginManager.instance().getLoginId(), mGateway.getGatewayId(), gatewayMac, gwSSID);
                    } else {
                        MyToast.showLong(SettingActivity.this, getString(R.string.setting_gateway_bridge_first));
                    }
                }
            });
            alert.setNegativeButton(getString(R.string.general_cancel), null);
            alert.show();

        } else if (resultCode == 1) {
            MyToast.show(this, getString(R.string.qrcode_add_device_error));
        }

    }
    /**
     * Takes one fix only: it overwrites both entries of lngAndLat, unregisters itself and sets the
     * field to null, so onDestroy skips a second removal. It expects lngAndLat to be filled
     * already.
     */
    private LocationListener locationListener = new LocationListener() {


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            lngAndLat[0] = location.getLongitude();
            lngAndLat[1] = location.getLatitude();
            logger.i("NEW,longitude(经度)：" + (float) lngAndLat[0] + " ,latitude(纬度)：" + (float) lngAndLat[1]);
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(this);
            locationListener = null;
        }
    };
}
