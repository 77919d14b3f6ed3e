package com.tordafen.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.tordafen.AppTestBase;
import com.tordafen.R;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.activity.AppMsgListActivity;
import com.tordafen.ui.activity.LocationListActivity;
import com.tordafen.utils.CommonUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushServiceJobTest extends AppTestBase {

    @Test
    public void alarmPushNotifiesAndOpensTheMessages() {
        login();
        // Status 1 opens the sensor, which should make the server push the alarm. The sensor is
        // closed again once the notification has arrived.
        control(1);
        Notification n = notification("Door sensor alarm");
        control(0);
        // contentIntent is a PendingIntent. Robolectric's shadow returns the Intent it wraps, so
        // the test can check which screen a tap would open without tapping.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppMsgListActivity.class.getName(), open.getComponent().getClassName());
        AppMsgListActivity list = open(AppMsgListActivity.class, open);
        final RecyclerView rows = list.findViewById(R.id.rv_app_msg_list);
        // The rows appear only after the list has loaded, so the row count is polled rather than
        // checked once.
        until(() -> rows.getChildCount() > 0, "the messages listed");
    }

    /** A share push (type 0), sent as the server sends it, opens the location list. */
    @Test
    public void sharePushOpensTheLocationList() throws Exception {
        login();
        final MqttClient server = new MqttClient("tcp://127.0.0.1:1883", "push-test", new MemoryPersistence());
        server.connect();
        // The topic is the prefix, the app's client id and the login id joined with no separator.
        // For example, client id abc and login id 42 give Tordafen_push_abc42.
        final String topic = "Tordafen_push_" + CommonUtil.getClientId(app) + SHLoginManager.instance().getLoginId();
        final ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // sent again until the app has subscribed
        until(() -> {
            try {
                server.publish(topic, "{\"type\":0,\"id\":1,\"msgContent\":\"A share for you\"}".getBytes(StandardCharsets.UTF_8), 0, false);
            } catch (MqttException e) {
                // The lambda cannot throw the checked MqttException, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            step();
            return find(nm, "A share for you") != null;
        }, "the share notification");
        server.disconnect();
        // Several copies may have been published; find returns the first one that matches.
        Notification n = find(nm, "A share for you");
        assertEquals(LocationListActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private Notification notification(final String text) {
        final ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        until(() -> find(nm, text) != null, "a notification \"" + text + "\"");
        return find(nm, text);
    }

    /**
     * Returns the first notification whose EXTRA_TEXT equals text, or null. String.valueOf turns a
     * missing text into "null", so a notification without text never matches unless the text asked
     * for is literally "null".
     */
    private static Notification find(ShadowNotificationManager nm, String text) {
        for (Notification n : nm.getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    /** The door sensor opened (1) or closed (0) through the app's device control. */
    private void control(int status) {
        try {
            // Waits half a second before each command. An interrupt is re-set on the thread, and
            // the command is still sent.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The request goes as the logged-in user with the fixed values 100 and 412. Only the
        // status differs between opening and closing.
        SHDeviceManager.instance().reqControlDeviceStatus(SHLoginManager.instance().getLoginId(), 100L,
                Collections.singletonList(412L), status, 0);
    }
}
