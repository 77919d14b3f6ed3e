/*
 * Shows the unlock QR code for one lock, whose id comes from the intent extra set by
 * startActivity. init requests the code at once. The DeviceEvent handler loads the image from the
 * login server and enables sharing only after a non-empty code name arrives.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.R;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.GlideImgManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowLockQRCodeActivity extends BaseActivity {
    private static final String LOCK_ID = "lock_id";
    private long mLockId;
    private ImageView mIvQrcode;
    private TextView mTvShareBtn;
    private String mLockQRCodeLink;
    /**
     * True once a non-empty code name has been received. Until then the share button stays
     * disabled and tapping the image closes the screen.
     */
    private boolean isGetQrcode;

    public static void startActivity(Context context, long deviceId) {
        Intent intent = new Intent();
        intent.setClass(context, ShowLockQRCodeActivity.class);
        intent.putExtra(LOCK_ID, deviceId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_show_lock_qrcode;
    }

    @Override
    protected void init() {
        getIntentExtra();
        initView();
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        // Without extras, mLockId keeps its default of 0 and the request is still sent.
        if (intent.getExtras() != null) {
            mLockId = intent.getExtras().getLong(LOCK_ID);
        }
    }

    private void initView() {
        TextView mTvTitle = findViewById(R.id.tv_general_title_page_name);
        mTvTitle.setText(R.string.device_control_show_lock_qrcode_title);
        mIvQrcode = findViewById(R.id.iv_lock_qrcode);
        mTvShareBtn = findViewById(R.id.tv_show_lock_qrcode_share);
        // On a fresh instance this is still false, so sharing starts disabled.
        if (!isGetQrcode) {
            mTvShareBtn.setEnabled(false);
        }
        requestQRCode();
    }

    private void requestQRCode() {
        // The result arrives as REQ_UNLOCK_QRCODE_URL events handled by onLockQRCodeMsg.
        SHDeviceManager.instance().reqLockQRcode(SHLoginManager.instance().getLoginId(), mLockId, "");
    }

    private void refreshLockQRCode() {
        // The image URL is the configured login server, then /qrimg/, then the last received code
        // name.
        GlideImgManager.loadNormalImg(this, SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER) + "/qrimg/" + mLockQRCodeLink, R.drawable.ic_qrcode_default_bg, R.drawable.ic_qrcode_default_bg, mIvQrcode);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.iv_lock_qrcode:
                if (!isGetQrcode) {
                    finish();
                }
                break;
            case R.id.tv_show_lock_qrcode_share:
                ShareUnlockQRCodeActivity.startActivity(this);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockQRCodeMsg(DeviceEvent deviceEvent) {
        switch (deviceEvent.getEvent()) {
            case REQ_UNLOCK_QRCODE_URL_ING:
                X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                break;
            case REQ_UNLOCK_QRCODE_URL_FAIL:
                X2ProgressHUD.showError(getString(R.string.device_control_get_unlock_qrcode_fail));
                // On failure the image shows an error drawable and the share button keeps its
                // current state.
                mIvQrcode.setImageResource(R.drawable.ic_x2status_error);
                break;
            case REQ_UNLOCK_QRCODE_URL_SUCCESS:
                X2ProgressHUD.dismiss();
                String lockQrcodeName = deviceEvent.getLockQrcodeName();
                // An empty name leaves mLockQRCodeLink and the button unchanged, but the image is
                // still reloaded with the previous link.
                if (!TextUtils.isEmpty(lockQrcodeName)) {
                    mLockQRCodeLink = lockQrcodeName;
                    isGetQrcode = true;
                    mTvShareBtn.setEnabled(true);
                }
                refreshLockQRCode();
                break;
        }
    }
}
