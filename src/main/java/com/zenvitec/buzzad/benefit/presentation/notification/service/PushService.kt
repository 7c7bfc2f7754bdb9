/*
 * Base foreground service that promotes itself with a notification built by a subclass as soon as
 * it is started, and asks to be restarted if it is killed. Subclasses can call
 * getFeedPendingIntent while building that notification. It looks up the feed unit id from the SDK
 * config and wraps a broadcast to PushNotificationReceiver that carries the unit id, a
 * launch-activity flag and a push-service entry point.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.presentation.notification.PushNotificationReceiver
import com.zenvitec.lib.BuzzLog

abstract class PushService : Service() {
    private fun createFeedIntent(feedUnitId: String, openFeedFromLaunchActivity: Boolean): Intent {
        val bundle = Bundle().apply {
            putParcelable(
                PushNotificationReceiver.EXTRA_ENTRY_POINT,
                EntryPoint(EntryPoint.Type.PUSH_SERVICE_NOTI)
            )
        }
        return Intent(this, PushNotificationReceiver::class.java).apply {
            action = PushNotificationReceiver.ACTION_OPEN_FEED_FROM_SERVICE
            putExtra(PushNotificationReceiver.EXTRA_FEED_UNIT_ID, feedUnitId)
            putExtra(PushNotificationReceiver.EXTRA_OPEN_FEED_FROM_LAUNCH_ACTIVITY, openFeedFromLaunchActivity)
            putExtra(PushNotificationReceiver.EXTRA_BUNDLE, bundle)
        }
    }

    /**
     * Any failure, including a missing feed config or unit id, surfaces as IllegalStateException,
     * so building the notification fails when no feed unit is configured.
     */
    private fun getFeedUnitId(): String {
        return try {
            BuzzAdBenefitBase.getInstance()
                .config
                .getUnitConfig(FeedConfig::class.java)
                ?.unitId ?: throw NullPointerException()
        } catch (t: Throwable) {
            throw IllegalStateException("Can't find feed unit id.")
        }
    }

    abstract fun buildForegroundNotification(context: Context): Notification

    protected fun getFeedPendingIntent(openFeedFromLaunchActivity: Boolean): PendingIntent {
        val intent = createFeedIntent(getFeedUnitId(), openFeedFromLaunchActivity)
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one pending intent and
        // overwrites its extras with the latest values.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        BuzzLog.d(logTag, "onStartCommand() flags = $flags, startId = $startId")

        // On Android O and later, startForeground must follow startForegroundService promptly. The
        // fixed id means each start replaces the same notification.
        startForeground(NOTIFICATION_ID, buildForegroundNotification(applicationContext))
        // START_STICKY has the system recreate the service after it is killed, passing a null
        // intent.
        return START_STICKY
    }

    companion object {
        private val logTag = PushService::class.java.simpleName
        private const val NOTIFICATION_ID = 125131
    }
}
