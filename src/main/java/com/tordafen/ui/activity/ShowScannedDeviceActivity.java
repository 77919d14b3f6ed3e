/*
 * Shows the device QR entries scanned so far in a three-column grid, keeps them saved as
 * device_config.json, and on finishing sends that file to the gateway. The list can come from
 * three places: the saved file (when the intent asks to read it), a sticky TRANSLATE_DEVICE_QRCODE
 * event, or deletions made in the grid, and each change rewrites the file. Finishing checks that
 * the list is not empty, that a gateway SSID is known and that GPS is on, then writes the JSON.
 * Next it either uploads at once, when a local login already exists, or first joins the gateway
 * Wi-Fi through FindGatewayWifiLooper, points the socket and login singletons at the gateway and
 * reconnects. Socket, login, file and gateway EventBus events then move the flow forward stage by
 * stage; the isConnectinMsgServer and isLogging flags decide which of those events this screen
 * acts on. mHandler turns each stage into a progress HUD on the main thread, and the last stage
 * closes the screen.
 */
package com.tordafen.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordafen.DB.entity.DeviceConfigBean;
import com.tordafen.DB.entity.DeviceQRcodeInfo;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.DB.sp.LoginSp;
import com.tordafen.FTP.WriteStringListener;
import com.tordafen.FTP.WriteStringThread;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.FileEvent;
import com.tordafen.shservice.event.GatewayEvent;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.SocketEvent;
import com.tordafen.shservice.manager.SHFileManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHSocketManager;
import com.tordafen.ui.adapter.ScannedDevicesAdapter;
import com.tordafen.ui.helper.FindGatewayWifiLooper;
import com.tordafen.ui.helper.ItemDragHelperCallback;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.CommonUtil;
import com.tordafen.utils.Logger;
import com.tordafen.utils.SHUIHelper;
import com.tordafen.utils.SPUtil;
import com.tordafen.utils.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二维码页面，已经扫描过的设备查看页面
 */
public class ShowScannedDeviceActivity extends BaseActivity {

    /**
     * Intent extra keys that startActivity writes and initData reads back.
     */
    private static final String GW_SSID = "gateway_ssid";
    private static final String IS_NEED_READ_CONFIG = "is_need_read_config";
    private static final String IS_INIT = "is_Init";

    private Logger logger = Logger.getLogger(ShowScannedDeviceActivity.class);

    /**
     * Entries shown in the grid. The list object is replaced when the saved file is loaded or a
     * sticky event arrives, so the adapter only sees the new list through updateQRcodeDevices.
     */
    private List<DeviceQRcodeInfo> mDeviceQRcodeInfos = new ArrayList<>();

    private ScannedDevicesAdapter mScannedDevicesAdapter;
    /**
     * mTvSave and mTvFinish share the title bar: delete mode shows the finish button, and leaving
     * delete mode shows the save button again.
     */
    private TextView mMTvScannedCount;
    private TextView mTvSave;
    private TextView mTvFinish;

    /**
     * Gateway SSID used for the Wi-Fi search. It is set from the intent, from the saved file and
     * by createDeviceConfigString for entries of type "04" or "08", and cleared when such an entry
     * is deleted. While it is empty, tv_scan_finished refuses to continue.
     */
    private String mGwSsid;
    /**
     * When true, initConfigData loads the entries from the saved device_config.json.
     */
    private boolean mIsNeedRead;
    /**
     * When true, onBackPressed leaves without asking. saveList sets it to false, the save button
     * sets it back to true, and the IS_INIT extra gives its starting value.
     */
    private boolean saveTag = true;//表示已保存

    /**
     * Created only in allPermissionGranted. While it is null, onWriteSuccess shows the searching
     * HUD but starts no Wi-Fi search.
     */
    private FindGatewayWifiLooper mFindGatewayWifiLooper;

