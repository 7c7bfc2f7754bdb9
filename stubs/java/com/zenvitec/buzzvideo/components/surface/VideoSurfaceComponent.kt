// Stand-in for the video module's surface (part of the SDK not shipped in this tree): the view the
// player draws into.
package com.zenvitec.buzzvideo.components.surface

import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenvitec.buzzvideo.components.StoreUiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.Store

class VideoSurfaceComponent<T : BuzzVideoAppState>(parent: ViewGroup, textureView: TextureView, store: Store<T>) :
    StoreUiComponent<T>(parent, store, FrameLayout(parent.context).apply { addView(textureView) }) {
    override fun newState(state: T) {}
}
