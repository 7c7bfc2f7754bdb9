// Stand-in for the ad SDK's article source contract (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.article.data.source

import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleRequest
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleResult
import io.reactivex.Single

interface ArticleDataSource {
    fun fetchArticles(articleRequest: ArticleRequest): Single<ArticleResult>
}
