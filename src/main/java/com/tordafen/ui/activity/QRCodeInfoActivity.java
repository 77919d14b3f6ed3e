package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.R;
import com.tordafen.ui.helper.GlideImgManager;
import com.tordafen.utils.SHUIHelper;

/**
 * Shows one trial share's QR code on its own page, with the share name and the from/to times as
 * ShowExperienceQRCodeActivity displayed them. The QR image is loaded from the login server's
 * appletsQrCode folder, the same address ShowExperienceQRCodeActivity uses.
 */
public class QRCodeInfoActivity extends BaseActivity {
    private static final String SHARE_NAME = "share_name";
    private static final String SHARE_FROM = "share_from";
    private static final String SHARE_TO = "share_to";
    private static final String APPLETS_QRCODE = "applets_qrcode";

    public static void startActivity(Context context, String shareName, String shareFrom, String shareTo, String appletsQrcode) {
        Intent intent = new Intent();
        intent.putExtra(SHARE_NAME, shareName);
        intent.putExtra(SHARE_FROM, shareFrom);
        intent.putExtra(SHARE_TO, shareTo);
        intent.putExtra(APPLETS_QRCODE, appletsQrcode);
        intent.setClass(context, QRCodeInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_qrcode_info;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.scan_to_share_experience_title);
        ((TextView) findViewById(R.id.tv_qrcode_info_share_name)).setText(intent.getStringExtra(SHARE_NAME));
        ((TextView) findViewById(R.id.tv_qrcode_info_from)).setText(getString(R.string.location_share_from) + intent.getStringExtra(SHARE_FROM));
        ((TextView) findViewById(R.id.tv_qrcode_info_to)).setText(getString(R.string.location_share_to) + intent.getStringExtra(SHARE_TO));

        ImageView ivQRcode = (ImageView) findViewById(R.id.iv_qrcode_info_code);
        String loginServer = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER);
        GlideImgManager.loadNormalImg(this, SHUIHelper.getRealAvatarUrl(loginServer
                        + ("https://smart.example".indexOf(loginServer) != -1 ? "" : "/xiuxiusmart")
                        + "/backimages/" + "appletsQrCode/" + intent.getStringExtra(APPLETS_QRCODE)),
                R.drawable.ic_qrcode_default_bg, R.drawable.ic_qrcode_default_bg, ivQRcode);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
        }
    }
}
