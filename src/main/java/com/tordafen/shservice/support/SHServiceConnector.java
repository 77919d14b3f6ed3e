/*
 * Binds to SHService and hands its instance to a subclass. connect() binds with BIND_AUTO_CREATE.
 * When the binder arrives, its getService() result is kept and onSHServiceConnected() is called.
 * getIMService() returns that instance until disconnect() or a service loss clears it. The
 * connection callbacks are delivered asynchronously on the main thread, so getIMService() is still
 * null right after connect() returns.
 */
package com.tordafen.shservice.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tordafen.shservice.service.SHService;
import com.tordafen.utils.Logger;

/**
 * 绑定 SHService，连接成功后通过 getIMService() 取得服务
 */
public abstract class SHServiceConnector {

    private Logger logger = Logger.getLogger(SHServiceConnector.class);

    private SHService imService;

    private ServiceConnection imServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.i("im#onService(imService)Connected");
            SHService.SHServiceBinder binder = (SHService.SHServiceBinder) service;
            imService = binder.getService();
            // A null service skips onSHServiceConnected, so subclasses are only called with a
            // usable service.
            if (imService == null) {
                logger.e("im#get imService failed");
                return;
            }
            onSHServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logger.i("im#onService(imService)Disconnected");
            imService = null;
            // Qualified with the outer class because the anonymous class has a method of the same
            // name, and an unqualified call would recurse into itself.
            SHServiceConnector.this.onServiceDisconnected();
        }
    };

    public SHService getIMService() {
        return imService;
    }

    public void connect(Context ctx) {
        logger.i("im#bindService");
        Intent intent = new Intent();
        intent.setClass(ctx, SHService.class);
        // bindService returns false when the service cannot be bound. No callback follows then,
        // and getIMService stays null.
        if (!ctx.bindService(intent, imServiceConnection, Context.BIND_AUTO_CREATE)) {
            logger.e("im#bindService(imService) failed");
        }
    }

    public void disconnect(Context ctx) {
        logger.i("im#unbindService");
        try {
            // unbindService throws IllegalArgumentException when this connection is not bound, for
            // example after a failed connect or a second disconnect; that case is only logged.
            ctx.unbindService(imServiceConnection);
        } catch (IllegalArgumentException e) {
            logger.w("im#unbindService: not bound");
        }
        // Cleared here because unbinding does not call onServiceDisconnected.
        imService = null;
    }

    public abstract void onSHServiceConnected();

    public abstract void onServiceDisconnected();
}
