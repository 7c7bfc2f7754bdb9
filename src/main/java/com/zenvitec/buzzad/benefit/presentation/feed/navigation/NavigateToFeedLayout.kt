/*
 * Older form of NativeToFeedLayout: a clickable row that opens the feed for a feed unit id set
 * through setUnitId, with no fallback to the app-wide feed config. A click runs
 * NavigateToFeedCommand with a NATIVE entry point carrying the native unit id. While the view is
 * attached, a pre-draw listener records one show event per view instance. Unlike the newer layout,
 * both click and show events here are tagged with the feed unit id, not the native one.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog

/**
 * [com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedLayout] is a layout with a container view that can be used to trigger
 * [NavigateToFeedCommand]on click.
 */
@Deprecated(
    message = "Use NativeToFeedLayout instead",
    replaceWith = ReplaceWith(
        "NativeToFeedLayout(context, attrs, defStyleAttr)",
        "com.zenvitec.buzzad.benefit.presentation.feed.navigation.NativeToFeedLayout"
    )
)
class NavigateToFeedLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var nativeUnitId: String? = null
    private var impressed: Boolean = false
    private var unitId: String? = null
    private val preDrawListener = createPreDrawListener()

    init {
        setOnClickListener {
            // Neither id has a default, so a click before both setters have run only logs a debug
            // message.
            if (unitId == null || nativeUnitId == null) {
                BuzzLog.d("NavigateToFeedLayout", "Cannot navigate to Feed. Please set unitId and nativeUnitId.")
                return@setOnClickListener
            }
            unitId?.let {
                NavigateToFeedCommand(it).apply {
                    setEntryPoint(EntryPoint(EntryPoint.Type.NATIVE, nativeUnitId.toString()))
                }.execute(context)
            }
            trackNativeClick()
        }
    }

    private fun createPreDrawListener(): ViewTreeObserver.OnPreDrawListener {
        return object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (!impressed) {
                    checkImpression()
                }
                return true
            }
        }
    }

    private fun trackNativeClick() {
        // Tagged with unitId; the native unit id reaches only the entry point passed to the
        // command.
        unitId?.let {
            FeedEventTracker(it)
                .trackEvent(
                    FeedEventTracker.EventType.NATIVE_CLICK,
                    FeedEventTracker.EventName.FEED_ENTRY
                )
        }
    }

    private fun trackNativeShow() {
        unitId?.let {
            FeedEventTracker(it)
                .trackEvent(
                    FeedEventTracker.EventType.NATIVE_SHOW,
                    FeedEventTracker.EventName.FEED_ENTRY
                )
        }
    }

    private fun checkImpression() {
        // Seen means attached, visible up the hierarchy, partly on screen and in a focused window;
        // if any check fails, the decision waits for the next pre-draw.
        if (ViewCompat.isAttachedToWindow(this) && isShown && getGlobalVisibleRect(Rect()) && hasWindowFocus()) {
            trackNativeShow()
            impressed = true
        }
    }

    override fun onAttachedToWindow() {
        // Paired with the removal in onDetachedFromWindow; impressed is never reset, so
        // reattaching the same view does not report another show.
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }

    fun setNativeUnitId(nativeUnitId: String) {
        this.nativeUnitId = nativeUnitId
    }

    fun setUnitId(unitId: String) {
        this.unitId = unitId
    }
}
