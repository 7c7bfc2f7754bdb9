/*
 * Hosts a feed screen made of a header area, a tab strip and a ViewPager with two or three child
 * tab fragments: an optional home page, then the ad and shopping pages. It can also show a banner,
 * slide-in reward notifications and a floating opt-in button. Setup has two entry points,
 * init(...) and onViewCreated. Both call initViewModel and bindContent, which return early until
 * the activity, the view, the config and the injected factory all exist, so whichever call comes
 * once all are ready builds the content. Child tabs are captured in onAttachFragment and
 * configured there or in applyConfig. Scroll deltas from the tabs fan out through
 * feedScrollListener to the header, the overlay banner and the pop button, while lifecycle
 * callbacks track stay time, the first open and consent.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature;
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig;
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager;
import com.zenvitec.buzzad.benefit.presentation.feed.banner.FeedBannerAdEventListener;
import com.zenvitec.buzzad.benefit.presentation.feed.banner.FeedBannerAdView;
import com.zenvitec.buzzad.benefit.presentation.feed.config.FeedBannerConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButton;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.ProfileFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabAdFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabCpsFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabHomeFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedViewPager;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.dagger.base.qualifier.AppId;
import com.zenvitec.lib.BuzzLog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment that is composed of ad tab, shopping tab and a header. And the header could have multiple sub-headers or notification bar.
 *
 * Instantiate this fragment freely and provide {@link FeedConfig} object to be initialized.
 */
public class FeedFragment extends Fragment implements NativeAdView.OnNativeAdEventListener {
    final static String TAG = FeedFragment.class.getSimpleName();

    /**
     * Filled only by injectDependencies, so it stays null if init was never called; the consent
     * helpers that run from onStart and onStop check for null first.
     */
    @Inject
    PrivacyPolicyManager privacyPolicyManager;

    /**
     * Receives scroll deltas from the tab fragments; the overlay banner reads the sign of dx to
     * decide whether to slide in or out.
     */
    public interface FeedScrollListener {
        void onScroll(int dx, int dy);
    }

    /**
     * Called by notifyFeedInit at the end of init and again after every refreshTabs, with the
     * current result of shouldShowProfileBanner.
     */
    public interface FeedEventListener {
        void onFeedInit(boolean hasProfileBanner);
    }

    @AppId
    @Inject String appId;
    /**
     * May be null; setupPopButton then hides the pop button instead of wiring it.
     */
    @Inject @Nullable OptInAndShowCommand optInAndShowCommand;

    /**
     * Null until injection; trackFirstOpen, trackStayDuration and trackTabSelected check it before
     * reporting.
     */
    @Inject
    FeedEventTracker feedEventTracker;

    /**
     * Null until injectDependencies runs in init; initViewModel, bindContent and the three
     * tab-init helpers all return early while it is null.
     */
    @Inject
    FeedViewModelFactory viewModelFactory;

    /**
     * Running total in milliseconds over all resume-to-pause spans. For example, 10 s and then 5 s
     * in the foreground gives 15000; it is reported in onDestroyView and never reset.
     */
    private long stayDuration = 0;
    /**
     * Wall-clock time of the latest onResume; onPause subtracts it to get the span just ended.
     */
    private long resumedAt;
    /**
     * Makes sure the FIRST_OPEN event and the session id are produced only once per fragment
     * instance.
     */
    private boolean firstOpenTracked = false;
    private FeedEventListener eventListener = null;

    /**
     * Set on the first onResume; tabs initialized before then are handed null through
     * setSessionId.
     */
    private String sessionId = null;

    /**
     * Time the overlay banner finished sliding in; null until the first slide-in completes.
     * hideOverlay will not hide the banner until 2 s after this.
     */
    private Long overlayShownAt;

    /**
     * Obtained from the activity's ViewModelProvider, so it is scoped to the host activity rather
     * than to this fragment.
     */
    private FeedViewModel feedViewModel;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private FeedHeaderViewAdapter headerViewAdapter;
    private ViewPager feedViewPager;
    private ViewGroup firstHeaderLayout;
    private ViewGroup secondHeaderLayout;
    private ViewGroup notificationLayout;
    private OptInAndShowPopButton optInAndShowPopButton;
    private FeedTabFragment adTabFragment;
    private FeedTabFragment cpsTabFragment;
    private FeedTabFragment homeTabFragment;
    private FeedConfig feedConfig;
    private View headerView;
    private View paddingView;
    private View rootView;
    /**
     * Holds the subscription to the home tab's tab-change requests; it is replaced in
     * setupHomeTab, disposed in onDestroyView and rebuilt in bindContent.
     */
    private CompositeDisposable disposables;
    /**
     * Set by setupBanner to the header or overlay banner view and used as its "already set up"
     * marker; cleared in onDestroyView so the next view loads a new banner.
     */
    private FeedBannerAdView feedBannerAdView;
    private EntryPoint entryPoint;
    /**
     * Created in onCreate only when the feature config supplies a factory; otherwise
     * requestPointHistory does nothing.
     */
    private ExtauthProviderManager extauthProviderManager;

    private FeedScrollListener headerScrollListener = null;
    private FeedScrollListener overlayScrollListener = null;
    /**
     * The single listener handed to every tab fragment. It reads the listener fields on each
     * event, so replacing headerScrollListener later takes effect without registering again. The
     * pop button receives only dx.
     */
    private final FeedScrollListener feedScrollListener = new FeedScrollListener() {
        @Override
        public void onScroll(int dx, int dy) {
            if (headerScrollListener != null) {
                headerScrollListener.onScroll(dx, dy);
            }
            if (overlayScrollListener != null) {
                overlayScrollListener.onScroll(dx, dy);
            }
            if (optInAndShowPopButton != null) {
                optInAndShowPopButton.onScroll(dx);
            }
        }
    };

