// Stand-ins for the ad SDK's ad-network layer (part of the SDK not shipped in this tree): the view
// binders an ad network fills, the banner provider contract, the factory that makes and loads a
// provider for a network, and the renderer of an ad network's native ad.
package com.zenvitec.adnadloader

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.adnadloader.five.FiveBannerProvider
import com.zenvitec.adnadloader.igaworks.IgaworksBannerProvider
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.imageloader.ImageLoader
import io.reactivex.Single

fun interface SdkAdClickListener {
    fun onAdClicked(view: View)
}

class AdnBannerViewBinder private constructor(b: Builder) {
    val containerView: ViewGroup = b.containerView
    val mediaViewContainer: ViewGroup = b.mediaViewContainer
    val titleTextView = b.titleTextView
    val bodyTextView = b.bodyTextView
    val iconView = b.iconView
    val ctaView = b.ctaView
    val bannerAdEventListener = b.listener

    class Builder(internal val containerView: ViewGroup, internal val mediaViewContainer: ViewGroup) {
        internal var titleTextView: TextView? = null
        internal var bodyTextView: TextView? = null
        internal var iconView: ImageView? = null
        internal var ctaView: TextView? = null
        internal var listener: SdkBannerProvider.BannerAdEventListener? = null

        fun setTitleTextView(v: TextView?) = apply { titleTextView = v }
        fun setBodyTextView(v: TextView?) = apply { bodyTextView = v }
        fun setIconView(v: ImageView?) = apply { iconView = v }
        fun setCtaView(v: TextView?) = apply { ctaView = v }
        fun setBannerAdEventListener(l: SdkBannerProvider.BannerAdEventListener?) = apply { listener = l }
        fun build() = AdnBannerViewBinder(this)
    }
}

class AdnViewBinder private constructor(b: Builder) {
    val containerView: View = b.containerView
    val descriptionTextView: TextView? = b.descriptionTextView
    val mediaView: View? = b.mediaView
    val profileIconView = b.profileIconView
    val profileNameTextView = b.profileNameTextView
    val ctaView = b.ctaView
    val sponsoredLayout = b.sponsoredLayout
    val sdkAdClickListener = b.clickListener

    class Builder(internal val containerView: View, internal val descriptionTextView: TextView?, internal val mediaView: View?) {
        internal var profileIconView: ImageView? = null
        internal var profileNameTextView: TextView? = null
        internal var ctaView: View? = null
        internal var sponsoredLayout: View? = null
        internal var clickListener: SdkAdClickListener? = null

        fun setProfileIconView(v: ImageView?) = apply { profileIconView = v }
        fun setProfileNameTextView(v: TextView?) = apply { profileNameTextView = v }
        fun setCtaView(v: View?) = apply { ctaView = v }
        fun setSponsoredLayout(v: View?) = apply { sponsoredLayout = v }
        fun setSdkAdClickListener(l: SdkAdClickListener?) = apply { clickListener = l }
        fun build() = AdnViewBinder(this)
    }
}

interface SdkBannerProvider {
    interface BannerAdEventListener {
        fun onAdLoaded()
        fun onAdFailed(throwable: Throwable)
        fun onAdClicked()
    }

    fun bind(context: Context, viewBinder: AdnBannerViewBinder)
    fun load(context: Context): Single<View>
    fun onPause()
    fun onResume()
    fun onDestroy()
}

/** Makes the provider of the banner's network and loads it, so that it can be bound at once. */
class SdkBannerProviderFactory {
    fun create(context: Context, data: AdnAdLoadData): Single<SdkBannerProvider> {
        val provider: SdkBannerProvider = when (data.network) {
            AdnAdLoadData.AdnNetwork.FIVE_BANNER -> FiveBannerProvider(data)
            AdnAdLoadData.AdnNetwork.IGAWORKS_BANNER -> IgaworksBannerProvider(data)
            else -> return Single.error(IllegalStateException("Missing SDK: " + data.network))
        }
        return provider.load(context).map { provider }
    }
}

interface SdkRenderer {
    fun render(viewBinder: AdnViewBinder, imageLoader: ImageLoader)
}

/**
 * The renderer an ad network gives for its native ad. The network's own SDK can't be had: the
 * creative's texts, icon and image fill the binder's views, and a tap opens the click URL, as the
 * network would, and is reported to the binder's listener.
 */
class CreativeSdkRenderer(private val creative: Creative) : SdkRenderer {
    override fun render(viewBinder: AdnViewBinder, imageLoader: ImageLoader) {
        viewBinder.descriptionTextView?.text = creative.description
        viewBinder.profileNameTextView?.text = creative.title
        viewBinder.profileIconView?.let { imageLoader.displayImage(creative.iconUrl, it) }
        when (val media = viewBinder.mediaView) {
            is MediaView -> media.setCreative(creative)
            is ViewGroup -> ImageView(media.context).also {
                media.removeAllViews()
                media.addView(it)
                imageLoader.displayImage(creative.imageUrl, it)
            }
        }
        when (val cta = viewBinder.ctaView) {
            is CtaView -> cta.setCallToActionText(creative.callToAction)
            is TextView -> cta.text = creative.callToAction
        }
        val click = View.OnClickListener { v ->
            creative.clickUrl?.let {
                try {
                    v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: Exception) {
                    // No app for the link: the tap still counts.
                }
            }
            viewBinder.sdkAdClickListener?.onAdClicked(v)
        }
        listOfNotNull(viewBinder.containerView, viewBinder.mediaView, viewBinder.profileNameTextView,
            viewBinder.descriptionTextView, viewBinder.ctaView).forEach { it.setOnClickListener(click) }
    }
}
