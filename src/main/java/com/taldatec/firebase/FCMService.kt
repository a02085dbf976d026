package com.taldatec.firebase

import android.content.Context
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.taldatec.push.manager.PushManager

/**
 * The app's push service: Firebase delivers each message here, and PushManager parses it and
 * hands it to the listener of its type.
 */
class FCMService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        PushManager.onMessageReceived(message.data, message.from)
    }

    override fun onNewToken(token: String) {
        PushManager.log(PushManager.TYPE_GCM, "new token $token")
    }

    companion object {
        /**
         * Called once at app start, before any subscription (MyApp).
         */
        @JvmStatic
        fun init(context: Context) {
            PushManager.init(context.applicationContext)
        }
    }
}
