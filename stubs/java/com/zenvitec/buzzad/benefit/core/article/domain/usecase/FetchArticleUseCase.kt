// Stand-in for the ad SDK's article use case (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.article.domain.usecase

import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleRequest
import com.zenvitec.buzzad.benefit.core.article.domain.repository.ArticleRepository

class FetchArticleUseCase(private val repository: ArticleRepository) {
    fun execute(articleRequest: ArticleRequest) = repository.fetchArticles(articleRequest)
}
