/*
 * Builds a PopComponent for one pop unit by joining the shared BuzzAdBenefitComponent with a feed
 * component made for that unit. Both overloads first fail when the pop module is not integrated.
 * Each then derives a FeedConfig from the PopConfig, obtains the feed component through the
 * provider, and passes the same set of dependencies to DaggerPopComponent's factory. The two
 * overloads differ only in where the PopConfig and unit id come from.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context

import com.zenvitec.buzzad.benefit.interactor.PopInteractor
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.DaggerPopComponent
import com.zenvitec.buzzad.benefit.pop.di.PopComponent
import com.zenvitec.buzzad.benefit.pop.di.PopComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig

class BuzzAdBenefitPopProvider(
    private val buzzAdBenefitProvider: BuzzAdBenefitProvider,
) : PopComponentProvider {
    override fun getPopComponent(
        context: Context,
        unitId: String,
    ): PopComponent {
        // Runs before any component is touched, so a missing pop module throws
        // IllegalStateException without building anything.
        if (PopInteractor.isPopIntegrated().not()) {
            throw IllegalStateException("Needed to integrate pop module")
        }

        val buzzAdBenefitComponent: BuzzAdBenefitComponent =
            buzzAdBenefitProvider.getBuzzAdBenefitComponent()
        val buzzAdBenefitConfig = buzzAdBenefitComponent.buzzAdBenefitConfig
        // Looks up the PopConfig stored for this unit id in the app config. If none is found, null
        // leads to the IllegalStateException below.
        val popConfig: PopConfig? = buzzAdBenefitConfig.getUnitConfig(unitId, PopConfig::class.java)
        if (popConfig === null) {
            throw IllegalStateException("Pop config must be set")
        }

        // The feed config built from the pop config chooses the feed component. Its handler and
        // view model factory are handed into the pop graph, so pop and feed use the same
        // instances.
        val feedConfig: FeedConfig = popConfig.buildFeedConfig(context)
        val feedComponent = buzzAdBenefitProvider.getFeedComponent(feedConfig)

        return DaggerPopComponent
            .factory()
            .create(
                context = context,
                unitId = unitId,
                appId = buzzAdBenefitComponent.appId,
                authManager = buzzAdBenefitComponent.authManager,
                popConfig = popConfig,
                buzzAdBenefitConfig = buzzAdBenefitConfig,
                privacyPolicyUseCase = buzzAdBenefitComponent.privacyPolicyUseCase,
                feedConfig = feedConfig,
                feedHandler = feedComponent.feedHandler(),
                retrofit = buzzAdBenefitComponent.retrofit,
                viewModelFactory = feedComponent.feedViewModelFactory(),
                buzzRoulette = buzzAdBenefitComponent.buzzRoulette,
            )
    }

    /**
     * Takes the PopConfig directly rather than looking it up, so there is no missing-config check.
     * The unit id is read from the built FeedConfig instead of being passed in, so the unit id and
     * the feed config always agree.
     */
    override fun getPopComponent(
        context: Context,
        popConfig: PopConfig,
    ): PopComponent {
        if (PopInteractor.isPopIntegrated().not()) {
            throw IllegalStateException("Needed to integrate pop module")
        }

        val buzzAdBenefitComponent: BuzzAdBenefitComponent =
            buzzAdBenefitProvider.getBuzzAdBenefitComponent()
        val buzzAdBenefitConfig = buzzAdBenefitComponent.buzzAdBenefitConfig

        val feedConfig: FeedConfig = popConfig.buildFeedConfig(context)
        val unitId = feedConfig.unitId
        val feedComponent = buzzAdBenefitProvider.getFeedComponent(feedConfig)

        return DaggerPopComponent
            .factory()
            .create(
                context = context,
                unitId = unitId,
                appId = buzzAdBenefitComponent.appId,
                authManager = buzzAdBenefitComponent.authManager,
                popConfig = popConfig,
                buzzAdBenefitConfig = buzzAdBenefitConfig,
                privacyPolicyUseCase = buzzAdBenefitComponent.privacyPolicyUseCase,
                feedConfig = feedConfig,
                feedHandler = feedComponent.feedHandler(),
                retrofit = buzzAdBenefitComponent.retrofit,
                viewModelFactory = feedComponent.feedViewModelFactory(),
                buzzRoulette = buzzAdBenefitComponent.buzzRoulette,
            )
    }
}
