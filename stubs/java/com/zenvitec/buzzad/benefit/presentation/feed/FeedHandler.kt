// Stand-in for the ad SDK's feed handler (part of the SDK not shipped in this tree), named by the
// feed component: opens the feed screen, and preloads the feed's first page, whose ads come from
// the stand-in ad source (NativeAdLoader) for the feed's unit.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedCommand
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint

class FeedHandler(private val context: Context, val unitId: String) {
    interface FeedPreloadListener {
        fun onPreloaded()
        fun onError(adError: AdError?)
    }

    /** The first native ad of the last preload. */
    var firstNativeAd: NativeAd? = null
        private set

    fun preload(listener: FeedPreloadListener) {
        NativeAdLoader(unitId).loadAds(object : NativeAdLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(nativeAds: Collection<NativeAd>) {
                firstNativeAd = nativeAds.firstOrNull()
                listener.onPreloaded()
            }

            override fun onLoadError(adError: AdError) = listener.onError(adError)
        }, PAGE_SIZE)
    }

    fun startFeedActivity(context: Context, entryPoint: EntryPoint?) {
        NavigateToFeedCommand(unitId).apply { entryPoint?.let { setEntryPoint(it) } }.execute(context)
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}

class FeedViewModelFactory
