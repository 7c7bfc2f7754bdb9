/*
 * Shows an ad rendered by an external SDK inside the interstitial bottom sheet. onCreate dismisses
 * the sheet when the view model holds no SDK ad. onViewCreated observes the renderer and ad pair,
 * builds a CampaignInteractor, maps the sheet's views into an AdnViewBinder and lets the renderer
 * fill them. Clicks reported by the SDK send the ad's click beacons, and impressions are sent only
 * when the fragment was not restored from saved state.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkAdClickListener
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaView

class FeedSdkAdBottomSheetDialog : FeedInterstitialAdBottomSheetDialog() {
    private fun bindSdkAd(sdkRenderer: SdkRenderer, ad: Ad, interactor: CampaignInteractor) {
        // The three required views (media container holder, description text, media container) go
        // to the builder constructor, and the optional ones are attached through setters.
        val sdkViewBinder = AdnViewBinder.Builder(
            requireView().findViewById(R.id.mediaViewContainerHolder),
            requireView().findViewById(R.id.descriptionTextView),
            requireView().findViewById(R.id.mediaViewContainer),
        )
            .setProfileIconView(requireView().findViewById(R.id.iconView))
            .setProfileNameTextView(requireView().findViewById(R.id.titleTextView))
            .setCtaView(requireView().findViewById(R.id.ctaView))
            .setSponsoredLayout(requireView().findViewById(R.id.sponsoredLayout))
            .setSdkAdClickListener(
                object : SdkAdClickListener {
                    override fun onAdClicked(view: View) {
                        interactor.callClickBeacons(ad.clickBeacons)
                    }
                },
            )
            .build()
        sdkRenderer.render(sdkViewBinder, BuzzImageLoader(requireContext()))

        // Only the CTA text is shown; the reward image and reward text are cleared because this
        // sheet pays no reward display for SDK ads.
        ad.callToAction?.let { cta ->
            requireView().findViewById<CtaView>(R.id.ctaView).apply {
                setCallToActionText(cta)
                showRewardImage(null)
                setRewardText(null)
            }
        } ?: kotlin.run {
            requireView().findViewById<CtaView>(R.id.ctaView).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.interstitialSdkAd.value ?: run { dismiss() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.interstitialSdkAd.observe(
            viewLifecycleOwner,
            Observer { (sdkRenderer, ad) ->
                val interactor = CampaignInteractor(
                    requireContext(),
                    BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher,
                    null,
                )
                bindSdkAd(sdkRenderer, ad, interactor)

                // savedInstanceState is null only on a fresh creation, so a sheet rebuilt from
                // saved state does not send the impression URLs again.
                if (savedInstanceState == null) {
                    interactor.impress(ad.impressionUrls)
                }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
