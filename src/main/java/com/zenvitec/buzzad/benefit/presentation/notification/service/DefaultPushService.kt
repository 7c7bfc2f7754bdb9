/*
 * Supplies the concrete foreground notification for PushService. On Android O and later it first
 * registers a low-importance channel that shows no badge. It then builds a silent notification
 * with no timestamp from string resources, which opens the feed through the base class's pending
 * intent when tapped.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.service

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zenvitec.buzzad.benefit.notification.R

class DefaultPushService : PushService() {

    /**
     * The channel id doubles as its user-visible name, and IMPORTANCE_LOW keeps the notification
     * from making sound.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(): NotificationChannel {
        return NotificationChannel(
            CHANNEL_ID,
            CHANNEL_ID,
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            setShowBadge(false)
        }
    }

    /**
     * Creating a channel whose id already exists does not reset it, so this can run on every
     * build.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun ensureChannel() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(createChannel())
    }

    override fun buildForegroundNotification(context: Context): Notification {
        // Channels exist only from API 26, so older versions skip this step and the builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureChannel()
        }
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(context.getText(R.string.bzv_push_default_service_title))
            .setContentText(context.getText(R.string.bzv_push_default_service_text))
            .setContentIntent(getFeedPendingIntent(false))
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setShowWhen(false)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "PushService"
    }
}
