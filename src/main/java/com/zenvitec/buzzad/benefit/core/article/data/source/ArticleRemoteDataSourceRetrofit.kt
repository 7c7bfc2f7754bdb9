/*
 * Fetches articles from the campaign service through Retrofit and turns each response into an
 * ArticleResult. fetchArticles first builds the query map in buildQueryParams, which adds device,
 * app and request fields plus a comma-joined category list from joinCategories. The call runs on
 * the IO scheduler and is observed on the Android main thread. A response with no result becomes a
 * server-error ApiException.
 */
package com.zenvitec.buzzad.benefit.core.article.data.source

import android.content.Context
import android.text.TextUtils
import com.zenvitec.buzzad.benefit.core.article.ArticleCategory
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleRequest
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleResponse
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleResult
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.core.network.CampaignServiceApi
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder.Key
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.Retrofit

class ArticleRemoteDataSourceRetrofit @Inject constructor(
    private val context: Context,
    @AppId private val appId: String,
    private val retrofit: Retrofit
) :
    ArticleDataSource {
    /**
     * Returns null for a null or empty list, so categories receives null instead of an empty
     * string. Two categories join as "A,B", using each element's toString.
     */
    private fun joinCategories(articleCategories: List<ArticleCategory>?): String? {
        return if (articleCategories != null && !articleCategories.isEmpty()) {
            TextUtils.join(",", articleCategories)
        } else null
    }

    private fun buildQueryParams(articleRequest: ArticleRequest): Map<String, String> {
        val builder =
            ParamsBuilder(context)
        // The Anonymous key is added only for anonymous requests; otherwise it is not sent at all.
        if (articleRequest.anonymous) {
            builder.add(Key.Anonymous, "true")
            BuzzLog.d("ArticleRequest", "Request articles anonymously")
        }
        // PlaceType and Types carry the same fixed values on every request, and Size is the
        // requested count converted to text.
        return builder.add(Key.OsVersion)
            .add(Key.UserAgent)
            .add(Key.AppId, appId)
            .add(Key.UnitId, articleRequest.unitId)
            .add(Key.SdkVersion)
            .add(Key.AppVersionCode)
            .add(Key.AppVersionName)
            .add(Key.Locale)
            .add(Key.TimeZone)
            .add(Key.DeviceName)
            .add(Key.PlaceType, "0")
            .add(Key.Types, "{\"NATIVE\":[]}")
            .add(Key.Size, articleRequest.size.toString())
            .categories(joinCategories(articleRequest.articleCategories))
            .userProfile(articleRequest.userProfile)
            .queryKey(articleRequest.queryKey)
            .compact()
            .build()
    }

    override fun fetchArticles(articleRequest: ArticleRequest): Single<ArticleResult> {
        // A new API proxy is created from the injected Retrofit on every call.
        return retrofit.create(CampaignServiceApi::class.java)
            .requestArticles(buildQueryParams(articleRequest))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { articleResponse: ArticleResponse ->
                Single.create { emitter: SingleEmitter<ArticleResult> ->
                    val responseResult = articleResponse.result
                    // Because of observeOn, this mapping runs on the main thread. A null result is
                    // emitted as SERVER_ERROR rather than as an empty list, so subscribers must
                    // handle that error. Otherwise, the articles and the server's queryKey are
                    // passed on.
                    if (responseResult != null) {
                        emitter.onSuccess(
                            ArticleResult(
                                responseResult.articles,
                                responseResult.queryKey
                            )
                        )
                    } else {
                        emitter.onError(ApiException(ApiException.ErrorType.SERVER_ERROR))
                    }
                }
            }
    }

    companion object
}
