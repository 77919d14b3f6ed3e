/*
 * Runs a QR scanner, fed by the camera or a gallery picture, and routes the decoded text by the
 * scan type given at launch. The text may be share-pad JSON, share-receiver JSON, a '|'-separated
 * device code, or a radio device under a parent box. Device codes are parsed by checkQrcodeData
 * into entries collected in mDeviceQRcodeInfos. That list is posted as a sticky
 * TRANSLATE_DEVICE_QRCODE event before the next screen opens. mGwSSID starts from the launch
 * extra, is filled from the first accepted gateway code while empty, and is cleared when a gateway
 * entry is withdrawn. The camera is stopped on each non-empty decode and restarted only on paths
 * that reject the code.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.DeviceQRcodeInfo;
import com.tordafen.DB.entity.ScanSharePadEntity;
import com.tordafen.DB.entity.ScanShareReceiverEntity;
import com.tordafen.R;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.ui.helper.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRCodeStartScanActivity extends BaseActivity implements QRCodeView.Delegate {

    private static final String SCAN_TYPE = "scan_type";
    private static final String GATEWAY_SSID = "gateway_ssid";
    private static final String BOX_DEVICE = "box_device";

    /**
     * Set by the launcher. 0 tries share-pad, share and device codes in that order; 1 adds
     * devices; 2 accepts only share codes; 3 adds radio devices under boxEntity. Any other value
     * stops the camera and does nothing more.
     */
    private int mScanType;

    private QRCodeView mQRCodeView;
    private String mGwSSID;
    /**
     * Scanned devices collected across scans. Duplicates by zigbeeMac are refused in
     * checkQrcodeData, and entries are removed when a QRCODE_ADD_DEVICE_REGRET event arrives.
     */
    private List<DeviceQRcodeInfo> mDeviceQRcodeInfos;
    private boolean isFont = false;
    /**
     * Parent box attached to radio-device events; it is null when the launcher passed none.
     */
    private DeviceEntity boxEntity;

    public QRCodeStartScanActivity() {

    }

    /**
     * The extras are read back in initData, and scanType selects the branch taken in
     * decodeQrcodeByApp.
     */
    public static void startActivity(Context context, String ssid, int scanType, DeviceEntity boxEntity) {
        Intent intent = new Intent();
        intent.setClass(context, QRCodeStartScanActivity.class);
        intent.putExtra(SCAN_TYPE, scanType);
        intent.putExtra(GATEWAY_SSID, ssid);
        intent.putExtra(BOX_DEVICE,boxEntity);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_qrcode_start_scan;
    }

    @Override
    protected void init() {
        initData();
        initView();
        requestUserPermissions();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mScanType = intent.getExtras().getInt(SCAN_TYPE);
            mGwSSID = intent.getExtras().getString(GATEWAY_SSID);
            boxEntity = (DeviceEntity) intent.getExtras().getSerializable(BOX_DEVICE);
        }

        // Keeps a list that is already set, for example by the sticky subscriber, instead of
        // dropping collected entries.
        if (mDeviceQRcodeInfos == null) {
            mDeviceQRcodeInfos = new ArrayList<>();
        }
    }

    @Override
    public void allPermissionGranted() {
        if (mQRCodeView != null) {
            mQRCodeView.startCamera();
            mQRCodeView.startSpotAndShowRect();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.device_type_add);
        ((TextView) findViewById(R.id.tv_general_title_right)).setText(R.string.scan_qrcode_from_gallery);

        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isFont = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isFont = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mQRCodeView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQRCodeView.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        decodeQrcodeByApp(result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        MyToast.showLong(this, getString(R.string.add_suit_camera_error));
    }

    private void decodeQrcodeByApp(String qrcodeInfo) {
        // An empty decode leaves scanning running. Vibration and the error appear only while the
        // screen is in the foreground.
        if (TextUtils.isEmpty(qrcodeInfo)) {
            if (isFont) {
                vibrate();
                X2ProgressHUD.showError(getString(R.string.add_device_qrcode_not_found));
            }
        } else {
            vibrate();

            // Stopped here so later frames cannot re-enter routing. Each branch below either
            // leaves the screen or restarts the camera itself.
            mQRCodeView.stopSpot();
            mQRCodeView.stopCamera();

            switch (mScanType) {
                case 0://扫码操作，需要检测二维码
                    // Order matters. Text that parses as share JSON never reaches the device
                    // parser, so a device code is handled only when isScanToShare throws on it.
                    if (!isScanToSharePad(qrcodeInfo)) {
                        if (!isScanToShare(qrcodeInfo)) {
                            scanToAddNewDevice(qrcodeInfo);
                        }
                    }
                    break;
                case 1://扫码加设备
                    scanToAddNewDevice(qrcodeInfo);
                    break;
                case 2:
                    if (!isScanToShare(qrcodeInfo)) {
                        MyToast.showLong(this, getString(R.string.scan_to_share_qrcode_error));
                        // A non-share code in share-only mode is rejected and scanning resumes.
                        mQRCodeView.startCamera();
                        mQRCodeView.startSpotAndShowRect();
                    }
                    break;
                case 3://扫码加无线设备
                    scanToAddNewDeviceRf(qrcodeInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses the text as JSON. Parse errors, and parsed objects whose user_type is not 3, return
     * false so the caller tries the next kind of code.
     */
    private boolean isScanToSharePad(String qrcodeInfo) {
        Gson gson = new Gson();
        try {
            ScanSharePadEntity scanSharePadEntity = gson.fromJson(qrcodeInfo, ScanSharePadEntity.class);
            if (scanSharePadEntity.user_type == 3) {
                // The activity finishes after opening the pad screen, so scanning is not
                // restarted.
                SharedPadActivity.startActivity(QRCodeStartScanActivity.this, scanSharePadEntity.imei, scanSharePadEntity.w, scanSharePadEntity.h);
                finish();
                return true;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }


    private void scanToAddNewDevice(String qrcodeInfo) {
        String[] qrcodeInfos = qrcodeInfo.split("\\|");
        // The prefix is compared untrimmed and case-sensitively. "xxsmart|05|A1" passes, while "
        // xxsmart|05|A1" shows the error and restarts the camera.
        if (!qrcodeInfos[0].equals("xxsmart")) {
            MyToast.showLong(this, getString(R.string.qrcode_add_device_error));
            mQRCodeView.startCamera();
            mQRCodeView.startSpotAndShowRect();
        } else {
            DeviceQRcodeInfo deviceQRcodeInfo = checkQrcodeData(qrcodeInfos);
            // The three listed types are left to scanToAddNewDeviceRf. A null result (too few
            // fields, a duplicate, or a bad gateway code) adds nothing, but the event is still
            // posted and the next screen still opens with the existing list.
            if (deviceQRcodeInfo != null && !deviceQRcodeInfo.deviceType.equals("09") && !deviceQRcodeInfo.deviceType.equals("10") && !deviceQRcodeInfo.deviceType.equals("11")) {//无线设备
                mDeviceQRcodeInfos.add(deviceQRcodeInfo);
            }
            DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.Event.TRANSLATE_DEVICE_QRCODE);
            deviceEvent.setDeviceQRcodeInfoList(mDeviceQRcodeInfos);
            // Posted as sticky so the screen opened next receives the list even though it
            // subscribes after the post.
            EventBus.getDefault().postSticky(deviceEvent);
            ShowScannedDeviceActivity.startActivity(QRCodeStartScanActivity.this, mGwSSID, false, false);
        }
    }

    private void scanToAddNewDeviceRf(String qrcodeInfo) {
        String[] qrcodeInfos = qrcodeInfo.split("\\|");
        if (!qrcodeInfos[0].equals("xxsmart")) {
            MyToast.showLong(this, getString(R.string.qrcode_add_device_error));
            mQRCodeView.startCamera();
            mQRCodeView.startSpotAndShowRect();
        } else {
            DeviceQRcodeInfo deviceQRcodeInfo = checkQrcodeData(qrcodeInfos);
            // Only the listed radio types are added. Any other type is skipped, but the list is
            // still forwarded.
            if (deviceQRcodeInfo != null && (deviceQRcodeInfo.deviceType.equals("18")
                    || deviceQRcodeInfo.deviceType.equals("07")
                    || deviceQRcodeInfo.deviceType.equals("19")
                    || deviceQRcodeInfo.deviceType.equals("21")
                    || deviceQRcodeInfo.deviceType.equals("20")
                    || deviceQRcodeInfo.deviceType.equals("23")
                    || deviceQRcodeInfo.deviceType.equals("22")
                    || deviceQRcodeInfo.deviceType.equals("09") || deviceQRcodeInfo.deviceType.equals("10") || deviceQRcodeInfo.deviceType.equals("11")
            )) {
                mDeviceQRcodeInfos.add(deviceQRcodeInfo);
            }
            DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.Event.TRANSLATE_DEVICE_QRCODE);
            deviceEvent.setDeviceQRcodeInfoList(mDeviceQRcodeInfos);
            // The parent box travels with the event so the next screen can attach the devices to
            // it.
            deviceEvent.setParent(boxEntity);
            EventBus.getDefault().postSticky(deviceEvent);
            ShowScannedRfBoxDeviceActivity.startActivity(QRCodeStartScanActivity.this, mGwSSID, false, false,boxEntity);
        }
    }

    /**
     * Returns null when the code has fewer than three fields, when its zigbeeMac is already
     * collected, or when it is a gateway type without exactly five fields. The duplicate case
     * shows no message.
     */
    private DeviceQRcodeInfo checkQrcodeData(String[] qrcodeInfos) {
        if (qrcodeInfos.length < 3) {
            MyToast.showLong(this, getString(R.string.qrcode_add_device_error));
            return null;
        }
        DeviceQRcodeInfo deviceQRcodeInfo = new DeviceQRcodeInfo();
        deviceQRcodeInfo.companyInfo = qrcodeInfos[0].trim();
        deviceQRcodeInfo.deviceType = qrcodeInfos[1].trim();
        deviceQRcodeInfo.zigbeeMac = qrcodeInfos[2].trim();

        // Duplicates are matched on the trimmed zigbeeMac, so "xxsmart|05|A1 " after
        // "xxsmart|05|A1" is refused.
        for (DeviceQRcodeInfo qRcodeInfo : mDeviceQRcodeInfos) {
            if (qRcodeInfo.zigbeeMac.equals(deviceQRcodeInfo.zigbeeMac)) {
                return null;
            }
        }
        // This tests the untrimmed field, unlike deviceType. "xxsmart|04|Z1|G1|home" yields
        // gatewayMac G1 and gwSSID home. Four or six fields show the gateway error and return
        // null.
        if (qrcodeInfos[1].equals("04") | qrcodeInfos[1].equals("08")) {
            if (qrcodeInfos.length != 5) {
                MyToast.showLong(this, getString(R.string.add_device_gw_qrcode_error));
                deviceQRcodeInfo = null;
            } else {
                deviceQRcodeInfo.gatewayMac = qrcodeInfos[3].trim();
                deviceQRcodeInfo.gwSSID = qrcodeInfos[4].trim();
                // Only the first gateway code fills an empty SSID; later codes keep the earlier
                // value until a regret event clears it.
                if (TextUtils.isEmpty(mGwSSID)) {
                    mGwSSID = qrcodeInfos[4].trim();
                }
            }
        }
        return deviceQRcodeInfo;
    }

    /**
     * Any text Gson maps to ScanShareReceiverEntity counts as a share code and returns true, even
     * without receiver_contact. In that case the user is told and scanning restarts instead of the
     * device path running. Only a JsonSyntaxException returns false.
     */
    private boolean isScanToShare(String qrcodeInfo) {
        boolean isShareQRCode;
        Gson gson = new Gson();
        try {
            ScanShareReceiverEntity scanShareReceiverEntity = gson.fromJson(qrcodeInfo, ScanShareReceiverEntity.class);
            if (!TextUtils.isEmpty(scanShareReceiverEntity.receiver_contact)) {
                ConfirmToStartShareActivity.startActivity(QRCodeStartScanActivity.this, scanShareReceiverEntity);
                finish();
            } else {
                MyToast.showLong(this, getString(R.string.scan_to_share_receiver_contact_required));
                mQRCodeView.startCamera();
                mQRCodeView.startSpotAndShowRect();
            }
            isShareQRCode = true;
        } catch (JsonSyntaxException e) {
            isShareQRCode = false;
        }
        return isShareQRCode;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.tv_general_title_right:
                startActivityForResult(BGAPhotoPickerActivity.newIntent(this, null, 1, null, false), 8);
                break;
            case R.id.open_flashlight:
                mQRCodeView.openFlashlight();
                break;
            case R.id.close_flashlight:
                mQRCodeView.closeFlashlight();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 8) {
            // Only a confirmed pick with request code 8 is handled, and its single selected image
            // is decoded off the main thread.
            final String picturePath = BGAPhotoPickerActivity.getSelectedImages(data).get(0);

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return QRCodeDecoder.syncDecodeQRCode(picturePath);
                }

                @Override
                protected void onPostExecute(String result) {
                    // Runs on the main thread, so the decoded text follows the same routing as a
                    // camera scan.
                    decodeQrcodeByApp(result);
                }
            }.execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent event) {
        switch (event.getEvent()) {
            case QRCODE_ADD_DEVICE_BACK:
                finish();
                break;
            case QRCODE_ADD_DEVICE_REGRET:
                DeviceQRcodeInfo deviceQRcodeInfo = event.getDeviceQRcodeInfo();
                // Removal relies on DeviceQRcodeInfo equality with the entry in the list.
                mDeviceQRcodeInfos.remove(deviceQRcodeInfo);
                if (deviceQRcodeInfo.deviceType.equals("04") | deviceQRcodeInfo.deviceType.equals("08")) {
                    // Clearing the SSID lets the next accepted gateway code set it again in
                    // checkQrcodeData.
                    mGwSSID = "";
                }
                break;
            case CREATE_SHARE_OK:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onQRcodeDeviceMsg(DeviceEvent event) {
        switch (event.getEvent()) {
            case TRANSLATE_DEVICE_QRCODE:
                List<DeviceQRcodeInfo> deviceQRcodeInfoList = event.getDeviceQRcodeInfoList();
                if (deviceQRcodeInfoList != null) {
                    mDeviceQRcodeInfos = deviceQRcodeInfoList;
                }
                break;
        }
    }
}
