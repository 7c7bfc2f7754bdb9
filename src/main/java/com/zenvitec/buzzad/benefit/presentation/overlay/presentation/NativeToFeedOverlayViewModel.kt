/*
 * Supplies the overlay view with a base reward amount and hands its eligibility checks, tracking
 * and last-shown updates to injected collaborators. updateBaseRewardAmount fetches the feed's base
 * reward for a registered user and pushes the amount into a subject that the view subscribes to.
 * Any failure, including a missing feed unit id or an unregistered user, is pushed as 0 instead.
 * Fetch subscriptions are kept so that clear() can cancel them.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.presentation

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.di.FeedUnitId
import com.zenvitec.buzzad.benefit.presentation.bi.NativeEventTracker
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.overlay.domain.NativeToFeedOverlayUseCase
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

internal class NativeToFeedOverlayViewModel
@Inject
constructor(
    private val nativeToFeedOverlayUseCase: NativeToFeedOverlayUseCase,
    private val baseRewardUseCase: BaseRewardUseCase,
    private val nativeEventTracker: NativeEventTracker,
    @FeedUnitId private val feedUnitId: String?,
    buzzAdBenefitCore: BuzzAdBenefitCore,
) {
    // A PublishSubject does not replay, so amounts emitted before the view subscribes are lost.
    private val baseRewardAmountSubject = PublishSubject.create<Int>()
    val baseRewardAmount: PublishSubject<Int>
        get() = baseRewardAmountSubject

    private val disposables = CompositeDisposable()
    private val userProfile: UserProfile = buzzAdBenefitCore.userProfile

    private fun loadBaseRewardAmount(): Single<Int> {
        // The fetch needs both a feed unit id and a registered user; otherwise an error Single is
        // returned, which updateBaseRewardAmount turns into 0.
        return if (feedUnitId != null && isUserRegistered(userProfile)) {
            baseRewardUseCase
                .fetchFeedBaseReward(
                    userProfile.userId,
                    userProfile.adId,
                    userProfile.userDeviceId,
                    feedUnitId,
                )
                .map { baseReward -> baseReward.amount }
        } else {
            Single.error(Throwable("Cannot fetch base reward amount"))
        }
    }

    private fun isUserRegistered(userProfile: UserProfile?): Boolean {
        // Registered means the profile is non-null, both userId and adId are non-null, and
        // isNotRegistered is false; a null profile yields false.
        return userProfile?.let { !(it.userId == null || it.adId == null || it.isNotRegistered) } ?: false
    }

    fun canUseNativeToFeedOverlay(nativeAd: NativeAd?): Boolean {
        return nativeToFeedOverlayUseCase.canUseNativeToFeedOverlay(nativeAd)
    }

    fun clear() {
        disposables.clear()
    }

    fun trackClickEvent(isBaseRewardUIVisible: Boolean) {
        // The flag is sent under the WITH_BASE_REWARD attribute key, the same key used for show
        // events.
        nativeEventTracker.trackEvent(
            NativeEventTracker.EventType.NATIVE_TO_FEED_OVERLAY_CLICK,
            NativeEventTracker.EventName.FEED_ENTRY,
            mapOf(NativeEventTracker.EventAttributeKey.WITH_BASE_REWARD.toString() to isBaseRewardUIVisible),
        )
    }

    fun trackShowEvent(isBaseRewardUIVisible: Boolean) {
        nativeEventTracker.trackEvent(
            NativeEventTracker.EventType.NATIVE_TO_FEED_OVERLAY_SHOW,
            NativeEventTracker.EventName.FEED_ENTRY,
            mapOf(NativeEventTracker.EventAttributeKey.WITH_BASE_REWARD.toString() to isBaseRewardUIVisible),
        )
    }

    fun updateBaseRewardAmount() {
        // Each call adds a new subscription; the result is delivered on the main thread, where the
        // view updates its widgets.
        loadBaseRewardAmount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { baseRewardAmountSubject.onNext(it) },
                { throwable ->
                    BuzzLog.d(TAG, throwable)
                    // Let Native Overlay UI handle the case where the amount is 0.
                    baseRewardAmountSubject.onNext(0)
                },
            )
            .addTo(disposables)
    }

    fun updateLastShownTimestamp() {
        nativeToFeedOverlayUseCase.updateLastShownTimestamp()
    }

    companion object {
        private const val TAG: String = "NativeToFeedOverlayViewModel"
    }
}
