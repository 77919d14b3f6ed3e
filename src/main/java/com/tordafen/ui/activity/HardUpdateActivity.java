/*
 * Firmware update screen that shows the file name of the firmware entity held by the gateway
 * manager. Its update button sends an upgrade request for the current gateway. Progress, failure
 * and success arrive as other-events on the main thread, drive the progress overlay, and close the
 * screen on success.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.FirmwareEntity;
import com.tordafen.R;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.manager.SHGatewayManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHOtherManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 固件更新
 *
 */
public class HardUpdateActivity extends BaseActivity {

  private TextView mTvNewVersion;
  private FirmwareEntity fimwareInfo;

  @Override public int getLayoutResID() {
    return R.layout.activity_hardupdate;
  }

  public static void startActivity(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, HardUpdateActivity.class);
    context.startActivity(intent);
  }

  @Override protected void init() {
    initData();
    initView();
  }

  private void initView() {
    TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
    mTvPageTitle.setText(R.string.setting_check_hardupdateinfo);

    mTvNewVersion = (TextView) findViewById(R.id.activity_hardupdate_txtNewVersion);
    // With no firmware entity, the text view keeps its layout text.
    if (fimwareInfo != null) {
      mTvNewVersion.setText(String.valueOf(fimwareInfo.getFileName()));
    }
  }

  private void initData() {
    fimwareInfo = SHGatewayManager.instance().getFirmwareEntity();
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_general_title_left:
        onBackPressed();
        break;
      case R.id.activity_hardupdate_btnUpdate:
        // Both entities are read again at click time rather than taken from fimwareInfo, and the
        // request is sent only when both are present; otherwise the click does nothing.
        if (SHGatewayManager.instance().getGatewayEntity() != null
            && SHGatewayManager.instance().getFirmwareEntity() != null) {

          // The request carries the login id, the gateway id, the true upgrade type and the
          // firmware version, not the file name shown on screen.
          SHOtherManager.instance()
              .reqFirmwareUpgrade(SHLoginManager.instance().getLoginId(),
                  SHGatewayManager.instance().getGatewayEntity().getGatewayId(),
                  SHBaseDefine.UpgradeType.UPGRADE_TYPE_TRUE,
                  SHGatewayManager.instance().getFirmwareEntity().getVersion());

        }
        break;
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onFimwareUpdateEvent(OtherEvent event) {
    switch (event.getEvent()) {
      case FIMWARE_UPDATE_ING:
        X2ProgressHUD.showProgress(getString(R.string.general_waiting));
        break;
      case FIMWARE_UPDATE_FAIL:
        X2ProgressHUD.showError(getString(R.string.setting_gateway_cloud_fail));
        break;
      // Only success dismisses the overlay and finishes; a failure swaps the overlay to an error
      // message and leaves the screen open.
      case FIMWARE_UPDATE_SUCCESS:
        X2ProgressHUD.dismiss();
        finish();
        break;
    }
  }
}
