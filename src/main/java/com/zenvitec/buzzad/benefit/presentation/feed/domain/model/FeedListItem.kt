package com.zenvitec.buzzad.benefit.presentation.feed.domain.model

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.models.CreativeBannerSdk
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.core.models.CreativeWeb
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

sealed class FeedListItem {

    /**
     * The int view types come from these ordinals, so reordering or inserting an entry shifts the
     * value of every later entry and of every check that compares against them.
     */
    enum class ViewType {
        AD, CPS_AD, ARTICLE, SDK_AD, SDK_BANNER,
        FILTER, PRIVACY_POLICY, HTML_AD, SPOTLIGHT, SORT,
        REWARDED_CONTENT, NON_INCENTIVE,
    }

    /**
     * Each subtype returns its ViewType ordinal here, for example Article gives ARTICLE's ordinal,
     * 2.
     */
    abstract val viewType: Int

    data class Ad(override val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override val viewType
            get() = ViewType.AD.ordinal
    }

    data class CpsAd(override val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override val viewType
            get() = ViewType.CPS_AD.ordinal
    }

    data class Article(val nativeArticle: NativeArticle) : FeedListItem() {
        override val viewType
            get() = ViewType.ARTICLE.ordinal
    }

    data class SdkAd(override val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override val viewType
            get() = ViewType.SDK_AD.ordinal
    }

    data class SdkBanner(override val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override val viewType
            get() = ViewType.SDK_BANNER.ordinal
    }

    data class RewardedContent(override val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override val viewType
            get() = ViewType.REWARDED_CONTENT.ordinal
    }

    data class NonIncentive(override val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override val viewType
            get() = ViewType.NON_INCENTIVE.ordinal
    }

    data class Filter(val categories: List<String>) : FeedListItem(), UiObjects {
        override val viewType
            get() = ViewType.FILTER.ordinal
    }
    /**
     * Holds the raw ad rather than a NativeAd, so it implements AdHolder directly instead of
     * NativeAdHolder.
     */
    data class HtmlAd(override val ad: com.zenvitec.buzzad.benefit.core.models.Ad) : FeedListItem(), AdHolder {
        override val viewType
            get() = ViewType.HTML_AD.ordinal
    }

    object Sort : FeedListItem(), UiObjects {
        override val viewType
            get() = ViewType.SORT.ordinal
    }

    object PrivacyPolicy : FeedListItem(), UiObjects {
        override val viewType
            get() = ViewType.PRIVACY_POLICY.ordinal
    }

    object Spotlight : FeedListItem(), UiObjects {
        override val viewType
            get() = ViewType.SPOTLIGHT.ordinal
    }

    /**
     * Filter, Sort, PrivacyPolicy and Spotlight carry this marker, and isUiViewType lists the same
     * four view types, so adding a UI item means updating both places.
     */
    sealed interface UiObjects
    /**
     * Implementers only supply nativeAd, and ad is read through nativeAd.ad, so both always refer
     * to the same ad.
     */
    sealed interface NativeAdHolder: AdHolder {
        val nativeAd: NativeAd
        override val ad: com.zenvitec.buzzad.benefit.core.models.Ad
            get() = nativeAd.ad
    }

    sealed interface AdHolder {
        val ad: com.zenvitec.buzzad.benefit.core.models.Ad
    }

    companion object {
        // True when landing, action and event rewards add up to more than zero
        private fun hasReward(ad: com.zenvitec.buzzad.benefit.core.models.Ad): Boolean {
            // Null events, null entries and null rewards each count as 0; landing 0, action 0 and
            // events [null, one with receivableAmount 5] give 5, so the result is true.
            val reward = ad.landingReward + ad.actionReward + (ad.events?.sumOf { it?.reward?.receivableAmount ?: 0 } ?: 0)
            return reward > 0
        }

        /**
         * Branch order decides the type: a rewarded-content ad with a CreativeWeb creative becomes
         * RewardedContent, not HtmlAd. Creative type is checked before revenue type, and CPS is
         * checked before the reward test, so a CPS ad with zero reward becomes CpsAd, not
         * NonIncentive.
         */
        fun getFeedListItemFromAd(unitId: String, ad: com.zenvitec.buzzad.benefit.core.models.Ad): FeedListItem =
            when {
                ad.isRewardedContent() -> RewardedContent(NativeAd.fromAd(ad, unitId))
                ad.creative is CreativeWeb -> HtmlAd(ad)
                ad.creative is CreativeSdk -> SdkAd(NativeAd.fromAd(ad, unitId))
                ad.creative is CreativeBannerSdk -> SdkBanner(NativeAd.fromAd(ad, unitId))
                AdRevenueType.CPS == AdRevenueType.getAdRevenueTypeFromName(ad.revenueType) -> CpsAd(NativeAd.fromAd(ad, unitId))
                !hasReward(ad) -> NonIncentive(NativeAd.fromAd(ad, unitId))
                else -> Ad(NativeAd.fromAd(ad, unitId))
            }

        /**
         * JvmStatic exposes this as a static method to Java callers; it returns true only for the
         * four UI view types and builds its list anew on each call.
         */
        @JvmStatic
        fun isUiViewType(viewType: Int) =
            listOf(
                ViewType.FILTER.ordinal,
                ViewType.PRIVACY_POLICY.ordinal,
                ViewType.SPOTLIGHT.ordinal,
                ViewType.SORT.ordinal,
            ).contains(viewType)
    }
}
