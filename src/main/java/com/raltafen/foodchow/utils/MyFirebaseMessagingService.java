package com.raltafen.foodchow.utils;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Push messages. The device token is kept where the app reads it when it talks to the backend
 * (login sends getUserDeviceToken(), an order sends getUserDeviceTokenOneSignal()). Each data
 * message is handed to the open screens as the local broadcast "messageArrived" with its data as
 * String extras: an order answer carries status/reason/message/title (Order_ThankYou), a chat
 * message messagechatroomid/messageText/messagesentby (ChatActivity).
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Debugger.debugE("Token : " + token);
        AppPreference appPref = new AppPreference(this);
        appPref.setUserDeviceToken(token);
        appPref.setUserDeviceTokenOneSignal(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        Debugger.debugE("Push : " + data);
        if (data.isEmpty()) {
            return;
        }
        Intent intent = new Intent(MyConstants.MESSAGE_ARRIVED);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