    /**
     * Stage codes that mHandler maps to HUD text, listed in the order the add-device flow reaches
     * them.
     */
    private static final int WRITE_CONFIG_SUCCESS = 1;
    private static final int WRITE_CONFIG_FAILED = 2;
    private static final int CONNECT_GW_WIFI_ERROR = 3;
    private static final int CONNECTED_GW_WIFI = 4;
    private static final int CONNECT_GW_SOCKET_SUCCESS = 5;
    private static final int LOGIN_GW_SERVER_SUCCESS = 6;
    private static final int UPLOAD_DEVICE_CONFIG_SUCCESS = 7;
    private static final int GATEWAY_DECODE_QRCODE_FILE_SUCCESS = 8;

    /**
     * True only from the manual reconnect until the first socket result, so socket events caused
     * by other connections are ignored here.
     */
    private boolean isConnectinMsgServer;
    /**
     * Set once the gateway socket connects and cleared on the first login result, so only that
     * login drives the upload.
     */
    private boolean isLogging;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. This lets callbacks from WriteStringThread and the Wi-Fi looper update
     * the HUD safely.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WRITE_CONFIG_SUCCESS:
                    X2ProgressHUD.showProgress(getString(R.string.add_device_searching_gateway),
                            X2OverallHUD.SVProgressHUDMaskType.Gradient);
                    break;
                case WRITE_CONFIG_FAILED:
                    X2ProgressHUD.showError(getString(R.string.add_device_scan_failed));
                    break;
                case CONNECT_GW_WIFI_ERROR:
                    X2ProgressHUD.showError(getString(R.string.add_device_cnt_gw_wifi_error));
                    break;
                case CONNECTED_GW_WIFI:
                    X2ProgressHUD.showProgress(getString(R.string.add_device_connect_gw_socket),
                            X2OverallHUD.SVProgressHUDMaskType.Gradient);
                    break;
                case CONNECT_GW_SOCKET_SUCCESS:
                    X2ProgressHUD.showProgress(getString(R.string.add_device_login_gw_server),
                            X2OverallHUD.SVProgressHUDMaskType.Gradient);
                    break;
                case LOGIN_GW_SERVER_SUCCESS:
                    X2ProgressHUD.showProgress(getString(R.string.add_device_upload_device_config),
                            X2OverallHUD.SVProgressHUDMaskType.Gradient);
                    break;
                case UPLOAD_DEVICE_CONFIG_SUCCESS:
                    X2ProgressHUD.showProgress(getString(R.string.add_device_gateway_decoding_qrcode_file),
                            X2OverallHUD.SVProgressHUDMaskType.Gradient);
                    break;
                case GATEWAY_DECODE_QRCODE_FILE_SUCCESS:
                    // Last stage: finishView tells subscribers the flow is over and closes the
                    // screen.
                    finishView();
                    break;
            }
        }
    };

    /**
     * 打开展示二维码信息页面
     *
     * @param context
     * @param gwSSid
     * @param isNeedReadConfig
     */
    public static void startActivity(Context context, String gwSSid,
                                     boolean isNeedReadConfig, boolean isInit) {
        // The isInit value becomes the starting saveTag, so a caller passing true lets the user go
        // back without a save prompt.
        Intent intent = new Intent();
        intent.putExtra(GW_SSID, gwSSid);
        intent.putExtra(IS_NEED_READ_CONFIG, isNeedReadConfig);
        intent.putExtra(IS_INIT, isInit);
        intent.setClass(context, ShowScannedDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_show_scanned_device;
    }

    @Override
    protected void init() {
        // initData must run first, because initConfigData (called from initView) depends on
        // mIsNeedRead taken from the intent.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // With no extras, the fields keep their defaults: null SSID, no file read, and saveTag
        // true.
        if (intent.getExtras() != null) {
            mGwSsid = intent.getExtras().getString(GW_SSID);
            mIsNeedRead = intent.getExtras().getBoolean(IS_NEED_READ_CONFIG);
            saveTag = intent.getExtras().getBoolean(IS_INIT);
        }
        // The permissions come from setUserPermissions, and the overridden allPermissionGranted
        // below finishes the setup.
        requestUserPermissions();
    }

    @Override
    public String[] setUserPermissions() {
        String[] permissions = new String[]{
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
        // From API 23 on, changing system settings needs its own grant. If it is missing, the
        // settings screen is opened and the method returns. onActivityResult calls back in for
        // request code 2 once canWrite is true, and closes the screen if it is still false.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(this)) {
                boolean isSuccess = CommonUtil.openManageModifySystemSettingView(this);
                if (!isSuccess) {
                    MyToast.showLong(this, getString(R.string.general_perimission_write_setting_note));
                    finish();
                }
                return;
            }
        }

        // The null check keeps repeated grant callbacks from creating a second looper.
        if (mFindGatewayWifiLooper == null) {
            mFindGatewayWifiLooper = new FindGatewayWifiLooper(
                    ShowScannedDeviceActivity.this, WifiAdmin.getInst());
        }
    }

    private void initView() {

        TextView mTvTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvSave = (TextView) findViewById(R.id.tv_general_title_right_2);
        mTvSave.setVisibility(View.VISIBLE);

        mTvTitle.setText(R.string.add_device_show_scanned_devices);
        mTvSave.setText(R.string.general_save);
        mTvFinish = (TextView) findViewById(R.id.tv_general_title_right);

        mMTvScannedCount = (TextView) findViewById(R.id.tv_scanned_device_count);
        // The list is still empty here, so the label shows 0 until a load or event refreshes it.
        mMTvScannedCount.setText(mDeviceQRcodeInfos.size() + "");
        RecyclerView mRvScannedDevices = (RecyclerView) findViewById(R.id.rv_room_devices_list);

        initScannedDeviceRv(mRvScannedDevices);

        initConfigData();
    }

    private void initConfigData() {
        // The file is read on a worker thread, and the parsed list is handed to the UI thread with
        // runOnUiThread.
        if (mIsNeedRead) {
            //读取一遍配置文件
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads the same path and file name that saveList and writeDeviceConfig write.
                    String json = CommonUtil.readFileByLines(CommonUtil.getSavePath(21),
                            "device_config.json");
                    // A missing or empty file leaves the list as it is.
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        final DeviceConfigBean deviceConfigBean = gson.fromJson(json, DeviceConfigBean.class);
                        final List<DeviceQRcodeInfo> deviceQRcodeInfos = new ArrayList<>();
                        if (deviceConfigBean != null) {
                            List<DeviceConfigBean.DeviceConfig> whiteList = deviceConfigBean.white_list;
                            for (DeviceConfigBean.DeviceConfig deviceConfig : whiteList) {
                                DeviceQRcodeInfo qRcodeInfo = new DeviceQRcodeInfo();
                                qRcodeInfo.deviceType = deviceConfig.device_type;
                                // Only entries of type "04" or "08" carry a gateway MAC and SSID.
                                // If the file has several such entries, the last one sets mGwSsid.
                                if (deviceConfig.device_type.equals(
                                        "04") | deviceConfig
                                        .device_type.equals
                                                ("08")) {
                                    qRcodeInfo.zigbeeMac = deviceConfig.mac_info.zigbee_mac;
                                    qRcodeInfo.gatewayMac = deviceConfig.mac_info.gateway_mac;
                                    qRcodeInfo.gwSSID = deviceConfig.gw_ssid;

                                    mGwSsid = deviceConfig.gw_ssid;
                                } else {
                                    qRcodeInfo.zigbeeMac = deviceConfig.mac_info.zigbee_mac;
                                }
                                deviceQRcodeInfos.add(qRcodeInfo);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The whole list is swapped on the UI thread before the
                                    // adapter is refreshed, so the adapter never sees a half-built
                                    // list.
                                    mDeviceQRcodeInfos = deviceQRcodeInfos;
                                    updateQRcodeDevices();
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

    private void initScannedDeviceRv(RecyclerView mRvScannedDevices) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(X2App.getContext(),
                3);
        mRvScannedDevices.setLayoutManager(gridLayoutManager);
        // The callback subclass only turns on long-press dragging; everything else comes from
        // ItemDragHelperCallback.
        ItemTouchHelper.Callback callback =
                new ItemDragHelperCallback() {
                    @Override
                    public boolean isLongPressDragEnabled() {
                        return true;
                    }
                };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRvScannedDevices);

        // The adapter starts with the same list instance this activity holds.
        mScannedDevicesAdapter = new ScannedDevicesAdapter(this, mDeviceQRcodeInfos);
        mRvScannedDevices.setAdapter(mScannedDevicesAdapter);
        mScannedDevicesAdapter.setOnItemClickListener(new ScannedDevicesAdapter.OnItemClickListener() {
            @Override
            public void onImgClick(View v, int position, DeviceQRcodeInfo qRcodeInfo) {

            }

            @Override
            public void onLongClick(View v, int position, DeviceQRcodeInfo qRcodeInfo) {
                // A long press puts the grid into delete mode and swaps the save button for the
                // finish button.
                mScannedDevicesAdapter.setDeleteEnable(true);
                mTvSave.setVisibility(View.GONE);
                mTvFinish.setVisibility(View.VISIBLE);
                mTvFinish.setText(R.string.general_finish);
            }

            @Override
            public void onDeleteClick(View v, int postion, DeviceQRcodeInfo qRcodeInfo) {
                // Removes the entry by position. Deleting a "04" or "08" entry clears mGwSsid. For
                // example, with [04, 01], deleting 04 leaves [01] and an empty SSID, so finishing
                // shows the no-gateway message.
                mDeviceQRcodeInfos.remove(postion);
                if (qRcodeInfo.deviceType.equals("04") | qRcodeInfo
                        .deviceType.equals("08")) {
                    mGwSsid = "";
                }

                updateQRcodeDevices();
                // QRCODE_ADD_DEVICE_REGRET tells other subscribers which entry was removed.
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_REGRET);
                event.setDeviceQRcodeInfo(qRcodeInfo);
                EventBus.getDefault().post(event);

                // Rewrites the file at once and marks the screen unsaved, so going back asks
                // whether to keep it.
                saveList();
            }
        });
    }

    public void updateQRcodeDevices() {
        // Skips the refresh if the adapter has not been built yet, for example when an event
        // arrives before initView.
        if (mDeviceQRcodeInfos != null && mScannedDevicesAdapter != null) {
            mScannedDevicesAdapter.updateQrcodeDevices(mDeviceQRcodeInfos);
            mMTvScannedCount.setText(mDeviceQRcodeInfos.size() + "");
        }
    }

    /**
     * 主按钮的点击事件汇总
     *
     * @param v 被点击的控件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // Posted as sticky so that a subscriber registering later still receives the current
            // list; then this screen closes.
            case R.id.tv_continue_to_scan:
                DeviceEvent event = new DeviceEvent(
                        DeviceEvent.Event.TRANSLATE_DEVICE_QRCODE);
                event.setDeviceQRcodeInfoList(mDeviceQRcodeInfos);
                EventBus.getDefault().postSticky(event);
                QRCodeStartScanActivity.startActivity(this, mGwSsid, 1, null);
                finish();
                break;
            case R.id.tv_scan_finished:
                // Three checks run in order (entries present, SSID known, GPS on). The first one
                // that fails shows a message and stops.
                if (mDeviceQRcodeInfos.size() == 0) {
                    X2ProgressHUD.showInfo(getString(R.string.add_device_scan_required));
                    break;
                }

                if (TextUtils.isEmpty(mGwSsid)) {
                    X2ProgressHUD.showInfo(getString(R.string.add_device_fail_no_gateway_info));
                    break;
                }

                // With GPS off, a dialog offers the location settings under request code 9.
                // onActivityResult resumes startToAddDevices if GPS is on when the user returns.
                if (!CommonUtil.isGPSOpen(ShowScannedDeviceActivity.this)) {
                    new AlertEditDialog(this).builder().setMsg(getString(R.string.add_device_gps_notice)).setCancelable(false)
                            .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyToast.showLong(ShowScannedDeviceActivity.this,
                                            R.string.add_device_gps_open_required);
                                }
                            }).setPositiveButton(getString(R.string.general_goto_open), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent gpsIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(gpsIntent,
                                    9);
                        }
                    }).show();
                    break;
                }

                startToAddDevices();

                break;
            case R.id.tv_general_title_left:
                onBackPressed();
                break;
            // Leaves delete mode and shows the save button again.
            case R.id.tv_general_title_right:
                mTvFinish.setVisibility(View.GONE);
                mTvSave.setVisibility(View.VISIBLE);
                mScannedDevicesAdapter.setDeleteEnable(false);
                break;
            case R.id.tv_general_title_right_2:
                // Saving only marks the screen as saved, because saveList already wrote the file
                // after each change. With an empty list, saveTag stays as it was.
                if (mDeviceQRcodeInfos.size() > 0) {
                    X2ProgressHUD.showSuccess(getString(R.string.general_has_save));
                    saveTag = true;
                } else {
                    MyToast.show(X2App.getContext(), getString(R.string.add_device_scan_required));
                }
                break;
        }
    }

    /**
     * The JSON is built on the UI thread. The write, and everything after it, runs through
     * WriteStringThread's callbacks.
     */
    private void startToAddDevices() {
        X2ProgressHUD.showProgress(getString(R.string.add_device_creat_config_file));

        String deviceConfigString = createDeviceConfigString(mDeviceQRcodeInfos);

        writeDeviceConfig(deviceConfigString);
    }

    /**
     * Builds the upload JSON: if_add 1, device_num set to the entry count, the current room as
     * location, and one white_list item per entry. For example, two entries give device_num 2. As
     * a side effect, mGwSsid takes the SSID of the last "04" or "08" entry.
     */
    private String createDeviceConfigString(List<DeviceQRcodeInfo> deviceQRcodeInfos) {
        List<DeviceConfigBean.DeviceConfig> configList = new ArrayList<>();
        for (DeviceQRcodeInfo deviceQRcodeInfo : deviceQRcodeInfos) {
            DeviceConfigBean.DeviceConfig deviceConfig =
                    new DeviceConfigBean.DeviceConfig();
            deviceConfig.device_type = deviceQRcodeInfo.deviceType;
            DeviceConfigBean.DeviceConfig.MacInfo macInfo
                    = new DeviceConfigBean.DeviceConfig.MacInfo();
            if (deviceQRcodeInfo.deviceType.equals("04")
                    | deviceQRcodeInfo.deviceType.equals("08")) {
                macInfo.zigbee_mac = deviceQRcodeInfo.zigbeeMac;
                macInfo.gateway_mac = deviceQRcodeInfo.gatewayMac;
                deviceConfig.gw_ssid = deviceQRcodeInfo.gwSSID;

                mGwSsid = deviceQRcodeInfo.gwSSID;
            } else {
                macInfo.zigbee_mac = deviceQRcodeInfo.zigbeeMac;
            }
            deviceConfig.mac_info = macInfo;
            configList.add(deviceConfig);
        }

        // Location fields are taken from the room currently entered in SHHotelManager.
        DeviceConfigBean.LocationInfo locationInfo =
                new DeviceConfigBean.LocationInfo(
                        SHHotelManager.instance().getInRoomEntity().getRoomName(),
                        SHHotelManager.instance().getInRoomEntity().getRoomType(),
                        SHHotelManager.instance().getInRoomEntity().getRoomId());

        DeviceConfigBean deviceConfigBean = new DeviceConfigBean();
        deviceConfigBean.if_add = 1;
        deviceConfigBean.device_num = configList.size();
        deviceConfigBean.location = locationInfo;
        deviceConfigBean.white_list = configList;

        Gson gson = new Gson();
        return gson.toJson(deviceConfigBean);
    }

    /**
     * Writes the JSON to disk, then chooses between uploading directly and connecting to the
     * gateway Wi-Fi first.
     */
    private void writeDeviceConfig(String deviceConfigString) {
        WriteStringThread writeStringThread = new WriteStringThread(
                deviceConfigString, CommonUtil.getSavePath(21),
                "device_config.json", new WriteStringListener() {
            @Override
            public void onWriteSuccess() {
                //之前是否已经有一条本地连接的信息
                final boolean isLocalLogin = (boolean) SPUtil
                        .get(ShowScannedDeviceActivity.this, "is_last_local_login", false,
                                "msg_server_conn_config");
                // If a login exists and the last one was local, the Wi-Fi and login steps are
                // skipped and the upload starts at once.
                if (SHLoginManager.instance().getLoginInfo() != null && isLocalLogin) {
                    doUploadQrcodeFileToGw();
                } else {
                    mHandler.sendEmptyMessage(WRITE_CONFIG_SUCCESS);
                    if (mFindGatewayWifiLooper != null) {
                        mFindGatewayWifiLooper.start(mGwSsid, "88888888"
                                , new FindGatewayWifiLooper.WifiCheckListener() {
                            @Override
                            public void onTargetWifiConnected() {
                                mHandler.sendEmptyMessage(CONNECTED_GW_WIFI);

                                // Saved login credentials are used only when there was no earlier
                                // local login and the room has a gateway id above 0. Otherwise
                                // fixed default credentials are used.
                                if (!isLocalLogin
                                        && SHHotelManager.instance().getInRoomEntity().getGatewayId() > 0) {
                                    LoginSp.SpLoginIdentity loginIdentity = LoginSp.instance().getLoginIdentity();
                                    setLoginInfo(true,
                                            "10.168.168.1",
                                            9000,
                                            loginIdentity.getLoginName(),
                                            loginIdentity.getPwd(), 2);
                                } else {
                                    setLoginInfo(true,
                                            "10.168.168.1",
                                            9000,
                                            "admin",
                                            "admin", 2);
                                }
                                // The flag is set before the reconnect, so the socket event that
                                // follows is recognised as belonging to this flow.
                                isConnectinMsgServer = true;
                                SHSocketManager.instance().manualReconnectMsgServer();

                            }

                            @Override
                            public void onTargetConnectError() {
                                // A Wi-Fi failure also clears the flag, so a later socket event
                                // does not restart the flow.
                                mHandler.sendEmptyMessage(CONNECT_GW_WIFI_ERROR);
                                isConnectinMsgServer = false;
                            }
                        });
                    }
                }
            }

            @Override
            public void onWriteFailed() {
                mHandler.sendEmptyMessage(WRITE_CONFIG_FAILED);
            }
        });
        writeStringThread.start();
    }

    /**
     * Loads the connection target and credentials into the socket and login singletons.
     * manualReconnectMsgServer reads them afterwards, so this must run before it. This flow passes
     * server type 2, and the failure handlers reset it to 0.
     */
    private void setLoginInfo(boolean isLocal, String serverIp, int serverPort, String userName
            , String password, int connectMsgServerType) {
        SHSocketManager.instance().setConnLocalServer(isLocal);
        SHSocketManager.instance().setPriorIP(serverIp);
        SHSocketManager.instance().setPort(serverPort);
        SHLoginManager.instance().setLoginUserName(userName);
        SHLoginManager.instance().setLoginPwd(password);
        X2App.setConnectServerType(connectMsgServerType);
    }


    /**
     * Sticky, so an event posted before this screen subscribed, such as by the scanner, is still
     * delivered. A null list keeps the current one, but the grid is still refreshed and the file
     * rewritten.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onQRcodeDeviceMsg(DeviceEvent event) {
        switch (event.getEvent()) {
            case TRANSLATE_DEVICE_QRCODE:
                List<DeviceQRcodeInfo> deviceQRcodeInfoList = event.getDeviceQRcodeInfoList();
                if (deviceQRcodeInfoList != null) {
                    mDeviceQRcodeInfos = deviceQRcodeInfoList;
                }
                updateQRcodeDevices();
                saveList();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketEvent(SocketEvent event) {
        switch (event) {
            // Only handled when this screen started the connection. The previous local or remote
            // mode is restored, and the saved login identity is put back; if there is none, the
            // credentials are cleared and the server type reset to 0.
            case CONNECT_MSG_SERVER_FAILED:
                if (isConnectinMsgServer) {
                    isConnectinMsgServer = false;
                    X2ProgressHUD.dismiss();
                    String errorTip = getString(SHUIHelper.getSocketErrorTip(event));
                    MyToast.showLong(this, errorTip);

                    boolean isBeforeLocal = (boolean) SPUtil
                            .get(this, "is_last_local_login", false,
                                    "msg_server_conn_config");
                    SHSocketManager.instance().setConnLocalServer(isBeforeLocal);
                    UserInfo loginInfo = SHLoginManager.instance().getLoginInfo();
                    LoginSp.SpLoginIdentity loginIdentity = LoginSp.instance().getLoginIdentity();
                    if (loginInfo != null && loginIdentity != null) {
                        SHLoginManager.instance().setLoginUserName(loginIdentity.getLoginName());
                        SHLoginManager.instance().setLoginPwd(loginIdentity.getPwd());
                    } else {
                        SHLoginManager.instance().setLoginUserName("");
                        SHLoginManager.instance().setLoginPwd("");
                        X2App.setConnectServerType(0);
                    }
                }
                break;
            case CONNECT_MSG_SERVER_SUCCESS:
                if (isConnectinMsgServer) {
                    isConnectinMsgServer = false;
                    // Moves on to the login stage; from here isLogging decides whether login
                    // results are handled.
                    mHandler.sendEmptyMessage(CONNECT_GW_SOCKET_SUCCESS);
                    isLogging = true;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        switch (event) {
            case LOCAL_LOGIN_SUCCESS:
                // Records the local login, so the next finish can take the direct upload path.
                if (isLogging) {
                    SPUtil.put(this, "is_last_local_login", true,
                            "msg_server_conn_config");

                    doUploadQrcodeFileToGw();
                    isLogging = false;
                }
                break;
            case LOGIN_INNER_FAILED:
            // Both login failures restore the previous connection mode and credentials, the same
            // way the socket failure does.
            case LOGIN_AUTH_FAILED:
                if (isLogging) {
                    isLogging = false;
                    X2ProgressHUD.dismiss();
                    String errorTip = getString(SHUIHelper.getLoginErrorTip(event));
                    MyToast.showLong(this, errorTip);

                    boolean isBeforeLocal = (boolean) SPUtil
                            .get(this, "is_last_local_login", false,
                                    "msg_server_conn_config");
                    SHSocketManager.instance().setConnLocalServer(isBeforeLocal);
                    UserInfo loginInfo = SHLoginManager.instance().getLoginInfo();
                    LoginSp.SpLoginIdentity loginIdentity = LoginSp.instance().getLoginIdentity();
                    if (loginInfo != null && loginIdentity != null ) {
                        SHLoginManager.instance().setLoginUserName(loginIdentity.getLoginName());
                        SHLoginManager.instance().setLoginPwd(loginIdentity.getPwd());
                    } else {
                        SHLoginManager.instance().setLoginUserName("");
                        SHLoginManager.instance().setLoginPwd("");
                        X2App.setConnectServerType(0);
                    }
                }
                break;
        }
    }

    /**
     * Moves the HUD to the upload stage, then asks to upload the file, passing its current size on
     * disk.
     */
    private void doUploadQrcodeFileToGw() {
        mHandler.sendEmptyMessage(LOGIN_GW_SERVER_SUCCESS);
        SHFileManager.instance().readyToUploadFileReq(SHLoginManager.instance().getLoginId(),
                "device_config.json",
                CommonUtil.getFileSize(CommonUtil.getSavePath(21) + "device_config.json"),
                3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileEvent(FileEvent event) {
        switch (event.getEvent()) {
            case REQ_READY_TO_UPLOAD_FILE_FAIL:
                X2ProgressHUD.showError(getString(R.string.add_device_upload_req_refuse));
                break;
            case REQ_READY_TO_UPLOAD_FILE_SUCCESS:
                X2ProgressHUD.showProgress(getString(R.string.add_device_upload_loading));
                break;
            case UPLOAD_FILE_SUCCESS:
                SHBaseDefine.TransferFileType fileType = event.getFileType();
                String taskId = event.getmTaskId();
                // Only QR code file uploads continue the flow. The transfer status is then
                // reported with the upload's task id, and REQ_REPORT_FILE_TRANS_STA_SUCCESS moves
                // to waiting for the gateway.
                if (fileType == SHBaseDefine.TransferFileType.FILE_TYPE_QR_CODE_FILE) {
                    MyToast.showLong(this, getString(R.string.add_device_upload_success));
                    mHandler.sendEmptyMessage(UPLOAD_DEVICE_CONFIG_SUCCESS);
                    SHFileManager.instance().reportFileTransStaReq(SHLoginManager.instance().getLoginId(),
                            taskId, 0);
                }
                break;
            case UPLOAD_FILE_FAIL:
            case REQ_REPORT_FILE_TRANS_STA_FAIL:
                X2ProgressHUD.showError(getString(R.string.add_device_upload_failed));
                break;
            case REQ_REPORT_FILE_TRANS_STA_SUCCESS:
                X2ProgressHUD.showProgress(getString(R.string.add_device_wait_gw_confirm),
                        X2OverallHUD.SVProgressHUDMaskType.Gradient);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalMessage(GatewayEvent event) {
        switch (event.getEvent()) {
            case QRCODE_PARSE_OVER_NOTIFY_SUCCESS:
                // Before showing success, a reminder toast is shown if the room is bound.
                if (SHHotelManager.instance().getInRoomEntity().isBindingZhaoYun()) {
                    MyToast.show(getApplicationContext(), getString(R.string.toast_rebind_zhaoyun));
                }
                X2ProgressHUD.showSuccess(getString(R.string.add_device_gateway_decode_qrcode_file_success));
                // The 1500 ms delay keeps the success HUD visible before the screen closes.
                mHandler.sendEmptyMessageDelayed(GATEWAY_DECODE_QRCODE_FILE_SUCCESS, 1500);
                break;
            case QRCODE_PARSE_OVER_NOTIFY_FAIL:
                X2ProgressHUD.showError(getString(R.string.add_device_gateway_decode_qrcode_file_error));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the write-settings screen: without the grant the screen closes; with it,
        // setup continues in allPermissionGranted.
        if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.System.canWrite(this)) {
                    MyToast.showLong(this, getString(R.string.general_perimission_write_setting_note));
                    finish();
                } else {
                    allPermissionGranted();
                }
            }
        } else if (requestCode == 9) {
            if (CommonUtil.isGPSOpen(ShowScannedDeviceActivity.this)) {
                startToAddDevices();
            } else {
                MyToast.showLong(this, getString(R.string.add_device_gps_open_required));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Wi-Fi looper so it does not keep checking after the screen is gone.
        if (mFindGatewayWifiLooper != null) {
            mFindGatewayWifiLooper.stop();
        }
    }

    /**
     * Writes the current list synchronously on the calling thread and always marks the screen
     * unsaved. It returns true only if the write succeeded and the list is non-empty; an empty
     * list still writes a file with device_num 0.
     */
    private boolean saveList() {
        boolean saveStaus = false;
        saveTag = false;
        String deviceConfigString = createDeviceConfigString(mDeviceQRcodeInfos);
        boolean success = CommonUtil.writeStringToFile(deviceConfigString,
                CommonUtil.getSavePath(21),
                "device_config.json");
        Log.e("saveList", deviceConfigString + " " + success);
        if (success && mDeviceQRcodeInfos.size() != 0) {
            saveStaus = true;
        } else {
            logger.e("save qrcode list failed!");
        }
        return saveStaus;
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when the saved file is empty or there are no entries. Otherwise it asks
        // only when unsaved: discarding deletes the file, while saving keeps the file saveList
        // already wrote and closes after 1500 ms.
        if (CommonUtil.getFileSize(CommonUtil.getSavePath(21)
                + "device_config.json") == 0 || mDeviceQRcodeInfos.size() == 0) {

            finishView();
        } else {
            if (!saveTag) {
                new AlertEditDialog(this).builder().setMsg(
                        getString(R.string.show_scanned_device_message)).
                        setNegativeButton(getString(R.string.general_nosave), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtil.deleteFile(CommonUtil.getSavePath(21),
                                        "device_config.json");
                                finishView();
                            }
                        }).setPositiveButton(getString(R.string.general_save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        X2ProgressHUD.showSuccess(getString(R.string.general_has_save));
                        X2App.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishView();
                            }
                        }, 1500);
                    }
                }).show();
            } else {
                finishView();
            }
        }

    }

    private void finishView() {
        // Posts QRCODE_ADD_DEVICE_BACK before finishing, so subscribers learn the screen has
        // closed.
        EventBus.getDefault().post(new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_BACK));
        finish();
    }
}
