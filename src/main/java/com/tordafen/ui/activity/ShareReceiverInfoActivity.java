/*
 * Shows the logged-in user's avatar, nickname and a QR code that identifies them as a share
 * receiver. The user info is read first in init, and initView then fills the three views from it.
 * The QR code encodes a small JSON text with the avatar path, the nickname and one contact field,
 * so a sender can scan it to address this user.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.tordafen.DB.entity.UserInfo;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.R;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.GlideImgManager;
import com.tordafen.utils.SHUIHelper;

public class ShareReceiverInfoActivity extends BaseActivity {

    private UserInfo userInfo;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_share_receiver_info;
    }

    @Override
    protected void init() {
        initData();
        // initData must run first, because initShareInfo reads userInfo to fill every view.
        initView();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ShareReceiverInfoActivity.class);
        context.startActivity(intent);
    }

    private void initData() {
        userInfo = SHLoginManager.instance().getLoginInfo();
    }

    private void initView() {
        TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvPageTitle.setText(R.string.scan_to_share_receiver_code_title);
        ImageView mIvIcon = (ImageView) findViewById(R.id.iv_share_receiver_icon);
        TextView mTvName = (TextView) findViewById(R.id.tv_share_receiver_name);
        ImageView mIvQRcode = (ImageView) findViewById(R.id.iv_share_receiver_code);
        initShareInfo(mIvIcon, mTvName, mIvQRcode);
    }

    private void initShareInfo(ImageView mIvIcon, TextView mTvName, ImageView mIvQRcode) {
        if (mIvIcon != null) {
            if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                // The avatar URL is built from the configured login server address, the fixed
                // "/backimages/" path and the user's stored avatar path; the initial-avatar
                // drawable is used as both placeholder and error image.
                GlideImgManager.loadCircleImg(this, SHUIHelper.getRealAvatarUrl(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER) + "/backimages/"
                        + userInfo.getAvatarUrl()), R.drawable.ic_me_initial_avatar, R.drawable.ic_me_initial_avatar, mIvIcon);
            } else {
                mIvIcon.setImageResource(R.drawable.ic_me_initial_avatar);
            }
        }
        if (mTvName != null) {
            if (!TextUtils.isEmpty(userInfo.getUserNickName())) {
                mTvName.setText(userInfo.getUserNickName());
            } else {
                mTvName.setText(R.string.general_default_username);
            }
        }
        // The JSON text is encoded synchronously on the calling thread, with 300 as the requested
        // size.
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(getShareQRCodeString(), 300);
        mIvQRcode.setImageBitmap(bitmap);
    }

    /**
     * 生成二维码的json string
     */
    private String getShareQRCodeString() {
        // The values are inserted between quotes as they are, so the output is three string
        // fields, e.g. {"avatar_url":"a.png","receiver_nick":"Sam","receiver_contact":"123"}.
        StringBuilder stringBuilder = new StringBuilder("{");
        stringBuilder.append("\"avatar_url\"").append(":").append("\"" + userInfo.getAvatarUrl() + "\"").append(",");
        stringBuilder.append("\"receiver_nick\"").append(":").append("\"" + userInfo.getUserNickName() + "\"").append(",");
        // 优先使用电话，如果电话没有，才使用邮箱字段
        stringBuilder.append("\"receiver_contact\"").append(":").append("\"" + (TextUtils.isEmpty(userInfo.getUserPhone()) ? userInfo.getEmail() : userInfo.getUserPhone()) + "\"").append("}");
        return stringBuilder.toString();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
            default: //忽略别的点击情况
                break;
        }
    }
}
