/*
 * Posts a received push's title and body as a system notification. On API 26 and later it first
 * creates the high-importance channel when it does not exist yet. Each call takes a fresh id from
 * a counter shared by all callers, so new notifications sit beside earlier ones rather than
 * replacing them.
 */
package ru.meldator.vipnetcomm.push_notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * Shows a received push as a system notification.
 */
object ConnectPushNotifier {
    private const val CHANNEL_ID = "push_notifications"
    /**
     * Starts at 2000 and grows by one per notification; it lives in memory only, so a new process
     * starts again at 2000.
     */
    private var nextId = 2000

    fun notifyPushReceived(context: Context, title: String, body: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only an absent channel is created, so the name and importance given here take effect
            // just once.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "Push notifications", NotificationManager.IMPORTANCE_HIGH))
            }
            Notification.Builder(context, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        val notification = builder
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .build()
        // The post-increment hands out the current value, for example 2000, and leaves 2001 for
        // the next call.
        manager.notify(nextId++, notification)
    }
}
