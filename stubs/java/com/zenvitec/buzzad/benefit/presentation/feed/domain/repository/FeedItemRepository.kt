// Stand-in for the ad SDK's feed item repository contract (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.presentation.feed.domain.repository

import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import io.reactivex.Single

interface FeedItemRepository {
    val cachedItems: List<FeedListItem>?
    fun load(refresh: Boolean): Single<List<FeedListItem>>
}
