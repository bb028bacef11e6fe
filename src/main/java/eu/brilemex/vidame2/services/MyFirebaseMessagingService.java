/*
 * Handles incoming Firebase messages by reading the "type" data entry as an integer.
 */
package eu.brilemex.vidame2.services;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import eu.brilemex.vidame2.utils.NotificationUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    private NotificationUtils notification;
    private Intent intent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The parsed number is discarded; a missing or non-numeric "type" makes parseInt throw
        // NumberFormatException.
        Integer.parseInt(remoteMessage.getData().get("type"));
    }
}
