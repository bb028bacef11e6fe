// Stand-in for Firebase's FirebaseInstanceIdService (push service not available here): a plain Service whose
// onTokenRefresh hook subclasses override; nothing calls it and it cannot be bound.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
