/*
 * Turns each parsed push message into a system notification that opens FourDActivity when tapped.
 * onMessage makes sure the channel exists on Android O and later. It then builds the launch intent
 * carrying the message extra, wraps it in a PendingIntent and posts under a fixed tag and id, so a
 * newer message replaces the one still shown.
 */
package com.norvenor.live.wallpapers.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity
import com.taldatec.push.parse.MessageListener
import com.taldatec.push.parse.ParsedMessage

/**
 * Shows a message as the "fcm"/1025 notification. Tapping it opens FourDActivity with
 * remote_fcm_push_enter and remote_fcm_push_item_postion = the message's extra
 * (push_3d_click, push_live_click or push_4k_click picks the tab).
 */
open class GcmPushListener(private val context: Context) : MessageListener {

    override fun onMessage(message: ParsedMessage) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O; creating one with an existing id again does not add
        // a second channel, so doing it per message is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val intent = Intent(context, FourDActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("remote_fcm_push_enter", true)
            .putExtra("remote_fcm_push_item_postion", message.extra)
        // With the same request code, FLAG_UPDATE_CURRENT replaces the stored extras, so a tap
        // delivers the latest message's extra; Android 12 and later require an explicit mutability
        // flag.
        val pendingIntent = PendingIntent.getActivity(
            context, NOTIFICATION_ID, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // A zero icon means the app declares no icon resource; a small icon is mandatory for a
        // notification, so the platform default is used instead.
        val icon = if (context.applicationInfo.icon != 0) context.applicationInfo.icon else android.R.drawable.sym_def_app_icon
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(icon)
            .setContentTitle(message.title ?: context.applicationInfo.loadLabel(context.packageManager))
            .setContentText(message.content)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, notification)
    }

    companion object {
        const val CHANNEL_ID = "fcm"
        // FourDActivity cancels this tag and id when the notification opens it.
        const val NOTIFICATION_TAG = "fcm"
        const val NOTIFICATION_ID = 1025
    }
}
