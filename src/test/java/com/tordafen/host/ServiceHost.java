package com.tordafen.host;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.tencent.bugly.beta.Beta;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of running the app under Robolectric, for the tests and the start (registered in
 * robolectric.properties). A device creates the services that the app starts and binds, and gives
 * the app a native-library folder; Robolectric only records those calls. This shadow creates each
 * service when the app first starts or binds it, runs onStartCommand for every start after the
 * current message as a device does, and answers binds with the service's own binder.
 */
@Implements(Instrumentation.class)
public class ServiceHost extends ShadowInstrumentation {

    private final Map<String, Service> services = new HashMap<>();
    private int startId;

    @Override
    @Implementation
    protected ComponentName startService(final Intent intent) {
        ComponentName name = super.startService(intent);
        final Service service = service(intent);
        if (service != null) {
            new Handler(Looper.getMainLooper()).post(() -> service.onStartCommand(intent, 0, ++startId));
        }
        return name;
    }

    @Override
    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        Service service = service(intent);
        if (service != null) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        }
        return super.bindService(intent, connection, flags);
    }

    /** Destroys every service created here, as a device does when the app's process ends. */
    public void destroyServices() {
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
    }

    @SuppressWarnings("unchecked")
    private Service service(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        String name = intent.getComponent().getClassName();
        Service service = services.get(name);
        if (service == null) {
            ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
            if (info.nativeLibraryDir == null) {
                try {
                    info.nativeLibraryDir = Files.createTempDirectory("native-lib").toString();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                // A device names the app's process after its package (/proc/<pid>/cmdline); the
                // sandbox has no such entry, so Bugly names it by its pid: its upgrade part (Beta)
                // is told that the process so named is the app's, where it runs.
                Beta.initProcessName = String.valueOf(Process.myPid());
            }
            try {
                service = Robolectric.buildService((Class<Service>) Class.forName(name), intent).create().get();
            } catch (ClassNotFoundException e) {
                return null;
            }
            services.put(name, service);
        }
        return service;
    }
}
