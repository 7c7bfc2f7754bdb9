// Stand-ins for the ad SDK's feed item data layer (part of the SDK not shipped in this tree): the
// feed unit's ads from the ad loader as feed list items, kept in memory once loaded.
package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import io.reactivex.Single

class CacheFeedItemDataSource {
    var items: List<FeedListItem>? = null
}

class RemoteFeedItemDataSource(private val feedConfig: FeedConfig, private val unitManager: UnitManager) {
    fun load(): Single<List<FeedListItem>> = Single.create { emitter ->
        AdsLoader(feedConfig.unitId).loadAds(object : AdsLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(ads: Collection<Ad>) {
                emitter.onSuccess(ads.map { FeedListItem.getFeedListItemFromAd(feedConfig.unitId, it) })
            }

            override fun onAdsLoadFailed(error: AdError) {
                emitter.tryOnError(error)
            }
        }, AdRequestConfig.Builder().build())
    }
}
