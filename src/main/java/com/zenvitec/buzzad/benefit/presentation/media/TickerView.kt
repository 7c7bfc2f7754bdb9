/*
 * Shows an external-auth ticker message for a native ad. bind is the entry point: it injects
 * NativeAdTickerManager from the component for the ad's unit and loads an
 * ExtauthProviderTickerManager from the EXTAUTH_PROVIDER feature config. Only when that manager
 * says the message should show does bind forward clicks to it and pass this view, its text view
 * and the message to nativeAdTickerManager. If no factory is configured, the ticker manager is not
 * replaced, so on a first bind it stays null and nothing is shown.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.VisibleForTesting

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponentProvider
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderTickerManager
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdTickerManager
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.dagger.base.Injection

import javax.inject.Inject

class TickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by injectDependencies, so reading it before bind or injectDependencies throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var nativeAdTickerManager: NativeAdTickerManager

    private val tickerMessageView: TextView
    /**
     * Null until loadTickerManager finds a configured factory.
     */
    private var tickerManager: ExtauthProviderTickerManager? = null

    init {
        inflate(context, R.layout.bz_view_ticker, this)

        tickerMessageView = findViewById(R.id.textTickerMessage)
    }

    private fun loadTickerManager() {
        BuzzAdBenefitBase.getInstance().config
            .getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig::class.java)
            .let { providerConfig ->
                if (providerConfig?.extauthProviderTickerManagerFactory == null) return

                tickerManager = providerConfig.extauthProviderTickerManagerFactory?.getProviderTickerManager(context)
            }
    }

    private fun setUpWithNativeAd(nativeAd: NativeAd) {
        injectDependencies(nativeAd.unitId)

        loadTickerManager()
    }

    /**
     * A missing manager counts as "do not show".
     */
    private fun shouldShowTicker() =
        tickerManager?.shouldShowTickerMessage() ?: false

    private fun registerAdEventListener(nativeAdView: NativeAdView) {
        // Only clicks reach the ticker manager; the other callbacks do nothing.
        nativeAdView.addOnNativeAdEventListener(object : NativeAdView.OnNativeAdEventListener {
            override fun onClicked(nativeAdView: NativeAdView, nativeAd: NativeAd) {
                tickerManager?.onClicked()
            }

            override fun onImpressed(nativeAdView: NativeAdView, nativeAd: NativeAd) {}

            override fun onParticipated(nativeAdView: NativeAdView, nativeAd: NativeAd) {}

            override fun onRewarded(
                nativeAdView: NativeAdView,
                nativeAd: NativeAd,
                nativeAdRewardResult: RewardResult?
            ) {}

            override fun onRewardRequested(nativeAdView: NativeAdView, nativeAd: NativeAd) {}

        })
    }

    fun bind(nativeAdView: NativeAdView, nativeAd: NativeAd) {
        // Must run first, because shouldShowTicker reads the manager loaded here and the next
        // lines use the injected nativeAdTickerManager.
        setUpWithNativeAd(nativeAd)

        if (shouldShowTicker()) {
            registerAdEventListener(nativeAdView)

            nativeAdTickerManager.setTickerView(this, tickerMessageView, getTickerMessage())
        }
    }

    /**
     * Returns an empty string when there is no manager or it has no message.
     */
    fun getTickerMessage(): String = tickerManager?.externalAuthMessage ?: ""

    @VisibleForTesting
    fun injectDependencies(unitId: String) {
        // A missing "BuzzAdBenefit" entry makes the safe cast yield null, which then throws.
        val componentProvider = Injection.providerMap["BuzzAdBenefit"] as NativeComponentProvider?
            ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")
        // The component is chosen per unit id, so ads from different units can receive different
        // ticker managers.
        componentProvider.getNativeComponent(unitId).inject(this)
    }
}
