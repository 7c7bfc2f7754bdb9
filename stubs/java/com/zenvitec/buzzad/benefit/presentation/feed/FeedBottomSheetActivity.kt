// Stand-in for the ad SDK's feed screen (part of the SDK not shipped in this tree), the target of
// the navigate-to-feed command and FeedHandler: it hosts the feed fragment for the config and entry
// point the intent carries (none: nothing to show, it closes), opens the settings page and inquiry
// from the toolbar menu, shows the feed's interstitial sheet once its ad came, and, when the feed
// has an interstitial unit, offers the exit ad on back (Close leaves, Stay stays).
package com.zenvitec.buzzad.benefit.presentation.feed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialDialog
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet.FeedInterstitialAdBottomSheetDialog
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet.FeedNativeAdBottomSheetDialog
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet.FeedSdkAdBottomSheetDialog
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.dagger.base.Injection

class FeedBottomSheetActivity : AppCompatActivity() {
    lateinit var feedViewModelFactory: FeedViewModelFactory
    lateinit var authManager: AuthManager
    private lateinit var feedConfig: FeedConfig
    private val viewModel by lazy { ViewModelProvider(this, feedViewModelFactory)[FeedViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        val config = intent.getSerializableExtra(EXTRA_FEED_CONFIG) as FeedConfig?
        if (config != null) {
            feedConfig = config
            (Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider).getFeedComponent(config).inject(this)
        }
        super.onCreate(savedInstanceState)
        if (config == null) return finish()
        setContentView(R.layout.bz_activity_feed)
        if (savedInstanceState == null) {
            val entryPoint = intent.getBundleExtra(EXTRA_BUNDLE)?.getParcelable<EntryPoint>(EXTRA_ENTRY_POINT)
            supportFragmentManager.beginTransaction().replace(R.id.feedContainer, FeedBottomSheetFeedFragment().apply {
                arguments = bundleOf(FeedBottomSheetFeedFragment.FEED_CONFIG to config, FeedBottomSheetFeedFragment.ENTRY_POINT to entryPoint)
            }).commit()
        }
        viewModel.menuClicked.observe(this) { it?.let { onMenu(it) } }
        viewModel.interstitialNativeAd.observe(this) { showSheet(FeedNativeAdBottomSheetDialog()) }
        viewModel.interstitialSdkAd.observe(this) { showSheet(FeedSdkAdBottomSheetDialog()) }
    }

    private fun onMenu(menuType: MenuType) {
        viewModel.menuClicked.value = null
        when (menuType) {
            MenuType.INQUIRY -> FeedNavigator().showInquiryPage(this, feedConfig.unitId)
            MenuType.SETTINGS -> supportFragmentManager.beginTransaction()
                .add(R.id.settingsContainer, SettingsFragment.newInstance().apply {
                    arguments = bundleOf(SettingsFragment.EXTRA_UNIT_ID to feedConfig.unitId, SettingsFragment.EXTRA_FEED_CONFIG to feedConfig)
                }).addToBackStack(null).commit()
        }
    }

    private fun showSheet(sheet: DialogFragment) {
        if (viewModel.interstitialShown) return
        viewModel.interstitialShown = true
        sheet.arguments = bundleOf(FeedInterstitialAdBottomSheetDialog.FEED_CONFIG to feedConfig)
        sheet.show(supportFragmentManager, FeedInterstitialAdBottomSheetDialog.TAG)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val exitUnitId = feedConfig.interstitialUnitId
        if (supportFragmentManager.backStackEntryCount > 0 || exitUnitId == null) return super.onBackPressed()
        val exitAd = Intent(this, FeedInterstitialDialog::class.java)
            .putExtra(FeedInterstitialDialog.KEY_UNIT_ID, exitUnitId)
            .putExtra(FeedInterstitialDialog.KEY_IS_EXIT_AD, true)
        feedConfig.launcher?.let { exitAd.putExtra(FeedInterstitialDialog.KEY_LAUNCHER, it) }
        @Suppress("DEPRECATION")
        startActivityForResult(exitAd, REQUEST_EXIT_AD)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_EXIT_AD && resultCode == Activity.RESULT_OK) finish()
    }

    companion object {
        private const val PREFIX = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity."
        const val EXTRA_FEED_CONFIG = PREFIX + "EXTRA_FEED_CONFIG"
        const val EXTRA_BUNDLE = PREFIX + "EXTRA_BUNDLE"
        const val EXTRA_ENTRY_POINT = PREFIX + "EXTRA_ENTRY_POINT"
        private const val REQUEST_EXIT_AD = 1
    }
}
