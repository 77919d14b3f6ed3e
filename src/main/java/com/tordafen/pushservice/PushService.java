/*
 * Runs an Android service that keeps one MQTT push connection per process in static fields and
 * turns incoming push messages into system notifications. onStartCommand builds a client only when
 * none exists, and ConnectCallBackHandler then calls startSubscriber. After subscribing,
 * SubcribeCallBackHandler reports the subscribed topic to the login manager. Messages come back
 * from MqttCallbackHandler as sticky EventBus events to onEventMainThread. Each teardown path sets
 * client to null, and that null is what makes the next start command reconnect.
 */
package com.tordafen.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.tordafen.DB.entity.PushMsgBean;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.R;
import com.tordafen.config.AddressRedirect;
import com.tordafen.config.UrlConstant;
import com.tordafen.shservice.event.PushMessageEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.activity.AppMsgListActivity;
import com.tordafen.ui.activity.LocationListActivity;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.utils.CommonUtil;
import com.tordafen.utils.Logger;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushService extends Service {

    /**
     * Shared with the static methods used by the callback classes; null means there is no usable
     * connection.
     */
    private static MqttAndroidClient client;
    /**
     * The full topic is this prefix, an underscore and clientID, so a clientID of "abc42"
     * subscribes to "Tordafen_push_abc42".
     */
    private static String SUBSCRIBER_TOPIC = "Tordafen_push";
    /**
     * Set in onStartCommand and read by startSubscriber, so a subscribe must follow a start
     * command.
     */
    private static String clientID;
    Logger logger = Logger.getLogger(PushService.class);

    /**
     * Every notification uses this id; they stay separate only because each gets a different tag.
     */
    private int UPDATE_NOTIFICATION_ID = 100;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        logger.d("--onCreate--");
        // Registering here lets sticky events from the callback classes reach onEventMainThread;
        // onDestroy unregisters it again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        logger.d("--onDestroy--");

        if (client != null) {
            try {
                client.disconnect();
                client.unregisterResources();
            } catch (MqttException e) {
                e.printStackTrace();
            } finally {
                // The finally block clears the reference even when disconnect throws, so a later
                // start can reconnect.
                client = null;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.d("--onStartCommand-->");
        // This guard keeps repeated start commands from opening a second connection while one
        // exists.
        if (client == null) {
            logger.d("--create new mqtt client-->");
            // The client id joins the device-derived id with the login id, so each account on each
            // device gets its own topic.
            clientID = CommonUtil.getClientId(PushService.this) + SHLoginManager.instance().getLoginId();
            String loginServerAddress = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER);
            // The production login server pairs with the production push server; anything else uses the test one
            String serverIP = (loginServerAddress.equals(UrlConstant.AL_HOST_ADDRESS)) ? UrlConstant.PUSH_SERVER_IP : UrlConstant.PUSH_SERVER_IP_TEST;
            startConnect(clientID, serverIP, UrlConstant.PUSH_SERVER_PORT);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startConnect(String clientID, String serverIP, String port) {
        String uri = "tcp://";
        uri += AddressRedirect.apply(serverIP) + ":" + port;

        logger.d("uri:" + uri + ", clientId:" + clientID);

        MqttConnectOptions conOpt = new MqttConnectOptions();
        // Paho takes both values in seconds: a 3-second connect timeout and a keep-alive ping
        // every 300 seconds.
        conOpt.setConnectionTimeout(3);
        conOpt.setKeepAliveInterval(300);

        // client is assigned before connect so ConnectCallBackHandler's call to startSubscriber
        // finds it non-null.
        client = new MqttAndroidClient(this, uri, clientID);
        client.setCallback(new MqttCallbackHandler(this, clientID));

        try {
            // connect returns at once; success or failure arrives later in ConnectCallBackHandler,
            // and only a synchronous MqttException lands in the catch.
            client.connect(conOpt, this, new ConnectCallBackHandler(this));
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    public static void startSubscriber(Context context) {
        if (client != null) {
            try {
                // QoS 0 gives at-most-once delivery, so a message sent while disconnected is not
                // redelivered.
                client.subscribe(SUBSCRIBER_TOPIC + "_" + clientID, 0, context, new SubcribeCallBackHandler(context));
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Used after a lost connection or a failed init; it releases resources and clears the client
     * without calling disconnect.
     */
    public static void onPushDisconnect() {
        if (client != null) {
            client.unregisterResources();
            client = null;
        }

    }

    /**
     * Performs the same teardown as onDestroy but as a static call, so it can close the push
     * connection without stopping the service.
     */
    public static void disConnectPush() {
        if (client != null) {
            try {
                client.disconnect();
                client.unregisterResources();
            } catch (MqttException e) {
                e.printStackTrace();
            } finally {
                client = null;
            }
        }
    }

    /**
     * Delivery happens on the main thread because both branches touch UI: a toast or a
     * notification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushMessageEvent event) {
        logger.d("PushMessageEvent:" + event);
        switch (event.getEvent()) {
            case RECEIVE_MSG:
                // When notifications are disabled for the app, the message is dropped with no
                // other record here.
                if (CommonUtil.isNotificationEnabled(this)) {
                    showNotification(event.getMessage());
                }
                break;

            case PUSH_SERVICE_INIT_FAILED:
                onPushDisconnect();
                MyToast.showLong(this, R.string.general_push_service_init_fail);
                break;
            default:
                break;

        }
    }

    private void showNotification(String message) {
        Intent intent = new Intent();
        Gson gson = new Gson();
        // The payload is parsed as JSON into PushMsgBean, whose type picks the target screen and
        // whose msgContent becomes the text.
        PushMsgBean pushMsgBean = gson.fromJson(message, PushMsgBean.class);

        // Type 0 opens the location list and types 1 and 2 open the message list; any other type
        // leaves the intent without a target class.
        switch (pushMsgBean.type) {
            case 0:
                intent.setClass(this, LocationListActivity.class);
                break;
            case 1:
            case 2:
                intent.setClass(this, AppMsgListActivity.class);
                break;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pushMsgBean.msgContent))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(pushMsgBean.msgContent)
                .setSmallIcon(R.drawable.ic_login_logo)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_MAX) //set_priority
                .setDefaults(Notification.DEFAULT_ALL);

        // Lockscreen visibility and the full-screen intent are applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            // The notification pops up as a full-screen intent only when the overlay-window check
            // passes.
            if (CommonUtil.isOpSystemAlertWindowEnable(this)) {
                builder.setFullScreenIntent(contentIntent, true);
            }
        }

        Notification notification = builder.build();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context
                .NOTIFICATION_SERVICE);
        // A millisecond timestamp makes each tag and id pair new, so a notification does not
        // replace the previous one unless two fall in the same millisecond.
        String tag = "" + System.currentTimeMillis();
        mNotificationManager.notify(tag, UPDATE_NOTIFICATION_ID, notification);
    }

}
