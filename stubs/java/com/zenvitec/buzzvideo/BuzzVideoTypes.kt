// Stand-ins for the video module's caller-facing contracts (part of the SDK not shipped in this
// tree): a caller's own overlay, the click checker, and the listeners' wrappers, which hand on
// whichever listener the video view holds.
package com.zenvitec.buzzvideo

import android.view.ViewGroup
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.Store

interface CustomOverlayProvider<T> {
    /** The overlay, or null for the default one. */
    fun provideComponent(parent: ViewGroup, store: Store<T>): UiComponent?
}

class VideoClickChecker

interface VideoRewardEventListener

class VideoEventListenerWrapper(private val provider: Provider) : VideoEventListener {
    interface Provider {
        fun providesVideoEventListener(): VideoEventListener?
    }
}

class VideoRewardEventListenerWrapper(private val provider: Provider) : VideoRewardEventListener {
    interface Provider {
        fun providesVideoRewardEventListener(): VideoRewardEventListener?
    }
}
