/*
 * Handles Firebase instance ID token refresh callbacks by fetching the current token and logging
 * only whether it is present, never its value.
 */
package eu.brilemex.vidame2.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import eu.brilemex.vidame2.utils.Logger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.getLogger().i("Token " + (refreshedToken != null ? "refreshed" : "null"));
    }
}
