/*
 * Dagger subcomponent created per native unit. Its factory binds the unit id under the
 * NativeUnitId qualifier, and the inject methods fill the members of TickerView and
 * NativeToFeedOverlayView from NativeModule.
 */
package com.zenvitec.buzzad.benefit.presentation.di

import com.zenvitec.buzzad.benefit.presentation.media.TickerView
import com.zenvitec.buzzad.benefit.presentation.overlay.presentation.NativeToFeedOverlayView
import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent(
    modules = [NativeModule::class]
)
interface NativeComponent {

    @Subcomponent.Factory
    interface Factory {
        fun create(@BindsInstance @NativeUnitId unitId: String): NativeComponent
    }


    fun inject(tickerView: TickerView)

    fun inject(nativeToFeedOverlayView: NativeToFeedOverlayView)
}
