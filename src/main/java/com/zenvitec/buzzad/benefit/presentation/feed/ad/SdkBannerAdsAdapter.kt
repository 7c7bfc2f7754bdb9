/*
 * Shows ad-network banners inside feed rows that start collapsed, appear only once the banner
 * loads, and collapse again on failure. The caller drives each row through the four-argument
 * onBindViewHolder, passing the ad and its banner provider. The ViewHolder inflates the banner
 * layout, binds the provider through an AdnBannerViewBinder, and reacts to load, failure and click
 * events. A loaded banner fades in, gets an impression tracker that reports the ad once, and
 * forwards clicks to a CampaignInteractor. clear() pauses and drops the provider, empties the
 * media container and releases the tracker and interactor; rebinding and recycling both call it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

import io.reactivex.disposables.CompositeDisposable

/**
 * Reports no items, so RecyclerView never binds rows by position; rows get their content only when
 * the caller uses the four-argument onBindViewHolder.
 */
class SdkBannerAdsAdapter : RecyclerView.Adapter<SdkBannerAdsAdapter.ViewHolder>() {
    var sessionId: String? = null
    var launcher: Launcher? = null

    private val disposables = CompositeDisposable()

    /**
     * Collapses the row and releases its banner state; used when there is no provider to show.
     */
    private fun resetHolder(holder: ViewHolder) {
        holder.hideItemView()
        holder.clear()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        disposables.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Copies the adapter's session and launcher into the holder before binding, so the holder's
     * interactor is built with current values. With a null provider the row is collapsed and the
     * listener gets onError straight away.
     */
    fun onBindViewHolder(
        holder: ViewHolder,
        nativeAd: NativeAd,
        bannerProvider: SdkBannerProvider?,
        listener: SdkBannerRequestListener?
    ) {
        holder.sessionId = sessionId
        holder.launcher = launcher
        bannerProvider?.let {
            holder.bindBannerView(nativeAd, it, listener)
        } ?: run {
            resetHolder(holder)
            listener?.onError()
        }
    }

    override fun getItemCount(): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    /**
     * Left empty because content is supplied through the four-argument overload, not by position.
     */
    override fun onBindViewHolder(holder: SdkBannerAdsAdapter.ViewHolder, position: Int) {
        // no-op
    }

    /**
     * Pauses the provider and destroys the impression tracker so a recycled holder keeps nothing
     * from its previous banner.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.clear()
        super.onViewRecycled(holder)
    }

    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var bannerProvider: SdkBannerProvider? = null
        private var impressionTracker: ImpressionTracker? = null
        /**
         * Padding applied on every side while the banner is shown; hideItemView sets it to zero.
         */
        private val margin: Int
        var launcher: Launcher? = null
        var sessionId: String? = null
        private var interactor: CampaignInteractor? = null

        /**
         * Wires the inflated banner's title, body, icon, call-to-action and media container into
         * the binder, so the provider can fill those views and report events to the listener.
         */
        private fun createBannerBinder(
            bannerContainer: FrameLayout,
            listener: SdkBannerProvider.BannerAdEventListener
        ): AdnBannerViewBinder {
            return AdnBannerViewBinder.Builder(
                bannerContainer,
                bannerContainer.findViewById<View>(R.id.mediaViewContainer) as ViewGroup
            )
                .setTitleTextView(bannerContainer.findViewById<TextView>(R.id.textTitle))
                .setBodyTextView(bannerContainer.findViewById<TextView>(R.id.textDescription))
                .setIconView(bannerContainer.findViewById<ImageView>(R.id.imageIcon))
                .setCtaView(bannerContainer.findViewById<TextView>(R.id.ctaTextView))
                .setBannerAdEventListener(listener)
                .build()
        }

        /**
         * Runs only after onAdLoaded: it expands the row, plays the short fade-in, then resumes
         * the provider, which clear() pauses.
         */
        private fun fadeInBanner() {
            showItemView()

            val context = itemView.context
            val anim =
                AnimationUtils.loadAnimation(context, R.anim.zenvitec_fade_in_short)
            (itemView as FrameLayout).startAnimation(anim)
            bannerProvider?.onResume()
        }

        /**
         * Rebuilt on each bind so it uses the current sessionId and launcher; when no launcher was
         * set, the global launcher is used.
         */
        private fun createInteractor() {
            val context = itemView.context
            val campaignEventDispatcher = BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher
            val launcher = launcher ?: BuzzAdBenefitBase.getInstance().launcher
            interactor = CampaignInteractor(context, sessionId, campaignEventDispatcher, launcher)
        }

        /**
         * Undoes hideItemView: wrap-content height, margins restored, visible.
         */
        private fun showItemView() {
            val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.setMargins(margin, margin, margin, margin)
            itemView.layoutParams = layoutParams

            itemView.visibility = View.VISIBLE
        }

        /**
         * The row stays hidden until the provider reports a result, so a banner that never loads
         * takes no space.
         */
        fun bindBannerView(
            nativeAd: NativeAd,
            bannerProvider: SdkBannerProvider,
            listener: SdkBannerRequestListener?
        ) {
            val container = itemView as FrameLayout
            // Runs before removeAllViews so the old media container can still be found and
            // emptied, and before createInteractor because clear() nulls the interactor.
            clear()
            container.removeAllViews()
            val bannerView = LayoutInflater.from(container.context)
                .inflate(R.layout.bz_view_feed_adn_banner, container)

            createInteractor()

            hideItemView()

            this.bannerProvider = bannerProvider
            val adEventListener = object : SdkBannerProvider.BannerAdEventListener {
                override fun onAdLoaded() {
                    // Tracking starts only once the banner has loaded; clear() destroys the
                    // tracker.
                    impressionTracker = ImpressionTracker(
                        itemView,
                        0.5f,
                        object : ImpressionTracker.OnImpressListener {
                            override fun onImpress(impressedView: View) {
                                // The flag on the NativeAd means impression URLs are sent once per
                                // ad, even if the view is shown again or the ad is bound again.
                                if (!nativeAd.isImpressed) {
                                    nativeAd.markAsImpressed()
                                    interactor?.impress(nativeAd.ad.impressionUrls)
                                }
                            }
                        })

                    fadeInBanner()
                    listener?.onSuccess()
                }

                // On failure the row is collapsed and released before the caller hears onError.
                override fun onAdFailed(error: Throwable) {
                    hideItemView()
                    clear()
                    listener?.onError()
                }

                // After clear() the interactor is null, so a click that arrives later sends no
                // beacons.
                override fun onAdClicked() {
                    interactor?.callClickBeacons(nativeAd.ad.clickBeacons)
                }
            }

            bannerProvider.bind(bannerView.context, createBannerBinder(itemView as FrameLayout, adEventListener))
        }

        fun clear() {
            bannerProvider?.onPause()
            bannerProvider = null
            val mediaViewContainer = itemView.findViewById<View>(R.id.mediaViewContainer)
            if (mediaViewContainer is ViewGroup) {
                mediaViewContainer.removeAllViews()
            }
            interactor = null
            impressionTracker?.destroy()
            impressionTracker = null
        }

        /**
         * Zero height and zero margins, as well as GONE, so the row takes no space in the list.
         */
        fun hideItemView() {
            val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = 0
            layoutParams.setMargins(0, 0, 0, 0)
            itemView.layoutParams = layoutParams
            itemView.visibility = View.GONE
        }

        init {
            margin = itemView.context.resources.getDimensionPixelSize(R.dimen.bzv_space_16)
        }

        companion object {
            /**
             * Inflates without attaching; RecyclerView adds the view itself.
             */
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view: View = layoutInflater.inflate(
                    R.layout.bz_view_feed_banner,
                    parent,
                    false
                )
                return ViewHolder(view)

            }
        }
    }

    /**
     * Tells the caller whether a row ended up showing a banner: onSuccess after a load, onError
     * after a failure or when there is no provider.
     */
    interface SdkBannerRequestListener {
        fun onSuccess()
        fun onError()
    }
}
