/*
 * Intent service whose worker thread calls onHandleIntent for each queued intent; it reads the
 * extras and action without using them.
 */
package eu.brilemex.vidame2.services;

import android.app.IntentService;
import android.content.Intent;

public class NotificationHandlerService extends IntentService {

    public NotificationHandlerService() {
        // IntentService uses this name for its worker thread.
        super(NotificationHandlerService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        intent.getExtras();
        intent.getAction();
    }
}
