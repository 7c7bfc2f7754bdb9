/*
 * Abstract base for feed tab pages: subclasses supply setup through init and react to
 * scroll-listener, app-bar-offset and refresh calls. It also acts as a native ad event listener,
 * forwarding each of its five events to one optional delegate set through
 * setOnNativeAdEventListener. Until a delegate is set, these events are dropped.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import io.reactivex.subjects.PublishSubject

abstract class FeedTabFragment :
    Fragment(),
    NativeAdView.OnNativeAdEventListener {
    companion object {
        const val CONTAINER_TAG = "com.zenvitec.buzzad.benefit.presentation.feed.tab.CONTAINER_TAG"
    }
    enum class Tab {
        HOME,
        AD,
        SHOPPING,
    }

    /**
     * A PublishSubject replays nothing, so a subscriber sees only tab values emitted after it
     * subscribes.
     */
    val tabChangeSubject = PublishSubject.create<Tab>()
    abstract fun init(
        feedConfig: FeedConfig?,
        feedScrollListener: FeedFragment.FeedScrollListener?,
        feedViewModelFactory: FeedViewModelFactory,
    )
    abstract fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener)
    abstract fun notifyAppBarOffsetChanged()
    abstract fun refresh()
    var sessionId: String? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A single slot: each call to setOnNativeAdEventListener replaces the previous delegate.
     */
    private var eventListener: NativeAdView.OnNativeAdEventListener? = null

    override fun onClicked(
        view: NativeAdView,
        nativeAd: NativeAd,
    ) {
        eventListener?.onClicked(view, nativeAd)
    }

    override fun onImpressed(
        view: NativeAdView,
        nativeAd: NativeAd,
    ) {
        eventListener?.onImpressed(view, nativeAd)
    }

    override fun onParticipated(
        view: NativeAdView,
        nativeAd: NativeAd,
    ) {
        eventListener?.onParticipated(view, nativeAd)
    }

    override fun onRewardRequested(
        view: NativeAdView,
        nativeAd: NativeAd,
    ) {
        eventListener?.onRewardRequested(view, nativeAd)
    }

    override fun onRewarded(
        view: NativeAdView,
        nativeAd: NativeAd,
        nativeAdRewardResult: RewardResult?,
    ) {
        // The reward result may be null and is passed on unchanged.
        eventListener?.onRewarded(view, nativeAd, nativeAdRewardResult)
    }

    fun setOnNativeAdEventListener(listener: NativeAdView.OnNativeAdEventListener) {
        eventListener = listener
    }
}
