// Stand-in for the ad SDK's feed view model (part of the SDK not shipped in this tree), shared by
// the feed screen's parts: the feed's items (ad tab, shopping tab, all), the total reward on offer,
// the banner's placement, the base reward for a user with a session, the toolbar menu's clicks and
// the feed's interstitial ad (from the config's interstitial unit).
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.adnadloader.CreativeSdkRenderer
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager
import com.zenvitec.buzzad.benefit.presentation.feed.config.FeedBannerConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class FeedViewModel(
    private val feedConfig: FeedConfig,
    private val loaderManager: FeedItemLoaderManager,
    private val baseRewardUseCase: BaseRewardUseCase,
    private val authManager: AuthManager,
) : ViewModel() {
    val totalReward = MutableLiveData<Int>()
    val bannerConfig = MutableLiveData(FeedBannerConfig(
        if (feedConfig.bannerUnitId == null) FeedBannerConfig.Placement.NONE else feedConfig.bannerPlacement))
    val receivedBaseReward = MutableLiveData<Int>()
    val bridgePointReceivedBaseReward = MutableLiveData<Int>()
    val optInAndShowPopSuccess = MutableLiveData<Boolean>()
    val interstitialNativeAd = MutableLiveData<NativeAd>()
    val interstitialSdkAd = MutableLiveData<Pair<SdkRenderer, Ad>>()
    val menuClicked = MutableLiveData<MenuType?>()
    var interstitialShown = false
    private var baseRewardRequested = false
    private val disposables = CompositeDisposable()

    init {
        disposables.add(loaderManager.getTotalRewardUseCase(feedConfig).execute()
            .subscribe({ totalReward.value = it }, { BuzzLog.e(TAG, it) }))
        feedConfig.interstitialUnitId?.let { loadInterstitial(it) }
    }

    private fun loadInterstitial(unitId: String) {
        AdsLoader(unitId).loadAds(object : AdsLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(ads: Collection<Ad>) {
                val ad = ads.firstOrNull() ?: return
                val creative = ad.creative
                if (creative is CreativeSdk) interstitialSdkAd.value = Pair(CreativeSdkRenderer(creative), ad)
                else interstitialNativeAd.value = NativeAd.fromAd(ad, unitId)
            }

            override fun onAdsLoadFailed(error: AdError) = BuzzLog.e(TAG, error)
        }, AdRequestConfig.Builder().count(1).build())
    }

    /** Once per feed, for a user with a session; the amount is the notice's. */
    fun requestBaseRewardIfAvailable() {
        if (baseRewardRequested || !authManager.hasSession()) return
        baseRewardRequested = true
        val profile = authManager.userProfile
        disposables.add(baseRewardUseCase.fetchFeedBaseReward(profile.userId, profile.adId, profile.userDeviceId, feedConfig.unitId)
            .subscribe({ receivedBaseReward.postValue(it.amount) }, { BuzzLog.e(TAG, it) }))
    }

    fun isHomeTabEnabled() = feedConfig.isHomeTabEnabled

    private val cached get() = loaderManager.getFeedItemRepository(feedConfig).cachedItems.orEmpty()

    fun hasFeedItems() = cached.any { it !is FeedListItem.CpsAd }

    fun hasCpsAds() = cached.any { it is FeedListItem.CpsAd }

    fun onMenuClicked(menuType: MenuType) {
        menuClicked.value = menuType
    }

    fun loadFeedItems(refresh: Boolean): Single<List<FeedListItem>> = loaderManager.getFeedListItemLoader(feedConfig).load(refresh)

    fun loadCpsItems(refresh: Boolean): Single<List<FeedListItem>> = loaderManager.getFeedCpsListItemLoader(feedConfig).load(refresh)

    fun loadAllItems(refresh: Boolean): Single<List<FeedListItem>> = loaderManager.getFeedItemRepository(feedConfig).load(refresh)

    override fun onCleared() = disposables.dispose()

    private companion object {
        const val TAG = "FeedViewModel"
    }
}
