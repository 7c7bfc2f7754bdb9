// Stand-in for the ad SDK's feed handler (part of the SDK not shipped in this tree): preloads the
// feed's ads (from the stand-in ad source; none is an error, NO_FILL) and opens the feed screen with
// the unit's config and the entry point, as NavigateToFeedCommand does.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.dagger.base.Injection

class FeedHandler(context: Context, unitId: String) {
    interface FeedPreloadListener {
        fun onPreloaded()
        fun onError(adError: AdError?)
    }

    lateinit var feedConfig: FeedConfig
    lateinit var privacyPolicyManager: PrivacyPolicyManager
    lateinit var unitManager: UnitManager
    lateinit var appId: String
    lateinit var feedItemLoaderManager: FeedItemLoaderManager
    lateinit var totalRewardUseCase: TotalRewardUseCase
    lateinit var feedRemoteConfig: FeedRemoteConfig

    /** The first ad of the last preload, if it had one. */
    var firstNativeAd: NativeAd? = null
        private set

    init {
        val provider = Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?
            ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")
        provider.getFeedComponent(context = context, unitId = unitId).inject(this)
    }

    fun preload(listener: FeedPreloadListener) {
        feedItemLoaderManager.getFeedItemRepository(feedConfig).load(true).subscribe({ items ->
            firstNativeAd = items.filterIsInstance<FeedListItem.NativeAdHolder>().firstOrNull()?.nativeAd
            if (items.isEmpty()) listener.onError(AdError(AdError.ErrorType.NO_FILL)) else listener.onPreloaded()
        }, { listener.onError(it as? AdError ?: AdError(AdError.ErrorType.LOAD_FAILED, it.toString())) })
    }

    fun startFeedActivity(context: Context, entryPoint: EntryPoint?) {
        val intent = Intent(context, FeedBottomSheetActivity::class.java)
            .putExtra(FeedBottomSheetActivity.EXTRA_FEED_CONFIG, feedConfig)
            .putExtra(FeedBottomSheetActivity.EXTRA_BUNDLE, Bundle().apply {
                putParcelable(FeedBottomSheetActivity.EXTRA_ENTRY_POINT, entryPoint)
            })
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
