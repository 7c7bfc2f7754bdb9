/*
 * Runs a background job that posts or clears a push notification. It waits briefly for the user's
 * session key, then asks the push repository whether to notify or to clear the shown notification.
 * To notify, it preloads a feed ad, picks the remote config entry for the current hour, loads that
 * entry's icon and hands both to the notification updater. Each step is an Rx stream chained in
 * createWork, and one NotificationInfo carries the chosen entry and bitmap between the steps.
 * Every outcome, including errors and the timeout, reports success to WorkManager.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationManagerCompat
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfig
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.notification.domain.NotificationInfo
import com.zenvitec.lib.BuzzLog
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit

abstract class NotificationWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val authManager: AuthManager,
    private val notificationUpdater: NotificationUpdater,
    private val pushRepository: PushRepository
) : RxWorker(context, workerParams) {
    /**
     * Supplies the notification id that is cancelled when clearing, the feed unit that is
     * preloaded before notifying, and the settings passed to the updater.
     */
    abstract val notificationConfig: NotificationConfig

    private val appContext: Context = context

    internal val tag = "NotificationWorker"

    /**
     * Default wiring for when the worker is built with only a context and parameters. It reads the
     * auth manager and the app id from the BuzzAdBenefitBase singleton, so that singleton must be
     * set up before this worker runs.
     */
    constructor(
        context: Context,
        workerParams: WorkerParameters
    ) : this(
        context,
        workerParams,
        BuzzAdBenefitBase.getInstance().core.authManager,
        DefaultNotificationUpdater(),
        PushRepository(
            PreferenceStore(
                context,
                BuzzAdBenefitBase.getInstance().core.appId
            ),
            PushHourParser(context)
        )
    )

    override fun createWork(): Single<Result> {
        // Passing the inner subscription to setDisposable means that disposing the returned Single
        // also disposes the whole polling and notification chain.
        return Single.create { emitter ->
            val notificationInfo =
                NotificationInfo(authManager.userProfile)

            //wait 2s
            emitter.setDisposable(waitForSessionKey()
                .flatMap {
                    // At most one value reaches this point, because waitForSessionKey emits only
                    // once. If the key never appears, nothing reaches it and the chain just
                    // completes.
                    if (pushRepository.needToNotify()) {
                        preloadFeedAd().toObservable()
                    } else if (pushRepository.needToClearNotification()) {
                        BuzzLog.d(tag, "BuzzAdPush createWork clearNotification")
                        val notificationManager =
                            NotificationManagerCompat.from(appContext)
                        notificationManager.cancel(
                            notificationConfig.notificationId
                        )
                        Observable.empty<Boolean>()
                    } else {
                        Observable.empty<Boolean>()
                    }
                }
                .flatMapSingle {
                    // Runs only after a valid ad was preloaded. An invalid ad or a preload error
                    // goes to the error handler instead.
                    requestPushConfigEntry()
                }
                .flatMapSingle { pushRemoteConfigEntity ->
                    notificationInfo.pushRemoteConfigEntry = pushRemoteConfigEntity
                    // Storing the entry on the shared NotificationInfo lets updateNotification
                    // read it later.
                    loadIcon(notificationInfo)
                }
                .flatMapSingle {
                    // The whole chain, from polling to update, is bounded by a 30-second timeout.
                    // If the timeout expires, the chain ends in the error handler.
                    BuzzLog.d(tag, "BuzzAdPush createWork updateNotification")
                    updateNotification(notificationInfo)
                }
                .timeout(30, TimeUnit.SECONDS)
                .subscribe({ result ->
                    BuzzLog.d(
                        tag,
                        "BuzzAdPush createWork onSuccess result $result"
                    )
                    // Success, error and completion all report Result.success(), so a failure is
                    // only logged and is never signalled to WorkManager.
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(Result.success())
                    }
                }, { t ->
                    BuzzLog.d(tag, t.message.toString())
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(Result.success())
                    }
                }, {
                    BuzzLog.d(tag, "BuzzAdPush createWork onCompleted")
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(Result.success())
                    }
                }))
        }
    }

    /**
     * Preloads the configured feed unit and succeeds only if its first native ad passes
     * isValidNativeAd. The ad itself is not passed on; it only decides whether the notification
     * goes ahead.
     */
    private fun preloadFeedAd(): Single<Boolean> = Single.create { emitter ->
        BuzzLog.d(tag, "BuzzAdPush preload")

        val feedHandler = FeedHandler(
            appContext,
            notificationConfig.feedUnitId
        )

        feedHandler.preload(object : FeedHandler.FeedPreloadListener {
            override fun onPreloaded() {
                val nativeAd = feedHandler.firstNativeAd
                if (isValidNativeAd(nativeAd)) {
                    if (!emitter.isDisposed) emitter.onSuccess(true)
                } else {
                    if (!emitter.isDisposed) {
                        emitter.onError(java.lang.IllegalStateException("BuzzAdPush onPreloaded Invalid NativeAd"))
                    }
                }
            }

            override fun onError(adError: AdError?) {
                if (!emitter.isDisposed) {
                    emitter.onError(java.lang.IllegalStateException("BuzzAdPush preloadNativeAd onError"))
                }
            }
        })
    }

    /**
     * requestPushConfigEntry reads the stored remote config through this method.
     */
    fun loadPushRemoteConfig(): PushRemoteConfig? {
        return pushRepository.pushRemoteConfig
    }

    /**
     * A missing or failed icon still succeeds and leaves iconBitmap unset, so the notification is
     * shown without an icon. Only a missing config entry is an error here.
     */
    private fun loadIcon(notificationInfo: NotificationInfo): Single<Boolean> = Single.create { emitter ->
        val remoteConfigEntry: PushRemoteConfigEntry? =
            notificationInfo.pushRemoteConfigEntry

        if (remoteConfigEntry != null) {
            fetchBitmap(remoteConfigEntry.icon, object :
                ImageLoadListener {
                override fun onError() {
                    BuzzLog.d(
                        tag,
                        "PushRemoteConfigEntry does not have icon."
                    )
                    if (!emitter.isDisposed) emitter.onSuccess(true)
                }

                override fun onSuccess(bitmap: Bitmap?) {
                    notificationInfo.iconBitmap = bitmap
                    if (!emitter.isDisposed) emitter.onSuccess(true)
                }
            })
        } else {
            if (!emitter.isDisposed) {
                emitter.onError(java.lang.IllegalStateException("BuzzAdPush fail to load icon bitmap"))
            }
        }
    }

    private fun updateNotification(notificationInfo: NotificationInfo): Single<Boolean> = Single.create {
            emitter ->
        val remoteConfigEntry: PushRemoteConfigEntry? =
            notificationInfo.pushRemoteConfigEntry

        if (remoteConfigEntry != null) {
            // The bitmap may be null here when loadIcon could not fetch an icon.
            showNotification(
                remoteConfigEntry,
                notificationInfo.iconBitmap
            )

            if (!emitter.isDisposed) emitter.onSuccess(true)
        } else {
            if (!emitter.isDisposed) {
                emitter.onError(java.lang.IllegalStateException("BuzzAdPush ad is not valid"))
            }
        }
    }

    /**
     * The last-notified time is recorded only after updater.update has returned.
     */
    private fun showNotification(remoteConfigEntry: PushRemoteConfigEntry, iconBitmap: Bitmap?) {
        notificationUpdater.update(
            appContext,
            remoteConfigEntry,
            iconBitmap,
            notificationConfig
        )
        pushRepository.setLastNotifiedAt()
    }

    /**
     * A null URL reports an error at once without calling Picasso. Otherwise Picasso loads the
     * image asynchronously and calls the target on success or on failure.
     */
    private fun fetchBitmap(url: String?, listener: ImageLoadListener) {
        if (url == null) {
            listener.onError()
            return
        }
        val target: Target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                listener.onSuccess(bitmap)
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                BuzzLog.e(tag, "Failed to fetch bitmap.")
                listener.onError()
            }

            // No placeholder is used, so there is nothing to do before the load.
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }

        Picasso.get().load(url).into(target)
    }

    /**
     * Polls every 100 ms, for at most 20 ticks (about 2 seconds), checking the SDK's current user
     * profile for a non-empty session key.
     */
    private fun waitForSessionKey(): Observable<Boolean> {
        BuzzLog.d(tag, "BuzzAdPush waitSessionKeyProcess")

        // The flag is shared between takeWhile and the check below, so the tick after the key is
        // found ends the stream. As a result, at most one true is emitted.
        var isSessionKeyFound = false

        // Ticks are produced on the computation scheduler and delivered on the main thread, so the
        // per-tick check runs on the main thread.
        return Observable.interval(100L, 100L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .take(20)
            .takeWhile { !isSessionKeyFound } // Stop polling once the session key is found
            .flatMap {
                // Each tick emits true only if the key is present, then completes. For example, if
                // the key is present at the fourth tick (index 3, about 400 ms), one true is
                // emitted and the next tick fails takeWhile, which ends polling.
                Observable.create { emitter: ObservableEmitter<Boolean> ->
                    if (!BuzzAdBenefitBase.getInstance().core.userProfile?.sessionKey.isNullOrEmpty()) {
                        isSessionKeyFound = true
                        BuzzLog.d(
                            tag,
                            "BuzzAdPush waitSessionKeyProcess $it session key found"
                        )
                        if (!emitter.isDisposed) emitter.onNext(isSessionKeyFound)
                    }
                    if (!emitter.isDisposed) emitter.onComplete()
                }
            }
    }

    /**
     * Looks up the entry for the device's current local hour, from 0 to 23; at 21:15, for example,
     * it asks for hour 21. A missing config, or no entry for that hour, fails the chain.
     */
    private fun requestPushConfigEntry(): Single<PushRemoteConfigEntry> = Single.create { emitter ->
        val pushRemoteConfig = loadPushRemoteConfig()

        BuzzLog.d(
            tag,
            "BuzzAdPush requestNotification pushRemoteConfig = $pushRemoteConfig"
        )

        if (pushRemoteConfig != null) {
            val pushRemoteConfigEntity =
                pushRemoteConfig.getPushRemoteConfigEntity(Calendar.getInstance()[Calendar.HOUR_OF_DAY])

            if (pushRemoteConfigEntity != null) {
                if (!emitter.isDisposed) emitter.onSuccess(pushRemoteConfigEntity)
            } else {
                if (!emitter.isDisposed) {
                    emitter.onError(IllegalStateException("BuzzAdPush pushRemoteConfigEntity is empty"))
                }
            }
        } else {
            if (!emitter.isDisposed) {
                emitter.onError(IllegalStateException("BuzzAdPush pushRemoteConfig is empty"))
            }
        }
    }

    /**
     * A valid ad has a non-empty title, description, creative click URL and call to action, and a
     * reward above zero. A null ad or a null creative is invalid.
     */
    private fun isValidNativeAd(nativeAd: NativeAd?): Boolean {
        return if (nativeAd != null) {
            val ad = nativeAd.ad
            !ad.title.isNullOrEmpty() &&
                    !ad.description.isNullOrEmpty() &&
                    ad.creative?.clickUrl.isNullOrEmpty().not() &&
                    !ad.callToAction.isNullOrEmpty() &&
                    ad.reward > 0
        } else {
            false
        }
    }

    /**
     * Callback used by fetchBitmap; onSuccess may receive a null bitmap from Picasso.
     */
    interface ImageLoadListener {
        fun onSuccess(bitmap: Bitmap?)
        fun onError()
    }

    companion object
}
