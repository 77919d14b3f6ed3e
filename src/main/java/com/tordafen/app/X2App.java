/*
 * Application object that publishes itself, its context and a main-thread Handler through static
 * getters once onCreate runs, so those getters return null before then. onCreate starts SHService,
 * sets up auto layout and the config store, reads the debuggable flag, configures the upgrade
 * library and forces the stored login server address. Callers register activities through
 * addToActivityList and setCurrentActivity. onKickout and onLogOut finish every registered
 * activity except the current one, reset user state and use the current one to open the next
 * screen. Upgrade results from the library are passed to every listener bound through
 * bindVersionCallbacks.
 */
package com.tordafen.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.R;
import com.tordafen.pushservice.PushService;
import com.tordafen.shservice.service.SHService;
import com.tordafen.ui.activity.HomeActivity;
import com.tordafen.ui.activity.X2LoginActivity;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.utils.CommonUtil;
import com.tordafen.utils.Logger;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class X2App extends MultiDexApplication {

    /**
     * Receives exactly the arguments the upgrade library hands to the listener set in configBugly,
     * and each bound instance is called in binding order.
     */
    public interface NewVersionListener {
        void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence);
    }

    private Logger logger = Logger.getLogger(X2App.class);

    /**
     * These three are assigned only in onCreate, so the static getters return null if called
     * earlier.
     */
    private static X2App mAPP;
    private static Context ctx;
    /**
     * Created with no Looper argument, so it binds to the thread running onCreate, the main
     * thread, and posted work runs there.
     */
    private static Handler mHandler;
    public static Context getContext() {
        return ctx;
    }
    public static X2App getApp() {
        return mAPP;
    }
    public static Handler getMainHandler() {
        return mHandler;
    }
    /**
     * Static and shared across the process; resetUserInfo sets it back to 0.
     */
    private static int connectServerType;
    /**
     * Starts true and is replaced in onCreate by the manifest debuggable flag, so any read before
     * that sees true.
     */
    private boolean isDebugMode = true;

    public boolean IsDebugMode() {
        return isDebugMode;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mAPP = this;
        ctx = getApplicationContext();
        mHandler = new Handler();
        logger.i("Application starts");

        startIMService();
        // SystemConfigSp is initialized here, before the login server setting is read and written
        // at the end of onCreate.
        init();

        isDebugMode = isDebug(getApplicationContext());
        logger.e("isDebugMode: " + isDebugMode);

        configBugly();

        // always point the login server at the default address
        String baseUrl = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER);
        // isEmpty catches null before equals is reached. Any other stored value, empty included,
        // is overwritten and saved.
        if (TextUtils.isEmpty(baseUrl) || !baseUrl.equals("https://smart.server.example")) {
            baseUrl = "https://smart.server.example";
            SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER, baseUrl);
        }
    }

    private void startIMService() {
        logger.i("start SHService");
        Intent intent = new Intent();
        intent.setClass(this, SHService.class);
        startService(intent);
    }

    private void init() {
        initAutoLayout();
        SystemConfigSp.instance().init(ctx);
    }

    private void initAutoLayout() {
        AutoLayoutConifg.getInstance().useDeviceSize();
    }

    public void onKickout() {
        finishAllActivity();
        // runOnUiThread lets the toast show even when this is called off the main thread. The
        // current activity stays open and is then used as the context for the login screen.
        mCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mCurrentActivity,mCurrentActivity.getString(R.string.login_kickout),Toast.LENGTH_LONG).show();
            }
        });
        resetUserInfo();
        X2LoginActivity.startActivity(mCurrentActivity);
    }

    public void onLogOut(int retType) {
        finishAllActivity();
        resetUserInfo();
        // 0 opens the login screen, 1 opens HomeActivity with true. Any other value only finishes
        // activities and resets user state.
        switch(retType) {
            case 0:
                X2LoginActivity.startActivity(mCurrentActivity);
                break;
            case 1:
                HomeActivity.startActivity(mCurrentActivity,true);
                break;
            default:break;
        }
    }

    public void finishAllActivity() {
        // Iterating a copy keeps the loop unaffected if removeActivityList runs while activities
        // finish.
        CopyOnWriteArrayList newList = new CopyOnWriteArrayList(mActivityList);
        for (Iterator it = newList.iterator(); it.hasNext(); ) {
            Activity activity = (Activity) it.next();
            // The current activity is skipped because the callers use it to start the next screen.
            if (mCurrentActivity != activity) {
                activity.finish();
            }
        }
    }

    public void resetUserInfo() {
        connectServerType = 0;
        // Push is disconnected only when a running service with PushService's class name is found.
        if (CommonUtil.isServiceRunning(getApplicationContext(),PushService.class.getName())) {
            PushService.disConnectPush();
        }
    }

    private Activity mCurrentActivity;
    private List<Activity> mActivityList;

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void addToActivityList(Activity act) {
        // The list is created lazily. A duplicate add is ignored, so each activity appears at most
        // once.
        if (mActivityList == null) {
            mActivityList = new ArrayList<>();
        }
        if (mActivityList.contains(act)) {
            return;
        }
        mActivityList.add(act);
    }

    public void removeActivityList(Activity act) {
        // A null list is replaced with an empty one, and removing an unregistered activity does
        // nothing.
        if (mActivityList == null) {
            mActivityList = new ArrayList<Activity>();
        }
        if (!mActivityList.contains(act)) {
            return;
        }
        mActivityList.remove(act);
    }

    /**
     * Binding the same listener twice makes it receive each upgrade event twice.
     */
    private List<NewVersionListener> versionCallbacks=new ArrayList();

    public static int getConnectServerType() {
        return connectServerType;
    }

    public static void setConnectServerType(int connectServerType) {
        X2App.connectServerType = connectServerType;
    }

    private boolean isDebug (Context context) {
        try {
            ApplicationInfo info= context.getApplicationInfo();
            // Any exception while reading the flags falls through to false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    private void configBugly() {
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeSuccess(boolean isManual) {
                logger.d("onUpgradeSuccess");
            }

            @Override
            public void onUpgradeFailed(boolean isManual) {
                logger.d("onUpgradeFailed");
            }

            @Override
            public void onUpgrading(boolean isManual) {
                logger.d("onUpgrading");
            }

            // Only a manual check with no newer version shows a toast. The other state callbacks
            // just log.
            @Override
            public void onUpgradeNoVersion(boolean isManual) {
                logger.d("onUpgradeNoVersion");
                if (isManual) {
                    MyToast.show(getApplicationContext(), getString(R.string.app_upgrade_latest_version));
                }
            }

            @Override
            public void onDownloadCompleted(boolean isManual) {
                logger.d("onDownloadCompleted");
            }
        };

        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                logger.d("onUpgrade");
                for(NewVersionListener callback:versionCallbacks){
                    callback.onUpgrade(ret,strategy,isManual,isSilence);
                }
            }
        };

        // Downloads go to the public Downloads directory. Checks start automatically with zero
        // delay and a zero check period, a notification is shown, Wi-Fi auto-download is off and
        // hotfix is disabled.
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.autoCheckUpgrade = true;
        Beta.initDelay = 0;
        Beta.upgradeCheckPeriod = 0;
        Beta.enableNotification = true;
        Beta.autoDownloadOnWifi = false;
        Beta.enableHotfix = false;

        // All Beta fields and both listeners are assigned before this call.
        InitializeService.start(getApplicationContext());
    }

    /**
     * get Imei
     */
    public final String getIMEI(Context context) {
        // Returns an empty string when the device ID is null or when any exception is thrown, such
        // as a SecurityException without the phone-state permission.
        String ret = "";
        try {
            TelephonyManager phoneMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = phoneMgr.getDeviceId();
            if (ret == null) {
                ret = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    /**
     * Listeners are held strongly until unbindVersionCallbacks removes them by equals.
     */
    public void  bindVersionCallbacks(NewVersionListener versionListener){
        versionCallbacks.add(versionListener);
    }

    public void  unbindVersionCallbacks(NewVersionListener versionListener){
        versionCallbacks.remove(versionListener);
    }

}
