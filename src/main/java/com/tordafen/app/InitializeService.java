/*
 * start sends the one action this service handles. onHandleIntent runs on the IntentService worker
 * thread, checks the action and calls performInit. performInit reads the app id from the manifest
 * and passes it, with X2App's debug flag, to Bugly.init.
 */
package com.tordafen.app;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.bugly.Bugly;
import com.tordafen.utils.Logger;

/**
 * Start-up work handed off by X2App so that it runs on the service's worker thread instead of
 * the main thread: the Bugly initialisation, after X2App has set Beta's options and listeners.
 * The Bugly app id is the manifest's BUGLY_APPID meta-data.
 */
public class InitializeService extends IntentService {

    private static final String ACTION_INIT_WHEN_APP_CREATE = "com.tordafen.app.action.INIT_WHEN_APP_CREATE";
    private static final String META_BUGLY_APPID = "BUGLY_APPID";

    private Logger logger = Logger.getLogger(InitializeService.class);

    public InitializeService() {
        super("InitializeService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT_WHEN_APP_CREATE);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action is ignored, so only intents built by start trigger
        // initialisation.
        if (intent != null && ACTION_INIT_WHEN_APP_CREATE.equals(intent.getAction())) {
            performInit();
        }
    }

    private void performInit() {
        Context ctx = getApplicationContext();
        // X2App.getApp() must already return the application instance, so this only works once
        // X2App has been created.
        boolean isDebug = X2App.getApp().IsDebugMode();
        String appId = getBuglyAppId(ctx);
        logger.i("InitializeService init Bugly, appId:" + appId + " debug:" + isDebug);
        Bugly.init(ctx, appId, isDebug);
    }

    private String getBuglyAppId(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Checking for null first means a missing meta-data block or key yields null instead
            // of a NullPointerException.
            if (metaData != null && metaData.get(META_BUGLY_APPID) != null) {
                // Android parses an all-digit manifest meta-data value as a number, so
                // String.valueOf is used rather than a cast to String.
                return String.valueOf(metaData.get(META_BUGLY_APPID));
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.e("InitializeService package not found", e);
        }
        // Reached when the key is absent or the package lookup fails; Bugly.init then gets a null
        // app id.
        return null;
    }
}
