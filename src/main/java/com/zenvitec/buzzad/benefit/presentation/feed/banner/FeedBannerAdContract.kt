/*
 * Splits the feed banner into a view that supplies its context, its root and a fresh binder, and a
 * presenter that loads, pauses, resumes and destroys the banner.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.banner

import android.content.Context

import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.SdkBannerProvider

interface FeedBannerAdContract {

    interface View {
        fun getContext(): Context
        fun getView(): android.view.View
        /**
         * The presenter calls this each time it binds a provider, handing over the listener for
         * click, failure and loaded events.
         */
        fun getBannerViewBinder(eventListener: SdkBannerProvider.BannerAdEventListener): AdnBannerViewBinder
    }

    interface Presenter {
        fun load(unitId: String, sessionId: String?, feedBannerAdEventListener: FeedBannerAdEventListener? = null)
        fun pause()
        fun destroy()
        fun resume()
    }
}
