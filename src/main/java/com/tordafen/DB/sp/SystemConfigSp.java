/*
 * Singleton over one private SharedPreferences file; init must be called before getStrConfig or
 * setStrConfig. Each setting is keyed by its enum constant's name, so setStrConfig(LOGINSERVER, v)
 * stores v under the key "LOGINSERVER".
 */
package com.tordafen.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 系统级配置的本地存储（与登录用户无关），如登录服务器地址
 */
public class SystemConfigSp {

    private final String fileName = "systemconfig.ini";

    private static SystemConfigSp systemConfigSp = null;

    private SharedPreferences sharedPreferences;

    public static synchronized SystemConfigSp instance() {
        if (systemConfigSp == null) {
            systemConfigSp = new SystemConfigSp();
        }
        return systemConfigSp;
    }

    private SystemConfigSp() {
    }

    public void init(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 未设置时返回空串
     */
    public String getStrConfig(SysCfgDimension dimension) {
        return sharedPreferences.getString(dimension.name(), "");
    }

    public void setStrConfig(SysCfgDimension dimension, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Renaming an enum constant changes its key, so values saved under the old name are no
        // longer found.
        editor.putString(dimension.name(), value);
        // apply queues the disk write, and the new value is visible to getStrConfig right away.
        editor.apply();
    }

    public enum SysCfgDimension {
        LOGINSERVER,
    }
}
