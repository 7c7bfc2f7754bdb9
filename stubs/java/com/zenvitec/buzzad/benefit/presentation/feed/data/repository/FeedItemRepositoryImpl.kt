// Stand-in for the ad SDK's feed item repository (part of the SDK not shipped in this tree): the
// cached items, else (or when asked to refresh) the source's.
package com.zenvitec.buzzad.benefit.presentation.feed.data.repository

import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.CacheFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.RemoteFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository
import io.reactivex.Single

class FeedItemRepositoryImpl(
    private val cache: CacheFeedItemDataSource,
    private val remote: RemoteFeedItemDataSource,
) : FeedItemRepository {
    override val cachedItems get() = cache.items

    override fun load(refresh: Boolean): Single<List<FeedListItem>> {
        val items = cache.items
        return if (!refresh && items != null) Single.just(items) else remote.load().doOnSuccess { cache.items = it }
    }
}
