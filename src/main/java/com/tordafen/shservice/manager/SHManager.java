package com.tordafen.shservice.manager;

import android.content.Context;

/**
 * 所有 manager 的基类，由 SHService 启动和重置
 */
public abstract class SHManager {
    /**
     * Application context given by SHService when the manager starts.
     */
    protected Context ctx;

    public void onStartIMManager(Context ctx) {
        this.ctx = ctx;
        doOnStart();
    }

    /**
     * 启动时的初始化
     */
    public abstract void doOnStart();

    /**
     * 退出登录时清理数据
     */
    public abstract void reset();
}
