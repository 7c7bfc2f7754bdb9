// Stand-in for the ad SDK's article loader (part of the SDK not shipped in this tree): holds what
// the base component injects into it.
package com.zenvitec.buzzad.benefit.core.article;

import com.zenvitec.buzzad.benefit.core.article.domain.usecase.FetchArticleUseCase;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;

public class ArticlesLoader {
    BuzzAdSessionRepository buzzAdSessionRepository;
    FetchArticleUseCase fetchArticleUseCase;

    private final String unitId;

    public ArticlesLoader(String unitId) {
        this.unitId = unitId;
    }
}
