/*
 * Scans a QR code from the camera or from a gallery picture, reads a gateway MAC address and
 * network name from it, and returns them to the calling screen as an activity result. Camera
 * frames and decoded pictures both end in decodeQrcodeByApp. That method stops the scanner and
 * splits the text on '|'. It then sets either RESULT_OK with "mac" and "ssid" extras or result
 * code 1, and finishes. Until a non-empty code is read, the result stays at the 0 set in init.
 */
package com.tordafen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.tordafen.DB.entity.GatewayQRcodeInfo;
import com.tordafen.R;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.ui.helper.MyToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRCodeChangeGatewayActivity extends BaseActivity implements QRCodeView.Delegate{
    /**
     * Request code that startActivity passes to startActivityForResult, so the caller can match
     * this screen's result in its own onActivityResult.
     */
    private static int REQUEST_CODE = 107;
    private QRCodeView mQRCodeView;
    /**
     * True only between onResume and onPause. It decides whether an empty decode may vibrate and
     * show an error.
     */
    private boolean isFont = false;

    public QRCodeChangeGatewayActivity() {
    }

    /**
     * Takes an Activity rather than a Context, because the scan result comes back through
     * startActivityForResult.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, QRCodeChangeGatewayActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    public int getLayoutResID() {
        return R.layout.activity_qrcode_start_scan;
    }

    @Override
    protected void init() {
        // Leaving through back or the title button without a scan therefore reports 0, which is
        // RESULT_CANCELED.
        setResult(0);
        initData();
        initView();
        requestUserPermissions();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {

        }
    }

    @Override
    public void allPermissionGranted() {
        if (mQRCodeView != null) {
            // Runs once permissions are granted; onStart starts the camera and spotting again each
            // time the screen becomes visible.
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
        // An empty result, such as a picture with no code in it, leaves the camera and spotting
        // running so the user can try again.
        if (TextUtils.isEmpty(qrcodeInfo)) {
            if (isFont) {
                vibrate();
                X2ProgressHUD.showError(getString(R.string.add_device_qrcode_not_found));
            }
        } else {
            vibrate();

            // Scanning stops before parsing, so no further frame reaches this method while the
            // screen finishes.
            mQRCodeView.stopSpot();
            mQRCodeView.stopCamera();
            // String.split drops trailing empty strings, so "a|b|c|d|" gives four fields and is
            // rejected, while "a|b|c|d|e" gives five.
            String[] qrcodeInfos = qrcodeInfo.split("\\|");
            // A gateway code has five fields; anything shorter is rejected
            GatewayQRcodeInfo gatewayQRcodeInfo = qrcodeInfos.length >= 5 ? checkQrcodeData(qrcodeInfos) : null;
            // Split fields are never null and trim keeps them non-null, so any code with five or
            // more fields passes. For example, "a|b|c|d|e" returns mac "d" and ssid "e".
            boolean addGateway = gatewayQRcodeInfo != null && ((gatewayQRcodeInfo.gatewayMac != null) & (gatewayQRcodeInfo.gwSSID != null));
            if (addGateway) {
                Intent it = new Intent();
                it.putExtra("mac",gatewayQRcodeInfo.gatewayMac);
                it.putExtra("ssid",gatewayQRcodeInfo.gwSSID);
                setResult(RESULT_OK,it);
            } else {
                setResult(1);
            }
            finish();

        }
    }

    /**
     * The caller guarantees at least five entries. Fields 0 and 2 are only logged, field 1 becomes
     * the device type, and fields 3 and 4 become the gateway MAC and SSID.
     */
    private GatewayQRcodeInfo checkQrcodeData(String[] qrcodeInfos) {
        Log.e("test-checkQrcodeData",qrcodeInfos[0]+"|"+qrcodeInfos[1]+"|"+qrcodeInfos[2]+"|"+qrcodeInfos[3]+"|"+qrcodeInfos[4]);
        GatewayQRcodeInfo deviceQRcodeInfo = new GatewayQRcodeInfo();
        deviceQRcodeInfo.deviceType = qrcodeInfos[1].trim();
        deviceQRcodeInfo.gatewayMac = qrcodeInfos[3].trim();
        deviceQRcodeInfo.gwSSID = qrcodeInfos[4].trim();


        return deviceQRcodeInfo;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.tv_general_title_right:
                // Opens the photo picker for one image; request code 8 is matched in
                // onActivityResult.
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
            // Only a confirmed pick with request code 8 is handled, and the single selected path
            // is decoded.
            final String picturePath = BGAPhotoPickerActivity.getSelectedImages(data).get(0);

            // The picture is decoded off the main thread; onPostExecute runs back on the main
            // thread so decodeQrcodeByApp can touch views and finish.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return QRCodeDecoder.syncDecodeQRCode(picturePath);
                }

                @Override
                protected void onPostExecute(String result) {
                    decodeQrcodeByApp(result);
                }
            }.execute();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent event) {
        // On QRCODE_ADD_DEVICE_BACK this screen closes and keeps whatever result was last set;
        // other events are ignored.
        switch (event.getEvent()) {
            case QRCODE_ADD_DEVICE_BACK:
                finish();
                break;
            default:
                break;
        }
    }
}
