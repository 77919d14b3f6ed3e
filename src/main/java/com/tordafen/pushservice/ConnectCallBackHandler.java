/*
 * Receives the result of the asynchronous MQTT connect started in PushService.startConnect. On
 * success it asks PushService to subscribe through the shared static client. On failure it posts a
 * PUSH_SERVICE_INIT_FAILED event, which PushService handles on the main thread by dropping the
 * client and showing a toast.
 */
package com.tordafen.pushservice;

import android.content.Context;

import com.tordafen.shservice.event.PushMessageEvent;
import com.tordafen.utils.Logger;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class ConnectCallBackHandler implements IMqttActionListener {

    Logger logger = Logger.getLogger(ConnectCallBackHandler.class);

    private Context context;

    public ConnectCallBackHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(IMqttToken iMqttToken) {
        logger.d("ConnectCallBackHandler/onSuccess");
        // Subscribing only after the connect succeeds matters, because subscribe on an unconnected
        // client would fail.
        PushService.startSubscriber(context);
    }

    @Override
    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
        logger.e("ConnectCallBackHandler/onFailure");
        PushMessageEvent msgEvent = new PushMessageEvent(PushMessageEvent.Event
                .PUSH_SERVICE_INIT_FAILED);
        // A sticky post keeps the event in EventBus, so a subscriber that registers later still
        // gets it.
        EventBus.getDefault().postSticky(msgEvent);
    }
}
