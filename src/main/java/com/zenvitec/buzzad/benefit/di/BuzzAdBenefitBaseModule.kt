/*
 * Supplies the bindings behind the base component. Provider methods on the object build point
 * access, preference storage, Retrofit service clients, a shared Gson and a request header
 * builder. The nested NetworkModule binds each data-source and repository interface to its
 * implementation, and the included modules add API client, session and unit bindings. Both storage
 * providers derive their name from the app id, so each app id gets separate storage. Point access
 * depends on the auth state at the moment of provision: without a token, no PointManager is
 * created.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.ad.data.repository.AdRepositoryImpl
import com.zenvitec.buzzad.benefit.core.ad.data.repository.CpsCategoryRepositoryImpl
import com.zenvitec.buzzad.benefit.core.ad.data.repository.EventUrlRepositoryImpl
import com.zenvitec.buzzad.benefit.core.ad.data.repository.RewardRepositoryImpl
import com.zenvitec.buzzad.benefit.core.ad.data.source.AdDataSource
import com.zenvitec.buzzad.benefit.core.ad.data.source.CpsCategoryDataSource
import com.zenvitec.buzzad.benefit.core.ad.data.source.EventUrlDataSource
import com.zenvitec.buzzad.benefit.core.ad.data.source.RewardDataSource
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.AdRemoteDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.CpsCategoryRemoteDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.EventUrlDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.RewardDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.CpsCategoryRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.EventUrlRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.RewardRepository
import com.zenvitec.buzzad.benefit.core.article.data.repository.ArticleRepositoryImpl
import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleDataSource
import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleRemoteDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.article.domain.repository.ArticleRepository
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.auth.LoadAdIdUseCase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.network.BaseRewardServiceApi
import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi
import com.zenvitec.buzzad.benefit.core.network.VideoEventServiceApi
import com.zenvitec.buzzad.benefit.core.point.PointManager
import com.zenvitec.buzzad.benefit.core.reward.data.repository.BaseRewardRepositoryImpl
import com.zenvitec.buzzad.benefit.core.reward.data.source.BaseRewardDataSource
import com.zenvitec.buzzad.benefit.core.reward.data.source.remote.BaseRewardDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.reward.domain.repository.BaseRewardRepository
import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPlayTimeRepositoryImpl
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPostbackRepositoryImpl
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoRepositoryImpl
import com.zenvitec.buzzad.benefit.core.video.data.source.VideoDataSource
import com.zenvitec.buzzad.benefit.core.video.data.source.VideoPlayTimeDataSource
import com.zenvitec.buzzad.benefit.core.video.data.source.VideoPostbackDataSource
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPlayTimeDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPostbackDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoPlayTimeRepository
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoPostbackRepository
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoRepository
import com.zenvitec.buzzad.benefit.privacy.data.repository.PrivacyPolicyRepositoryImpl
import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyDataSource
import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyLocalDataSource
import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.apiclient.ApiClientModule
import com.zenvitec.lib.header.HeaderBuilder
import com.zenvitec.lib.point.PointModules
import com.zenvitec.lib.point.PointParams
import com.zenvitec.lib.session.SessionModule
import com.zenvitec.lib.unit.UnitModule
import com.google.gson.Gson

import dagger.Binds
import dagger.Module
import dagger.Provides

import retrofit2.Retrofit

@Module(
    includes = [
        ApiClientModule::class,
        SessionModule::class,
        UnitModule::class,
        BuzzAdBenefitBaseModule.NetworkModule::class,
    ],
)
object BuzzAdBenefitBaseModule {
    /**
     * Unscoped, so every request reads the token again and builds a new PointModules and
     * PointManager.
     */
    @Provides
    fun providesPointManager(
        context: Context,
        core: BuzzAdBenefitCore,
    ): PointManager? {
        // While authToken is null, let is skipped and null is provided, which is why the component
        // exposes PointManager?. Once a token exists, the same call returns a manager built with
        // that token.
        return core.authManager.authToken?.let { authToken ->
            val params = createPointParams(core.appId, authToken)
            PointManager(
                PointModules(
                    context,
                    params = params,
                ).providesPointUseCase(),
            )
        }
    }

    /**
     * Builds the point library parameters from the app id, the point service URL from
     * BuzzAdBenefitCore, the SDK identity and the current token.
     */
    private fun createPointParams(
        appId: String,
        token: String,
    ): PointParams {
        // The SDK name, version and version code here repeat those in provideHeaderBuilder. Keep
        // the two in step when either changes, or point requests and header-built requests will
        // carry different SDK identities.
        return PointParams.Builder(appId, BuzzAdBenefitCore.getPointServiceUrl())
            .sdkName("BuzzAdBenefit")
            .sdkVersion("2.29.1")
            .sdkVersionCode(33808)
            .authToken(token)
            .build()
    }

    fun generateDataStoreKey(
        @AppId appId: String,
    ) = "buzzad.benefit.$appId"

    /**
     * Opens a private preferences file named for the app id. The inferred SharedPreferences return
     * type is what Dagger binds.
     */
    @Provides
    fun provideSharedPreferences(
        context: Context,
        @AppId appId: String,
    ) = context.getSharedPreferences(generateDataStoreKey(appId), Context.MODE_PRIVATE)

    /**
     * Unscoped, so each injection gets a new PreferenceStore built with that same per-app key.
     */
    @Provides
    fun provideDataStore(
        context: Context,
        @AppId appId: String,
    ): DataStore = PreferenceStore(context, generateDataStoreKey(appId))

    /**
     * The session repository is the core's authManager. Session reads and the token check in
     * providesPointManager both go through that property.
     */
    @Provides
    fun provideBuzzAdSessionRepository(core: BuzzAdBenefitCore): BuzzAdSessionRepository = core.authManager

    /**
     * The three service clients are unscoped, so Retrofit.create runs on every injection and
     * returns a new proxy each time.
     */
    @Provides
    fun provideBaseRewardHttpClient(retrofit: Retrofit): BaseRewardServiceApi = retrofit.create(BaseRewardServiceApi::class.java)

    @Provides
    fun provideCampaignEventHttpClient(retrofit: Retrofit): CampaignEventServiceApi = retrofit.create(CampaignEventServiceApi::class.java)

    @Provides
    fun provideVideoEventHttpClient(retrofit: Retrofit): VideoEventServiceApi = retrofit.create(VideoEventServiceApi::class.java)

    /**
     * The only provider in this module marked with the component scope: one Gson per component,
     * shared by all its consumers.
     */
    @BuzzAdBenefitScope
    @Provides
    fun provideGson(): Gson = Gson()

    @Provides
    fun provideHeaderBuilder(
        @AppId appId: String,
    ): HeaderBuilder =
        HeaderBuilder(
            appId = appId,
            sdkName = "BuzzAdBenefit",
            sdkVersion = "2.29.1",
            sdkVersionCode = 33808,
        )

    /**
     * LoadAdIdUseCase is an object declaration, so its single instance is what gets provided.
     */
    @Provides
    fun provideLoadAdIdUseCase(): LoadAdIdUseCase = LoadAdIdUseCase

    /**
     * The three user-context use cases come from a UserContextModule instance that the graph must
     * be able to supply. Note that GetUserContextUsecase is produced by
     * provideGetPointInfoUsecase.
     */
    @Provides
    fun provideGetUserContextUseCase(userContextModule: UserContextModule): GetUserContextUsecase =
        userContextModule.provideGetPointInfoUsecase()

    @Provides
    fun provideSetPointInfoUseCase(userContextModule: UserContextModule): SetPointInfoUsecase =
        userContextModule.provideSetPointInfoUsecase()

    @Provides
    fun provideClearUserContextUseCase(userContextModule: UserContextModule): ClearUserContextUsecase =
        userContextModule.provideClearUserContextUsecase()

    @Module
    abstract class NetworkModule {
        @Binds
        abstract fun bindBaseRewardDataSource(baseRewardDataSourceRetrofit: BaseRewardDataSourceRetrofit): BaseRewardDataSource

        @Binds
        abstract fun bindBaseRewardRepository(baseRewardRepositoryImpl: BaseRewardRepositoryImpl): BaseRewardRepository

        @Binds
        abstract fun bindAdDataSource(adRemoteDataSourceRetrofit: AdRemoteDataSourceRetrofit): AdDataSource

        @Binds
        abstract fun bindAdRepository(adRepositoryImpl: AdRepositoryImpl): AdRepository

        @Binds
        abstract fun bindRewardDataSource(rewardDataSourceRetrofit: RewardDataSourceRetrofit): RewardDataSource

        @Binds
        abstract fun bindRewardRepository(rewardRepositoryImpl: RewardRepositoryImpl): RewardRepository

        @Binds
        abstract fun bindEventUrlDataSource(eventUrlDataSourceRetrofit: EventUrlDataSourceRetrofit): EventUrlDataSource

        @Binds
        abstract fun bindEventUrlRepository(eventUrlRepositoryImpl: EventUrlRepositoryImpl): EventUrlRepository

        @Binds
        abstract fun bindVideoDataSource(videoDataSourceRetrofit: VideoDataSourceRetrofit): VideoDataSource

        @Binds
        abstract fun bindVideoPlayTimeDataSource(videoPlayTimeDataSourceRetrofit: VideoPlayTimeDataSourceRetrofit): VideoPlayTimeDataSource

        @Binds
        abstract fun bindVideoPostbackDataSource(videoPostbackDataSourceRetrofit: VideoPostbackDataSourceRetrofit): VideoPostbackDataSource

        @Binds
        abstract fun bindVideoRepository(videoRepositoryImpl: VideoRepositoryImpl): VideoRepository

        @Binds
        abstract fun bindVideoPlayTimeRepository(videoPlayTimeRepositoryImpl: VideoPlayTimeRepositoryImpl): VideoPlayTimeRepository

        @Binds
        abstract fun bindVideoPostbackRepository(videoPostbackRepositoryImpl: VideoPostbackRepositoryImpl): VideoPostbackRepository

        @Binds
        abstract fun bindArticleDataSource(articleRemoteDataSourceRetrofit: ArticleRemoteDataSourceRetrofit): ArticleDataSource

        @Binds
        abstract fun bindArticleRepository(articleRepositoryImpl: ArticleRepositoryImpl): ArticleRepository

        @Binds
        abstract fun bindCpsCategoryDataSource(cpsCategoryRemoteDataSourceRetrofit: CpsCategoryRemoteDataSourceRetrofit): CpsCategoryDataSource

        @Binds
        abstract fun bindCpsCategoryRepository(cpsCategoryRepositoryImpl: CpsCategoryRepositoryImpl): CpsCategoryRepository

        // Privacy policy data comes from a local data source, while every other data source bound
        // here is a Retrofit remote one.
        @Binds
        abstract fun bindPrivacyPolicyDataSource(privacyPolicyLocalDataSource: PrivacyPolicyLocalDataSource): PrivacyPolicyDataSource

        @Binds
        abstract fun bindPrivacyPolicyRepository(privacyPolicyRepositoryImpl: PrivacyPolicyRepositoryImpl): PrivacyPolicyRepository
    }
}
