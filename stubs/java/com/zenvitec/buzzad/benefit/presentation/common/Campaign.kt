// Stand-ins for the ad SDK's campaign helpers (part of the SDK not shipped in this tree): beacons of
// an ad through the dispatcher, and an impression tracker that reports once a view is shown with at
// least the given share of its area on screen.
package com.zenvitec.buzzad.benefit.presentation.common

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.core.ad.ImpressionUrlBuilder
import com.zenvitec.buzzad.benefit.presentation.Launcher

class CampaignInteractor(
    private val context: Context,
    private val sessionId: String?,
    private val dispatcher: CampaignEventDispatcher,
    private val launcher: Launcher?,
) {
    constructor(context: Context, dispatcher: CampaignEventDispatcher, launcher: Launcher?) :
        this(context, null, dispatcher, launcher)

    fun impress(urls: List<String>?) {
        urls?.forEach { dispatcher.requestImpression(ImpressionUrlBuilder.Builder(it).sessionId(sessionId).build()) }
    }

    fun callClickBeacons(urls: List<String>?) {
        urls?.forEach { dispatcher.requestClickBeacon(it) }
    }
}

class ImpressionTracker(
    private val view: View,
    private val minVisibleRatio: Float,
    private val listener: OnImpressListener,
) : ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    constructor(view: View, listener: OnImpressListener) : this(view, 0f, listener)

    interface OnImpressListener {
        fun onImpress(view: View)
    }

    private var done = false

    init {
        view.addOnAttachStateChangeListener(this)
        if (view.isAttachedToWindow) onViewAttachedToWindow(view)
    }

    override fun onPreDraw(): Boolean {
        if (!done && isVisibleEnough()) {
            done = true
            listener.onImpress(view)
            view.post { destroy() }
        }
        return true
    }

    private fun isVisibleEnough(): Boolean {
        val area = view.width.toLong() * view.height
        val rect = Rect()
        if (!view.isShown || area == 0L || !view.getGlobalVisibleRect(rect)) return false
        return rect.width().toLong() * rect.height() >= area * minVisibleRatio
    }

    override fun onViewAttachedToWindow(v: View) {
        v.viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        v.viewTreeObserver.removeOnPreDrawListener(this)
    }

    fun destroy() {
        done = true
        view.viewTreeObserver.removeOnPreDrawListener(this)
        view.removeOnAttachStateChangeListener(this)
    }
}
