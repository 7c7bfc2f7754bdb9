// Stand-in for the Dagger-generated main component (generated code not checked in), wired by hand
// over the base component with the checked-in BuzzAdBenefitModule_* factories and injectors, and
// its native-ad subcomponent (NativeComponent), which injects the ticker and the native-to-feed
// overlay.
package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.BuzzAdBenefit_MembersInjector
import com.zenvitec.buzzad.benefit.presentation.bi.NativeEventTracker
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent
import com.zenvitec.buzzad.benefit.presentation.media.TickerView
import com.zenvitec.buzzad.benefit.presentation.media.TickerView_MembersInjector
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdTickerManager
import com.zenvitec.buzzad.benefit.presentation.overlay.data.NativeToFeedOverlayLocalDataSource
import com.zenvitec.buzzad.benefit.presentation.overlay.data.NativeToFeedOverlayRepositoryImpl
import com.zenvitec.buzzad.benefit.presentation.overlay.domain.NativeToFeedOverlayUseCase
import com.zenvitec.buzzad.benefit.presentation.overlay.presentation.NativeToFeedOverlayView
import com.zenvitec.buzzad.benefit.presentation.overlay.presentation.NativeToFeedOverlayViewModel
import com.zenvitec.buzzad.benefit.presentation.overlay.service.TimeServiceImpl
import retrofit2.Retrofit

class DaggerBuzzAdBenefitComponent(
    private val context: Context,
    override val buzzAdBenefitConfig: BuzzAdBenefitConfig,
    private val base: DaggerBuzzAdBenefitBaseComponent,
    override val retrofit: Retrofit,
) : BuzzAdBenefitComponent {
    override val appId get() = buzzAdBenefitConfig.appId
    override val authManager get() = base.core.authManager
    override val privacyPolicyUseCase get() = base.privacyPolicyUseCase()
    override val buzzRoulette = BuzzAdBenefitModule_ProvidesBuzzRouletteFactory.providesBuzzRoulette()

    override fun pointManager() = BuzzAdBenefitModule_ProvidesPointManagerFactory.providesPointManager(base)

    override fun inject(buzzAdBenefit: BuzzAdBenefit) =
        BuzzAdBenefit_MembersInjector.injectPrivacyPolicyManager(buzzAdBenefit, base.privacyPolicyManager())

    override fun nativeComponentFactory() = object : NativeComponent.Factory {
        override fun create(unitId: String): NativeComponent = Native(unitId)
    }

    private inner class Native(private val unitId: String) : NativeComponent {
        override fun inject(tickerView: TickerView) =
            TickerView_MembersInjector.injectNativeAdTickerManager(tickerView, NativeAdTickerManager())

        override fun inject(nativeToFeedOverlayView: NativeToFeedOverlayView) {
            val feedUnitId = BuzzAdBenefitModule_ProvideFeedUnitIdFactory.provideFeedUnitId(buzzAdBenefitConfig)
            val repository = NativeToFeedOverlayRepositoryImpl(NativeToFeedOverlayLocalDataSource(base.dataStore))
            nativeToFeedOverlayView.nativeUnitId = unitId
            nativeToFeedOverlayView.viewModel = NativeToFeedOverlayViewModel(
                NativeToFeedOverlayUseCase(repository, TimeServiceImpl(), feedUnitId),
                base.baseRewardUseCase(),
                NativeEventTracker(unitId),
                feedUnitId,
                base.core,
            )
            nativeToFeedOverlayView.navigateToFeedCommand =
                BuzzAdBenefitModule_ProvideNavigateToFeedCommandFactory.provideNavigateToFeedCommand(buzzAdBenefitConfig)
        }
    }
}
