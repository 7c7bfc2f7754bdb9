/*
 * Hosts the Buzz ad feed inside a bottom sheet by placing a child FeedFragment and an optional
 * toolbar into its own layout. In onAttach it reads the FeedConfig from its arguments and injects
 * its dependencies using that config, so everything that follows depends on that order. Once the
 * view exists, it attaches or reuses the child feed, builds the toolbar and ties it to the
 * activity-scoped FeedViewModel. It also records feed events: a show event and an activity tracker
 * on first creation, and profile banner visibility when the child reports it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.presentation.bi.FeedActivityEventTracker
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.BuzzToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.dagger.base.Injection
import javax.inject.Inject

/**
 * Buzz 광고 피드 Fragment
 */
class FeedBottomSheetFeedFragment : Fragment(),
    FeedFragment.FeedEventListener {

    /**
     * TAG is also the prefix for the argument keys below, so both keys are unique to this class.
     */
    companion object {
        const val TAG = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment"

        const val FEED_CONFIG = "$TAG.FEED_CONFIG"

        const val ENTRY_POINT = "$TAG.ENTRY_POINT"
    }

    /**
     * Assigned in onAttach; reading it any earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var feedConfig: FeedConfig
    /**
     * Stays null when the config builds no toolbar, and onResume depends on that.
     */
    private var toolbarHolder: FeedToolbarHolder? = null

    @Inject
    lateinit var feedEventTracker: FeedEventTracker

    @Inject
    lateinit var feedViewModelFactory: FeedViewModelFactory

    @Inject
    lateinit var toolbarMenuFactory: FeedToolbarMenuFactory

    /**
     * Scoped to the activity, so every fragment of the same activity that uses this factory shares
     * one FeedViewModel. Being lazy, it must not be touched before injection has set
     * feedViewModelFactory.
     */
    private val feedViewModel: FeedViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            feedViewModelFactory
        )[FeedViewModel::class.java]
    }

    /**
     * After recreation the fragment manager already holds the restored child, so that instance is
     * reused. init runs on both new and restored children, because the config, listener and entry
     * point are passed in code rather than through the child's arguments.
     */
    private fun loadFeedFragment() {
        val tag = FeedFragment.TAG
        val feedFragment = childFragmentManager.findFragmentByTag(tag) ?: FeedFragment()
        (feedFragment as FeedFragment).init(
            feedConfig,
            this@FeedBottomSheetFeedFragment,
            arguments?.getParcelable<EntryPoint>(ENTRY_POINT)
        )

        // A transaction runs only when no child exists yet; replacing again on restore would
        // create a second feed fragment.
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            childFragmentManager.beginTransaction().replace(
                requireView().findViewById<FrameLayout>(R.id.feedFragmentContainer)
                    .id, feedFragment, tag
            ).commit()
        }
    }

    private fun setupToolbar() {
        // If no holder is built, apply is skipped but also still runs with null, so toolbarHolder
        // is reset to null.
        feedConfig.buildFeedToolbarHolder()?.apply {
            // Only a BuzzToolbarHolder gets the menu factory, and its menu clicks are forwarded to
            // the view model.
            if (this is BuzzToolbarHolder) {
                setToolbarMenuFactory(this@FeedBottomSheetFeedFragment.toolbarMenuFactory)
                setToolbarMenuClickListener(object : BuzzToolbarHolder.MenuClickListener {
                    override fun onClick(menuType: MenuType) {
                        feedViewModel.onMenuClicked(menuType)
                    }
                })
            }

            // The toolbar container is made visible only when a holder exists.
            requireView().findViewById<FrameLayout>(R.id.toolbarLayout).apply {
                visibility = View.VISIBLE
                addView(
                    getView(requireActivity(), feedConfig.unitId)
                )
            }

            // Observing with viewLifecycleOwner removes the observer when the view is destroyed,
            // so a recreated view gets one fresh observer.
            feedViewModel.totalReward.observe(viewLifecycleOwner, TotalRewardObserver(this))
        }.also {
            toolbarHolder = it
        }
    }

    /**
     * Throws if no FeedComponentProvider is registered under "BuzzAdBenefit". The component is
     * built from feedConfig, so feedConfig must already be set.
     */
    private fun injectDependencies() {
        val componentProvider =
            Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?
                ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")

        componentProvider.getFeedComponent(feedConfig).inject(this)
    }

    /**
     * The tracker observes the fragment's lifecycle, not the view's, and carries the unit id as an
     * attribute.
     */
    private fun registerActivityEventTracker() {
        val eventAttributes = mutableMapOf<String, Any>()
        eventAttributes[FeedEventTracker.EventAttributeKey.UNIT_ID.toString()] = feedConfig.unitId
        lifecycle.addObserver(FeedActivityEventTracker(feedEventTracker, eventAttributes))
    }

    private fun trackFeedShow() {
        val eventAttributes = mutableMapOf<String, Any>()
        eventAttributes[FeedEventTracker.EventAttributeKey.UNIT_ID.toString()] = feedConfig.unitId
        feedEventTracker.trackEvent(
            FeedEventTracker.EventType.FEED,
            FeedEventTracker.EventName.SHOW,
            eventAttributes
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the argument is missing, the cast of null to the non-null FeedConfig throws. The
        // config must be set before injectDependencies, which needs it.
        feedConfig = (arguments?.getSerializable(FEED_CONFIG) as FeedConfig)
        injectDependencies()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bz_fragment_feed_bottom_sheet_feed, container, false)
    }

    /**
     * Called by the child FeedFragment; it records whether the profile banner is visible.
     */
    override fun onFeedInit(profileBannerVisibility: Boolean) {
        val eventAttributes = mutableMapOf<String, Any>()
        eventAttributes[FeedEventTracker.EventAttributeKey.VISIBILITY.toString()] =
            profileBannerVisibility
        feedEventTracker.trackEvent(
            FeedEventTracker.EventType.FEED,
            FeedEventTracker.EventName.PROFILE_BANNER,
            eventAttributes
        )
    }

    override fun onResume() {
        super.onResume()
        // Notification badges are refreshed on every resume, but only for Buzz toolbars.
        if (toolbarHolder is BuzzToolbarHolder) {
            (toolbarHolder as BuzzToolbarHolder).updateNotificationBadges()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadFeedFragment()
        setupToolbar()

        // A null savedInstanceState means first creation, so a configuration-change restore does
        // not record a second show event.
        if (savedInstanceState == null) {
            registerActivityEventTracker()
            trackFeedShow()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
