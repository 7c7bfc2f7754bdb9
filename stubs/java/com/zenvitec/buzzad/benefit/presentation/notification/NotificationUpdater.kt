// Stand-ins for the ad SDK's notification posting (part of the SDK not shipped in this tree): the
// periodic notification, whose tap opens the feed through PushNotificationReceiver, and the
// channels of the SDK's notifications.
package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry

interface NotificationUpdater {
    fun update(context: Context, entry: PushRemoteConfigEntry, iconBitmap: Bitmap?, config: NotificationConfig)
}

class DefaultNotificationUpdater : NotificationUpdater {
    override fun update(context: Context, entry: PushRemoteConfigEntry, iconBitmap: Bitmap?, config: NotificationConfig) {
        NotificationChannelUpdater.createChannels(context)
        val intent = Intent(context, PushNotificationReceiver::class.java)
            .setAction(PushNotificationReceiver.ACTION_OPEN_FEED)
            .putExtra(PushNotificationReceiver.EXTRA_NOTIFICATION_ID, config.notificationId)
            .putExtra(PushNotificationReceiver.EXTRA_FEED_UNIT_ID, config.feedUnitId)
        val contentIntent = PendingIntent.getBroadcast(
            context, config.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, NotificationChannelUpdater.getChannelId(context, Notification.Importance.DEFAULT))
            .setSmallIcon(context.applicationInfo.icon)
            .setLargeIcon(iconBitmap)
            .setContentTitle(entry.title)
            .setContentText(entry.description)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(config.notificationId, notification)
    }
}

object NotificationChannelUpdater {
    fun createChannels(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        for (importance in Notification.Importance.values()) {
            val id = getChannelId(context, importance)
            manager.createNotificationChannel(NotificationChannel(id, id, importance.level))
        }
    }

    fun getChannelId(context: Context, importance: Notification.Importance): String =
        "com.zenvitec.buzzad.benefit.notification." + importance.name.lowercase()
}
