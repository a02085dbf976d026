// Stands in for Firebase Cloud Messaging's client API (firebase-messaging), which is not served here.
// Only the members the app's own push classes use.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push service. The push client hands each incoming message to
 * onMessageReceived and each new registration token to onNewToken.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
