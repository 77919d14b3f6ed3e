/*
 * Re-establishes the message-server session after a drop, but only once a login has succeeded.
 * onNormalLoginOk or onLocalLoginOk enables reconnecting. A MSG_SERVER_DISCONNECTED socket event
 * then starts a sequence in which a main-looper Handler runs doReconnect after a delay, and that
 * asks SHLoginManager to relogin. Address, connect and inner-login failures reschedule with the
 * delay doubled. An auth failure, a kick-out or a never-logged-in account stops it with
 * ReconnectEvent.DISABLE, and the next login success posts SUCCESS. reset() clears all state at
 * logout.
 */
package com.tordafen.shservice.manager;

import android.os.Handler;
import android.os.Looper;

import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.ReconnectEvent;
import com.tordafen.shservice.event.SocketEvent;
import com.tordafen.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 断线重连：登录成功后，消息服务器连接断开时通过 SHLoginManager.relogin() 重新连接并登录，
 * 失败则间隔加倍后再试，直到成功或账号已退出/被踢。
 */
public class SHReconnectManager extends SHManager {

    private Logger logger = Logger.getLogger(SHReconnectManager.class);

    /**
     * Eager singleton; it only receives events after doOnStart registers it with EventBus.
     */
    private static SHReconnectManager inst = new SHReconnectManager();

    public static SHReconnectManager instance() {
        return inst;
    }

    /**
     * First wait after a disconnect; each failed attempt doubles it up to the maximum.
     */
    private static final long RECONNECT_DELAY_MIN = 2 * 1000;
    private static final long RECONNECT_DELAY_MAX = 64 * 1000;

    /**
     * Set by a successful login, cleared by reset(): only a logged-in session is reconnected.
     */
    private volatile boolean reconnectEnabled;
    /**
     * True from the disconnect until the relogin succeeds or reconnecting stops.
     */
    private volatile boolean isReconnecting;
    /**
     * Delay for the next attempt. scheduleReconnect uses it and then doubles it; a new disconnect
     * or a login success puts it back to the minimum.
     */
    private long reconnectDelay = RECONNECT_DELAY_MIN;

    private ReconnectEvent reconnectStatus = ReconnectEvent.NONE;

    /**
     * Bound to the main looper, so doReconnect and therefore relogin run on the main thread
     * whatever thread scheduled them.
     */
    private Handler reconnectHandler = new Handler(Looper.getMainLooper());

    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            doReconnect();
        }
    };

    private SHReconnectManager() {
        logger.d("reconnect#creating SHReconnectManager");
    }

    @Override
    public void doOnStart() {
        // The guard keeps a repeated start from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onNormalLoginOk() {
        onLoginOk();
    }

    public void onLocalLoginOk() {
        onLoginOk();
    }

    private void onLoginOk() {
        reconnectEnabled = true;
        // Drops any attempt still queued, so no relogin fires after this success.
        reconnectHandler.removeCallbacks(reconnectTask);
        reconnectDelay = RECONNECT_DELAY_MIN;
        if (isReconnecting) {
            logger.i("reconnect#relogin success");
            isReconnecting = false;
            triggerEvent(ReconnectEvent.SUCCESS);
        }
    }

    @Override
    public void reset() {
        reconnectEnabled = false;
        isReconnecting = false;
        reconnectHandler.removeCallbacks(reconnectTask);
        reconnectDelay = RECONNECT_DELAY_MIN;
        reconnectStatus = ReconnectEvent.NONE;
    }

    public void triggerEvent(ReconnectEvent event) {
        reconnectStatus = event;
        // Sticky, so a subscriber that registers later still receives the latest reconnect status.
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Handled in the posting thread, so a disconnect posted during logout is seen before the
     * reset() that follows it cancels the attempt.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocketEvent(SocketEvent event) {
        switch (event) {
            case MSG_SERVER_DISCONNECTED:
                // The isReconnecting check keeps a second disconnect from restarting the sequence
                // and resetting the backoff while one is already running.
                if (reconnectEnabled && !isReconnecting) {
                    logger.i("reconnect#msg server disconnected, start reconnecting");
                    isReconnecting = true;
                    reconnectDelay = RECONNECT_DELAY_MIN;
                    scheduleReconnect();
                }
                break;
            case REQ_MSG_SERVER_ADDRS_FAILED:
            case CONNECT_MSG_SERVER_FAILED:
                // These failures only reschedule while a reconnect is running; outside one they
                // are ignored here.
                if (isReconnecting) {
                    scheduleReconnect();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoginEvent(LoginEvent event) {
        // Login results matter here only during a reconnect; a failed ordinary login does nothing.
        if (!isReconnecting) {
            return;
        }
        switch (event) {
            case LOGIN_INNER_FAILED:
                scheduleReconnect();
                break;
            // An auth failure ends the sequence instead of being retried.
            case LOGIN_AUTH_FAILED:
                stopReconnect();
                break;
            default:
                break;
        }
    }

    private void scheduleReconnect() {
        logger.d("reconnect#next attempt in %d ms", reconnectDelay);
        // Removing first keeps at most one attempt queued even when several failure events arrive
        // close together.
        reconnectHandler.removeCallbacks(reconnectTask);
        reconnectHandler.postDelayed(reconnectTask, reconnectDelay);
        // The wait just scheduled uses the old value. Successive waits are 2 s, 4 s, 8 s, 16 s, 32
        // s, 64 s, and then 64 s for every later attempt, because min caps the doubling.
        reconnectDelay = Math.min(reconnectDelay * 2, RECONNECT_DELAY_MAX);
    }

    private void doReconnect() {
        // Covers a task that was already running when reset() or stopReconnect cleared the flag.
        if (!isReconnecting) {
            return;
        }
        SHLoginManager loginManager = SHLoginManager.instance();
        // Kicked out or never logged in: a relogin cannot restore a session, so reconnecting
        // stops.
        if (loginManager.isKickout() || !loginManager.isEverLogined()) {
            stopReconnect();
            return;
        }
        logger.i("reconnect#relogin");
        // No result comes back here. A failure arrives as one of the socket or login events
        // handled above, and a success arrives through onLoginOk.
        loginManager.relogin();
    }

    private void stopReconnect() {
        logger.i("reconnect#reconnect disabled");
        isReconnecting = false;
        reconnectHandler.removeCallbacks(reconnectTask);
        triggerEvent(ReconnectEvent.DISABLE);
    }
}
