/*
 * Binds a third-party SDK ad, drawn by an `SdkRenderer`, into a native ad view placed inside each
 * holder's FrameLayout. `getItemCount` returns 0 and the standard bind is empty, so a caller must
 * create holders itself and call the three-argument `onBindViewHolder`. Each bind inflates a new
 * ad view, maps its sub-views into a binder, renders and wires the CTA. A null renderer collapses
 * the holder. `sessionId` and `launcher` are copied into the new view at bind time, so set them
 * before binding.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkAdClickListener
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

class SdkAdsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Left empty because binding needs a renderer and a `NativeAd`, which this signature cannot
     * supply.
     */
    @Deprecated(message = "SDK Ads Adapter requires Ad info")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    var sessionId: String? = null
    var launcher: Launcher? = null

    /**
     * Hidden means GONE with zero size; shown means full width and content height. The view must
     * already have layout params, as an inflated item view does.
     */
    private fun setViewVisible(view: View, visible: Boolean) {
        val layoutParams = view.layoutParams

        if (visible) {
            view.visibility = View.VISIBLE
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            view.visibility = View.GONE
            layoutParams.width = 0
            layoutParams.height = 0
        }

        view.layoutParams = layoutParams
    }

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, sdkRenderer: SdkRenderer?, nativeAd: NativeAd) {
        // The holder's item view must be a FrameLayout, or this cast throws.
        val adnFrameLayout: FrameLayout = holder.itemView as FrameLayout
        if (sdkRenderer != null) {
            // Inflated unattached, then added after `removeAllViews`, so rebinding a holder
            // replaces its previous ad view instead of stacking views.
            val nativeAdView =
                LayoutInflater.from(adnFrameLayout.context).inflate(
                    com.zenvitec.buzzad.benefit.presentation.feed.R.layout.bz_view_feed_ad,
                    adnFrameLayout,
                    false
                ) as NativeAdView
            nativeAdView.setSessionId(sessionId)
            nativeAdView.setLauncher(launcher)
            adnFrameLayout.removeAllViews()
            adnFrameLayout.addView(nativeAdView)

            // The container, description and media views are required; the rest are optional
            // setters. SDK clicks are forwarded so the native ad view handles them.
            val adnBinder =
                AdnViewBinder.Builder(nativeAdView.findViewById(R.id.nativeAdContainerView),
                    nativeAdView.findViewById(R.id.textDescription),
                    nativeAdView.findViewById(R.id.mediaView))
                    .setProfileIconView(nativeAdView.findViewById(R.id.imageIcon))
                    .setProfileNameTextView(nativeAdView.findViewById(R.id.textTitle))
                    .setCtaView(nativeAdView.findViewById(R.id.ctaView))
                    .setSponsoredLayout(nativeAdView.findViewById(R.id.sponsoredLayout))
                    .setSdkAdClickListener(object : SdkAdClickListener {
                        override fun onAdClicked(view: View) {
                            nativeAdView.onSdkAdClicked()
                        }

                    })
                    .build()

            // The renderer fills the bound views, loading images through the given loader.
            sdkRenderer.render(adnBinder, BuzzImageLoader(nativeAdView.context))
            val ctaView: CtaView = nativeAdView.findViewById(R.id.ctaView)
            val ctaPresenter = CtaPresenter(ctaView)
            // Bound after rendering; it is bound again on click and participation so the CTA
            // reflects the ad's updated state.
            ctaPresenter.bind(nativeAd)

            val builtInMediaView: MediaView = nativeAdView.findViewById(R.id.mediaView)
            nativeAdView.setMediaView(builtInMediaView)
            nativeAdView.setNativeAd(nativeAd)

            // Added to the freshly inflated view, so listeners do not pile up across rebinds.
            nativeAdView.addOnNativeAdEventListener(object: NativeAdView.OnNativeAdEventListener {
                override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {

                }

                override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {
                    ctaPresenter.bind(nativeAd)
                }

                override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
                    ctaPresenter.bind(nativeAd)
                }

                override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {

                }

                override fun onRewarded(
                    view: NativeAdView,
                    nativeAd: NativeAd,
                    result: RewardResult?
                ) {

                }
            })
            setViewVisible(adnFrameLayout, true)
        } else {
            // With no renderer, the slot takes no space in the list.
            setViewVisible(adnFrameLayout, false)
        }
    }

    override fun getItemCount(): Int {
        // The RecyclerView never asks for items on its own; the caller drives creation and
        // binding.
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bzv_view_feed_sdk_ad_container, parent, false)
        // An anonymous holder is enough because binding reads only `itemView`.
        return object : RecyclerView.ViewHolder(view) {}
    }
}
