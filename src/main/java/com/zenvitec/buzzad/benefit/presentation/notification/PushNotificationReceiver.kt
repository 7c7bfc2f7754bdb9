/*
 * Handles three push-related broadcasts: opening the feed from a push notification, opening it
 * from a service notification, and showing a reward toast and notification. Every onReceive first
 * injects the lifecycle observer, which startFeed needs. Opening the feed either starts the feed
 * activity directly, or first brings up the app's launch activity and waits for it on the
 * observer's subject. Both feed actions then report a click to PushEventTracker. Reward
 * notifications are posted on a channel chosen by importance, and tapping them opens the app's
 * launch intent.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.presentation.notification.bi.PushEventTracker
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponentProvider
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PushNotificationReceiver : BroadcastReceiver() {

    private val logTag = "PushNotiReceiver"
    /**
     * Fallback id used when an ACTION_OPEN_FEED intent carries no notification id, so that id is
     * the one cancelled.
     */
    private val defaultNotificationId = 5000

    /**
     * Set at the top of each onReceive; reading it before injection throws, because it is
     * lateinit.
     */
    @Inject
    lateinit var launchActivityLifecycleObserver: LaunchActivityLifecycleObserver

    /**
     * Injection has to run before the when block, because startFeed reads
     * launchActivityLifecycleObserver. Actions other than the three below are ignored.
     */
    override fun onReceive(context: Context, intent: Intent) {
        (Injection.providerMap["BuzzAdBenefit"] as PushComponentProvider)
                .getPushComponent().inject(this)
        when (intent.action) {
            ACTION_OPEN_FEED -> {
                val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, defaultNotificationId)
                startFeed(context, intent)
                // Clears the notification that was tapped and sends ACTION_CLOSE_SYSTEM_DIALOGS so
                // that system dialogs are dismissed.
                cancelNotificationAndCloseDialogs(context, notificationId)
                trackPushClickEvent()
            }
            // Unlike ACTION_OPEN_FEED, no notification is cancelled here; only the feed is started
            // and the click is tracked.
            ACTION_OPEN_FEED_FROM_SERVICE -> {
                startFeed(context, intent)
                trackPushServiceClickEvent()
            }
            ACTION_SHOW_REWARD_NOTIFICATION -> {
                // The safe cast yields null when the extra is missing or of another type, and then
                // nothing is shown.
                val config: RewardNotificationConfig? = intent.getSerializableExtra(EXTRA_REWARD_NOTIFICATION_CONFIG) as? RewardNotificationConfig
                val reward = intent.getIntExtra(EXTRA_REWARD, 0)
                // Both conditions must hold: with reward 0, or with no EXTRA_REWARD extra (default
                // 0), neither the toast nor the notification appears.
                if (config != null && reward > 0) {
                    // The template is formatted with the reward count, so reward 100 fills the
                    // template's placeholder with 100.
                    val message = context.getString(R.string.bz_notiplus_reward_notification_message_template, reward)
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    showRewardNotification(context, config.notificationId, message, config.iconResourceId, config.importance)
                }
            }
        }
    }

    /**
     * The bundle's class loader is set to EntryPoint's loader so the Parcelable can be
     * unmarshalled; returns null when there is no bundle.
     */
    private fun getEntryPoint(intent: Intent): EntryPoint? {
        val bundle = intent.getBundleExtra(EXTRA_BUNDLE)
        bundle?.let {
            it.classLoader = EntryPoint::class.java.classLoader
            return it.getParcelable(EXTRA_ENTRY_POINT)
        }
        return null
    }

    /**
     * Differs from trackPushServiceClickEvent only in the event type sent.
     */
    private fun trackPushClickEvent() {
        PushEventTracker().trackEvent(
                PushEventTracker.EventType.PUSH_CLICK,
                PushEventTracker.EventName.FEED_ENTRY
        )
    }

    private fun trackPushServiceClickEvent() {
        PushEventTracker().trackEvent(
                PushEventTracker.EventType.PUSH_SERVICE_NOTI_CLICK,
                PushEventTracker.EventName.FEED_ENTRY
        )
    }

    private fun cancelNotificationAndCloseDialogs(context: Context, notificationId: Int) {
        NotificationManagerCompat.from(context).cancel(notificationId)
        context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    private fun showRewardNotification(context: Context, id: Int, content: String, @DrawableRes smallIconResId: Int, importance: Notification.Importance) {
        // Channels are created before the builder looks up a channel id, so on O and later the
        // channel exists when notify runs.
        NotificationChannelUpdater.createChannels(context)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Any notification already posted under this id is removed before reposting.
        notificationManager.cancel(id)
        val pendingIntent = buildLaunchPendingIntent(context)
        // On O and later the channel picked by importance sets the priority; older versions use
        // the default priority instead.
        val builder =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationCompat.Builder(context, NotificationChannelUpdater.getChannelId(context, importance))
                else NotificationCompat.Builder(context).setPriority(NotificationCompat.PRIORITY_DEFAULT)

        builder
                .setAutoCancel(true)
                .setContentText(content)
                .setSmallIcon(smallIconResId)
                .setContentIntent(pendingIntent)

        // If there is no launch intent the content intent is null, and tapping the notification
        // opens nothing.
        notificationManager.notify(id, builder.build())
    }

    /**
     * Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent that matches it
     * before creating the new one.
     */
    private fun buildLaunchPendingIntent(context: Context): PendingIntent? {
        return getLaunchIntent(context)?.let {
            PendingIntent.getActivity(
                    context,
                    0,
                    it,
                    PendingIntent.FLAG_CANCEL_CURRENT
            )
        }
    }

    /**
     * Null when the package has no launcher activity.
     */
    private fun getLaunchIntent(context: Context): Intent? {
        return context.packageManager
                .getLaunchIntentForPackage(context.packageName)
    }

    private fun startFeed(context: Context, intent: Intent) {
        BuzzLog.d(logTag, "BuzzAdPush. startFeed")
        // The launch-activity path is taken only when the extra is true and the launch activity is
        // not resumed; with the extra true and the activity resumed, the feed opens directly.
        if (isOpenFeedFromLaunchActivity(intent) && !launchActivityLifecycleObserver.isResumed()) {
            startFeedFromLaunchActivity(context, intent)
        } else {
            startFeedActivity(context, intent)
        }
    }

    private fun isOpenFeedFromLaunchActivity(intent: Intent): Boolean {
        return intent.getBooleanExtra(EXTRA_OPEN_FEED_FROM_LAUNCH_ACTIVITY, false)
    }

    // Opens the launch activity first, then starts the feed from the first launch activity seen within 5 seconds.
    @SuppressLint("CheckResult")
    private fun startFeedFromLaunchActivity(context: Context, intent: Intent) {
        BuzzLog.d(logTag, "BuzzAdPush. startFeedFromLaunchActivity")
        context.startActivity(getLaunchIntent(context)!!)
        // The subscription is not kept or disposed; errors are only logged, and the feed opens
        // only if an emission arrives in the window.
        launchActivityLifecycleObserver.publishSubject
                .take(5, TimeUnit.SECONDS)
                .take(1)
                .subscribe(
                        {
                            // The emitted Context, not the receiver's context, is used to start
                            // the feed.
                            startFeedActivity(it, intent)
                        },
                        {
                            BuzzLog.e(logTag, it)
                        }
                )
    }

    private fun startFeedActivity(context: Context, intent: Intent) {
        BuzzLog.d(logTag, "BuzzAdPush. startFeedActivity")
        // Without a feed unit id, no feed is opened.
        getFeedUnitId(intent)?.let {
            FeedHandler(context, it).startFeedActivity(context, getEntryPoint(intent))
        }
    }

    private fun getFeedUnitId(intent: Intent): String? {
        return intent.getStringExtra(EXTRA_FEED_UNIT_ID)
    }

    companion object {
        @JvmField
        var ACTION_OPEN_FEED = "com.zenvitec.buzzad.benefit.presentation.notification.ACTION_OPEN_FEED"
        @JvmField
        var ACTION_OPEN_FEED_FROM_SERVICE = "com.zenvitec.buzzad.benefit.presentation.notification.ACTION_OPEN_FEED_FROM_SERVICE"
        @JvmField
        var ACTION_SHOW_REWARD_NOTIFICATION = "com.zenvitec.buzzad.benefit.presentation.notification.ACTION_SHOW_REWARD_NOTIFICATION"
        @JvmField
        var EXTRA_NOTIFICATION_ID = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_NOTIFICATION_ID"
        @JvmField
        var EXTRA_REWARD_NOTIFICATION_CONFIG = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_REWARD_NOTIFICATION_CONFIG"
        @JvmField
        var EXTRA_REWARD = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_REWARD"
        @JvmField
        var EXTRA_FEED_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_FEED_UNIT_ID"
        @JvmField
        var EXTRA_OPEN_FEED_FROM_LAUNCH_ACTIVITY = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_OPEN_FEED_FROM_LAUNCH_ACTIVITY"
        @JvmField
        var EXTRA_ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_ENTRY_POINT"
        @JvmField
        var EXTRA_BUNDLE = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_BUNDLE"
    }
}
