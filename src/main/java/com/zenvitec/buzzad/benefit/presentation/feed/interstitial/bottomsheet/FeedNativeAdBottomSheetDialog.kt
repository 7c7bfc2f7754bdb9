/*
 * Shows one native ad inside the interstitial bottom sheet. onCreate builds an optional extauth
 * provider manager from feature config and dismisses the sheet when the view model holds no native
 * ad. onViewCreated observes that ad and calls bindNativeAd on each emission, which fills the
 * media, text, icon, ticker, clickable views and CTA before handing the ad to NativeAdView.
 * setUpCtaPresenter makes a new CtaPresenter per bind but registers the event listener only once
 * per NativeAdView instance, and onDestroyView clears that state so a recreated view gets its own
 * listener.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.media.TickerView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

class FeedNativeAdBottomSheetDialog : FeedInterstitialAdBottomSheetDialog() {
    private var rootView: View? = null
    private var extauthProviderManager: ExtauthProviderManager? = null
    private var currentCtaPresenter: CtaPresenter? = null
    private var listenedNativeAdView: NativeAdView? = null

    private fun bindNativeAd(nativeAd: NativeAd) {
        val ad = nativeAd.ad
        // The non-null assertion throws if the fragment is not attached to a context when an
        // emission arrives.
        val context = this.context!!
        val mediaView = MediaView(context).apply {
            setCreative(ad.creative)
        }
        // The container is emptied before adding, so repeated emissions replace the previous
        // MediaView instead of stacking them.
        requireView().findViewById<FrameLayout>(R.id.mediaViewContainer).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.mediaViewContainer).addView(mediaView)
        requireView().findViewById<TextView>(R.id.titleTextView).text = ad.title
        requireView().findViewById<TextView>(R.id.descriptionTextView).text = ad.description
        BuzzImageLoader(mediaView.context).displayImage(ad.iconUrl, requireView().findViewById<ImageView>(R.id.iconView))
        requireView().findViewById<TickerView>(R.id.tickerView).bind(requireView().findViewById<NativeAdView>(R.id.nativeAdView), nativeAd)
        requireView().findViewById<NativeAdView>(R.id.nativeAdView).setMediaView(mediaView)
        requireView().findViewById<NativeAdView>(R.id.nativeAdView).setClickableViews(
            listOf(
                mediaView,
                requireView().findViewById<TextView>(R.id.titleTextView),
                requireView().findViewById<TextView>(R.id.descriptionTextView),
                requireView().findViewById<ImageView>(R.id.iconView),
                requireView().findViewById<CtaView>(R.id.ctaView),
            )
        )

        // With no call to action the CTA view is hidden and no presenter or event listener is set
        // up for this bind, though the CTA view stays in the clickable list above.
        if (ad.callToAction == null) {
            requireView().findViewById<CtaView>(R.id.ctaView).visibility = View.GONE
        } else {
            setUpCtaPresenter(nativeAd)
        }
        // The ad is handed over last, after the media view and clickable views are in place on the
        // NativeAdView.
        requireView().findViewById<NativeAdView>(R.id.nativeAdView).setNativeAd(nativeAd)
    }

    private fun setUpCtaPresenter(nativeAd: NativeAd) {
        // A fresh presenter is made on every bind and stored in currentCtaPresenter, which the
        // already registered listener reads.
        val ctaPresenter = CtaPresenter(requireView().findViewById(R.id.ctaView))
        ctaPresenter.bind(nativeAd)
        currentCtaPresenter = ctaPresenter
        val nativeAdView = requireView().findViewById<NativeAdView>(R.id.nativeAdView)
        // One listener per view; later binds only swap the presenter it uses.
        if (listenedNativeAdView === nativeAdView) return
        listenedNativeAdView = nativeAdView
        nativeAdView.addOnNativeAdEventListener(
            object : NativeAdView.OnNativeAdEventListener {
                override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {
                    // The presenter is read when the event fires, not when the listener was added,
                    // so it is always the latest bind's; after onDestroyView it is null and the
                    // rebind is skipped.
                    currentCtaPresenter?.bind(nativeAd)
                    // A click asks for the point history message only for action-type ads, while a
                    // participation always asks for it.
                    if (nativeAd.ad.isActionType) {
                        requestExtAuthPointHistorySnackBar(nativeAd)
                    }
                }

                /**
                 * Called when a participation action is completed.
                 */
                override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
                    currentCtaPresenter?.bind(nativeAd)
                    requestExtAuthPointHistorySnackBar(nativeAd)
                }

                override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {}

                override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {}

                override fun onRewarded(
                    view: NativeAdView,
                    nativeAd: NativeAd,
                    nativeAdRewardResult: RewardResult?,
                ) {
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val providerConfig = BuzzAdBenefitBase.getInstance()
            .config.getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig::class.java)
        val providerManagerFactory = providerConfig?.extauthProviderManagerFactory
        // A manager exists only when both the feature config and its factory are present;
        // otherwise point history messages are never requested.
        extauthProviderManager = if (providerConfig != null && providerManagerFactory != null) {
            providerManagerFactory.getProviderManager(requireContext(), lifecycle)
        } else {
            null
        }
        // With no ad in the view model at creation there is nothing to show, so the sheet
        // dismisses itself.
        viewModel.interstitialNativeAd.value ?: run { dismiss() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The root view is kept as the anchor passed to requestPointHistoryMessage.
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.interstitialNativeAd.observe(
            viewLifecycleOwner,
            Observer {
                bindNativeAd(it)
            }
        )
    }

    fun requestExtAuthPointHistorySnackBar(nativeAd: NativeAd) {
        // Nothing is shown when the root view or the provider manager is null.
        rootView?.let { view ->
            extauthProviderManager?.requestPointHistoryMessage(view, nativeAd.ad)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing listenedNativeAdView lets setUpCtaPresenter register a listener again on the
        // NativeAdView of a recreated view.
        currentCtaPresenter = null
        listenedNativeAdView = null
    }
}
