/*
 * Shows the receiver found by a share scan, with its avatar and nickname, and lets the user
 * confirm or cancel starting a share. The receiver entity arrives as a serializable extra, is read
 * in init and is then drawn by initView and initReceiverInfo. Confirming opens the share
 * configuration screen with the current in-room entity and the receiver's contact. This screen
 * closes itself when a CREATE_SHARE_OK device event is delivered.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.ScanShareReceiverEntity;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.R;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.ui.helper.GlideImgManager;
import com.tordafen.utils.SHUIHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmToStartShareActivity extends BaseActivity {

  private ScanShareReceiverEntity shareReceiverEntity;

  /**
   * Extra key shared by startActivity, which writes the entity, and init, which reads it back.
   */
  private static final String SHARE_RECEIVER_INFO = "share_receiver_info";

  public static void startActivity(Context context, ScanShareReceiverEntity shareReceiverEntity) {
    Intent intent = new Intent();
    intent.putExtra(SHARE_RECEIVER_INFO, shareReceiverEntity);
    intent.setClass(context, ConfirmToStartShareActivity.class);
    context.startActivity(intent);
  }

  @Override public int getLayoutResID() {
    return R.layout.activity_confirm_to_start_share;
  }

  @Override protected void init() {
    Intent intent = getIntent();
    if (intent.getExtras() != null) {
      shareReceiverEntity =
          (ScanShareReceiverEntity) intent.getExtras().getSerializable(SHARE_RECEIVER_INFO);
    }
    initView();
  };

  private void initView() {
    TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
    mTvPageTitle.setText(R.string.scan_to_share_scan_result);

    ImageView mIvReceiverIcon = (ImageView) findViewById(R.id.iv_receiver_icon);
    TextView mTvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);

    initReceiverInfo(mIvReceiverIcon, mTvReceiverName);
  };

  private void initReceiverInfo(ImageView mIvReceiverIcon, TextView mTvReceiverName) {
    if (mIvReceiverIcon != null) {
      if (!TextUtils.isEmpty(shareReceiverEntity.avatar_url)) {

        // The avatar path is appended to the configured login-server address under /backimages/,
        // so a server value S and avatar a.png give S/backimages/a.png before getRealAvatarUrl;
        // the default avatar serves as both the placeholder and the error image.
        GlideImgManager.loadCircleImg(this, SHUIHelper.getRealAvatarUrl(
                SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER)
                        + "/backimages/" + shareReceiverEntity.avatar_url), R.drawable.ic_me_initial_avatar,
                R.drawable.ic_me_initial_avatar, mIvReceiverIcon);
      } else {
        mIvReceiverIcon.setImageResource(R.drawable.ic_me_initial_avatar);
      }
    }

    // The name is set only when a nickname is present; otherwise the layout's own text stays.
    if (mTvReceiverName != null && !TextUtils.isEmpty(shareReceiverEntity.receiver_nick)) {
      mTvReceiverName.setText(shareReceiverEntity.receiver_nick);
    }
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_general_title_left:
      case R.id.tv_cancel_to_start_share:
        finish();
        break;
      case R.id.tv_confirm_to_start_share:
        // Opens the configuration screen but does not finish here; this screen stays open until
        // the share-created event arrives.
        ShareConfigrationActivity.startActivity(this, SHHotelManager.instance().getInRoomEntity(),
            0, true, shareReceiverEntity.receiver_contact);
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onShareInfoMsgEvent(DeviceEvent deviceEvent) {
    switch (deviceEvent.getEvent()) {
      case CREATE_SHARE_OK:
        finish();
        break;
    }
  }
}
