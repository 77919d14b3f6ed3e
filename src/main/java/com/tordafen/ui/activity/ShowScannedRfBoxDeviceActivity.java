/*
 * Shows the devices scanned for one RF box, lets the user reorder or delete them, and writes the
 * list as the JSON white list "device_rf_config.json" under save path 21, with the box's MAC as
 * parent_mac. When scanning is finished, the file is uploaded to the gateway through an ordered
 * chain of steps: write the file, join the gateway Wi-Fi, reconnect the message socket, log in
 * locally, request the upload, upload, report the transfer status, and wait for the gateway's
 * parse notification. That chain runs across several EventBus subscribers; mHandler turns each
 * step code into the progress HUD text. The flags isConnectinMsgServer and isLogging make the
 * subscribers react only to results of a connection this screen started. mDeviceQRcodeInfos is the
 * one shared list: the adapter shows it, the file is built from it, and events replace it.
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
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.DeviceQRcodeInfo;
import com.tordafen.DB.entity.DeviceRfConfigBean;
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

public class ShowScannedRfBoxDeviceActivity extends BaseActivity {
    /**
     * Intent extra keys shared by startActivity and initData; the box entity is written and read
     * with the literal "box_device", which equals BOX_DEVICE.
     */
    private static final String BOX_DEVICE = "box_device";
    private static final String GW_SSID = "gateway_ssid";
    private static final String IS_NEED_READ_CONFIG = "is_need_read_config";
    private static final String IS_INIT = "is_Init";

    private TextView mMTvScannedCount;
    /**
     * Gateway Wi-Fi SSID used to join the gateway. It is cleared when a deleted entry has type
     * "04" or "08", and while it is empty the scan-finished button refuses to start the upload.
     */
    private String mGwSsid;
    /**
     * When true, initConfigData reloads the list from the saved JSON file instead of starting
     * empty.
     */
    private boolean mIsNeedRead;
    /**
     * The list the adapter shows and the file is built from. initConfigData and
     * TRANSLATE_DEVICE_QRCODE events replace the reference outright, so updateQRcodeDevices must
     * follow each replacement for the adapter and the count to match.
     */
    private List<DeviceQRcodeInfo> mDeviceQRcodeInfos = new ArrayList<>();
    private ScannedDevicesAdapter mScannedDevicesAdapter;
    private FindGatewayWifiLooper mFindGatewayWifiLooper;
    /**
     * Set only after this screen's own socket connect succeeds; login events are acted on only
     * while it is set, and the first result clears it.
     */
    private boolean isLogging;
    /**
     * Set just before the manual reconnect in the Wi-Fi callback, so onSocketEvent reacts only to
     * the attempt this screen started; cleared by the first success or failure.
     */
    private boolean isConnectinMsgServer;
    /**
     * Parent box whose MAC is written as parent_mac. createDeviceConfigString reads it
     * unconditionally, so it must be non-null before any save or upload; a TRANSLATE_DEVICE_QRCODE
     * event carrying a parent replaces it.
     */
    private DeviceEntity boxEntity;
    private TextView mTvFinish;

    /**
     * Step codes for mHandler, numbered in the order the upload flow reaches them; 9 is posted
     * only after the gateway reports a successful decode.
     */
    private static final int WRITE_CONFIG_SUCCESS = 1;
    private static final int WRITE_CONFIG_FAILED = 2;
    private static final int CONNECT_GW_WIFI_ERROR = 3;
    private static final int CONNECTED_GW_WIFI = 4;
    private static final int CONNECT_GW_SOCKET_SUCCESS = 5;
    private static final int LOGIN_GW_SERVER_SUCCESS = 6;
    private static final int UPLOAD_DEVICE_CONFIG_SUCCESS = 7;
    private static final int GATEWAY_DECODE_QRCODE_FILE_SUCCESS = 8;
    private static final int CAN_FINISH_ACTIVITY = 9;
    private Logger logger=Logger.getLogger(ShowScannedRfBoxDeviceActivity.class);

    /**
     * True means no unsaved change. The IS_INIT extra overrides it, saveList sets it false, the
     * Save title button sets it true, and onBackPressed shows the save prompt only while it is
     * false.
     */
    private boolean saveTag=true;
    boolean isShownSuccess = false;

    /**
     * Built without an explicit Looper, so it uses the thread that creates the activity. Callbacks
     * from the file-writing thread and the Wi-Fi looper post step codes here instead of touching
     * the HUD directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WRITE_CONFIG_SUCCESS:
                    X2ProgressHUD.showProgress(getString(R.string.add_device_searching_gateway), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                    break;
                case WRITE_CONFIG_FAILED:
                    X2ProgressHUD.showError(getString(R.string.add_device_scan_failed), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                    break;
                case CONNECT_GW_WIFI_ERROR:
                    X2ProgressHUD.showError(getString(R.string.add_device_cnt_gw_wifi_error), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                    break;
                case CONNECTED_GW_WIFI:
                    X2ProgressHUD.showProgress(getString(R.string.add_device_connect_gw_socket), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                    break;
                case CONNECT_GW_SOCKET_SUCCESS:
                    X2ProgressHUD.showProgress(getString(R.string.add_device_login_gw_server), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                    break;
                case LOGIN_GW_SERVER_SUCCESS:
                    X2ProgressHUD.showProgress(getString(R.string.add_device_upload_device_config), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                    break;
                case UPLOAD_DEVICE_CONFIG_SUCCESS:
                    X2ProgressHUD.showProgress(getString(R.string.add_device_gateway_decoding_qrcode_file), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                    break;
                case GATEWAY_DECODE_QRCODE_FILE_SUCCESS:
                    X2ProgressHUD.showSuccess(getString(R.string.add_device_gateway_decode_qrcode_file_success), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);

                    // The rebind toast appears only when the current room entity reports the
                    // binding; finishing is scheduled either way.
                    if (SHHotelManager.instance().getInRoomEntity().isBindingZhaoYun()) {
                        MyToast.show(getApplicationContext(), getString(R.string.toast_rebind_zhaoyun));
                    }
                    // Waits 2000 ms so the success HUD stays visible before CAN_FINISH_ACTIVITY
                    // dismisses it and closes the screen.
                    mHandler.sendEmptyMessageDelayed(CAN_FINISH_ACTIVITY, 2000);

                    break;
                case CAN_FINISH_ACTIVITY:
                    X2ProgressHUD.dismiss();
                    // Goes through finishView so listeners receive QRCODE_ADD_DEVICE_BACK before
                    // the activity closes.
                    finishView();
                    break;
                default:
                    break;
            }
        }
    };
    private TextView mTvSave;

    /**
     * Static launcher. isInit becomes the initial saveTag, and the box entity is read back with
     * getSerializable, so the stored object must round-trip as Serializable.
     */
    public static void startActivity(Context ctx, String ssid, boolean isReadConfig, boolean isInit, DeviceEntity boxEntity) {
        Intent i = new Intent();
        i.putExtra(GW_SSID, ssid);
        i.putExtra(IS_NEED_READ_CONFIG, isReadConfig);
        i.putExtra(IS_INIT, isInit);
        i.putExtra("box_device", boxEntity);
        i.setClass(ctx, ShowScannedRfBoxDeviceActivity.class);
        ctx.startActivity(i);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_show_scanned_device;
    }

    @Override
    protected void init() {
        initData();
        initView();
    }

    /**
     * Without extras, the fields keep their defaults: SSID null, no file read, saveTag true,
     * boxEntity null. The permission request runs afterwards with the permissions from
     * setUserPermissions.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mGwSsid = intent.getExtras().getString(GW_SSID);
            mIsNeedRead = intent.getExtras().getBoolean(IS_NEED_READ_CONFIG);
            saveTag=intent.getExtras().getBoolean(IS_INIT);
            boxEntity = (DeviceEntity) intent.getExtras().getSerializable("box_device");
        }
        requestUserPermissions();
    }

    @Override
    public String[] setUserPermissions() {
        String[] permission = {Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, // 定位权限
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
        return permission;
    }

    @Override
    public void allPermissionGranted() {
        // On API 23 and above, the app also needs write-settings permission. If that is missing,
        // it tries to open the system screen, and only if that fails does it toast and finish.
        // onActivityResult treats request code 2 as the return from that screen and calls this
        // method again once writing is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            if (!CommonUtil.openManageModifySystemSettingView(this)) {
                MyToast.showLong(this, getString(R.string.general_perimission_write_setting_note));
                finish();
            }
        } else {
            // Created once and only on this branch. Until then it stays null, and
            // writeDeviceConfig then skips joining the gateway Wi-Fi.
            if (mFindGatewayWifiLooper == null) {
                mFindGatewayWifiLooper = new FindGatewayWifiLooper(this, WifiAdmin.getInst());
            }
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
        // Shows the list size at build time, 0 on a fresh screen, until updateQRcodeDevices
        // refreshes it.
        mMTvScannedCount.setText("" + mDeviceQRcodeInfos.size());
        RecyclerView mRvScannedDevices = (RecyclerView) findViewById(R.id.rv_room_devices_list);
        initScannedDeviceRv(mRvScannedDevices);
        initConfigData();
    }

    private void initConfigData() {

        // The file is read and parsed on a new thread. The result is handed back through
        // runOnUiThread, so the list field and adapter change only on the main thread. A missing
        // or empty file leaves the list empty.
        if (mIsNeedRead) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The same file that saveList and writeDeviceConfig write, so a list saved on
                    // an earlier visit is restored here.
                    String json = CommonUtil.readFileByLines(CommonUtil.getSavePath(21), "device_rf_config.json");
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        final DeviceRfConfigBean deviceRfConfigBean = gson.fromJson(json, DeviceRfConfigBean.class);
                        final List<DeviceQRcodeInfo> deviceQRcodeInfos = new ArrayList<>();
                        if (deviceRfConfigBean != null) {
                            // Each white_list entry passes only if its device_type is in the fixed
                            // set below, and then keeps its mac as zigbeeMac. For example, entries
                            // of types "07", "04" and "18" produce a two-item list.
                            List<DeviceRfConfigBean.DeviceConfig> deviceConfigs = deviceRfConfigBean.white_list;
                            for (DeviceRfConfigBean.DeviceConfig deviceConfig : deviceConfigs) {
                                DeviceQRcodeInfo deviceQRcodeInfo = new DeviceQRcodeInfo();
                                deviceQRcodeInfo.deviceType = deviceConfig.device_type;

                                // 只保留 RF 盒子支持的设备类型
                                if (deviceConfig.device_type.equals("07") ||
                                        deviceConfig.device_type.equals("18")||
                                        deviceConfig.device_type.equals("19")||
                                        deviceConfig.device_type.equals("20")||
                                        deviceConfig.device_type.equals("21")||
                                        deviceConfig.device_type.equals("22")||
                                        deviceConfig.device_type.equals("23")||
                                        deviceConfig.device_type.equals("09")||
                                        deviceConfig.device_type.equals("10")||
                                        deviceConfig.device_type.equals("11")
                                ) {
                                    deviceQRcodeInfo.zigbeeMac = deviceConfig.mac;
                                    deviceQRcodeInfos.add(deviceQRcodeInfo);

                                }


                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Swaps the whole list reference; the adapter receives the new
                                    // list through updateQRcodeDevices.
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
        // Three-column grid. Drag starts on long press because the callback overrides
        // isLongPressDragEnabled to return true.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(X2App.getContext(), 3);
        mRvScannedDevices.setLayoutManager(gridLayoutManager);
        // 配置拖拽事件
        ItemDragHelperCallback helperCallback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(helperCallback);
        itemTouchHelper.attachToRecyclerView(mRvScannedDevices);
        // The adapter starts with the list as it is now; any later list is passed in again through
        // updateQrcodeDevices.
        mScannedDevicesAdapter = new ScannedDevicesAdapter(this, mDeviceQRcodeInfos);
        mRvScannedDevices.setAdapter(mScannedDevicesAdapter);

        mScannedDevicesAdapter.setOnItemClickListener(new ScannedDevicesAdapter.OnItemClickListener() {
            @Override
            public void onImgClick(View v, int position, DeviceQRcodeInfo deviceQRcodeInfo) {

            }

            @Override
            public void onLongClick(View v, int position, DeviceQRcodeInfo deviceQRcodeInfo) {
                // A long click enters delete mode. The Save title button is replaced by Finish,
                // which is tv_general_title_right in onClick and leaves delete mode again.
                mScannedDevicesAdapter.setDeleteEnable(true);
                mTvSave.setVisibility(View.GONE);
                mTvFinish.setVisibility(View.VISIBLE);
                mTvFinish.setText(R.string.general_finish);
            }

            @Override
            public void onDeleteClick(View v, int postion, DeviceQRcodeInfo deviceQRcodeInfo) {
                // Removes by adapter position, so the position must still index the current list.
                // The removed entry is then announced with QRCODE_ADD_DEVICE_REGRET, and saveList
                // rewrites the file and marks the screen unsaved.
                mDeviceQRcodeInfos.remove(postion);

                if (deviceQRcodeInfo.deviceType.equals("04") | deviceQRcodeInfo.deviceType.equals("08")
                ) {
                    mGwSsid = "";
                }
                updateQRcodeDevices();
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_REGRET);
                event.setDeviceQRcodeInfo(deviceQRcodeInfo);
                EventBus.getDefault().post(event);
                saveList();

            }
        });

    }


    /**
     * Does nothing until both the list and the adapter exist, so a list that arrives before
     * initView only shows after the next refresh.
     */
    public void updateQRcodeDevices() {
        if (mDeviceQRcodeInfos != null && mScannedDevicesAdapter != null) {
            mScannedDevicesAdapter.updateQrcodeDevices(mDeviceQRcodeInfos);
            mMTvScannedCount.setText("" + mDeviceQRcodeInfos.size());
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The current list is posted as a sticky event, so the scan screen still receives it
            // if it registers after the post. The scan screen gets the SSID, mode 3 and the box,
            // and this screen closes.
            case R.id.tv_continue_to_scan: // 继续扫描
                DeviceEvent event1 = new DeviceEvent(DeviceEvent.Event.TRANSLATE_DEVICE_QRCODE);
                event1.setDeviceQRcodeInfoList(mDeviceQRcodeInfos); // 传递已经扫描好的二维码

                EventBus.getDefault().postSticky(event1); // 黏性事件，在粘性事件处理方法前注册
                QRCodeStartScanActivity.startActivity(this, mGwSsid, 3, boxEntity);
                finishView();
                break;
            case R.id.tv_scan_finished: // 扫描完成
                // Uploading needs at least one device and a non-empty gateway SSID, and the GPS
                // check runs only after both pass.
                if (mDeviceQRcodeInfos.size() == 0) {
                    X2ProgressHUD.showInfo(getString(R.string.add_device_scan_required), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                } else if (TextUtils.isEmpty(mGwSsid)) {
                    X2ProgressHUD.showInfo(getString(R.string.add_device_fail_no_gateway_info), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                } else {
                    if (!CommonUtil.isGPSOpen(this)) {
                        new AlertEditDialog(this).builder().setMsg(getString(R.string.add_device_gps_notice))
                                .setCancelable(false)
                                .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyToast.showLong(ShowScannedRfBoxDeviceActivity.this, R.string.add_device_gps_open_required);
                                    }
                                }).setPositiveButton(getString(R.string.general_goto_open), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转GPS设置界面
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Request code 9 brings the user back to onActivityResult, which
                                // checks GPS again and then calls startToAddDevices itself.
                                startActivityForResult(intent, 9); // 返回启动该activity
                            }
                        }).show();
                    } else {
                        startToAddDevices();
                    }
                }
                break;
            case R.id.tv_general_title_left:
                onBackPressed();
                break;
            case R.id.tv_general_title_right:
                mTvFinish.setVisibility(View.GONE);
                mTvSave.setVisibility(View.VISIBLE);
                mScannedDevicesAdapter.setDeleteEnable(false);
                break;
            // Only marks the screen saved and shows the HUD. The list file was already rewritten
            // by saveList on each change, so nothing is written here; an empty list is refused
            // with a toast.
            case R.id.tv_general_title_right_2://save
                if (mDeviceQRcodeInfos.size() > 0) {

                    X2ProgressHUD.showSuccess(getString(R.string.general_has_save), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                    saveTag=true;
                } else {
                    MyToast.show(X2App.getContext(), getString(R.string.add_device_scan_required));
                }
                break;
        }
    }

    /**
     * Builds the JSON from the current list and hands it to a writing thread; every later step
     * continues from that thread's callbacks.
     */
    private void startToAddDevices() {
        X2ProgressHUD.showProgress(getString(R.string.add_device_creat_config_file), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
        String deviceConfigString = createDeviceConfigString(mDeviceQRcodeInfos);
        Log.e("test",deviceConfigString);
        writeDeviceConfig(deviceConfigString);
    }

    /**
     * 生成配置文本
     */
    private String createDeviceConfigString(List<DeviceQRcodeInfo> deviceQRcodeInfos) {
        List<DeviceRfConfigBean.DeviceConfig> list = new ArrayList<>();
        for (DeviceQRcodeInfo deviceQRcodeInfo : deviceQRcodeInfos) {
            DeviceRfConfigBean.DeviceConfig deviceConfig = new DeviceRfConfigBean.DeviceConfig();
            deviceConfig.device_type = deviceQRcodeInfo.deviceType;
            deviceConfig.mac = deviceQRcodeInfo.zigbeeMac;
            list.add(deviceConfig);
        }
        DeviceRfConfigBean deviceRfConfigBean = new DeviceRfConfigBean();
        deviceRfConfigBean.if_add = 1;
        deviceRfConfigBean.device_num = list.size();
        deviceRfConfigBean.white_list = list;
        deviceRfConfigBean.parent_mac= boxEntity.getMac();
        Gson gson = new Gson();
        return gson.toJson(deviceRfConfigBean);
    }

    /**
     * 将配置写入文件
     */
    private void writeDeviceConfig(String jsonString) {
        // Writes to the same path and name that doUploadQrcodeFileToGw later measures and uploads,
        // so the file must exist before the upload request.
        new WriteStringThread(jsonString, CommonUtil.getSavePath(21), "device_rf_config.json", new WriteStringListener() {
            @Override
            public void onWriteSuccess() {
                // The preference "is_last_local_login" in "msg_server_conn_config" records whether
                // the last login went to the local server. With a current login and that flag set,
                // the upload starts at once without touching Wi-Fi.
                boolean isLocalLogin = (boolean) SPUtil.get(ShowScannedRfBoxDeviceActivity.this, "is_last_local_login", false, "msg_server_conn_config");
                if (SHLoginManager.instance().getLoginInfo() != null && isLocalLogin) {
                    // 已经连上本地的服务器，可以直接上传
                    doUploadQrcodeFileToGw();
                } else {
                    mHandler.sendEmptyMessage(WRITE_CONFIG_SUCCESS);
                    // 未连上本地的服务器，需先连接网关，然后再连服务器
                    if (mFindGatewayWifiLooper != null) {
                        // Joins the gateway Wi-Fi using mGwSsid and the fixed passphrase. If the
                        // looper is null, nothing else happens after the searching HUD.
                        mFindGatewayWifiLooper.start(mGwSsid, "88888888", new FindGatewayWifiLooper.WifiCheckListener() {
                            @Override
                            public void onTargetWifiConnected() {
                                mHandler.sendEmptyMessage(CONNECTED_GW_WIFI);
                                // 获得用户名和密码
                                if (isLocalLogin || SHHotelManager.instance().getInRoomEntity().getGatewayId() <= 0) {
                                    // 登录过本地服务器或者房间还没有网关时，使用默认的网关登录信息登录
                                    setLoginInfo(true, "10.168.168.1", 9000, "admin", "admin", 2);
                                } else {
                                    LoginSp.SpLoginIdentity spLoginIdentity = LoginSp.instance().getLoginIdentity();
                                    setLoginInfo(true, "10.168.168.1", 9000, spLoginIdentity.getLoginName(), spLoginIdentity.getPwd(), 2);
                                }

                                // The flag must be set before the reconnect so the SocketEvent it
                                // produces is recognised as this screen's.
                                isConnectinMsgServer = true;
                                SHSocketManager.instance().manualReconnectMsgServer();
                            }

                            @Override
                            public void onTargetConnectError() {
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
        }).start();
    }

    /**
     * Stores the connection target and credentials in the socket and login singletons and the app.
     * It must run before manualReconnectMsgServer, which uses them.
     */
    private void setLoginInfo(boolean isConnectLocalServer, String msgIp, int msgPort, String userName, String password, int connectType) {
        SHSocketManager.instance().setConnLocalServer(isConnectLocalServer);
        SHSocketManager.instance().setPriorIP(msgIp);
        SHSocketManager.instance().setPort(msgPort);
        SHLoginManager.instance().setLoginUserName(userName);
        SHLoginManager.instance().setLoginPwd(password);
        X2App.setConnectServerType(connectType);
    }

    /**
     * Sticky subscriber for the list that the scan screen sends back. Only the last entry, the
     * newest scan, is checked against the allowed types; earlier entries are kept unchecked. For
     * example, a list of types "07", "18" and "04" loses "04", triggers a toast, and is shown and
     * saved with two items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onQRcodeDeviceMsg(DeviceEvent event) {
        switch (event.getEvent()) {
            case TRANSLATE_DEVICE_QRCODE:  // 从扫描界面获取到扫描好的设备
                List<DeviceQRcodeInfo> list = event.getDeviceQRcodeInfoList();
                if (event.getParent() != null) {
                    boxEntity = event.getParent();
                }
                if (list != null) {
                    if (list.size() > 0) {
                        if ("18".equals(list.get(list.size() - 1).deviceType) ||
                                "19".equals(list.get(list.size() - 1).deviceType) ||
                                "07".equals(list.get(list.size() - 1).deviceType) ||
                                "21".equals(list.get(list.size() - 1).deviceType) ||
                                "20".equals(list.get(list.size() - 1).deviceType) ||
                                "23".equals(list.get(list.size() - 1).deviceType) ||
                                "22".equals(list.get(list.size() - 1).deviceType) ||
                                "09".equals(list.get(list.size() - 1).deviceType) ||
                                "10".equals(list.get(list.size() - 1).deviceType) ||
                                "11".equals(list.get(list.size() - 1).deviceType)
                                ) {
                        } else {
                            list.remove(list.get(list.size() - 1));

                            MyToast.show(getApplicationContext(), getString(R.string.isnot_yu_device));
                        }
                    }
                    // Adopts the event's own list object, so later removals here change the list
                    // the event holds.
                    mDeviceQRcodeInfos = list;
                }
                updateQRcodeDevices();
                // Every list that arrives is written to the file at once and marks the screen
                // unsaved.
                saveList();
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketEvent(SocketEvent event) {
        switch (event) {
            // On failure, this restores the connection mode saved before the switch. It also puts
            // back the stored identity's credentials, or blanks them and sets connect type 0 when
            // no login info or identity exists.
            case CONNECT_MSG_SERVER_FAILED:
                if (isConnectinMsgServer) {
                    isConnectinMsgServer = false;
                    X2ProgressHUD.dismiss();
                    String toastErrerTip = getString(SHUIHelper.getSocketErrorTip(event));
                    MyToast.showLong(this, toastErrerTip);
                    // 恢复之前的连接方式
                    boolean isLastLocalConnect = (boolean) SPUtil.get(this, "is_last_local_login", false, "msg_server_conn_config");
                    SHSocketManager.instance().setConnLocalServer(isLastLocalConnect);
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
                    // A successful socket connection advances the HUD and arms isLogging, so the
                    // next login result continues the flow.
                    mHandler.sendEmptyMessage(CONNECT_GW_SOCKET_SUCCESS);
                    isLogging=true;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        switch (event) {
            // Both failure kinds undo the temporary gateway login settings the same way a socket
            // failure does.
            case LOGIN_AUTH_FAILED:
            case LOGIN_INNER_FAILED:
                if (isLogging) {
                    isLogging = false;
                    X2ProgressHUD.dismiss();
                    String toastErrerTip = getString(SHUIHelper.getLoginErrorTip(event));
                    MyToast.showLong(this, toastErrerTip);
                    // 恢复之前的连接方式
                    boolean isLastLocalConnect = (boolean) SPUtil.get(this, "is_last_local_login", false, "msg_server_conn_config");
                    SHSocketManager.instance().setConnLocalServer(isLastLocalConnect);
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
            case LOCAL_LOGIN_SUCCESS:
                if (isLogging) {
                    // Records the local login so a later upload from this screen can skip the
                    // Wi-Fi step, then starts the upload.
                    SPUtil.put(this, "is_last_local_login", true, "msg_server_conn_config");
                    // 上传文件
                    doUploadQrcodeFileToGw();
                    isLogging=false;
                }

                break;
        }
    }

    /**
     * 上传文件
     */
    private void doUploadQrcodeFileToGw() {
        mHandler.sendEmptyMessage(LOGIN_GW_SERVER_SUCCESS);
        SHFileManager.instance().readyToUploadFileReq(SHLoginManager.instance().getLoginId(), "device_rf_config.json", CommonUtil.getFileSize(CommonUtil.getSavePath(21) + "device_rf_config.json"), 3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileEvent(FileEvent event) {
        switch (event.getEvent()) {
            case REQ_READY_TO_UPLOAD_FILE_FAIL:
                X2ProgressHUD.showError(getString(R.string.add_device_upload_req_refuse), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                break;
            case REQ_READY_TO_UPLOAD_FILE_SUCCESS:
                X2ProgressHUD.showProgress(getString(R.string.add_device_upload_loading), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                break;
            case UPLOAD_FILE_SUCCESS:
                SHBaseDefine.TransferFileType fileType = event.getFileType();
                String taskId = event.getmTaskId();
                // Only the QR-code file type counts. On success it reports transfer status 0 for
                // the event's task id, and the gateway's reply then arrives as a GatewayEvent.
                if (fileType == SHBaseDefine.TransferFileType.FILE_TYPE_QR_CODE_FILE) {
                    MyToast.showLong(this, getString(R.string.add_device_upload_success));
                    mHandler.sendEmptyMessage(UPLOAD_DEVICE_CONFIG_SUCCESS);
                    SHFileManager.instance().reportFileTransStaReq(SHLoginManager.instance().getLoginId(), taskId, 0);
                }
                break;
            case UPLOAD_FILE_FAIL:
            case REQ_REPORT_FILE_TRANS_STA_FAIL:
                X2ProgressHUD.showError(getString(R.string.add_device_upload_failed));
                break;
            case REQ_REPORT_FILE_TRANS_STA_SUCCESS:
                X2ProgressHUD.showProgress(getString(R.string.add_device_wait_gw_confirm), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalMessage(GatewayEvent event) {
        switch (event.getEvent()) { // 处理二维码
           // A successful parse goes through mHandler, which shows success and schedules the
           // delayed finish. A failed parse shows an error and leaves the screen open.
           case QRCODE_PARSE_OVER_NOTIFY_SUCCESS:
                mHandler.sendEmptyMessage(GATEWAY_DECODE_QRCODE_FILE_SUCCESS);
                break;
            case QRCODE_PARSE_OVER_NOTIFY_FAIL:
                X2ProgressHUD.showError(getString(R.string.add_device_gateway_decode_qrcode_file_error), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the return from the write-settings screen, and allPermissionGranted runs again
        // to create the Wi-Fi looper. Below API 23, the code is ignored.
        if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    allPermissionGranted();
                } else {
                    MyToast.showLong(this, getString(R.string.general_perimission_write_setting_note));
                    finish();
                }
            }
        } else if (requestCode == 9) {
            if (CommonUtil.isGPSOpen(this)) {
                startToAddDevices();
            } else {
                MyToast.showLong(this, getString(R.string.add_device_gps_open_required));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Wi-Fi looper so it does not keep working or calling back after the screen is
        // gone.
        if (mFindGatewayWifiLooper != null) {
            mFindGatewayWifiLooper.stop();
        }
    }

    /**
     * Writes the file synchronously on the calling thread, which is the main thread for all shown
     * callers. It marks the screen unsaved even when the write fails. An empty list still writes a
     * file with device_num 0, yet it returns true only when the write succeeded and the list is
     * non-empty.
     */
    private boolean saveList(){

        boolean results=false;
        saveTag=false;
        String json = createDeviceConfigString(mDeviceQRcodeInfos);
        boolean isSuccess = CommonUtil.writeStringToFile(json, CommonUtil.getSavePath(21), "device_rf_config.json");
        Log.e("saveList",json+" "+isSuccess);
        if (!isSuccess||mDeviceQRcodeInfos.size()==0){
            logger.e("save qrcode list failed!");

        }else {
            results=true;
        }
        return results;
    }

    @Override
    public void onBackPressed() {
        // With no saved file (size 0) or an empty list, there is nothing to keep, so the screen
        // closes without asking.
        if(CommonUtil.getFileSize(CommonUtil.getSavePath(21)+"device_rf_config.json")==0
                ||mDeviceQRcodeInfos.size()==0
                ){
            finishView();
        }else {
            if (!saveTag){
                new AlertEditDialog(this).builder()
                        .setMsg(getString(R.string.show_scanned_device_message))
                        .setNegativeButton(getString(R.string.general_nosave), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Not saving deletes the list file, so the next visit that reads
                                // the file starts empty.
                                CommonUtil.deleteFile(CommonUtil.getSavePath(21),"device_rf_config.json");
                                finishView();
                            }
                        }).setPositiveButton(getString(R.string.general_save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving writes nothing new, because the file already holds the list. It
                        // only shows the success HUD and closes when that HUD is dismissed.
                        X2ProgressHUD.showSuccessWithFinish(getString(R.string.general_has_save),X2OverallHUD.SVProgressHUDMaskType.GradientCancel,new X2OverallHUD.OnDialogDismissListener() {
                            @Override
                            public void callFinish() {
                                finishView();
                            }
                        },0);

                    }
                }).show();
            }else {
                finishView();
            }



        }
    }

    private void finishView() {
        // Announces that the screen is closing before it finishes. Every exit in this class goes
        // through here except the two permission failures, which call finish directly.
        EventBus.getDefault().post(new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_BACK));
        finish();
    }
}
