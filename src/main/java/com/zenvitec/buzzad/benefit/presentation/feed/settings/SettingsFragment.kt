/*
 * Reads the unit id and feed config from the fragment arguments and the extauth provider feature
 * config from the global SDK config, then injects the navigator, all before inflating the settings
 * layout. onViewCreated shows the external-auth and point-history rows only when a provider
 * manager reports a logged-in user. It then wires the back, inquiry and point-history rows to a
 * back-stack pop or navigator calls, and tints the chevrons with the theme's primary color.
 * Injection must finish in onCreateView, because the click handlers set in onViewCreated use
 * feedNavigator.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.settings

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator
import com.zenvitec.dagger.base.Injection
import javax.inject.Inject

class SettingsFragment : Fragment() {
    /**
     * Filled by feedComponent.inject in injectDependencies, so it is unset before onCreateView
     * runs.
     */
    @Inject
    lateinit var feedNavigator: FeedNavigator
    private lateinit var unitId: String
    private var feedConfig: FeedConfig? = null
    private var extauthProviderConfig: ExtauthProviderConfig? = null

    companion object {
        @JvmStatic
        fun newInstance() = SettingsFragment()
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.settings.EXTRA_UNIT_ID"
        const val EXTRA_FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.settings.EXTRA_FEED_CONFIG"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        unitId = arguments?.getString(EXTRA_UNIT_ID) ?: ""
        // A missing argument gives null, which makes injectDependencies build the component from
        // context and unitId instead.
        feedConfig = arguments?.getSerializable(EXTRA_FEED_CONFIG) as FeedConfig?
        extauthProviderConfig =
            BuzzAdBenefitBase.getInstance().config
                .getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig::class.java)
        // Runs after unitId and feedConfig are read, because the component lookup depends on both.
        injectDependencies()
        return inflater.inflate(R.layout.bz_fragment_settings, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val providerManager =
            extauthProviderConfig?.extauthProviderManagerFactory?.getProviderManager(requireContext(), lifecycle)
        // One value drives both rows: a missing config, factory or manager, or a logged-out user,
        // hides both.
        val visibility = if (providerManager?.isLoggedIn() == true) View.VISIBLE else View.GONE
        view.findViewById<LinearLayout>(R.id.layoutExtAuth).visibility = visibility
        view.findViewById<LinearLayout>(R.id.layoutPointHistory).visibility = visibility

        view.findViewById<ImageView>(R.id.backButton).setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        view.findViewById<LinearLayout>(R.id.layoutInquiry).setOnClickListener {
            feedNavigator.showInquiryPage(requireContext(), unitId)
        }
        view.findViewById<LinearLayout>(R.id.layoutPointHistory).setOnClickListener {
            feedNavigator.openNaverpayPointHistoryPage(requireContext())
        }

        tintChevronIcons()
    }

    private fun injectDependencies() {
        // Looks up the provider registered under the key "BuzzAdBenefit" and throws if none is
        // registered.
        val feedComponentProvider =
            Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?
                ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")
        // A feedConfig, when present, takes precedence over the context and unitId lookup.
        val feedComponent =
            feedConfig?.let {
                feedComponentProvider.getFeedComponent(feedConfig = it)
            } ?: feedComponentProvider.getFeedComponent(context = requireContext(), unitId = unitId)
        feedComponent.inject(this)
    }

    /**
     * Uses requireView, so it must run only after the view exists, as it does at the end of
     * onViewCreated.
     */
    private fun tintChevronIcons() {
        val iconInquiry = requireView().findViewById<ImageView>(R.id.iconChevronInquiry)
        val zenvitecTheme = ZenvitecTheme()
        ImageViewCompat.setImageTintList(
            iconInquiry,
            ColorStateList.valueOf(zenvitecTheme.getZenvitecColorPrimary(requireContext())),
        )
        val iconPointHistory = requireView().findViewById<ImageView>(R.id.iconChevronPointHistory)
        ImageViewCompat.setImageTintList(
            iconPointHistory,
            ColorStateList.valueOf(zenvitecTheme.getZenvitecColorPrimary(requireContext())),
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