    /**
     * Non-null only while the listener added by observeAppBarOffset is registered; onDestroyView
     * removes it and sets it back to null.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = null;

    /**
     * Initializes this fragment with the feed config of the given unit id.
     * @param context is unused
     */
    public void init(Context context, String unitId) {
        // Reads the FeedConfig for this unit id from the global base config and passes it on with
        // no event listener and no entry point.
        init(BuzzAdBenefitBase.getInstance().getConfig().<FeedConfig>getUnitConfig(unitId, FeedConfig.class));
    }

    public void init(@NonNull FeedConfig feedConfig) {
        init(feedConfig, null, null);
    }


    /**
     * Injection comes first because initViewModel, bindContent and applyConfig all need
     * viewModelFactory. If the view does not exist yet, initViewModel and bindContent return early
     * and onViewCreated repeats them later. applyConfig then configures any tab fragments that
     * attached before the config was known.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void init(@NonNull FeedConfig feedConfig,
                     @Nullable FeedEventListener eventListener,
                     @Nullable EntryPoint entryPoint) {
        injectDependencies(feedConfig);
        this.feedConfig = feedConfig;
        this.eventListener = eventListener;
        this.entryPoint = entryPoint;

        initViewModel();
        bindContent();
        applyConfig(feedConfig);
        notifyFeedInit();
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Catches the tab fragments the pager adapter creates, and those restored during
        // super.onCreate, and configures each one right away. The init helpers return early if
        // injection has not happened yet, and applyConfig catches them up later.
        if (childFragment instanceof FeedTabAdFragment) {
            adTabFragment = (FeedTabFragment) childFragment;
            initAdTab(feedConfig);
        } else if (childFragment instanceof FeedTabCpsFragment) {
            cpsTabFragment = (FeedTabCpsFragment) childFragment;
            initCpsTab(feedConfig);
        } else if (childFragment instanceof FeedTabHomeFragment) {
            homeTabFragment = (FeedTabHomeFragment) childFragment;
            setupHomeTab(feedConfig);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout and caches its views; content is bound later, once the view
        // model and config are available.
        rootView = inflater.inflate(R.layout.bz_fragment_feed, container, false);
        feedViewPager = rootView.findViewById(R.id.feedViewPager);
        tabLayout = rootView.findViewById(R.id.feedTabLayout);
        appBarLayout = rootView.findViewById(R.id.feedAppBarLayout);
        paddingView = rootView.findViewById(R.id.paddingView);
        firstHeaderLayout = rootView.findViewById(R.id.feedFirstHeaderLayout);
        secondHeaderLayout = rootView.findViewById(R.id.feedSecondHeaderLayout);
        notificationLayout = rootView.findViewById(R.id.feedNotificationLayout);
        optInAndShowPopButton = rootView.findViewById(R.id.optInAndShowPopButton);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the second setup path. If init ran before the view existed, this is where the
        // view model is observed and the content is built.
        initViewModel();
        bindContent();
    }

    /**
     * Stores the header listener and applies the minimum header height to paddingView;
     * updateNotificationMargin later reads that height to push notifications below the header.
     * Tabs that are already added get feedScrollListener here, while tabs attached later get it
     * through the init helpers. Passing null stops forwarding to the header but changes nothing on
     * the tabs.
     */
    public void setFeedHeaderAnimationSettings(FeedScrollListener scrollListener, int headerMinimumHeight) {
        headerScrollListener = scrollListener;

        if (isAdded()) {
            paddingView.setMinimumHeight(headerMinimumHeight);
        }

        if (headerScrollListener == null) {
            return;
        }

        if (adTabFragment != null && adTabFragment.isAdded()) {
            adTabFragment.setFeedScrollListener(feedScrollListener);
        }

        // The shopping tab only gets the listener when tab UI is enabled, matching initCpsTab,
        // which only initializes that tab in that case.
        if (feedConfig != null && feedConfig.isTabUiEnabled()) {
            if (cpsTabFragment != null && cpsTabFragment.isAdded()) {
                cpsTabFragment.setFeedScrollListener(feedScrollListener);
            }
        }

        // The home tab only exists in the three-page layout, so the view model's flag decides.
        if (feedViewModel != null && feedViewModel.isHomeTabEnabled()) {
            if (homeTabFragment != null && homeTabFragment.isAdded()) {
                homeTabFragment.setFeedScrollListener(feedScrollListener);
            }
        }
    }

    /**
     * This method won't call headerScrollListener callback in case you have to
     * handle the header collapsing mechanism with your own collapsing mechanism
     *
     * @param offsetChangedListener this will handles reacting to appbarlayout offset being changed
     */
    public void setFeedHeaderAnimationSettings(AppBarLayout.OnOffsetChangedListener offsetChangedListener,
                                               int headerMinimumHeight) {
        // This listener is not stored in offsetChangedListener, so onDestroyView does not remove
        // it. appBarLayout is read without a check, so the view must already be created.
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);

