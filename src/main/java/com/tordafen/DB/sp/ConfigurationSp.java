/*
 * Holds one process-wide instance tied to a login id and opens that user's SharedPreferences file,
 * named from the id. The instance is replaced when a different id is asked for, so at most one
 * user's file is held at a time.
 */
package com.tordafen.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按登录用户区分的配置存储，每个用户一个文件
 */
public class ConfigurationSp {

    private static ConfigurationSp configurationSp = null;

    private long loginId;
    private SharedPreferences sharedPreferences;

    /**
     * 同一用户返回同一对象，换了用户则换成该用户自己的文件
     */
    public static synchronized ConfigurationSp instance(Context ctx, long loginId) {
        // Example: instance(ctx, 7) opens User_7.ini; a later instance(ctx, 9) drops that object
        // and opens User_9.ini. The synchronized method keeps two threads from building instances
        // at once.
        if (configurationSp == null || configurationSp.loginId != loginId) {
            configurationSp = new ConfigurationSp(ctx, loginId);
        }
        return configurationSp;
    }

    private ConfigurationSp(Context ctx, long loginId) {
        this.loginId = loginId;
        sharedPreferences = ctx.getSharedPreferences("User_" + loginId + ".ini", Context.MODE_PRIVATE);
    }
}
