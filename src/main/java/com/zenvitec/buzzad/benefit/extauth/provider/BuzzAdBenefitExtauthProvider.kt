/*
 * Exposes static entry points for creating an external-auth provider manager and for wiring it to
 * native ad events. The manager returned by createExtauthProviderManager is meant to be passed to
 * addExtauthNativeAdOnEventListener. The listener that method registers forwards clicks and
 * participations to requestPointHistoryMessage, together with the ad and a root view.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

object BuzzAdBenefitExtauthProvider {

    @JvmStatic
    fun addExtauthNativeAdOnEventListener(extauthProviderManager: ExtauthProviderManager, nativeAdView: NativeAdView) {
        // The ad view itself doubles as the root view that requestPointHistoryMessage receives.
        addExtauthNativeAdOnEventListener(extauthProviderManager, nativeAdView, nativeAdView)
    }

    @JvmStatic
    fun createExtauthProviderManager(context: Context, lifecycle: Lifecycle): ExtauthProviderManager {
        // Each call builds a fresh manager through the factory, and that manager injects its own
        // dependencies.
        return ExternalAuthProviderManagerFactory().getProviderManager(context, lifecycle)
    }

    @JvmStatic
    fun addExtauthNativeAdOnEventListener(extauthProviderManager: ExtauthProviderManager, rootView: View, nativeAdView: NativeAdView) {
        nativeAdView.addOnNativeAdEventListener(object : NativeAdView.OnNativeAdEventListener {
            override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {
            }

            override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {
            }

            override fun onRewarded(view: NativeAdView, nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
            }

            override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {
                // Clicks on ads that are not action type are ignored here, while participation
                // below requests the message for every ad.
                if (nativeAd.ad.isActionType) {
                    extauthProviderManager.requestPointHistoryMessage(rootView, nativeAd.ad)
                }
            }

            override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
                extauthProviderManager.requestPointHistoryMessage(rootView, nativeAd.ad)
            }
        })
    }
}
