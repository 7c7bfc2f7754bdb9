// Stand-ins for the ad SDK's feed ad adapters (part of the SDK not shipped in this tree): the
// native-ad row adapter (title, description, icon, media, CTA; the whole row taps as the ad), and
// the feed list's adapter, which hands each kind of feed item to its adapter: native rows, an ad
// network's native ad (SdkAdsAdapter), its banner (SdkBannerAdsAdapter, once the network's provider
// has loaded) and HTML ads (HtmlAdView).
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.adnadloader.CreativeSdkRenderer
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.adnadloader.SdkBannerProviderFactory
import com.zenvitec.buzzad.benefit.core.models.CreativeBannerSdk
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import io.reactivex.disposables.CompositeDisposable

abstract class AdsAdapter<VH : AdsAdapter.NativeAdViewHolder?> {
    open class NativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    protected var adSessionId: String? = null
    protected var adLauncher: Launcher? = null
    protected var eventListener: NativeAdView.OnNativeAdEventListener? = null

    fun setSessionId(sessionId: String?) {
        adSessionId = sessionId
    }

    fun setLauncher(launcher: Launcher?) {
        adLauncher = launcher
    }

    fun setOnNativeAdEventListener(listener: NativeAdView.OnNativeAdEventListener) {
        eventListener = listener
    }

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
    abstract fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd)
}

class DefaultAdsAdapter : AdsAdapter<AdsAdapter.NativeAdViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAdViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bz_view_feed_ad, parent, false) as NativeAdView
        val cta = CtaPresenter(view.findViewById(R.id.ctaView))
        view.addOnNativeAdEventListener(object : NativeAdView.OnNativeAdEventListener {
            override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) { eventListener?.onImpressed(view, nativeAd) }
            override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {
                cta.bind(nativeAd)
                eventListener?.onClicked(view, nativeAd)
            }
            override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) { eventListener?.onRewardRequested(view, nativeAd) }
            override fun onRewarded(view: NativeAdView, nativeAd: NativeAd, result: RewardResult?) { eventListener?.onRewarded(view, nativeAd, result) }
            override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
                cta.bind(nativeAd)
                eventListener?.onParticipated(view, nativeAd)
            }
        })
        return NativeAdViewHolder(view)
    }

    override fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd) {
        val view = holder.itemView as NativeAdView
        val ad = nativeAd.ad
        val title = view.findViewById<TextView>(R.id.textTitle).apply { text = ad.title }
        val description = view.findViewById<TextView>(R.id.textDescription).apply { text = ad.description }
        val icon = view.findViewById<ImageView>(R.id.imageIcon)
        BuzzImageLoader(view.context).displayImage(ad.iconUrl, icon)
        val media = view.findViewById<MediaView>(R.id.mediaView).apply { setCreative(ad.creative) }
        val ctaView = view.findViewById<CtaView>(R.id.ctaView)
        CtaPresenter(ctaView).bind(nativeAd)
        view.setSessionId(adSessionId)
        view.setLauncher(adLauncher)
        view.setMediaView(media)
        view.setClickableViews(listOf(view, media, title, description, icon, ctaView))
        view.setNativeAd(nativeAd)
    }
}

class FeedItemsAdapter(val launcher: Launcher?, listener: NativeAdView.OnNativeAdEventListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<FeedListItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var sessionId: String? = null
    private val nativeAds = DefaultAdsAdapter().apply {
        setLauncher(launcher)
        setOnNativeAdEventListener(listener)
    }
    private val sdkAds = SdkAdsAdapter().also { it.launcher = launcher }
    private val sdkBanners = SdkBannerAdsAdapter().also { it.launcher = launcher }
    private val bannerProviders = mutableMapOf<NativeAd, SdkBannerProvider?>()
    private val disposables = CompositeDisposable()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        FeedListItem.ViewType.SDK_AD.ordinal -> sdkAds.onCreateViewHolder(parent, viewType)
        FeedListItem.ViewType.SDK_BANNER.ordinal -> sdkBanners.onCreateViewHolder(parent, viewType)
        FeedListItem.ViewType.HTML_AD.ordinal -> object : RecyclerView.ViewHolder(HtmlAdView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }) {}
        else -> nativeAds.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is FeedListItem.SdkAd -> {
                sdkAds.sessionId = sessionId
                sdkAds.onBindViewHolder(holder, CreativeSdkRenderer(item.ad.creative), item.nativeAd)
            }
            is FeedListItem.SdkBanner -> bindBanner(holder as SdkBannerAdsAdapter.ViewHolder, item.nativeAd)
            is FeedListItem.HtmlAd -> (holder.itemView as HtmlAdView).also {
                it.launcher = launcher
                it.setSessionId(sessionId)
                it.show(item.ad)
            }
            is FeedListItem.NativeAdHolder -> {
                nativeAds.setSessionId(sessionId)
                nativeAds.onBindViewHolder(holder as AdsAdapter.NativeAdViewHolder, item.nativeAd)
            }
            else -> {}
        }
    }

    /** A banner binds once its network's provider has loaded; a failed load hides the row. */
    private fun bindBanner(holder: SdkBannerAdsAdapter.ViewHolder, nativeAd: NativeAd) {
        sdkBanners.sessionId = sessionId
        if (bannerProviders.containsKey(nativeAd)) {
            sdkBanners.onBindViewHolder(holder, nativeAd, bannerProviders[nativeAd], null)
            return
        }
        holder.hideItemView()
        val creative = nativeAd.ad.creative as CreativeBannerSdk
        disposables.add(SdkBannerProviderFactory().create(holder.itemView.context, creative.adnAdLoadData)
            .subscribe({ done(nativeAd, it) }, { done(nativeAd, null) }))
    }

    private fun done(nativeAd: NativeAd, provider: SdkBannerProvider?) {
        bannerProviders[nativeAd] = provider
        val position = items.indexOfFirst { it is FeedListItem.SdkBanner && it.nativeAd === nativeAd }
        if (position >= 0) notifyItemChanged(position)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        disposables.clear()
        bannerProviders.values.forEach { it?.onDestroy() }
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
