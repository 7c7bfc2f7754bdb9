// Stand-in for the ad SDK's feed banner callbacks (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.presentation.feed.banner

interface FeedBannerAdEventListener {
    fun onAdLoadFailed(throwable: Throwable)
    fun onAdLoaded()
    fun onImpressed()
    fun onClicked()
}