        if (isAdded()) {
            paddingView.setMinimumHeight(headerMinimumHeight);
        }
    }

    /**
     * Only affects the FIRST_OPEN attributes if set before the first onResume.
     */
    public void setEntryPoint(EntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restored before super.onCreate because super.onCreate restores child fragments, and
        // onAttachFragment then reads feedConfig. The keys must match the ones written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            feedConfig = (FeedConfig) savedInstanceState.getSerializable("com.zenvitec.buzzad.benefit.presentation.feed.KEY_FEED_CONFIG");
            entryPoint = savedInstanceState.getParcelable("com.zenvitec.buzzad.benefit.presentation.feed.KEY_ENTRY_POINT");
        }

        ExtauthProviderConfig extauthProviderConfig = BuzzAdBenefitBase.getInstance().getConfig().getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig.class);

        if ((extauthProviderConfig != null) && (extauthProviderConfig.extauthProviderManagerFactory != null)) {
            // The manager is tied to this fragment's lifecycle.
            extauthProviderManager = extauthProviderConfig.extauthProviderManagerFactory.getProviderManager(requireContext(), getLifecycle());
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; returns early when consent is already granted or the view model is
        // not yet set.
        showConsentUi();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumedAt = System.currentTimeMillis();

        // The first resume also creates the session id used by all later tracking events.
        trackFirstOpen();

        if (feedBannerAdView != null) {
            feedBannerAdView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        long newStayDuration = System.currentTimeMillis() - resumedAt;
        // A negative span, such as one caused by the wall clock moving back, counts as 0. For
        // example, resumedAt 1000 and now 4000 adds 3000.
        newStayDuration = newStayDuration > 0 ? newStayDuration : 0;
        stayDuration += newStayDuration;

        if (feedBannerAdView != null) {
            feedBannerAdView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // On every stop where consent is still not granted, the consent state is revoked.
        revokeConsentIfNeeded();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved only when a config exists; the entry point may be null.
        if (feedConfig != null) {
            outState.putSerializable("com.zenvitec.buzzad.benefit.presentation.feed.KEY_FEED_CONFIG", feedConfig);
            outState.putParcelable("com.zenvitec.buzzad.benefit.presentation.feed.KEY_ENTRY_POINT", entryPoint);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Reports the cumulative total, so a second view cycle on the same instance also includes
        // the earlier spans.
        trackStayDuration();

        if (headerViewAdapter != null) {
            headerViewAdapter.onDestroyView();
        }

        if (disposables != null) {
            // Ends the home tab subscription that belonged to this view; bindContent creates a new
            // one if the home tab fragment is still referenced.
            disposables.dispose();
        }

        if (feedBannerAdView != null) {
            feedBannerAdView.onDestroy();
            // Nulled so that setupBanner, which treats a non-null value as already set up, loads a
            // banner again for the next view.
            feedBannerAdView = null;
        }

        if (offsetChangedListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
            // Nulled so that observeAppBarOffset registers again on the next view's app bar.
            offsetChangedListener = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only acts if a banner view is still referenced at this point.
        if (feedBannerAdView != null) {
            feedBannerAdView.onDestroy();
        }
    }

    @Override
    public void onRewardRequested(@NonNull NativeAdView nativeAdView, @NonNull NativeAd ad) {
    }

    @Override
    public void onRewarded(@NonNull NativeAdView nativeAdView, @NonNull NativeAd ad, @Nullable RewardResult result) {
    }

    @Override
    public void onImpressed(@NonNull NativeAdView nativeAdView, @NonNull NativeAd ad) {
    }

    @Override
    public void onParticipated(@NonNull NativeAdView nativeAdView, @NonNull NativeAd ad) {
        // Each participation asks the external-auth manager to show a point-history message.
        requestPointHistory(ad);
    }

    @Override
    public void onClicked(@NonNull NativeAdView nativeAdView, @NonNull NativeAd ad) {
        // Clicks only trigger the point-history message for action-type ads; other clicks do
        // nothing here.
        if (ad.getAd().isActionType()) {
            requestPointHistory(ad);
        }
    }

    private void setupHeaders(@NonNull FeedConfig feedConfig) {
        // The header adapter is built from the config and first bound with a reward of 0;
        // updateTotalReward binds it again with the real total once that arrives.
        headerViewAdapter = feedConfig.buildHeaderViewAdapter();
        if (headerViewAdapter != null) {
            headerView = headerViewAdapter.onCreateView(getContext(), firstHeaderLayout);
            headerViewAdapter.onBindView(headerView, 0);
            firstHeaderLayout.addView(headerView);
        }

        // The profile header goes in the second header slot. Dismissing it hides that slot and
        // refreshes the tabs through hideProfileHeader.
        if (shouldShowProfileBanner()) {
            ProfileFeedHeaderViewAdapter profileHeaderViewAdapter = new ProfileFeedHeaderViewAdapter(
                    feedConfig.getUnitId(),
                    this::hideProfileHeader);
            View profileHeaderView = profileHeaderViewAdapter.onCreateView(getContext(), secondHeaderLayout);
            profileHeaderViewAdapter.onBindView(profileHeaderView, 0);
            secondHeaderLayout.addView(profileHeaderView);
        }
    }

    private void setupTabs(@NonNull FeedConfig feedConfig) {
        Context context = getContext();
        // Tabs need a Context to resolve colors and strings, so nothing is added while detached.
        if (context == null) {
            return;
        }

        ZenvitecTheme zenvitecTheme = new ZenvitecTheme();
        // default tab selected color
        int selectedColor = zenvitecTheme.getZenvitecColorPrimary(context);
        // A configured color that fails to resolve is logged, and the theme's primary color is
        // kept.
        if (feedConfig.getTabSelectedColor() != null) {
            try {
                selectedColor = ContextCompat.getColor(context, feedConfig.getTabSelectedColor());
            } catch (Resources.NotFoundException notFound) {
                BuzzLog.d(TAG, notFound);
            }
        }

        // default tab default color
        int defaultColor = ContextCompat.getColor(context, R.color.bz_text_description);
        // Same fallback rule as the selected color, with the description text color as the
        // default.
        if (feedConfig.getTabDefaultColor() != null) {
            try {
                defaultColor = ContextCompat.getColor(context, feedConfig.getTabDefaultColor());
            } catch (Resources.NotFoundException notFound) {
                BuzzLog.d(TAG, notFound);
            }
        }

        // Create ColorStateList
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_selected}, // selected
                new int[] {-android.R.attr.state_selected }, // unselected
        };
        int[] colors = new int[] {
                selectedColor,
                defaultColor
        };
        ColorStateList csl = new ColorStateList(states, colors);
        tabLayout.setSelectedTabIndicatorColor(selectedColor);
        tabLayout.setTabTextColors(csl);

        // Set tab icon color
        tabLayout.setTabIconTint(csl);

        // Set tab background
        int tabBackground = R.color.bz_background_base;
        if (feedConfig.getTabBackgroundResId() != null) {
            tabBackground = feedConfig.getTabBackgroundResId();
        }
        tabLayout.setBackgroundResource(tabBackground);

        // Set tab text
        String[] tabTextArray = feedConfig.getTabTextArray();
        // Added first so that tab positions match createAdapterWithHomeTab: 0 home, 1 ad, 2
        // shopping.
        if (feedViewModel.isHomeTabEnabled()) {
            TabLayout.Tab homeTab = tabLayout.newTab();
            homeTab.setText(R.string.bz_feed_tab_home);
            tabLayout.addTab(homeTab);
        }

        TabLayout.Tab adTab = tabLayout.newTab();
        TabLayout.Tab cpsTab = tabLayout.newTab();

        // When no array is configured, the resource strings are used. An array with fewer than two
        // entries also falls back, so {"Ads"} gives both default labels, and entries after the
        // second are ignored.
        if (tabTextArray == null) {
            // no tab text array is provided
            tabTextArray = new String[] {
                    getResources().getString(R.string.bz_feed_tab_ad),
                    getResources().getString(R.string.bz_feed_tab_shopping)
            };
        }

        if (tabTextArray.length >= 2) {
            adTab.setText(tabTextArray[0]);
            cpsTab.setText(tabTextArray[1]);
        } else {
            adTab.setText(R.string.bz_feed_tab_ad);
            cpsTab.setText(R.string.bz_feed_tab_shopping);
        }

        // Icons are only set in the two-tab layout; with a home tab all three tabs are text only.
        if (!feedViewModel.isHomeTabEnabled()) {
            setTabIcon(adTab, R.drawable.bz_ic_feed_tab_icon_ads);
            setTabIcon(cpsTab, R.drawable.bz_ic_feed_tab_icon_shopping);
        }

        // Ad before shopping, matching the adapter positions in both layouts.
        tabLayout.addTab(adTab);
        tabLayout.addTab(cpsTab);
    }

    private void setTabIcon(TabLayout.Tab tab, @DrawableRes int drawable) {
        // The drawable is wrapped so that the tint list set by setTabIconTint applies. SRC_IN
        // keeps the icon's alpha shape and replaces its colors with the tint.
        Drawable iconDrawable = ContextCompat.getDrawable(requireContext(), drawable);
        iconDrawable = DrawableCompat.wrap(iconDrawable);
        DrawableCompat.setTintMode(iconDrawable, PorterDuff.Mode.SRC_IN);
        tab.setIcon(iconDrawable);
    }

    private void setupViewPager() {
        boolean isHomeTabEnabled = feedViewModel.isHomeTabEnabled();
        // A page limit of 3 is at least the page count minus one in both layouts, so every tab
        // fragment stays attached and the cached tab references stay usable.
        feedViewPager.setAdapter(isHomeTabEnabled ? createAdapterWithHomeTab() : createTwoTabAdapter());
        feedViewPager.setOffscreenPageLimit(3);

        // This listener and the tab-selected listener below keep the tabs and the pager in sync in
        // both directions.
        feedViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        ((FeedViewPager) feedViewPager).setNestedScrollingEnabled(true);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(feedViewPager));
        // Lines the indicator up with the pager's current page after the tabs were added.
        tabLayout.selectTab(tabLayout.getTabAt(feedViewPager.getCurrentItem()));

        // open the shopping tab when there are no feed items but shopping ads exist
        if (feedViewModel != null && !feedViewModel.hasFeedItems() && feedViewModel.hasCpsAds()) {
            // The shopping page is index 2 with the home tab and index 1 without it.
            int shoppingItemIndex = feedViewModel.isHomeTabEnabled() ? 2 : 1;
            feedViewPager.setCurrentItem(shoppingItemIndex);
        }

        feedViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // no-op
            }

            @Override
            public void onPageSelected(int position) {
                trackTabSelected(position);
                feedViewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // no-op
            }
        });
    }

    private void setupBanner(@NonNull FeedConfig feedConfig,
                             @NonNull FeedBannerConfig bannerConfig) {
        // The banner is set up at most once per view; later banner config changes are ignored
        // until onDestroyView clears the field.
        if (feedBannerAdView != null) {
            // already initialized
            return;
        }

        View view = getView();
        String unitId = feedConfig.getBannerUnitId();

        // Nothing is shown when placement is NONE, the view is gone or there is no banner unit id.
        if (bannerConfig.getPlacement() == FeedBannerConfig.Placement.NONE ||
                view == null || unitId == null) {
            return;
        }

        switch (bannerConfig.getPlacement()) {
            case HEADER:
                setupHeaderBanner(unitId, view);
                break;
            case OVERLAY:
                setupOverlayBanner(unitId, view);
                break;
            case NONE:
            default:
                break;
        }
    }

    private void setupHeaderBanner(@NonNull String unitId, @NonNull View view) {
        feedBannerAdView = view.findViewById(R.id.bannerViewHeader);
        feedBannerAdView.load(unitId, new FeedBannerAdEventListener() {
            @Override
            public void onAdLoadFailed(@NotNull Throwable throwable) {
                // Callbacks can arrive after detach or after onDestroyView nulled the field, so
                // both cases are ignored.
                if (!isAdded() || feedBannerAdView == null) {
                    return;
                }

                feedBannerAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                if (!isAdded() || feedBannerAdView == null) {
                    return;
                }
                feedBannerAdView.setVisibility(View.VISIBLE);
                // The app bar is expanded with animation so the newly loaded header banner scrolls
                // into view.
                AppBarLayout appBarLayout = view.findViewById(R.id.feedAppBarLayout);
                appBarLayout.setExpanded(true, true);
            }

            @Override
            public void onImpressed() {
                // no-op
            }

            @Override
            public void onClicked() {
                // no-op
            }
        });
    }

    private void setupOverlayBanner(@NonNull String unitId, @NonNull View view) {
        feedBannerAdView = view.findViewById(R.id.bannerViewOverlay);
        View bannerLayout = view.findViewById(R.id.bannerLayoutOverlay);
        // The scroll listener is installed before loading, so scroll events can show or hide the
        // overlay once its content is present.
        setupOverlayScrollListener(bannerLayout);

        FeedBannerAdEventListener listener = new FeedBannerAdEventListener() {
            @Override
            public void onAdLoadFailed(@NotNull Throwable throwable) {
                if (!isAdded()) {
                    return;
                }

                bannerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                // Skips the slide-in when the overlay is already visible, for example after a
                // scroll already showed it.
                if (!isAdded() || bannerLayout.getVisibility() == View.VISIBLE) {
                    return;
                }

                showOverlayBanner(bannerLayout);
            }

            @Override
            public void onImpressed() {
                // no-op
            }

            @Override
            public void onClicked() {
                // no-op
            }
        };

        feedBannerAdView.load(unitId, listener);
    }

    private void setupOverlayScrollListener(@NonNull View bannerLayout) {
        overlayScrollListener = (int dx, int dy) -> {
            onOverlayScroll(bannerLayout, dx, dy);
        };
    }

    private void onOverlayScroll(View view, int dx, int dy) {
        // Case by case: dx of 0 or less with a loaded banner slides it in if hidden, otherwise
        // does nothing. A positive dx while the overlay is hidden but loaded does nothing. All
        // other cases, including a banner with no children or a positive dx while visible, call
        // hideOverlay. For example, dx=-5 on a hidden loaded banner shows it, and dx=12 while
        // visible hides it.
        if (dx <= 0 || view.getVisibility() != View.VISIBLE) {
            if (feedBannerAdView != null && feedBannerAdView.getChildCount() > 0) {
                if (dx <= 0 && view.getVisibility() != View.VISIBLE) {
                    showOverlayBanner(view);
                }
                return;
            }
        }

        hideOverlay(view);
    }

    private void initAdTab(FeedConfig feedFeedConfig) {
        // Requires injection; the tab gets the shared scroll listener, this fragment as its native
        // ad listener and the current session id.
        if (adTabFragment != null && viewModelFactory != null) {
            adTabFragment.init(feedFeedConfig, feedScrollListener, viewModelFactory);
            adTabFragment.setOnNativeAdEventListener(this);
            adTabFragment.setSessionId(sessionId);
        }
    }

    private void initCpsTab(FeedConfig feedFeedConfig) {
        if (cpsTabFragment != null && viewModelFactory != null) {
            // The shopping tab is only initialized when tab UI is enabled, but it always gets the
            // ad listener and session id.
            if (feedFeedConfig.isTabUiEnabled()) {
                cpsTabFragment.init(feedFeedConfig, feedScrollListener, viewModelFactory);
            }
            cpsTabFragment.setOnNativeAdEventListener(this);
            cpsTabFragment.setSessionId(sessionId);
        }
    }

    private void setupHomeTab(FeedConfig feedFeedConfig) {
        if (homeTabFragment != null && viewModelFactory != null) {
            homeTabFragment.init(feedFeedConfig, feedScrollListener, viewModelFactory);
            homeTabFragment.setOnNativeAdEventListener(this);
            homeTabFragment.setSessionId(sessionId);

            // Any earlier subscription is disposed first, so repeated calls from onAttachFragment
            // and applyConfig leave exactly one subscription to the tab-change requests.
            if (disposables != null) {
                disposables.dispose();
            }
            disposables = new CompositeDisposable();

            disposables.add(homeTabFragment.getTabChangeSubject().subscribe(this::selectTab, FeedFragment::logTabChangeError));
        }
    }

    private void applyConfig(FeedConfig feedFeedConfig) {
        // Configures tabs that attached before init supplied the config; tabs that attach later
        // are handled in onAttachFragment.
        initAdTab(feedFeedConfig);
        initCpsTab(feedFeedConfig);
        setupHomeTab(feedFeedConfig);
    }

    private FragmentPagerAdapter createAdapterWithHomeTab() {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches
        // RESUMED; the other pages stay started.
        return new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public @NonNull Fragment getItem(int position) {
                Fragment fragment;
                switch (position) {
                    case 1:
                        fragment = new FeedTabAdFragment();
                        break;
                    case 2:
                        fragment = new FeedTabCpsFragment();
                        break;
                    case 0:
                    default:
                        fragment = new FeedTabHomeFragment();
                        break;
                }

                Bundle arg = new Bundle();
                // Each page gets a container tag made from a fixed prefix plus its position, so
                // the tag is different for each page.
                arg.putString("com.zenvitec.buzzad.benefit.presentation.feed.tab.CONTAINER_TAG",
                        "com.zenvitec.buzzresource.bottomsheet.dialogfragment.ZenvitecBottomSheetBehavior.VIEW_PAGER_TAG" + position);
                fragment.setArguments(arg);
                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }
        };
    }

    private FragmentPagerAdapter createTwoTabAdapter() {
        // Two-page layout: 0 ad, 1 shopping, which matches the tab order from setupTabs and the
        // index used when selecting the shopping page.
        return new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public @NonNull Fragment getItem(int position) {
                Fragment fragment;
                switch (position) {
                    case 1:
                        fragment = new FeedTabCpsFragment();
                        break;
                    case 0:
                    default:
                        fragment = new FeedTabAdFragment();
                        break;
                }

                Bundle arg = new Bundle();
                arg.putString("com.zenvitec.buzzad.benefit.presentation.feed.tab.CONTAINER_TAG",
                        "com.zenvitec.buzzresource.bottomsheet.dialogfragment.ZenvitecBottomSheetBehavior.VIEW_PAGER_TAG" + position);
                fragment.setArguments(arg);
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
    }

    private void initViewModel() {
        FragmentActivity fragmentActivity = getActivity();
        // Needs the activity, the config, the injected factory and the view, because the observers
        // are bound to the view lifecycle. Whichever of init and onViewCreated finds all four
        // ready does the work.
        if (fragmentActivity == null || feedConfig == null || viewModelFactory == null || getView() == null) {
            return;
        }

        feedViewModel = new ViewModelProvider(fragmentActivity, viewModelFactory).get(FeedViewModel.class);
        // Observers bound to getViewLifecycleOwner are dropped when the view is destroyed and
        // added again for the next view.
        feedViewModel.getTotalReward().observe(getViewLifecycleOwner(), this::updateTotalReward);
        observeBannerConfig();
        observeRewards();
        observePopSuccess();

        // Requested each time the view model is wired; the result arrives through the base-reward
        // observers below.
        feedViewModel.requestBaseRewardIfAvailable();
    }

    private void observeBannerConfig() {
        feedViewModel.getBannerConfig().observe(getViewLifecycleOwner(), this::onBannerConfigChanged);
    }

    private void onBannerConfigChanged(FeedBannerConfig bannerConfig) {
        // A config change before init has nothing to apply to; bindContent applies the stored
        // value later.
        if (feedConfig != null) {
            setupBanner(feedConfig, bannerConfig);
        }
    }

    private void observeRewards() {
        // Base rewards become an in-feed notification, while bridge-point rewards go to the
        // config's feedback handler.
        feedViewModel.getReceivedBaseReward()
                .observe(getViewLifecycleOwner(), this::showBaseReward);

        feedViewModel.getBridgePointReceivedBaseReward()
                .observe(getViewLifecycleOwner(), this::showBridgePointReward);
    }

    private void observePopSuccess() {
        // Any emitted value hides the pop button; the Boolean itself is not checked.
        feedViewModel.getOptInAndShowPopSuccess()
                .observe(getViewLifecycleOwner(), this::hidePopButton);
    }

    private void observeAppBarOffset() {
        // At most one offset listener is registered per view.
        if (offsetChangedListener != null) {
            return;
        }

        offsetChangedListener = (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset);
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }

    private void bindContent() {
        // setupTabs and setupViewPager read feedViewModel without a check, so initViewModel, which
        // has the same gates apart from isAdded, must run before this.
        if (!isAdded() || feedConfig == null || viewModelFactory == null || getView() == null) {
            return;
        }

        setupHeaders(feedConfig);
        setupTabs(feedConfig);
        setupViewPager();
        observeAppBarOffset();
        setupPopButton(feedConfig);

        // After onDestroyView disposed the home tab subscription, it is recreated here for the new
        // view.
        if (homeTabFragment != null && disposables != null && disposables.isDisposed()) {
            disposables = new CompositeDisposable();
            disposables.add(homeTabFragment.getTabChangeSubject().subscribe(this::selectTab, FeedFragment::logTabChangeError));
        }

        // Applies a banner config the view model already holds, in case it arrived before the
        // content was bound.
        if (feedViewModel != null && feedViewModel.getBannerConfig().getValue() != null) {
            setupBanner(feedConfig, feedViewModel.getBannerConfig().getValue());
        }

        // The tab strip is made visible only when tab UI is enabled; otherwise it keeps its layout
        // default.
        if (feedConfig.isTabUiEnabled()) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    private void notifyFeedInit() {
        if (eventListener != null) {
            eventListener.onFeedInit(shouldShowProfileBanner());
        }
    }

    private static void logTabChangeError(Throwable throwable) throws Exception {
        BuzzLog.e(TAG, "Error subscribing tab change request", throwable);
    }

    /**
     * Indices 1 and 2 are the ad and shopping positions of the three-page adapter; other tab
     * values are ignored, and so are requests after detach.
     */
    private void selectTab(FeedTabFragment.Tab tab) throws Exception {
        if (!isAdded()) {
            return;
        }
        switch (tab) {
            case AD:
                feedViewPager.setCurrentItem(1, true);
                break;
            case SHOPPING:
                feedViewPager.setCurrentItem(2, true);
                break;
        }
    }

    private void updateTotalReward(Integer totalReward) {
        // Binds the existing header view again with the new total.
        if (headerViewAdapter != null) {
            headerViewAdapter.onBindView(headerView, totalReward);
        }
    }

    private void showBaseReward(Integer baseReward) {
        // Runs first so the notification sits at least below the header's minimum height.
        updateNotificationMargin();
        // A new notification view is built for each reward and appended. A positive reward slides
        // it in; 0 or less slides it straight out.
        View notificationView = feedConfig.buildFeedFeedbackHandler().getBaseRewardNotificationView(requireActivity(), baseReward);
        notificationLayout.addView(notificationView);

        if (baseReward > 0) {
            showNotification(notificationView);
        } else {
            hideNotification(notificationView);
        }
    }

    private void showNotification(View view) {
        if (!isAdded() || getView() == null) {
            return;
        }

        // Slides in over 1500 ms, waits 3500 ms after the slide-in ends, then slides out over 1500
        // ms through hideNotification.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.zenvitec_slide_in_from_top_to_bottom);
        animation.setDuration(1500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            private void hideNotificationView(View view) {
                hideNotification(view);
            }


            @SuppressLint("CheckResult")
            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();

                // hideNotification checks isAdded and the view again, so a delayed hide that fires
                // after detach does nothing.
                new Handler().postDelayed(()->{
                    hideNotificationView(view);
                }, 3500);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    private void showBridgePointReward(Integer reward) {
        // The handler is rebuilt from the config on every reward.
        feedConfig.buildFeedFeedbackHandler().onBridgePointBaseRewardReceived(requireContext(), reward);
    }

    private void hideNotification(View view) {
        if (!isAdded() || getView() == null) {
            return;
        }

        // After a 1500 ms slide-out the view is set to GONE, so it no longer takes space in the
        // notification layout.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.zenvitec_slide_out_from_bottom_to_top);
        animation.setDuration(1500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    private void refreshTabs() {
        // Uses the same enabling rules as initialization: shopping only with tab UI, home only
        // when the home tab is enabled.
        if (adTabFragment != null && adTabFragment.isAdded()) {
            adTabFragment.refresh();
        }
        if (cpsTabFragment != null && cpsTabFragment.isAdded()) {
            if (feedConfig.isTabUiEnabled()) {
                cpsTabFragment.refresh();
            }
        }
        if (homeTabFragment != null && homeTabFragment.isAdded()) {
            if (feedViewModel != null && feedViewModel.isHomeTabEnabled()) {
                homeTabFragment.refresh();
            }
        }
        // Notifies again because the profile banner state may have changed, for example after the
        // profile header was dismissed.
        notifyFeedInit();
    }

    private void showConsentUi() {
        // The consent UI is skipped before the view model exists or when consent is already
        // granted; its result arrives in onConsentChanged.
        if (getContext() == null || feedViewModel == null ||
                privacyPolicyManager == null || privacyPolicyManager.isConsentGranted()) {
            return;
        }

        privacyPolicyManager.showConsentUI(getContext(), this::onConsentChanged);
    }

    private void onConsentChanged(boolean isConsentGranted) {
        // Only a grant refreshes the tabs; a refusal leaves them as they are.
        if (isConsentGranted) {
            refreshTabs();
        }
    }

    private void revokeConsentIfNeeded() {
        if (privacyPolicyManager == null || privacyPolicyManager.isConsentGranted()) {
            return;
        }
        privacyPolicyManager.revokeConsent();
    }

    private void setupPopButton(FeedConfig feedConfig) {
        OptInAndShowPopButtonHandler handler = feedConfig.buildOptInAndShowPopButtonHandler();
        // The button is shown only when a handler is configured, a command was injected and that
        // command is not already enabled; otherwise it is hidden.
        boolean enablePopButton = handler != null && optInAndShowCommand != null &&
                !optInAndShowCommand.isEnabled();
        if (!enablePopButton) {
            optInAndShowPopButton.hide();
            return;
        }

        handler.init(feedConfig.getUnitId(), optInAndShowCommand);
        optInAndShowPopButton.setText(handler.getOptInAndShowPopButtonText(requireContext()));
        optInAndShowPopButton.setOnClickListener(v -> onPopButtonClick(handler, v));
        optInAndShowPopButton.show();
        // A FAB show event is tracked each time the button is wired and shown.
        trackFabShow();
    }

    private void onPopButtonClick(OptInAndShowPopButtonHandler handler, View view) {
        handler.onOptInAndShowPopButtonClick(view);
        trackFabClick();
    }

    private void trackFabShow() {
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED_SHOW, FeedEventTracker.EventName.FAB, sessionId);
    }

    private void trackFabClick() {
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED_CLICK, FeedEventTracker.EventName.FAB, sessionId);
    }

    private void hidePopButton(Boolean isPopSuccess) {
        optInAndShowPopButton.hide();
    }

    private boolean shouldShowProfileBanner() {
        BuzzUserProfileUtil buzzUserProfileUtil = new BuzzUserProfileUtil();
        // Both the profile check and the config flag must hold; it is false while feedConfig is
        // null.
        return buzzUserProfileUtil.needMoreInformation() && feedConfig != null && feedConfig.isProfileBannerEnabled();
    }

    private void hideProfileHeader() {
        secondHeaderLayout.setVisibility(View.GONE);
        // Refreshes so the tabs can reload after the profile header is gone.
        refreshTabs();
    }

    private String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    private void injectDependencies(FeedConfig feedConfig) {
        // The component provider comes from the global injection map; if it is absent,
        // IllegalStateException is thrown before any field is set.
        FeedComponentProvider componentProvider =
                (FeedComponentProvider) Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit");

        if (componentProvider == null) {
            throw new IllegalStateException("BuzzAdBenefit must be initialized first");
        }

        // The component is built for this config and fills the @Inject fields.
        componentProvider.getFeedComponent(feedConfig).inject(this);
    }

    private void trackFirstOpen() {
        if (feedEventTracker == null || firstOpenTracked) {
            return;
        }

        // Missing values are sent as empty strings. For example, an entry point with a name but no
        // unit id or session id gives its name, "" and "".
        Map<String, Object> attributes = new HashMap<>();
        if (entryPoint == null) {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT.toString(), "");
        } else {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT.toString(), entryPoint.getName());
        }
        if (entryPoint != null && entryPoint.getUnitId() != null) {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_UNIT_ID.toString(), entryPoint.getUnitId());
        } else {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_UNIT_ID.toString(), "");
        }
        if (entryPoint != null && entryPoint.getSessionId() != null) {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_SESSION_ID.toString(), entryPoint.getSessionId().toString());
        } else {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_SESSION_ID.toString(), "");
        }
        // The session id is generated only here, together with the FIRST_OPEN event it tags.
        sessionId = generateSessionId();
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED_CREATE,
                FeedEventTracker.EventName.FIRST_OPEN, attributes, sessionId);
        firstOpenTracked = true;
    }

    private void trackStayDuration() {
        if (feedEventTracker == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put(FeedEventTracker.EventAttributeKey.DURATION.toString(), stayDuration);
        // Sent with the cumulative stayDuration and the session id from the first open, which is
        // still null if the fragment never resumed.
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED_DESTROY, FeedEventTracker.EventName.STAY_DURATION, map, sessionId);
    }

    private void trackTabSelected(int position) {
        if (feedEventTracker == null) {
            return;
        }

        if (!feedViewModel.isHomeTabEnabled()) {
            // Two-page layout: position 0 is the ad tab and any other position is shopping.
            FeedEventTracker.EventName eventName = (position == 0) ? FeedEventTracker.EventName.TAB_AD : FeedEventTracker.EventName.TAB_SHOPPING;
            feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED_CLICK, eventName, sessionId);
            return;
        }

        // Three-page layout: the home page at 0 is not tracked, 1 is ad and 2 is shopping.
        if (position > 0) {
            FeedEventTracker.EventName eventName = (position == 1) ? FeedEventTracker.EventName.TAB_AD : FeedEventTracker.EventName.TAB_SHOPPING;
            feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED_CLICK, eventName, sessionId);
        }
    }

    private void hideOverlay(@NonNull View view) {
        Context context = getContext();
        // Returns while any animation is still running on the view, so a hide never interrupts a
        // slide.
        if (!isAdded() || context == null || view.getAnimation() != null) {
            return;
        }

        // keep the overlay for at least 2 seconds after it was shown
        if (overlayShownAt == null ||
                overlayShownAt + 2000L > System.currentTimeMillis()) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(
                context, R.anim.zenvitec_slide_out_from_top_to_bottom);
        animation.setDuration(1500L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private void showOverlayBanner(@NonNull View view) {
        Context context = getContext();
        if (!isAdded() || context == null) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zenvitec_slide_in_from_bottom_to_top);
        animation.setDuration(1500L);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                // Starts the 2 s hold that hideOverlay enforces.
                overlayShownAt = System.currentTimeMillis();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // INVISIBLE keeps the layout space but draws nothing until onAnimationStart makes the view
        // VISIBLE.
        view.setVisibility(View.INVISIBLE);
        view.startAnimation(animation);
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Forwards every offset change to each attached tab; the offset value itself is not passed
        // on.
        if (adTabFragment != null && adTabFragment.isAdded()) {
            adTabFragment.notifyAppBarOffsetChanged();
        }
        if (cpsTabFragment != null && cpsTabFragment.isAdded()) {
            cpsTabFragment.notifyAppBarOffsetChanged();
        }
        if (homeTabFragment != null && homeTabFragment.isAdded()) {
            homeTabFragment.notifyAppBarOffsetChanged();
        }
    }

    @Nullable
    public String getSessionId() {
        // Null until the first onResume creates it.
        return sessionId;
    }

    private void requestPointHistory(@NonNull NativeAd ad) {
        if (extauthProviderManager != null) {
            // The manager shows the message on the root view, using the ad's underlying data.
            extauthProviderManager.requestPointHistoryMessage(rootView, ad.getAd());
        }
    }

    private void updateNotificationMargin() {
        int paddingViewHeight = paddingView.getMinimumHeight();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) notificationLayout.getLayoutParams();
        // The top margin only grows: a padding height of 120 and margin of 40 give 120, while a
        // padding height of 0 keeps 40.
        layoutParams.topMargin = Math.max(paddingViewHeight, layoutParams.topMargin);
        notificationLayout.setLayoutParams(layoutParams);
    }
}
