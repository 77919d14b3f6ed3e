/*
 * Base for the app's activities. In onCreate it registers with EventBus and the app's activity
 * list, applies the status-bar style, inflates the layout from getLayoutResID and builds the
 * progress HUD, and only then calls the subclass's init, so subclasses can look up views and use
 * X2ProgressHUD there. Lifecycle callbacks are forwarded to a testInterfaceActivity instance, and
 * onDestroy undoes the registrations. It also applies the stored language to the resources,
 * recreating the screen on a LanguageEvent, and runs runtime permission requests through
 * EasyPermissions.
 */
package com.tordafen.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.github.zackratos.ultimatebar.UltimateBar;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.shservice.event.LanguageEvent;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.test.testInterfaceActivity;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.utils.SPUtil;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AppCompatActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    public testInterfaceActivity testInterface;
    /**
     * Progress HUD shared with subclasses; it is built in onCreate before init and set to null in
     * onDestroy.
     */
    public X2OverallHUD X2ProgressHUD;

    /**
     * Called last in onCreate, after setContentView, so view lookups inside it succeed.
     */
    protected abstract void init();

    public abstract int getLayoutResID();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        testInterface = testInterfaceActivity.instance(this);
        testInterface.onCreate(savedInstanceState);
        // Registration is done before init so events posted while a subclass starts up are
        // delivered. It works for every subclass because onLanguageEvent below is a @Subscribe
        // method.
        EventBus.getDefault().register(this);
        ((X2App)getApplication()).addToActivityList(this);
        // Only SplashActivity applies the stored locale during creation.
        if (this instanceof SplashActivity) {
            changeAppLanguage();
        }
        // 顶部状态栏颜色
        UltimateBar.newImmersionBuilder().applyNav(false).build(this).apply();
        // 横竖屏切换处理
        handleSavedInstanceState(savedInstanceState);
        setContentView(getLayoutResID());
        // HomeActivity builds the HUD with an extra true argument; every other activity uses the
        // two-argument form.
        if(this instanceof HomeActivity) {
            X2ProgressHUD = X2OverallHUD.build(this, 1, true);
        }else {
            X2ProgressHUD = X2OverallHUD.build(this, 1);
        }
        // 执行子类的init方法
        init();
    }

    @Override
    protected void onResume() {
        ((X2App) getApplication()).setCurrentActivity(this);
        super.onResume();
        testInterface.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        testInterface.onPause();
    }

    public void requestUserPermissions() {
        // Requests every permission from setUserPermissions when any is missing, using request
        // code 1. That code matches @AfterPermissionGranted(1), so EasyPermissions calls
        // allPermissionGranted once all are granted. When none is missing, allPermissionGranted is
        // called directly.
        if (!EasyPermissions.hasPermissions(this, setUserPermissions())) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_note_sd_card), 1, setUserPermissions());
        } else {
            allPermissionGranted();
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If any permission was denied with "don't ask again", the app-settings dialog opens; the
        // toast is shown either way.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
        // Lists the denied permissions one per line with commas between them. For [A, B] the text
        // is "\nA,\nB", appended to the warning string.
        StringBuilder permissions = new StringBuilder();
        permissions.append("\n");
        for (int i = 0; i < perms.size(); i++) {
            if (i != perms.size() - 1) {
                permissions.append(perms.get(i));
                permissions.append(",");
                permissions.append("\n");
            } else {
                permissions.append(perms.get(i));
            }
        }
        MyToast.showLong(this, getString(R.string.splash_warning_permission_notice) + permissions.toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the results to EasyPermissions, which calls the granted or denied callback and
        // the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        testInterface.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        testInterface.onStop();
    }

    @Override
    protected void onDestroy() {
        // The HUD is dismissed before being dropped, and this activity leaves EventBus and the
        // activity list before the framework's onDestroy.
        X2ProgressHUD.dismiss();
        X2ProgressHUD = null;
        EventBus.getDefault().unregister(this);
        ((X2App) getApplication()).removeActivityList(this);
        super.onDestroy();
        testInterface.onDestroy();
    }

    // 当有国际化语言切换的时候，启用重新生成页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageEvent(LanguageEvent event) {
        // REFRESS_LANGUAGE re-applies the stored locale and recreates the activity so its views
        // load strings again.
        switch (event) {
            case REFRESS_LANGUAGE:
                changeAppLanguage();
                recreate();
                break;
        }
    }

    /**
     * Reads "current_language" from the "language_config" preferences, defaulting to "auto".
     * "auto" uses the device default locale, "tw" uses Traditional Chinese, and any other value is
     * taken as a language code, so "en" gives new Locale("en"). The result goes into the resource
     * configuration through setLocale on API 17 and later, or through the locale field on older
     * versions.
     */
    public void changeAppLanguage() {
        // 语言是auto时使用系统语言
        String currentLanguage = (String) SPUtil.get(this, "current_language", "auto", "language_config");
        Locale myLocale = null;

        if (currentLanguage.equals("auto")) {
            myLocale = Locale.getDefault();
        } else if (currentLanguage.equals("tw")) {
            myLocale = Locale.TRADITIONAL_CHINESE;
        } else {
            myLocale = new Locale(currentLanguage);
        }

        Log.e("test-Language", myLocale.getLanguage());
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(myLocale);
        } else {
            conf.locale = myLocale;
        }
        res.updateConfiguration(conf, dm);
    }


    /**
     * Permission set that requestUserPermissions checks and requests as one group.
     */
    public String[] setUserPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE};
    }

    @AfterPermissionGranted(1)
    public void allPermissionGranted() {

    }

    /**
     * Hook called in onCreate before setContentView; it does nothing here.
     */
    public void handleSavedInstanceState(Bundle savedInstanceState) {

    }

    public X2App getAPP() {
        return (X2App) getApplication();
    }

    public boolean isDebug() {
        return this.getAPP().IsDebugMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        testInterface.onActivityResult(requestCode, resultCode, data);
    }
}
