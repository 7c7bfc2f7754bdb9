// Stand-ins for the ad SDK's feed component (part of the SDK not shipped in this tree): its
// contract, its provider, and the Dagger-generated component (not checked in), wired by hand with
// the checked-in injectors over the main and base components.
package com.zenvitec.buzzad.benefit.presentation.feed.di

import android.content.Context
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitComponent
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule_ProvideOptInAndShowPopCommandFactory
import com.zenvitec.buzzad.benefit.di.DaggerBuzzAdBenefitBaseComponent
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity_MembersInjector
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment_MembersInjector
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment_MembersInjector
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler_MembersInjector
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet.FeedInterstitialAdBottomSheetDialog
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet.FeedInterstitialAdBottomSheetDialog_MembersInjector
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment_MembersInjector
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.InquiryCheckAvailabilityUseCase_Factory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.SettingsCheckAvailabilityUseCase_Factory

interface FeedComponent {
    fun interface Factory {
        fun create(feedConfig: FeedConfig): FeedComponent
    }

    fun feedHandler(): FeedHandler
    fun feedViewModelFactory(): FeedViewModelFactory
    fun inject(feedFragment: FeedFragment)
    fun inject(feedBottomSheetFeedFragment: FeedBottomSheetFeedFragment)
    fun inject(settingsFragment: SettingsFragment)
    fun inject(feedHandler: FeedHandler)
    fun inject(feedBottomSheetActivity: FeedBottomSheetActivity)
    fun inject(dialog: FeedInterstitialAdBottomSheetDialog)
}

interface FeedComponentProvider {
    fun getFeedComponent(feedConfig: FeedConfig): FeedComponent

    /** The unit's config as the app set it up, else a default config for the unit. */
    fun getFeedComponent(context: Context, unitId: String): FeedComponent
}

class DaggerFeedComponent(
    private val context: Context,
    private val feedConfig: FeedConfig,
    private val parent: BuzzAdBenefitComponent,
    private val base: DaggerBuzzAdBenefitBaseComponent,
) : FeedComponent {
    private val loaderManager get() = FeedItemLoaderManager.getInstance(base.unitManager())
    private val factory by lazy {
        FeedViewModelFactory(feedConfig, loaderManager, base.baseRewardUseCase(), parent.authManager)
    }

    override fun feedHandler() = FeedHandler(context, feedConfig.unitId)

    override fun feedViewModelFactory() = factory

    override fun inject(feedFragment: FeedFragment) {
        FeedFragment_MembersInjector.injectPrivacyPolicyManager(feedFragment, base.privacyPolicyManager())
        FeedFragment_MembersInjector.injectAppId(feedFragment, parent.appId)
        FeedFragment_MembersInjector.injectOptInAndShowPopCommand(feedFragment,
            BuzzAdBenefitModule_ProvideOptInAndShowPopCommandFactory.provideOptInAndShowPopCommand(parent.buzzAdBenefitConfig, base.dataStore, context))
        FeedFragment_MembersInjector.injectEventTracker(feedFragment, FeedEventTracker(feedConfig.unitId))
        FeedFragment_MembersInjector.injectFeedViewModelFactory(feedFragment, factory)
    }

    override fun inject(feedBottomSheetFeedFragment: FeedBottomSheetFeedFragment) {
        FeedBottomSheetFeedFragment_MembersInjector.injectFeedViewModelFactory(feedBottomSheetFeedFragment, factory)
        FeedBottomSheetFeedFragment_MembersInjector.injectFeedEventTracker(feedBottomSheetFeedFragment, FeedEventTracker(feedConfig.unitId))
        FeedBottomSheetFeedFragment_MembersInjector.injectToolbarMenuFactory(feedBottomSheetFeedFragment, FeedToolbarMenuFactory(
            InquiryCheckAvailabilityUseCase_Factory.newInstance(), SettingsCheckAvailabilityUseCase_Factory.newInstance()))
    }

    override fun inject(settingsFragment: SettingsFragment) =
        SettingsFragment_MembersInjector.injectFeedNavigator(settingsFragment, FeedNavigator())

    override fun inject(feedHandler: FeedHandler) {
        FeedHandler_MembersInjector.injectFeedConfig(feedHandler, feedConfig)
        FeedHandler_MembersInjector.injectPrivacyPolicyManager(feedHandler, base.privacyPolicyManager())
        FeedHandler_MembersInjector.injectUnitManager(feedHandler, base.unitManager())
        FeedHandler_MembersInjector.injectAppId(feedHandler, parent.appId)
        FeedHandler_MembersInjector.injectFeedItemLoaderManager(feedHandler, loaderManager)
        FeedHandler_MembersInjector.injectTotalRewardUseCase(feedHandler, loaderManager.getTotalRewardUseCase(feedConfig))
        FeedHandler_MembersInjector.injectFeedRemoteConfig(feedHandler, FeedRemoteConfig())
    }

    override fun inject(feedBottomSheetActivity: FeedBottomSheetActivity) {
        FeedBottomSheetActivity_MembersInjector.injectFeedViewModelFactory(feedBottomSheetActivity, factory)
        FeedBottomSheetActivity_MembersInjector.injectAuthManager(feedBottomSheetActivity, parent.authManager)
    }

    override fun inject(dialog: FeedInterstitialAdBottomSheetDialog) =
        FeedInterstitialAdBottomSheetDialog_MembersInjector.injectFeedViewModelFactory(dialog, factory)
}
