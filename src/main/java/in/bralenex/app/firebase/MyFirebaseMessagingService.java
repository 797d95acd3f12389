/*
 * Copies every key and value of an incoming message's data into a Bundle, adds that Bundle as
 * extras to an intent for MainActivity, and passes both to
 * NotificationsManager.presentNotification, which decides what is shown.
 */
package in.bralenex.app.firebase;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.bralenex.app.activity.MainActivity;
import in.bralenex.app.util.NotificationsManager;

import java.util.Map;

/**
 * Hands each received message's data, and an intent opening the main screen with it, to
 * NotificationsManager.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        Intent intent = new Intent(this, MainActivity.class);
        // The same Bundle is also passed on its own.
        intent.putExtras(data);
        NotificationsManager.presentNotification(this, data, intent);
    }
}
