// Stand-in for the video module's end panel (part of the SDK not shipped in this tree): a dimmed
// panel over the video once it has finished.
package com.zenvitec.buzzvideo.components.finished

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenvitec.buzzvideo.components.StoreUiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.Store

class FinishedPanelComponent<T : BuzzVideoAppState>(parent: ViewGroup, store: Store<T>) :
    StoreUiComponent<T>(parent, store, FrameLayout(parent.context).apply { setBackgroundColor(0xB3000000.toInt()) }) {
    init {
        container.visibility = View.GONE
    }

    override fun newState(state: T) {
        container.visibility = if (state.buzzVideoState.videoState.isFinished) View.VISIBLE else View.GONE
    }
}
