// Stand-ins for the ad SDK's server interfaces (part of the SDK not shipped in this tree).
// Requests go to the stand-in server (StandInServer). Only articles are asked for; the others are
// named in the SDK's modules only.
package com.zenvitec.buzzad.benefit.core.network

import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface CampaignServiceApi {
    @GET("articles")
    fun requestArticles(@QueryMap params: Map<String, String>): Single<ArticleResponse>
}

interface BaseRewardServiceApi

interface CampaignEventServiceApi

interface VideoEventServiceApi
