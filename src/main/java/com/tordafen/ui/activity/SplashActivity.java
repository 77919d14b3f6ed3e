/*
 * Requests user permissions at start. On API 23 and above it then checks for the
 * draw-over-other-apps permission before opening the login screen after a 1 second delay. If the
 * overlay helper returns false, or request code 3 comes back without the permission, a note is
 * shown and login proceeds anyway.
 */
package com.tordafen.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.utils.CommonUtil;

public class SplashActivity extends BaseActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.activity_splash;
    }

    @Override
    protected void init() {
        requestUserPermissions();
    }

    @Override
    public void allPermissionGranted() {
        // 非M版本或被授权否则判断是否开启弹窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // When this returns true, nothing further happens here, and onActivityResult handles
            // request code 3.
            if (!CommonUtil.openManageOverPlayView(this)) {
                MyToast.showLong(this, getString(R.string.general_perimission_system_alert_note));
                jumpToLoginActivity();
            }
        } else {
            jumpToLoginActivity();
        }
    }

    private void jumpToLoginActivity() {
        // Posts to the main handler with a 1,000 ms delay; the splash activity itself is not
        // finished here.
        X2App.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                X2LoginActivity.startActivity(SplashActivity.this);
            }
        }, 1 * 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 is handled. A grant reruns allPermissionGranted, which then takes
        // the direct login path.
        if (requestCode == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                allPermissionGranted();
            } else {
                MyToast.showLong(this, getString(R.string.general_perimission_system_alert_note));
                jumpToLoginActivity();
            }
        }
    }
}
