/*
 * Wraps native ad content in a clickable row that opens the feed and reports feed-entry events
 * tagged with the native unit id. A click resolves the feed unit id, falling back to the app-wide
 * feed config, then runs NavigateToFeedCommand with a NATIVE entry point and tracks a click. While
 * the view is attached, a pre-draw listener records one show event per view instance, the first
 * time the view is really visible in a focused window. Until setNativeUnitId is called, clicks and
 * impressions do nothing.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog

/**
 * [com.zenvitec.buzzad.benefit.presentation.feed.navigation.NativeToFeedLayout] is a layout with a container view that can be used to trigger
 * [NavigateToFeedCommand]on click.
 */
class NativeToFeedLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var nativeUnitId: String? = null
    private var impressed: Boolean = false
    private var feedUnitId: String? = null
    private val preDrawListener = createPreDrawListener()

    init {
        setOnClickListener {
            val feedConfig = BuzzAdBenefitBase.instance.config.getUnitConfig(FeedConfig::class.java)

            if (feedUnitId == null) {
                // An id set through the setter wins, and the config id is cached here on the first
                // click, so later config changes are not picked up.
                feedUnitId = feedConfig?.unitId
            }
            // Both ids are required; if either is missing, the click only logs and neither
            // navigates nor tracks.
            if (feedUnitId == null || nativeUnitId == null) {
                BuzzLog.d(
                    "NativeToFeedLayout",
                    "Cannot navigate to Feed. Please set unitId and nativeUnitId."
                )
                return@setOnClickListener
            }
            feedUnitId?.let {
                NavigateToFeedCommand(it).apply {
                    // nativeUnitId was checked above, so toString yields the id itself rather than
                    // the text "null".
                    setEntryPoint(EntryPoint(EntryPoint.Type.NATIVE, nativeUnitId.toString()))
                }.execute(context)
            }
            trackNativeClick()
        }
    }

    private fun createPreDrawListener(): ViewTreeObserver.OnPreDrawListener =
        object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (!impressed) {
                    checkImpression()
                }
                // Returning true lets the frame draw; the listener only observes it.
                return true
            }
        }

    private fun trackNativeClick() {
        nativeUnitId?.let {
            FeedEventTracker(it)
                .trackEvent(
                    FeedEventTracker.EventType.NATIVE_CLICK,
                    FeedEventTracker.EventName.FEED_ENTRY
                )
        }
    }

    private fun trackNativeShow() {
        nativeUnitId?.let {
            FeedEventTracker(it)
                .trackEvent(
                    FeedEventTracker.EventType.NATIVE_SHOW,
                    FeedEventTracker.EventName.FEED_ENTRY
                )
        }
    }

    private fun checkImpression() {
        // The view counts as seen only when it is attached, it and its ancestors are visible, some
        // part is on screen and the window has focus; otherwise the next frame retries.
        if (ViewCompat.isAttachedToWindow(this) && isShown && getGlobalVisibleRect(Rect()) && hasWindowFocus()) {
            trackNativeShow()
            impressed = true
        }
    }

    override fun onAttachedToWindow() {
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }

    @Deprecated(message = "This method is no longer needed")
    fun setFeedUnitId(feedUnitId: String) {
        this.feedUnitId = feedUnitId
    }

    fun setNativeUnitId(nativeUnitId: String) {
        this.nativeUnitId = nativeUnitId
    }
}
