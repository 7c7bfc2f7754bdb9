// Stand-ins for the ad SDK's feed use cases (part of the SDK not shipped in this tree): the ad
// tab's items (all but shopping ads), the shopping tab's, and the total reward still on offer.
package com.zenvitec.buzzad.benefit.presentation.feed.domain

import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository
import io.reactivex.Single

class FeedListItemLoader(private val repository: FeedItemRepository) {
    fun load(refresh: Boolean): Single<List<FeedListItem>> = repository.load(refresh).map { items -> items.filter { it !is FeedListItem.CpsAd } }
}

class CpsListItemLoader(private val repository: FeedItemRepository) {
    fun load(refresh: Boolean): Single<List<FeedListItem>> = repository.load(refresh).map { items -> items.filterIsInstance<FeedListItem.CpsAd>() }
}

class TotalRewardUseCase(private val repositoryLoader: FeedItemRepositoryLoader) {
    interface FeedItemRepositoryLoader {
        fun loadRepository(): FeedItemRepository
    }

    fun execute(): Single<Int> = repositoryLoader.loadRepository().load(false)
        .map { items -> items.sumOf { (it as? FeedListItem.NativeAdHolder)?.nativeAd?.availableReward ?: 0 } }
}
