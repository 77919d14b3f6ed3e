/*
 * Shows one smart lock passed in through the Intent and lets the user unlock it, open its QR code
 * screen or view its usage record. mDeviceInfo is the shared state. initView and
 * refreshDeviceWorkStatus read it to fill the labels, enable or disable the toggle and QR
 * controls, and set the image's selected state, which setDeviceImage turns into a drawable.
 * Updates arrive as DeviceEvent messages on the main thread. An update for the same device
 * replaces mDeviceInfo and reruns the refresh; the other events show progress or error messages or
 * close the screen.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.event.LocalDeviceEvent;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartLockControlActivity extends BaseActivity {
    private DeviceEntity mDeviceInfo;
    private String mCategoryName;

    private ImageView mIvDeviceImg;

    private ImageView mIvToggle;

    private ImageView mIvShowQRCode;

    private static final String DEVICE_INFO = "device_info";

    /**
     * The entity is read back with getSerializableExtra in getIntentExtra.
     */
    public static void startActivity(Context context, DeviceEntity deviceEntity) {
        Intent intent = new Intent();
        intent.setClass(context, SmartLockControlActivity.class);
        intent.putExtra(DEVICE_INFO, deviceEntity);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_smart_lock_control;
    }

    @Override
    protected void init() {
       // The extra must be read first, since initView dereferences mDeviceInfo without a null
       // check.
       getIntentExtra();
       this.initView();
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mDeviceInfo = (DeviceEntity) intent.getSerializableExtra(DEVICE_INFO);
            // The category name becomes the page title; this line also requires the extra to be
            // present.
            mCategoryName = ProtoBuf2JavaBean.getDeviceCategoryLocalName(mDeviceInfo.getDeviceCategory());
        }
    }

    private void initView() {
        TextView mTvTitleRight = (TextView) this.findViewById(R.id.tv_general_title_right);
        mTvTitleRight.setText(R.string.general_help);
        TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvPageTitle.setText(mCategoryName);
        TextView mTvDeviceName = (TextView) this.findViewById(R.id.tv_lock_control_name);
        mTvDeviceName.setText(mDeviceInfo.getDeviceName());
        TextView mTvDeviceDesc = (TextView) this.findViewById(R.id.tv_lock_control_desc);
        mTvDeviceDesc.setText(mDeviceInfo.getDescription());
        this.mIvDeviceImg = (ImageView) this.findViewById(R.id.iv_lock_control_img);
        // This first call sees the image's default selected state; refreshDeviceWorkStatus then
        // sets the real state and calls setDeviceImage again.
        this.setDeviceImage(mIvDeviceImg);
        this.mIvToggle = (ImageView) this.findViewById(R.id.iv_lock_control_toggle);
        this.mIvShowQRCode = (ImageView) this.findViewById(R.id.iv_lock_control_show_qrcode);
        // Needs the toggle, QR and image views found above, since it enables the controls and sets
        // the image's selection.
        this.refreshDeviceWorkStatus();

        TextView mTvShowUnlockRecord = (TextView) this.findViewById(R.id.tv_lock_control_usage_record);
        mTvShowUnlockRecord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        mTvShowUnlockRecord.getPaint().setAntiAlias(true);// 抗锯齿
    }

    private void setDeviceImage(ImageView mIvDeviceImg) {
        // Only the lock type gets a drawable here; other device types keep the layout's image.
        switch (mDeviceInfo.getDeviceType()) {
            case DBConstant.DEVICE_TYPE_LOCK:
                // The selected flag, set from the history status in refreshDeviceWorkStatus,
                // chooses between the two lock drawables.
                if (mIvDeviceImg.isSelected()) {
                    mIvDeviceImg.setImageResource(R.drawable.ic_device_control_sml_drawing);
                } else {
                    mIvDeviceImg.setImageResource(R.drawable.ic_device_control_smlu_drawing);
                }
                break;
        }
    }

    private void refreshDeviceWorkStatus() {
        int deviceWorkStatusType = this.mDeviceInfo.getDeviceWorkStatusType();
        // 只有设备内线正常的情况下才可以操作
        if (deviceWorkStatusType == DBConstant.DEVICE_WORK_STATUS_DISCONNECTED) {
            this.mIvToggle.setEnabled(false);
            this.mIvShowQRCode.setEnabled(false);
        } else {
            this.mIvToggle.setEnabled(true);
            this.mIvShowQRCode.setEnabled(true);
        }

        // The open state is kept in the view's selected flag, so setDeviceImage can choose the
        // drawable from the view alone.
        if (this.mDeviceInfo.getDeviceHistoryStatusType() == DBConstant.DEVICE_HISTORY_STATUS_OPEN) {
            mIvDeviceImg.setSelected(true);
        } else {
            mIvDeviceImg.setSelected(false);
        }
        this.setDeviceImage(mIvDeviceImg);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_lock_control_toggle:
                List<Long> deviceIds = new ArrayList<>();
                deviceIds.add(this.mDeviceInfo.getDeviceId());
                // A request is sent only when the lock is not already open, so tapping while it is
                // open does nothing; the image changes only in the UPDATE_DEVICE_HISTORY_BY_SERVER
                // case, not here.
                if (this.mDeviceInfo.getDeviceHistoryStatusType() != DBConstant.DEVICE_HISTORY_STATUS_OPEN) {
                    // 解锁
                    SHDeviceManager.instance().reqControlDeviceStatus(SHLoginManager.instance().getLoginId(), SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceIds, 1, 0);
                }
                break;
            case R.id.iv_lock_control_show_qrcode:
                // 展示二维码
                ShowLockQRCodeActivity.startActivity(this, this.mDeviceInfo.getDeviceId());
                break;
            case R.id.tv_lock_control_usage_record:
                // 查看使用记录
                ShowLockUsageRecordActivity.startActivity(this, this.mDeviceInfo.getDeviceId());
                break;
            case R.id.tv_general_title_left:
                // 返回
                EventBus.getDefault().post(new LocalDeviceEvent(LocalDeviceEvent.Event.MODIFY_DEVICE_INFO_SUCCESS));
                finish();
                break;
            case R.id.tv_general_title_right:
                // help
                HelpInfoActivity.startActivity(this);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent deviceEvent) {
        switch (deviceEvent.getEvent()) {
            case UPDATE_DEVICE_HISTORY_BY_SERVER:
                DeviceEntity serverUpdateDevice = deviceEvent.getDeviceEntity();
                if (serverUpdateDevice != null) {
                    // Updates for other devices are ignored.
                    if (serverUpdateDevice.getDeviceId() == this.mDeviceInfo.getDeviceId()) {
                        // The server's entity replaces the local one, so later toggles and the
                        // refresh use the new status; the toast appears only when the new status
                        // is open.
                        this.mDeviceInfo = serverUpdateDevice;
                        if (serverUpdateDevice.getDeviceHistoryStatusType() == DBConstant.DEVICE_HISTORY_STATUS_OPEN) {
                            MyToast.showLong(this, this.getString(R.string.device_control_unlocked));
                        }
                        this.refreshDeviceWorkStatus();
                    }
                }
                break;

            case UPDATE_GATEWAY_WORKSTATUS_BY_SERVER:
                // 网关状态改变返回设备列表页
                finish();
                break;

            case UPDATE_DEVICE_HISTORY_BY_APP_TOO_OFTEN:
                X2ProgressHUD.showInfo(getString(R.string.device_control_too_often));
                break;

            case UPDATE_DEVICE_HISTORY_OTHERS_USING:
                X2ProgressHUD.showInfo(getString(R.string.device_control_others_using));
                break;

            case UPDATE_DEVICE_HISTORY_BY_APP_NET_FAIL:
            // Network failures of a delete request share the connection messages used for the
            // toggle request.
            case REQ_DELETE_DEVICE_NET_FAIL:
                X2ProgressHUD.showError(getString(R.string.general_fail_to_connect_server));
                break;

            case UPDATE_DEVICE_HISTORY_BY_APP_NET_TIMEOUT:
            case REQ_DELETE_DEVICE_NET_TIMEOUT:
                X2ProgressHUD.showError(getString(R.string.general_connect_server_time_out));
                break;

            case UPDATE_DEVICE_HISTORY_BY_APP_OK:
                // Success only hides the progress display; the image is refreshed only by the
                // server update case.
                X2ProgressHUD.dismiss();
                break;

            case UPDATE_DEVICE_HISTORY_BY_APP_FAIL:
                X2ProgressHUD.showError(getString(R.string.device_toggle_failed));
                break;
            default:
                break;
        }
    }

}
