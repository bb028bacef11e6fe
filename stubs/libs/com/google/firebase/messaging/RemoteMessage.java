// Stand-in for Firebase's RemoteMessage (push service not available here): holds a push message's data map.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData;

    /**
     * The library's constructor takes a Bundle, not a Map.
     */
    public RemoteMessage(Map<String, String> data) {
        mData = data != null ? new HashMap<>(data) : new HashMap<String, String>();
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(mData);
    }
}
