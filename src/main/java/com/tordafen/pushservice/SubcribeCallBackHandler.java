/*
 * Handles the result of the subscription requested in PushService.startSubscriber. On success it
 * sends the login id and the subscribed topic to the server through SHLoginManager. On failure it
 * only logs, so nothing is retried here.
 */
package com.tordafen.pushservice;

import android.content.Context;

import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.utils.Logger;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class SubcribeCallBackHandler implements IMqttActionListener {

    Logger logger = Logger.getLogger(SubcribeCallBackHandler.class);

    private final Context context;

    public SubcribeCallBackHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(IMqttToken iMqttToken) {
        logger.d("SubcribeCallBackHandler/onSuccess");
        // startSubscriber subscribes to exactly one topic, so index 0 is the per-client push
        // topic.
        SHLoginManager.instance().sendDeviceTokenToServer(SHLoginManager.instance().getLoginId(), iMqttToken.getTopics()[0]);
    }

    @Override
    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
        logger.e("SubcribeCallBackHandler/onFailure");
    }

}
