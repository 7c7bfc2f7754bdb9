/*
 * Dagger module that binds the overlay's data source, repository and time service interfaces to
 * their concrete classes. The outer object pulls in a nested abstract module because @Binds
 * methods must be abstract. Each implementation is built through its own @Inject constructor. So
 * NativeToFeedOverlayUseCase receives the repository backed by the DataStore and the
 * TimeServiceImpl without naming them.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.di

import com.zenvitec.buzzad.benefit.presentation.overlay.data.NativeToFeedOverlayDataSource
import com.zenvitec.buzzad.benefit.presentation.overlay.data.NativeToFeedOverlayLocalDataSource
import com.zenvitec.buzzad.benefit.presentation.overlay.data.NativeToFeedOverlayRepositoryImpl
import com.zenvitec.buzzad.benefit.presentation.overlay.domain.NativeToFeedOverlayRepository
import com.zenvitec.buzzad.benefit.presentation.overlay.domain.TimeService
import com.zenvitec.buzzad.benefit.presentation.overlay.service.TimeServiceImpl
import dagger.Binds
import dagger.Module

@Module(includes = [NativeToFeedOverlayModule.NativeToFeedOverlayBindingModule::class])
object NativeToFeedOverlayModule {

    @Module
    abstract class NativeToFeedOverlayBindingModule {

        /**
         * Any injection of NativeToFeedOverlayDataSource receives the DataStore-backed local
         * source.
         */
        @Binds
        abstract fun bindNativeToFeedOverlayDataSource(
            nativeToFeedOverlayLocalDataSource: NativeToFeedOverlayLocalDataSource
        ): NativeToFeedOverlayDataSource

        /**
         * Wires the repository that supplies the stored timestamp and the fixed 60 interval.
         */
        @Binds
        abstract fun bindNativeToFeedOverlayRepository(
            nativeToFeedOverlayRepositoryImpl: NativeToFeedOverlayRepositoryImpl
        ): NativeToFeedOverlayRepository

        /**
         * Supplies the elapsed and current timestamps that the use case relies on.
         */
        @Binds
        abstract fun bindTimeService(timeServiceImpl: TimeServiceImpl): TimeService
    }
}
