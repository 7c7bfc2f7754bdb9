// Stand-in for the Dagger-generated base component (generated code not checked in), wired by hand
// with the checked-in factories and injectors: one core (app id, session manager, beacon
// dispatcher) and one consent holder per component, over the SDK's data store.
package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BaseRewardManager
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase_MembersInjector
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchCpsCategoryUseCase
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader_MembersInjector
import com.zenvitec.buzzad.benefit.core.article.data.repository.ArticleRepositoryImpl
import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleRemoteDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.article.domain.usecase.FetchArticleUseCase
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import retrofit2.Retrofit

class DaggerBuzzAdBenefitBaseComponent private constructor(
    private val context: Context,
    private val appId: String,
    private val config: BuzzAdBenefitBaseConfig,
    private val retrofit: Retrofit,
) : BuzzAdBenefitBaseComponent {
    val dataStore: DataStore = BuzzAdBenefitBaseModule.provideDataStore(context, appId)
    val core = BuzzAdBenefitCore(appId, AuthManager(context, dataStore), CampaignEventDispatcher())
    private val privacyPolicyManager = PrivacyPolicyManager(dataStore)

    override fun pointManager() = BuzzAdBenefitBaseModule_ProvidesPointManagerFactory.providesPointManager(context, core)
    override fun baseRewardUseCase() = BaseRewardUseCase()
    override fun baseRewardManager() = BaseRewardManager()
    override fun unitManager() = UnitManager()
    override fun privacyPolicyUseCase() = PrivacyPolicyUseCase(privacyPolicyManager)
    override fun privacyPolicyManager() = privacyPolicyManager
    override fun fetchBaseRewardUseCase() = BaseRewardUseCase()
    override fun fetchCpsCategoryUseCase() = FetchCpsCategoryUseCase()

    override fun inject(buzzAdBenefitBase: BuzzAdBenefitBase) {
        BuzzAdBenefitBase_MembersInjector.injectCore(buzzAdBenefitBase, core)
        BuzzAdBenefitBase_MembersInjector.injectConfig(buzzAdBenefitBase, config)
    }

    override fun inject(adsLoader: AdsLoader) {}

    override fun inject(campaignEventDispatcher: CampaignEventDispatcher) {}

    override fun inject(articlesLoader: ArticlesLoader) {
        ArticlesLoader_MembersInjector.injectBuzzAdSessionRepository(
            articlesLoader, BuzzAdBenefitBaseModule.provideBuzzAdSessionRepository(core))
        ArticlesLoader_MembersInjector.injectFetchArticleUseCase(
            articlesLoader, FetchArticleUseCase(ArticleRepositoryImpl(ArticleRemoteDataSourceRetrofit(context, appId, retrofit))))
    }

    companion object {
        @JvmStatic
        fun factory(): BuzzAdBenefitBaseComponent.Factory = object : BuzzAdBenefitBaseComponent.Factory {
            override fun create(context: Context, appId: String, config: BuzzAdBenefitBaseConfig, retrofit: Retrofit) =
                DaggerBuzzAdBenefitBaseComponent(context, appId, config, retrofit)
        }
    }
}
