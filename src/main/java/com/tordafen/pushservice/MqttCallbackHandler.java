/*
 * Receives the connection-level callbacks for the client built in PushService.startConnect. A lost
 * connection clears PushService's static client, so the next onStartCommand builds and connects a
 * fresh one. Each arriving payload becomes a string and is posted as a sticky RECEIVE_MSG event,
 * which PushService.onEventMainThread turns into a notification. Delivery completion is only
 * logged.
 */
package com.tordafen.pushservice;

import android.content.Context;

import com.tordafen.app.X2App;
import com.tordafen.shservice.event.PushMessageEvent;
import com.tordafen.utils.CommonUtil;
import com.tordafen.utils.Logger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class MqttCallbackHandler implements MqttCallback {

    Logger logger = Logger.getLogger(MqttCallbackHandler.class);

    private Context context;
    private String clientId;

    public MqttCallbackHandler(Context context, String clientId) {
        this.context = context;
        this.clientId = clientId;

    }

    @Override
    public void connectionLost(Throwable throwable) {
        logger.d("MqttCallbackHandler/connectionLost");
        // PushService.onPushDisconnect runs only while the service is running; otherwise the
        // client reference is left as it is.
        if (CommonUtil.isServiceRunning(X2App.getContext(), PushService.class.getName())) {
            PushService.onPushDisconnect();
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
        logger.d("MqttCallbackHandler/messageArrived:Topic=" + topic);
        // new String(byte[]) decodes with the platform default charset, and the payload is passed
        // on as raw text without parsing.
        String receiveMsg = new String(mqttMessage.getPayload());
        logger.d("MsgContent=" + receiveMsg);

        PushMessageEvent msgEvent = new PushMessageEvent(PushMessageEvent.Event.RECEIVE_MSG);
        msgEvent.setMessage(receiveMsg);
        // Because the post is sticky, the latest message stays available to a subscriber that
        // registers after it arrives.
        EventBus.getDefault().postSticky(msgEvent);
    }



    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        logger.d("MqttCallbackHandler/deliveryComplete");
    }
}
