// Stand-ins for the ad SDK's feed interstitial contract and presenter (part of the SDK not shipped
// in this tree): one ad of the interstitial unit from the ad loader, shown as an ad network's ad
// (SDK creative) or a native ad, or the error state when none comes. The dialog can't be closed
// while the ad is loading. A network ad's tap fires its click beacons (the network lands it).
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import android.content.Context
import com.zenvitec.adnadloader.CreativeSdkRenderer
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

interface FeedInterstitialContract {
    interface View {
        fun showLoading()
        fun hideLoading()
        fun showError()
        fun showAd(sdkRenderer: SdkRenderer, ad: Ad)
        fun showAd(nativeAd: NativeAd)
        fun getInterstitialView(): android.view.View
        fun getInterstitialContext(): Context
    }
}

class FeedInterstitialPresenter(private val view: FeedInterstitialContract.View) {
    private var unitId: String? = null
    private var launcher: Launcher? = null
    private var loading = false
    private var destroyed = false

    fun init(unitId: String, launcher: Launcher) {
        this.unitId = unitId
        this.launcher = launcher
    }

    fun isInitialized() = unitId != null

    fun load() {
        val unit = unitId ?: return
        loading = true
        view.showLoading()
        AdsLoader(unit).loadAds(object : AdsLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(ads: Collection<Ad>) {
                loading = false
                if (destroyed) return
                val ad = ads.firstOrNull()
                val creative = ad?.creative
                when {
                    ad == null -> view.showError()
                    creative is CreativeSdk -> view.showAd(CreativeSdkRenderer(creative), ad)
                    else -> view.showAd(NativeAd.fromAd(ad, unit))
                }
            }

            override fun onAdsLoadFailed(error: AdError) {
                loading = false
                if (!destroyed) view.showError()
            }
        }, AdRequestConfig.Builder().count(1).build())
    }

    fun canCloseDialog() = isInitialized() && !loading

    fun onClicked(ad: Ad) {
        CampaignInteractor(view.getInterstitialContext(), BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher, launcher)
            .callClickBeacons(ad.clickBeacons)
    }

    fun onDestroy() {
        destroyed = true
    }
}
