/*
 * Decides whether a native ad may lead to the feed overlay, and records when the overlay was
 * shown. The check needs three things. There must be a non-null feed unit id. The repository's
 * minimum interval must have passed since the stored timestamp. The native ad must have been both
 * impressed and clicked, and its creative must be neither VAST nor VIDEO. updateLastShownTimestamp
 * stores the current time, so the next check measures the interval from that moment.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.domain

import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.di.FeedUnitId
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * Native 광고에서 Feed Overlay를 사용할 수 있는지 확인하는 사용 사례입니다.
 */
class NativeToFeedOverlayUseCase @Inject constructor(
    private val nativeToFeedOverlayRepository: NativeToFeedOverlayRepository,
    private val timeService: TimeService,
    @FeedUnitId private val feedUnitId: String?
    ) {

    /**
     * Example: with the interval at 60, an elapsed value of 59 gives false and 60 gives true.
     */
    private fun isMinimumIntervalElapsed(timestamp : Int) : Boolean {
        val elapsedSeconds = timeService.getElapsedTimeFrom(timestamp)
        return elapsedSeconds >= nativeToFeedOverlayRepository.loadMinimumDisplayInterval()
    }

    /**
     * A null creative is ineligible. Any type other than VAST or VIDEO passes.
     */
    private fun Creative?.isCreativeEligible() : Boolean {
        return this != null && !(type == Creative.Type.VAST || type == Creative.Type.VIDEO)
    }

    private fun NativeAd?.isNativeAdEligible() : Boolean {
        return this != null && this.isImpressed && this.isClicked && this.ad.creative.isCreativeEligible()
    }

    fun canUseNativeToFeedOverlay(nativeAd: NativeAd?) : Boolean {
        // All three checks are evaluated before combining them, so the log line always reports
        // each result.
        val isFeedUnitIdEligible = feedUnitId != null
        val lastShownTimestamp = nativeToFeedOverlayRepository.loadLastShownTimestamp()
        val isTimestampEligible = isMinimumIntervalElapsed(lastShownTimestamp)
        val isNativeAdEligible = nativeAd.isNativeAdEligible()

        BuzzLog.d(TAG, "feedUnitId: $feedUnitId isTimestampEligible: $isTimestampEligible isNativeAdEligible:$isNativeAdEligible")

        return isFeedUnitIdEligible && isTimestampEligible && isNativeAdEligible
    }

    fun updateLastShownTimestamp() {
        // Saves the current time in the same Int form that loadLastShownTimestamp reads back.
        nativeToFeedOverlayRepository.saveLastShownTimestamp(timeService.getCurrentTimestamp())
    }

    companion object {
        private const val TAG = "NativeToFeedOverlayUseCase"
    }
}
