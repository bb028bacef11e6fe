// Stand-in for Firebase's FirebaseMessagingService (push service not available here): a plain Service whose
// onMessageReceived hook subclasses override; no messages arrive and it cannot be bound.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
