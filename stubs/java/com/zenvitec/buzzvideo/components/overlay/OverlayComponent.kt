// Stand-in for the video module's control overlay (part of the SDK not shipped in this tree): over
// an unfinished video, a tap plays or pauses it.
package com.zenvitec.buzzvideo.components.overlay

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenvitec.buzzvideo.components.StoreUiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.VideoAction

class OverlayComponent<T : BuzzVideoAppState>(parent: ViewGroup, store: Store<T>) :
    StoreUiComponent<T>(parent, store, FrameLayout(parent.context)) {
    init {
        container.setOnClickListener {
            store.dispatch(if (store.state.buzzVideoState.videoState.isPlaying) VideoAction.Pause else VideoAction.Play)
        }
    }

    override fun newState(state: T) {
        container.visibility = if (state.buzzVideoState.videoState.isFinished) View.GONE else View.VISIBLE
    }
}
