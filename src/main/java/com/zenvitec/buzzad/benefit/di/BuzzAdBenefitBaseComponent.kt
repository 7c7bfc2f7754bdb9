/*
 * Declares the Dagger graph that is scoped to BuzzAdBenefitScope and built from
 * BuzzAdBenefitBaseModule. Callers create it once through the factory with the context, app id,
 * config and Retrofit instance. They then pull managers and use cases from it, or inject fields
 * into the four listed classes.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context

import com.zenvitec.buzzad.benefit.BaseRewardManager
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchCpsCategoryUseCase
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader
import com.zenvitec.buzzad.benefit.core.point.PointManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.dagger.base.qualifier.AppId

import dagger.BindsInstance
import dagger.Component

import retrofit2.Retrofit

@BuzzAdBenefitScope
@Component(modules = [BuzzAdBenefitBaseModule::class])
interface BuzzAdBenefitBaseComponent {
    /**
     * Each bound instance becomes available to every provider in the graph. The app id string is
     * told apart from other strings only by its AppId qualifier.
     */
    @Component.Factory
    interface Factory {
        fun create(
            @BindsInstance context: Context,
            @BindsInstance @AppId appId: String,
            @BindsInstance config: BuzzAdBenefitBaseConfig,
            @BindsInstance retrofit: Retrofit,
        ): BuzzAdBenefitBaseComponent
    }

    /**
     * Nullable because the module provides null while the core has no auth token, so callers must
     * check the result before use.
     */
    fun pointManager(): PointManager?
    fun baseRewardUseCase(): BaseRewardUseCase
    fun baseRewardManager(): BaseRewardManager
    fun unitManager(): UnitManager
    fun privacyPolicyUseCase(): PrivacyPolicyUseCase
    fun privacyPolicyManager(): PrivacyPolicyManager
    /**
     * Returns the same type as baseRewardUseCase with no qualifier, so both accessors resolve
     * through one binding.
     */
    fun fetchBaseRewardUseCase(): BaseRewardUseCase
    fun fetchCpsCategoryUseCase(): FetchCpsCategoryUseCase

    fun inject(buzzAdBenefitBase: BuzzAdBenefitBase)
    fun inject(adsLoader: AdsLoader)
    fun inject(campaignEventDispatcher: CampaignEventDispatcher)
    fun inject(articlesLoader: ArticlesLoader)
}
