// Stand-in for the pop module's component (a module the app doesn't integrate; see
// pop.BuildConfig): present for compiling only.
package com.zenvitec.buzzad.benefit.pop.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import retrofit2.Retrofit

interface PopComponent {
    interface Factory {
        fun create(
            context: Context,
            unitId: String,
            appId: String,
            authManager: AuthManager,
            popConfig: PopConfig,
            buzzAdBenefitConfig: BuzzAdBenefitConfig,
            privacyPolicyUseCase: PrivacyPolicyUseCase,
            feedConfig: FeedConfig,
            feedHandler: FeedHandler,
            retrofit: Retrofit,
            viewModelFactory: FeedViewModelFactory,
            buzzRoulette: SdkFeedGame,
        ): PopComponent
    }
}

interface PopComponentProvider {
    fun getPopComponent(context: Context, unitId: String): PopComponent

    fun getPopComponent(context: Context, popConfig: PopConfig): PopComponent
}

class DaggerPopComponent private constructor() {
    companion object {
        /**
         * Dagger's generated factory() returns a Factory that builds the component; this one
         * throws UnsupportedOperationException instead, so no PopComponent can be made.
         */
        @JvmStatic
        fun factory(): PopComponent.Factory = throw UnsupportedOperationException("Pop is not integrated")
    }
}
