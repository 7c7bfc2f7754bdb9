/*
 * Wraps the two async steps of showing a feed banner in RxJava Singles. The first fetches one SDK
 * banner ad record for a unit, and the second creates the network SDK provider named by that ad's
 * creative. Each callback checks the emitter for disposal before emitting, so results that arrive
 * after the subscriber has gone are dropped. The presenter chains the two steps and feeds the ad
 * from the first into the second.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.banner

import android.content.Context

import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.adnadloader.SdkBannerProviderFactory
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeBannerSdk

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

internal object FeedBannerAdLoader {

    /**
     * Asks for exactly one ad, restricted to SDK banners, which is why the loaded listener only
     * looks at the first element.
     */
    private fun buildRequestConfig() : AdRequestConfig {
        return AdRequestConfig.Builder()
            .count(1)
            .supportedTypes(listOf(AdType.SDK_BANNER))
            .build()
    }

    fun loadBannerAd(unitId: String): Single<Ad> {
        return Single.create { emitter ->
            AdsLoader(unitId).loadAds(object : AdsLoader.OnAdsLoadedListener {
                override fun onAdsLoaded(ads: Collection<Ad>) {
                    if (emitter.isDisposed) {
                        return
                    }
                    // An empty collection is reported as an error rather than an empty success,
                    // since a Single must emit either a value or an error.
                    val ad = ads.firstOrNull()
                    if (ad == null) {
                        emitter.onError(IllegalStateException("No banner ad loaded"))
                    } else {
                        emitter.onSuccess(ad)
                    }
                }

                override fun onAdsLoadFailed(error: AdError) {
                    if (!emitter.isDisposed) {
                        emitter.onError(error)
                    }
                }
            }, buildRequestConfig())
        }
    }

    fun loadBannerProvider(context: Context, ad: Ad): Single<SdkBannerProvider> {
        return Single.create(BannerProviderSource(ad, context))
    }

    internal class BannerProviderSource(private val ad: Ad, private val context: Context) :
        SingleOnSubscribe<SdkBannerProvider> {
        override fun subscribe(emitter: SingleEmitter<SdkBannerProvider>) {
            // The cast throws ClassCastException if the creative is any other type, and
            // Single.create turns an exception thrown inside subscribe into an onError.
            val creative = ad.creative as CreativeBannerSdk
            // Registering the inner subscription as this emitter's disposable means that disposing
            // the outer Single also cancels the provider creation.
            emitter.setDisposable(SdkBannerProviderFactory().create(
                context,
                AdnAdLoadData.Builder(
                    creative.adnNetwork,
                    creative.placementId
                ).build()
            )
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    BannerProviderConsumer(
                        emitter,
                        creative
                    ), BannerProviderErrorConsumer(emitter)
                ))
        }

        internal class BannerProviderConsumer(
            private val emitter: SingleEmitter<SdkBannerProvider>,
            private val creative: CreativeBannerSdk
        ) : Consumer<SdkBannerProvider?> {
            /**
             * A null provider is reported as a missing SDK for the creative's network, so callers
             * handle an absent SDK through the same error path as a failed creation.
             */
            override fun accept(sdkBannerProvider: SdkBannerProvider?) {
                if (emitter.isDisposed) {
                    return
                }
                if (sdkBannerProvider == null) {
                    emitter.onError(IllegalStateException("Missing SDK: " + creative.adnNetwork))
                } else {
                    emitter.onSuccess(sdkBannerProvider)
                }
            }

        }

        internal class BannerProviderErrorConsumer(
            private val emitter: SingleEmitter<SdkBannerProvider>
        ) : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                if (!emitter.isDisposed) {
                    emitter.onError(throwable)
                }
            }
        }
    }
}
