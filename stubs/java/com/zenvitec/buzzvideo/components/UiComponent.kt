// Stand-in for the video module's UI parts (part of the SDK not shipped in this tree): each is a
// container added to the video view, drawn from the store's state while its store is registered.
package com.zenvitec.buzzvideo.components

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

interface UiComponent {
    val containerId: Int
    fun registerStore()
    fun releaseStore()
}

abstract class StoreUiComponent<T : BuzzVideoAppState>(
    parent: ViewGroup,
    protected val store: Store<T>,
    protected val container: View,
) : UiComponent, StoreSubscriber<T> {
    init {
        container.id = View.generateViewId()
        parent.addView(container, ConstraintLayout.LayoutParams(0, 0))
    }

    override val containerId: Int
        get() = container.id

    override fun registerStore() = store.subscribe(this)

    override fun releaseStore() = store.unsubscribe(this)
}
