/*
 * Runs the app's long-lived background service, which owns the singleton managers and drives their
 * shared lifecycle. onStartCommand starts every manager with the application context. Login events
 * arriving over EventBus then notify them and start a heartbeat loop, and logout or kick-out
 * resets them all. The heartbeat stays alive only while OtherEvent replies keep rescheduling it.
 * Share and withdraw events are shown as system alert dialogs, and most of them also re-request
 * the location list. Bound clients reach the managers and preferences through the binder's service
 * reference.
 */
package com.tordafen.shservice.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.tordafen.DB.LocalDBHelper;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.DB.sp.ConfigurationSp;
import com.tordafen.DB.sp.LoginSp;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.event.SocketEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHFileManager;
import com.tordafen.shservice.manager.SHGatewayManager;
import com.tordafen.shservice.manager.SHGroupManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHInfraredLearnManager;
import com.tordafen.shservice.manager.SHLocalServerManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHMessageManager;
import com.tordafen.shservice.manager.SHOtherManager;
import com.tordafen.shservice.manager.SHPermissionsManager;
import com.tordafen.shservice.manager.SHReconnectManager;
import com.tordafen.shservice.manager.SHSceneModeManager;
import com.tordafen.shservice.manager.SHSocketManager;
import com.tordafen.shservice.manager.SHUserManager;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.ImageLoaderUtil;
import com.tordafen.utils.Logger;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SHService extends Service {
    private Logger logger = Logger.getLogger(SHService.class);

    /**
     * Handed out unchanged by every onBind call, so all bound clients share one service instance.
     */
    private SHServiceBinder binder = new SHServiceBinder();
    /**
     * Each manager is the shared instance() object, fetched when the service is constructed; the
     * start, login and reset calls below all go through these fields.
     */
    private SHSocketManager socketMgr = SHSocketManager.instance();
    private SHLoginManager loginMgr = SHLoginManager.instance();
    private SHReconnectManager reconnectMgr = SHReconnectManager.instance();
    private SHDeviceManager deviceManager = SHDeviceManager.instance();
    private SHPermissionsManager permissionsManager = SHPermissionsManager.instance();
    private SHHotelManager hotelManager = SHHotelManager.instance();
    private SHGroupManager groupManager = SHGroupManager.instance();
    private SHInfraredLearnManager infraredLearnManager = SHInfraredLearnManager.instance();
    private SHSceneModeManager sceneModeManager = SHSceneModeManager.instance();
    private SHGatewayManager gatewayManager = SHGatewayManager.instance();
    private SHLocalServerManager mLocalServerManager = SHLocalServerManager.instance();
    private SHOtherManager otherManager = SHOtherManager.instance();
    private SHUserManager userManager = SHUserManager.instance();
    private SHMessageManager messageManager = SHMessageManager.instance();
    private SHFileManager mFileManager = SHFileManager.instance();

    /**
     * Per-user configuration; null until a login event names a login id, and set back to null by
     * handleLoginout.
     */
    private ConfigurationSp configSp;
    private LoginSp loginSp = LoginSp.instance();
    private LocalDBHelper localDBHelper;

    /**
     * Bound to the main looper, so heartbeat tasks run on the main thread even though they are
     * scheduled from background EventBus callbacks.
     */
    private Handler heartbeatHandler = new Handler(Looper.getMainLooper());
    /**
     * Checked both when scheduling and when a queued task actually fires, so stopping also cancels
     * a task that is already under way.
     */
    private boolean isHeartbeatStop;

    /**
     * Posted with a delay after each normal heartbeat reply; sending again is what keeps the loop
     * going.
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            sendHeartbeatPacket();
        }
    };

    public LocalDBHelper getLocalDBHelper() {
        return localDBHelper;
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.i("SHService onBind");
        return binder;
    }

    /**
     * Local binder: callers in the same process cast the IBinder from onBind to this class and
     * call getService to use the managers directly.
     */
    public class SHServiceBinder extends Binder {

        public SHService getService() {
            return SHService.this;
        }
    }

    @Override
    public void onCreate() {

        logger.i("SHService onCreate");

        super.onCreate();
        // Registering here lets the @Subscribe methods receive login, share and heartbeat events
        // for the service's whole lifetime.
        EventBus.getDefault().register(this);

        // make sure the process alive longer
        startForeground((int) System.currentTimeMillis(), new Notification());

        //init ImageLoader早起参数配置
        ImageLoaderUtil.initImageLoaderConfig(getApplicationContext());
    }

    @Override
    public void onDestroy() {

        logger.i("SHService onDestroy");
        // Unregistering before handleLoginout means this service does not receive the
        // LOGIN_OUT_READY event that the teardown posts.
        EventBus.getDefault().unregister(this);
        handleLoginout();

        super.onDestroy();
    }


    /**
     * Runs off the main thread at priority 10, so it sees login events ahead of lower-priority
     * subscribers; enum values without a case are ignored.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.BACKGROUND)
    public void onLoginEvent(LoginEvent loginEvent) {
        switch (loginEvent) {
            case LOGIN_OK:
                onNormalLoginOk();
                break;
            case LOCAL_LOGIN_SUCCESS:
                onLocalLoginOk();
                break;
            case LOGIN_OUT:
                handleLoginout();
                break;
            case KICK_OUT:
                handleKickOut();
                break;
        }
    }

    /**
     * Runs on the main thread because it builds and shows dialogs. Each withdraw message is a
     * prefix string resource, then the location or share name, then a suffix resource. Only some
     * withdraw cases pass true, which triggers a location-list refresh: the two hosted-location
     * cases and DEVICE_SHARE_WITHDRAWED. The three new-share cases always refresh through
     * newShareDialog.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onShareMsgEvent(DeviceEvent deviceEvent) {
        switch (deviceEvent.getEvent()){
            case SHARE_WITH_DRAW_NOTIFY_HOSTED_LOCATION_WITHDRAWED:
                String hostedLocationName = deviceEvent.getWithDrawLocationName();
                withDrawDialog(getString(R.string.location_share_withdraw_hosted_location_note_1)
                        + hostedLocationName + getString(R.string.loation_share_withdraw_hosted_location_note_3), true);
                break;
            case SHARE_WITH_DRAW_NOTIFY_HOSTED_LOCATION_RETURNED:
                String outHostedLocationName = deviceEvent.getWithDrawLocationName();
                withDrawDialog(getString(R.string.location_share_return_device_share_location)
                        + outHostedLocationName + getString(R.string.location_share_return_device_share_location_note), true);
                break;
            case SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_LOCATION_RETURNED:
                String shareLocationName = deviceEvent.getWithDrawLocationName();
                withDrawDialog(getString(R.string.location_share_return_device_share_location)
                        + shareLocationName + getString(R.string.location_share_return_device_share_location_note), false);
                break;
            case SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_WITHDRAWED:
                String outWithDrawShareName = deviceEvent.getWithDrawShareName();
                withDrawDialog(getString(R.string.location_share_return_device_share_location)
                        + outWithDrawShareName + getString(R.string.loation_share_withdraw_hosted_location_note_2),true);
                break;
            case SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_RETURNED:
                String withDrawShareName = deviceEvent.getWithDrawShareName();
                withDrawDialog(getString(R.string.location_share_return_device_share)
                        + withDrawShareName + getString(R.string.location_share_return_note), false);
                break;
            case SHARE_CREATE_NOTIFY_NEW_DEVICE_SHARE:
                // The new-share messages append the originator's telephone from the event's
                // RoomShareEntity to a fixed prefix.
                RoomShareEntity deviceShare = deviceEvent.getRoomShareEntity();
                String receiveDeviceShare = getString(R.string.location_receive_new_device_share)
                        + deviceShare.getOriginTelephone();
                newShareDialog(receiveDeviceShare);
                break;
            case SHARE_CREATE_NOTIFY_NEW_LOCATION_HOSTED:
                RoomShareEntity locationHosted = deviceEvent.getRoomShareEntity();
                String receiveLocationHosted = getString(R.string.location_receive_new_location_hosted)
                        + locationHosted.getOriginTelephone();
                newShareDialog(receiveLocationHosted);
                break;
            case SHARE_CREATE_NOTIFY_NEW_LOCATION_HAND_OVER:
                RoomShareEntity locationHandOver = deviceEvent.getRoomShareEntity();
                String receiveLocationHandOver = getString(R.string.location_receive_new_location_hand_over)
                        + locationHandOver.getOriginTelephone();
                newShareDialog(receiveLocationHandOver);
                break;
        }
    }

    /**
     * One heartbeat step. If a stop was requested, it drops any pending task and sends nothing.
     * Otherwise it sends one packet and schedules nothing itself; rescheduling waits for a
     * SOCKET_HEART_BEAT_NORMAL event.
     */
    private void sendHeartbeatPacket() {

        if (isHeartbeatStop) {

            heartbeatHandler.removeCallbacks(heartbeatTask);
        } else {

            // 发送心跳请求
            otherManager.sendHeartBeatPacket();
        }
    }

    /**
     * Clears the stop flag and any pending task before sending at once, so repeated logins never
     * leave two heartbeat chains queued.
     */
    private void startHeartbeat() {

        isHeartbeatStop = false;
        heartbeatHandler.removeCallbacks(heartbeatTask);
        sendHeartbeatPacket();
    }

    /**
     * Used by both logout and heartbeat failure; once the flag is set, a later start is needed to
     * resume sending.
     */
    private void stopHearbeat() {

        logger.d("service#heartbeat stoped");

        isHeartbeatStop = true;
        if (heartbeatHandler != null) {
            heartbeatHandler.removeCallbacks(heartbeatTask);
        }

    }

    /**
     * Closes the heartbeat loop. A normal reply replaces any pending task with one due in 30000
     * ms, so packets go out about every 30 seconds while replies keep coming. A failure stops the
     * loop and posts a sticky disconnected event that late subscribers still receive.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.BACKGROUND)
    public void onHeartBeatEvent(OtherEvent otherEvent) {

        switch (otherEvent.getEvent()) {
            case SOCKET_HEART_BEAT_NORMAL:
                // next heartbeat after 30 seconds
                heartbeatHandler.removeCallbacks(heartbeatTask);
                heartbeatHandler.postDelayed(heartbeatTask, 30000L);
                break;
            case SOCKET_HEART_BEAT_FAIL:
                stopHearbeat();
                EventBus.getDefault().postSticky(SocketEvent.MSG_SERVER_DISCONNECTED);
                break;
        }
    }

    /**
     * Builds a notice that cannot be dismissed by back or outside touch. The OK listener does
     * nothing extra.
     */
    private void withDrawDialog(String msg, final boolean isLocationWithdraw) {
        AlertEditDialog builder = new AlertEditDialog(this).builder()
                .setTitle(getString(R.string.general_notification))
                .setMsg(msg)
                .setPositiveButton(getString(R.string.dialog_btn_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setCancelable(false);
        // A Service has no activity window, so the dialog window is typed as a system alert to be
        // shown at all; this depends on the app holding the system-alert window permission.
        builder.getDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        builder.show();

        // Only withdrawals that change which locations the user holds re-request the location list
        // for the current login id.
        if (isLocationWithdraw) {
            hotelManager.reqGetLocationNormalList(loginSp.getLoginIdentity().getLoginId(), 0L, 0L);
        }
    }

    /**
     * Same dialog as withDrawDialog, but the location list is always re-requested for the current
     * login id, since a new share adds entries.
     */
    private void newShareDialog(String msg) {
        AlertEditDialog builder = new AlertEditDialog(this).builder()
                .setTitle(getString(R.string.general_notification))
                .setMsg(msg)
                .setPositiveButton(getString(R.string.dialog_btn_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setCancelable(false);
        builder.getDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        builder.show();
        hotelManager.reqGetLocationNormalList(loginSp.getLoginIdentity().getLoginId(), 0L, 0L);
    }

    /**
     * Can run once per startService call, and each run repeats the whole init sequence on the same
     * singletons. LoginSp is initialised first, then each manager receives the application context
     * rather than the service context. START_STICKY asks the system to recreate the service after
     * it is killed; the intent is not read, so a null redelivery is harmless.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        logger.i("SHService onStartCommand");

        Context ctx = getApplicationContext();
        // 1.初始化全局变量
        loginSp.init(ctx);
        // 2.启动到后台manger去初始化数据
        socketMgr.onStartIMManager(ctx);
        loginMgr.onStartIMManager(ctx);
        reconnectMgr.onStartIMManager(ctx);
        deviceManager.onStartIMManager(ctx);
        permissionsManager.onStartIMManager(ctx);
        hotelManager.onStartIMManager(ctx);
        groupManager.onStartIMManager(ctx);
        infraredLearnManager.onStartIMManager(ctx);
        sceneModeManager.onStartIMManager(ctx);
        gatewayManager.onStartIMManager(ctx);
        mLocalServerManager.onStartIMManager(ctx);
        otherManager.onStartIMManager(ctx);
        userManager.onStartIMManager(ctx);
        messageManager.onStartIMManager(ctx);
        mFileManager.onStartIMManager(ctx);

        return START_STICKY;
    }

    private void initLocalDatabase() {
        localDBHelper = new LocalDBHelper(getApplicationContext());

        try {
            localDBHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a login to the remote server: binds configSp to this user's id, starts the
     * heartbeat, then gives each manager its onNormalLoginOk hook. The socket and login managers
     * are not part of this fan-out.
     */
    private void onNormalLoginOk() {

        logger.d("imservice#onLogin Successful");

        Context ctx = getApplicationContext();
        long loginId = loginMgr.getLoginId();
        configSp = ConfigurationSp.instance(ctx, loginId);

        // 连接上socket 就发送心跳包
        startHeartbeat();

        reconnectMgr.onNormalLoginOk();
        deviceManager.onNormalLoginOk();
        permissionsManager.onNormalLoginOk();
        hotelManager.onNormalLoginOk();
        groupManager.onNormalLoginOk();
        infraredLearnManager.onNormalLoginOk();
        sceneModeManager.onNormalLoginOk();
        gatewayManager.onNormalLoginOk();
        mLocalServerManager.onNormalLoginOk();
        otherManager.onNormalLoginOk();
        userManager.onNormalLoginOk();
        messageManager.onNormalLoginOk();
        mFileManager.onNormalLoginOk();
    }

    /**
     * Same sequence as onNormalLoginOk, including the heartbeat, but it calls each manager's
     * onLocalLoginOk hook instead.
     */
    private void onLocalLoginOk() {

        Context ctx = getApplicationContext();
        long loginId = loginMgr.getLoginId();
        configSp = ConfigurationSp.instance(ctx, loginId);

        // 连接上socket 就发送心跳包
        startHeartbeat();

        reconnectMgr.onLocalLoginOk();
        deviceManager.onLocalLoginOk();
        permissionsManager.onLocalLoginOk();
        hotelManager.onLocalLoginOk();
        groupManager.onLocalLoginOk();
        infraredLearnManager.onLocalLoginOk();
        sceneModeManager.onLocalLoginOk();
        gatewayManager.onLocalLoginOk();
        mLocalServerManager.onLocalLoginOk();
        otherManager.onLocalLoginOk();
        userManager.onLocalLoginOk();
        messageManager.onLocalLoginOk();
        mFileManager.onLocalLoginOk();
    }

    /**
     * Shared teardown for logout, kick-out and service destruction. It stops the heartbeat first
     * so no packet goes out over a socket being reset, then resets every manager, socket and login
     * included, and drops configSp.
     */
    private void handleLoginout() {

        logger.d("imservice#handleLoginout");

        stopHearbeat();
        socketMgr.reset();
        loginMgr.reset();
        reconnectMgr.reset();
        deviceManager.reset();
        permissionsManager.reset();
        hotelManager.reset();
        groupManager.reset();
        infraredLearnManager.reset();
        sceneModeManager.reset();
        gatewayManager.reset();
        mLocalServerManager.reset();
        otherManager.reset();
        userManager.reset();
        messageManager.reset();
        mFileManager.reset();
        configSp = null;

        // LOGIN_OUT_READY is posted as a normal event, so clearing sticky events afterwards does
        // not affect it. The clear does stop a stale sticky MSG_SERVER_DISCONNECTED from reaching
        // the next session's subscribers.
        EventBus.getDefault().post(LoginEvent.LOGIN_OUT_READY);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Runs the full logout before notifying the application, so by the time the application
     * reacts, the managers are already reset and the heartbeat is stopped.
     */
    private void handleKickOut() {
        handleLoginout();
        ((X2App) getApplication()).onKickout();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        logger.d("imservice#onTaskRemoved");
        stopSelf();
    }

    public SHLoginManager getLoginManager() {
        return loginMgr;
    }

    public SHReconnectManager getReconnectManager() {
        return reconnectMgr;
    }

    /**
     * Null before the first login event and after logout, so callers must handle a missing
     * configuration.
     */
    public ConfigurationSp getConfigSp() {
        return configSp;
    }

    public LoginSp getLoginSp() {
        return loginSp;
    }

    public SHDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public SHGroupManager getGroupManager() {
        return groupManager;
    }

    public SHPermissionsManager getPermissionsManager() {
        return permissionsManager;
    }

    public SHHotelManager getHotelManager() {
        return hotelManager;
    }

    public SHInfraredLearnManager getInfraredLearnManager() {
        return infraredLearnManager;
    }

    public SHSceneModeManager getSceneModeManager() {
        return sceneModeManager;
    }

    public SHGatewayManager getGatewayManager() {
        return gatewayManager;
    }

    /**
     * Replaces the manager that later lifecycle calls (start, login hooks, reset) reach through
     * this field; the replaced instance receives no further calls from this service.
     */
    public void setGatewayManager(SHGatewayManager gatewayManager) {
        this.gatewayManager = gatewayManager;
    }

    public SHLocalServerManager getLocalServerManager() {
        return mLocalServerManager;
    }

    public void setLocalServerManager(SHLocalServerManager localServerManager) {
        this.mLocalServerManager = localServerManager;
    }

    public SHOtherManager getOtherManager() {
        return otherManager;
    }

    public void setOtherManager(SHOtherManager otherManager) {
        this.otherManager = otherManager;
    }

    public SHUserManager getUserManager() {
        return userManager;
    }

    public void setUserManager(SHUserManager userManager) {
        this.userManager = userManager;
    }

    public SHMessageManager getMessageManager() {
        return messageManager;
    }

    public void setMessageManager(SHMessageManager messageManager) {
        this.messageManager = messageManager;
    }

    public SHFileManager getFileManager() {
        return mFileManager;
    }

    public void setFileManager(SHFileManager fileManager) {
        this.mFileManager = fileManager;
    }
}
