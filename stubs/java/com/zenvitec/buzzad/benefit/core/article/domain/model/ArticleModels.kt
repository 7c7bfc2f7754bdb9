// Stand-ins for the ad SDK's article models (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.article.domain.model

import com.google.gson.annotations.SerializedName
import com.zenvitec.buzzad.benefit.core.article.ArticleCategory
import com.zenvitec.buzzad.benefit.core.models.UserProfile

class ArticleRequest(
    val anonymous: Boolean,
    val unitId: String,
    val size: Int,
    val articleCategories: List<ArticleCategory>?,
    val userProfile: UserProfile?,
    val queryKey: String?,
)

class Article(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("click_url") val clickUrl: String?,
    @SerializedName("image_url") val imageUrl: String?,
)

class ArticleResponse(@SerializedName("result") val result: Result?) {
    class Result(
        @SerializedName("articles") val articles: List<Article>,
        @SerializedName("query_key") val queryKey: String?,
    )
}

class ArticleResult(val articles: List<Article>, val queryKey: String?)
