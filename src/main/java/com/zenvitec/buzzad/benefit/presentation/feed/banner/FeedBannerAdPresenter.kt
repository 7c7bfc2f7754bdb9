/*
 * Drives one banner slot. It fetches an ad in the background, creates or reuses the SDK banner
 * provider, binds that provider through a binder the view builds, and routes click, impression and
 * failure events to the caller's listener and to the campaign beacons. The provider is cached
 * after its first successful creation and returned by later loads whatever ad they fetched. Every
 * subscription goes into one composite, so destroy cancels them together with tearing down the
 * provider and the impression tracker.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.banner

import android.annotation.SuppressLint
import android.view.View

import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.lib.BuzzLog

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

internal class FeedBannerAdPresenter(private val view: FeedBannerAdContract.View) :
    FeedBannerAdContract.Presenter {

    private var impressionTracker: ImpressionTracker? = null
    private var bannerProvider: SdkBannerProvider? = null
    private var campaignInteractor: CampaignInteractor? = null
    private val disposables = CompositeDisposable()

    /**
     * Returns the cached provider at once when there is one; otherwise it creates a provider and
     * stores it in doOnSuccess, so later loads skip creation.
     */
    private fun getOrLoadBannerProvider(ad: Ad): Single<SdkBannerProvider> {
        bannerProvider?.let {
            return Single.just(it)
        }
        return FeedBannerAdLoader.loadBannerProvider(view.getContext(), ad)
            .doOnSuccess { bannerProvider = it }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun loadBannerAd(unitId: String): Single<Ad> {
        return FeedBannerAdLoader.loadBannerAd(unitId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun bindBannerProvider(
        ad: Ad,
        bannerProvider: SdkBannerProvider,
        listener: FeedBannerAdEventListener?
    ) {
        bannerProvider.bind(view.getContext(), view.getBannerViewBinder(object : SdkBannerProvider.BannerAdEventListener {
            override fun onAdClicked() {
                campaignInteractor?.callClickBeacons(ad.clickBeacons)
                listener?.onClicked()
            }

            override fun onAdFailed(throwable: Throwable) {
                BuzzLog.e(TAG, "Banner Load Failed", throwable)
                listener?.onAdLoadFailed(throwable)
            }

            override fun onAdLoaded() {
                BuzzLog.d(TAG, "Banner Loaded")
                // Destroying the previous tracker keeps two trackers from reporting impressions on
                // the same view after a reload.
                impressionTracker?.destroy()
                impressionTracker = ImpressionTracker(
                    view.getView(),
                    0.5f,
                    object : ImpressionTracker.OnImpressListener {
                        override fun onImpress(view: View) {
                            // The isImpressed check makes the impression beacons and callback fire
                            // at most once per ad object, even if the tracker reports again.
                            if (!ad.isImpressed) {
                                ad.markAsImpressed()
                                campaignInteractor?.impress(ad.impressionUrls)
                                listener?.onImpressed()
                            }
                        }
                    }
                )
                listener?.onAdLoaded()
            }

        }))
    }

    private fun initCampaignInteractor(unitId: String, sessionId: String?) {
        // A launcher from the unit's FeedConfig wins, and the global launcher is used when there
        // is no such config or it has no launcher.
        val feedUnitConfig = BuzzAdBenefitBase.instance.config.getUnitConfig(unitId, FeedConfig::class.java)
        campaignInteractor = CampaignInteractor(
            view.getContext(),
            sessionId,
            BuzzAdBenefitBase.instance.core.campaignEventDispatcher,
            feedUnitConfig?.launcher ?: BuzzAdBenefitBase.instance.launcher
        )
    }

    override fun destroy() {
        // clear disposes pending loads but keeps the composite usable, so later add calls are
        // still accepted.
        disposables.clear()
        bannerProvider?.onDestroy()
        impressionTracker?.destroy()
    }

    @SuppressLint("CheckResult")
    override fun load(unitId: String, sessionId: String?, listener: FeedBannerAdEventListener?) {
        // The interactor is rebuilt on every load, and the event callbacks read the field when
        // they fire, so they use the latest interactor.
        initCampaignInteractor(unitId, sessionId)
        // The provider subscription is nested in the ad's success handler because it needs the ad,
        // and it joins the same composite so destroy cancels either stage.
        disposables.add(loadBannerAd(unitId).subscribe(
            { ad ->
                disposables.add(getOrLoadBannerProvider(ad).subscribe(
                    { bannerProvider ->
                        bindBannerProvider(ad, bannerProvider, listener)
                    },
                    { throwable ->
                        BuzzLog.e(TAG, "", throwable)
                        listener?.onAdLoadFailed(throwable)
                    }
                ))
            },
            LoadErrorConsumer(listener)
        ))
    }

    override fun pause() {
        bannerProvider?.onPause()
    }

    override fun resume() {
        bannerProvider?.onResume()
    }

    /**
     * Handles failure of the ad-fetching stage, while provider-creation failures go through the
     * inline handler, which logs and notifies the same way.
     */
    private class LoadErrorConsumer(private val listener: FeedBannerAdEventListener?) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            BuzzLog.e(TAG, "", throwable)
            listener?.onAdLoadFailed(throwable)
        }
    }

    companion object {
        private const val TAG = "FeedBannerAdPresenter"
    }
}
