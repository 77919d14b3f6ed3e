/*
 * Shows the details of one device: its name as the page title and heading, its description, and a
 * drawing picked by device type, with a title-bar button that opens the help screen. startActivity
 * passes the device entity as a serializable extra, and initData reads it. initData must run
 * before initView because the views are filled from that entity.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;

/**
 * 功能简介： 设备详情信息界面
 */
public class DeviceDetalActivity extends BaseActivity {

  /**
   * Extra key written by startActivity and read back in initData.
   */
  private static final String DEVICE_INFO = "device_info";

  private DeviceEntity mDeviceInfo;

  private ImageView mImgDetal;
  private TextView mTvDeviceName;
  private TextView mTvDeviceDesc;

  @Override public int getLayoutResID() {
    return R.layout.activity_device_detal;
  }

  @Override protected void init() {
    initData();
    initView();
  }

  private void initData() {
    Intent intent = getIntent();
    if (intent.getExtras() != null) {
      mDeviceInfo = (DeviceEntity) intent.getSerializableExtra(DEVICE_INFO);
      ProtoBuf2JavaBean.getDeviceCategoryLocalName(mDeviceInfo.getDeviceCategory());
    }
  }

  private void initView() {
    TextView mTvHelp = (TextView) findViewById(R.id.tv_general_title_right);
    mTvHelp.setText(R.string.general_help);

    TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
    // The device name serves as both the page title and the heading below it.
    mTvPageTitle.setText(mDeviceInfo.getDeviceName());

    mTvDeviceName = (TextView) findViewById(R.id.tv_device_detal_name);
    mTvDeviceDesc = (TextView) findViewById(R.id.tv_device_detal_desc);
    mImgDetal = (ImageView) findViewById(R.id.iv_device_detal_img);

    mTvDeviceName.setText(mDeviceInfo.getDeviceName());
    mTvDeviceDesc.setText(mDeviceInfo.getDescription());
    setDeviceImage(mImgDetal);
  }

  /**
   * Three gateway and box types map to their own drawing; any other type leaves the image view as
   * the layout defines it.
   */
  private void setDeviceImage(ImageView mIvDeviceImg) {
    switch (mDeviceInfo.getDeviceType()) {
      case DBConstant.DEVICE_TYPE_PLUG_GATEWAY:
        mIvDeviceImg.setImageResource(R.drawable.ic_device_control_gateway_drawing);
        break;
      case DBConstant.DEVICE_TYPE_SOCKET_GATEWAY:
        mIvDeviceImg.setImageResource(R.drawable.ic_device_control_sms_drawing);
        break;
      case DBConstant.DEVICE_TYPE_ZB_CURRENT_BOX:
        mIvDeviceImg.setImageResource(R.drawable.ic_device_control_pmb_drawing);
        break;
      default:
        break;
    }
  }

  public static void startActivity(Context context, DeviceEntity deviceEntity) {
    Intent intent = new Intent();
    intent.setClass(context, DeviceDetalActivity.class);
    intent.putExtra(DEVICE_INFO, deviceEntity);
    context.startActivity(intent);
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_general_title_left:
        finish();
        break;
      // The right title button is labelled as help in initView, so this opens the common-question
      // help list.
      case R.id.tv_general_title_right:
        HelpInfoActivity.startActivity(this);
        break;
    }
  }
}
