// Stands in for Firebase Cloud Messaging's client API (firebase-messaging), which is not served here.
// Only the members the app's own push classes use.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * One incoming push message: its data payload and its sender ("/topics/<name>" for topic messages).
 */
public class RemoteMessage {
    private final Map<String, String> data;
    private final String from;

    public RemoteMessage(Map<String, String> data, String from) {
        this.data = data;
        this.from = from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }
}
