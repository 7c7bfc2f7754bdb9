// Stand-ins for the ad SDK's main component contract, module and annotations (part of the SDK not
// shipped in this tree). The checked-in BuzzAdBenefitModule_* factories call this module.
package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.point.PointManager
import com.zenvitec.buzzad.benefit.interactor.BuzzRouletteInteractor
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponent
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedCommand
import com.zenvitec.buzzad.benefit.presentation.navigation.NavigateCommand
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import dagger.Module
import dagger.Provides
import javax.inject.Qualifier
import javax.inject.Scope
import retrofit2.Retrofit

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class BuzzAdBenefitScope

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class FeedUnitId

interface BuzzAdBenefitComponent {
    val buzzAdBenefitConfig: BuzzAdBenefitConfig
    val appId: String
    val authManager: AuthManager
    val privacyPolicyUseCase: PrivacyPolicyUseCase
    val retrofit: Retrofit
    val buzzRoulette: SdkFeedGame

    fun pointManager(): PointManager?
    fun nativeComponentFactory(): NativeComponent.Factory
    fun inject(buzzAdBenefit: BuzzAdBenefit)
}

interface BuzzAdBenefitProvider {
    fun getBuzzAdBenefitComponent(): BuzzAdBenefitComponent
    fun getFeedComponent(feedConfig: FeedConfig): FeedComponent
}

@Module
object BuzzAdBenefitModule {
    @Provides
    fun providesPointManager(component: BuzzAdBenefitBaseComponent): PointManager? = component.pointManager()

    /** The unit of the feed the app configured, if any. */
    @Provides
    @FeedUnitId
    fun provideFeedUnitId(config: BuzzAdBenefitConfig): String? = config.getUnitConfig(FeedConfig::class.java)?.unitId

    @Provides
    fun provideNavigateToFeedCommand(config: BuzzAdBenefitConfig): NavigateCommand? =
        provideFeedUnitId(config)?.let { NavigateToFeedCommand(it) }

    /** The command opens the pop module, which the app doesn't integrate: there is none. */
    @Provides
    fun provideOptInAndShowPopCommand(config: BuzzAdBenefitConfig, store: DataStore, context: Context): OptInAndShowCommand? = null

    @Provides
    fun providesBuzzRoulette(): SdkFeedGame = BuzzRouletteInteractor.getBuzzRoulette()
}
