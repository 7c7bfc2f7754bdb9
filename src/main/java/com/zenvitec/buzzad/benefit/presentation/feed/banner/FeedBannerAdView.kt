/*
 * A FrameLayout that hosts a feed banner and forwards load and lifecycle calls to its own
 * presenter. It serves as the presenter's view by returning itself and by inflating the banner
 * layout into itself when a binder is requested. The host must call onPause, onResume and
 * onDestroy itself, because nothing here hooks into a lifecycle.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.buzzad.benefit.presentation.feed.R

import android.view.ViewGroup

class FeedBannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FeedBannerAdContract.View {

    /**
     * Created along with the view, so each view owns one presenter, and that presenter's cached
     * provider, for its whole life.
     */
    private val presenter: FeedBannerAdPresenter = FeedBannerAdPresenter(this)

    override fun getView(): View {
        return this
    }

    override fun getBannerViewBinder(eventListener: SdkBannerProvider.BannerAdEventListener): AdnBannerViewBinder {
        // Inflating with a root attaches the layout and returns that root, so container is this
        // view. The previous load's copy is removed first, so the lookups bind the new one.
        removeAllViews()
        val container = LayoutInflater.from(getContext())
            .inflate(R.layout.bz_view_feed_adn_banner_rect, this) as FrameLayout

        val mediaViewContainer = container.findViewById<ViewGroup>(R.id.mediaViewContainer)
        // The binder gets the root and media container up front, then the title, body, icon and
        // call-to-action views from the same layout, plus the presenter's event listener.
        return AdnBannerViewBinder.Builder(container, mediaViewContainer)
            .setTitleTextView(container.findViewById<TextView>(R.id.textTitle))
            .setBodyTextView(container.findViewById<TextView>(R.id.textDescription))
            .setIconView(container.findViewById<ImageView>(R.id.imageIcon))
            .setCtaView(container.findViewById<TextView>(R.id.ctaTextView))
            .setBannerAdEventListener(eventListener)
            .build()
    }

    /**
     * JvmOverloads lets Java callers omit trailing arguments, and here the listener comes before
     * the session id, the reverse of the presenter's order.
     */
    @JvmOverloads
    fun load(unitId: String, eventListener: FeedBannerAdEventListener? = null, sessionId: String? = null) {
        presenter.load(unitId, sessionId, eventListener)
    }

    fun onDestroy() {
        presenter.destroy()
    }

    fun onPause() {
        presenter.pause()
    }

    fun onResume() {
        presenter.resume()
    }

}
