/*
 * Drives the SDK's feed screens under Robolectric on a 360 by 3000 dp screen, so rows far down the
 * feed still fall inside the window. Each test configures the SDK through ZenvitecTestSupport,
 * signs a user in and opens FeedBottomSheetActivity through show. show builds the activity from a
 * captured intent, settles pending work and accepts the consent dialog. Views are then found by
 * visible text or by type with the recursive text and all helpers. Results are read from
 * started-activity intents, from log lines under the CampaignEventDispatcher and FeedEventTracker
 * tags, and from the static LAUNCHED list that RecordingLauncher fills. tearDown clears LAUNCHED
 * and the asset-file property, so one test's state does not reach the next.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.five_corp.ad.FiveAdCustomLayout;
import com.igaworks.ssp.part.banner.IgawBannerAd;
import com.zenvitec.buzzad.benefit.ZenvitecTestSupport;
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature;
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig;
import com.zenvitec.buzzad.benefit.extauth.data.model.ExternalAuthProvider;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthAccountIdLocalDatasource;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthProviderLocalDatasource;
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthModule_ProvideExternalAuthDataStoreFactory;
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderManagerFactory;
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderTickerManagerFactory;
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.click.ExternalAuthFeedOpenClickCommandFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.HtmlAdView;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SpotlightedAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.banner.FeedBannerAdEventListener;
import com.zenvitec.buzzad.benefit.presentation.feed.banner.FeedBannerAdView;
import com.zenvitec.buzzad.benefit.presentation.feed.config.FeedBannerConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialDialog;
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet.FeedInterstitialAdBottomSheetDialog;
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet.FeedSdkAdBottomSheetDialog;
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NativeToFeedLayout;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The SDK's feed: its entry from a native ad, banner, in-feed ads, interstitials, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h3000dp")
public class FeedScreensTest {
    /** The landings a feed's own launcher was asked for. */
    static final List<String> LAUNCHED = new ArrayList<>();

    /**
     * Only appends each landing URI to the shared static LAUNCHED list and starts nothing, so
     * tests can check landings routed through a feed's launcher. Because the list is static, it
     * outlives a test unless tearDown clears it.
     */
    static class RecordingLauncher implements Launcher {
        @Override
        public void launch(Context context, LaunchInfo launchInfo) {
            LAUNCHED.add(launchInfo.getUri().toString());
        }
    }

    @After
    public void tearDown() {
        // A test that sets this property switches the ads to another asset file; clearing it keeps
        // later tests in the same JVM from reading the file the last test chose.
        System.clearProperty("zenvitec.ads.assets");
        LAUNCHED.clear();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the feed as FeedHandler does and agrees to the consent it asks for. */
    private static FeedBottomSheetActivity openFeed(String unitId) {
        // With null as the second argument, the feed's start is only recorded by the application's
        // shadow, and the next started activity yields the intent FeedHandler built, which show
        // then turns into a live activity.
        new FeedHandler(app(), unitId).startFeedActivity(app(), null);
        return show(shadowOf(app()).getNextStartedActivity());
    }

    private static FeedBottomSheetActivity show(Intent intent) {
        // setup runs the activity through create, start and resume; the settle that follows lets
        // the feed's startup work finish before the consent dialog is looked for.
        FeedBottomSheetActivity feed = Robolectric.buildActivity(FeedBottomSheetActivity.class, intent).setup().get();
        ZenvitecTestSupport.settle();
        // Clicks the positive button of the first AlertDialog shown so far; orElseThrow fails the
        // test if the feed asked for no consent, and the second settle lets the feed load after
        // consent.
        ShadowDialog.getShownDialogs().stream().filter(AlertDialog.class::isInstance).map(AlertDialog.class::cast)
                .findFirst().orElseThrow().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ZenvitecTestSupport.settle();
        return feed;
    }

    private static List<String> beacons() {
        // Each dispatched campaign event is one message under this tag, shaped as the event name,
        // a space and the beacon URL, kept in log order.
        return ShadowLog.getLogsForTag("CampaignEventDispatcher").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static View text(View view, String text) {
        // Depth-first search that returns the first shown TextView whose text equals the string
        // exactly; views that are hidden, or that have a hidden ancestor, fail isShown, so text
        // off screen returns null.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects every view of the given type in depth-first pre-order and returns out, so get(0) is
     * the first such view in layout order; a matching ViewGroup is both added and searched into.
     */
    static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    private static View root(Activity activity) {
        // The decor view covers the activity's whole window, but dialogs have windows of their
        // own, so dialog contents are searched from the dialog's own decor view.
        return activity.getWindow().getDecorView();
    }

    /** A native ad's link to the feed opens it with the native ad's entry point. */
    @Test
    public void aNativeAdsLinkOpensTheFeedWithItsEntryPoint() {
        ZenvitecTestSupport.init(new FeedConfig("feed-unit"));
        ZenvitecTestSupport.signIn("u-1");
        NativeAd ad = ZenvitecTestSupport.loadAds().get(0);
        Activity host = Robolectric.setupActivity(Activity.class);
        NativeAdView view = new NativeAdView(host);
        NativeToFeedLayout link = new NativeToFeedLayout(host);
        view.addView(link);
        host.setContentView(view);
        view.setNativeAd(ad);
        // The feed is started through the host activity, so its intent is read from the host's
        // shadow rather than the application's.
        link.performClick();

        // Clearing logs here leaves only the feed's own events, so the FIRST_OPEN line found below
        // comes from this opening.
        ShadowLog.clear();
        FeedBottomSheetActivity feed = show(shadowOf(host).getNextStartedActivity());
        assertNotNull(text(root(feed), "Kitchen deals this week"));
        String firstOpen = ShadowLog.getLogsForTag("FeedEventTracker").stream().map(l -> l.msg)
                .filter(m -> m.contains("FIRST_OPEN")).findFirst().orElseThrow();
        // The first-open event names both the entry point and the native ad's unit id, which marks
        // the native ad as the feed's entry.
        assertTrue(firstOpen, firstOpen.contains("ENTRY_POINT=NATIVE") && firstOpen.contains("ENTRY_POINT_UNIT_ID=native-unit"));
    }

    /** The feed's header banner comes through the Five stand-in; no banner ad is the loader's error. */
    @Test
    public void theFeedBannerLoadsThroughItsNetworkAndAnEmptyResultFails() {
        // A banner unit placed at HEADER makes bannerViewHeader the view that loads and shows it.
        ZenvitecTestSupport.init(new FeedConfig.Builder("feed-unit").bannerUnitId("banner-unit", FeedBannerConfig.Placement.HEADER).build());
        ZenvitecTestSupport.signIn("u-1");
        ShadowLog.clear();
        FeedBottomSheetActivity feed = openFeed("feed-unit");
        FeedBannerAdView banner = feed.findViewById(R.id.bannerViewHeader);
        assertEquals(View.VISIBLE, banner.getVisibility());
        FiveAdCustomLayout five = all(banner, FiveAdCustomLayout.class, new ArrayList<>()).get(0);
        assertTrue(five.isShown());
        // The impression URL carries a session parameter, so only its prefix is compared; the
        // assertion message prints the whole beacon list on failure.
        assertTrue(beacons().toString(), beacons().stream().anyMatch(b -> b.startsWith("impression https://example.com/beacons/2003/impression?session=")));
        five.performClick();
        assertTrue(beacons().contains("click https://example.com/beacons/2003/click"));
        // Loading the same banner again replaces its layout.
        int layouts = banner.getChildCount();
        List<String> loads = new ArrayList<>();
        banner.load("banner-unit", new FeedBannerAdEventListener() {
            public void onAdLoadFailed(Throwable throwable) { loads.add("failed"); }
            public void onAdLoaded() { loads.add("loaded"); }
            public void onImpressed() { }
            public void onClicked() { }
        });
        // await polls until the listener has reported, so the assertion sees the finished load.
        ZenvitecTestSupport.await(() -> !loads.isEmpty());
        assertEquals(List.of("loaded"), loads);
        assertEquals(layouts, banner.getChildCount());

        // With this asset file the next load finds no banner ad, and the listener gets an error
        // whose message is checked below; tearDown clears the property.
        System.setProperty("zenvitec.ads.assets", "zenvitec/none.json");
        List<Throwable> failures = new ArrayList<>();
        new FeedBannerAdView(feed).load("banner-unit", new FeedBannerAdEventListener() {
            public void onAdLoadFailed(Throwable throwable) { failures.add(throwable); }
            public void onAdLoaded() { }
            public void onImpressed() { }
            public void onClicked() { }
        });
        ZenvitecTestSupport.await(() -> !failures.isEmpty());
        assertEquals("No banner ad loaded", failures.get(0).getMessage());
    }

    /** The spotlighted row shows from two ads and goes again when fewer are left. */
    @Test
    public void theSpotlightedRowComesAndGoesWithTheAdCount() {
        // The click callback does nothing and the row factory returns a blank View, so only the
        // adapter's row count is exercised.
        SpotlightedAdsAdapter spotlight = new SpotlightedAdsAdapter(new DefaultAdsAdapter(), position -> { }, parent -> new View(parent.getContext()));
        List<String> rows = new ArrayList<>();
        // Each insertion adds "shown" and each removal adds "gone", in the order the adapter
        // notifies.
        spotlight.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) { rows.add("shown"); }
            public void onItemRangeRemoved(int start, int count) { rows.add("gone"); }
        });
        // Two ads make the row appear with one insertion; the waits poll until the observer has
        // fired.
        spotlight.setAds(List.of(new NativeAd(null, "feed-unit"), new NativeAd(null, "feed-unit")));
        ZenvitecTestSupport.await(() -> rows.size() == 1);
        // Falling to one ad removes the row, and the count is then 0, so the row is shown either
        // whole or not at all.
        spotlight.setAds(List.of(new NativeAd(null, "feed-unit")));
        ZenvitecTestSupport.await(() -> rows.size() == 2);
        assertEquals(List.of("shown", "gone"), rows);
        assertEquals(0, spotlight.getItemCount());
    }

    /** Network ads, both networks' banners, the shopping carousel and the HTML ad show, count and click. */
    @Test
    public void inFeedAdRowsImpressAndClick() {
        // The recording launcher lets carousel and HTML ad landings be checked through LAUNCHED
        // instead of started activities.
        ZenvitecTestSupport.init(new FeedConfig.Builder("feed-unit").launcher(new RecordingLauncher()).build());
        ZenvitecTestSupport.signIn("u-1");
        ShadowLog.clear();
        FeedBottomSheetActivity feed = openFeed("feed-unit");
        View root = root(feed);

        // An ad network's native ad: rendered by the network, its tap lands and fires its beacon.
        text(root, "Language app").performClick();
        assertTrue(beacons().contains("click https://example.com/beacons/2006/click"));
        // This ad lands by starting an activity from the feed, unlike the carousel card below,
        // whose landing goes through the launcher.
        assertEquals("https://example.com/ads/2006", shadowOf(feed).getNextStartedActivity().getDataString());
        // Banners of both networks, each counted once it shows.
        IgawBannerAd igaw = all(root, IgawBannerAd.class, new ArrayList<>()).get(0);
        // Both network banners must be shown together; isShown is false if any ancestor is hidden.
        assertTrue(igaw.isShown() && all(root, FiveAdCustomLayout.class, new ArrayList<>()).get(0).isShown());
        assertTrue(beacons().contains("impression https://example.com/beacons/2004/impression"));
        igaw.performClick();
        assertTrue(beacons().contains("click https://example.com/beacons/2004/click"));
        // The shopping carousel: a card's tap lands through the feed's launcher.
        assertNotNull(text(root, "Shopping picks"));
        text(root, "Wireless earbuds").performClick();
        assertTrue(LAUNCHED.contains("https://example.com/ads/2002"));
        // The HTML ad: counted once shown; a short tap is a click; a tapped link lands through the feed's launcher.
        HtmlAdView html = all(root, HtmlAdView.class, new ArrayList<>()).get(0);
        assertTrue(beacons().contains("impression https://example.com/beacons/2005/impression"));
        WebView web = html.findViewById(R.id.webView);
        // The up event's time is 100 ms after its down time, which the ad takes as a short tap, at
        // point (5, 5); it is sent through dispatchTouchEvent to reach the WebView's touch
        // handling.
        long now = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(beacons().contains("click https://example.com/beacons/2005/click"));
        // true means the WebView does not load the link itself; the URL goes to the feed's
        // launcher instead, as LAUNCHED then shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/ads/2005"));
        assertTrue(LAUNCHED.toString(), LAUNCHED.contains("https://example.com/ads/2005"));
    }

    /** The entry sheet shows the interstitial ad; the exit ad closes the feed on Close and keeps it on Stay. */
    @Test
    public void interstitialsCloseAndStayByTheirRules() {
        // With an interstitial unit set, the feed shows the entry sheet, found below under
        // FeedInterstitialAdBottomSheetDialog.TAG, once it opens.
        ZenvitecTestSupport.init(new FeedConfig.Builder("feed-unit").interstitialUnitId("interstitial-unit").build());
        ZenvitecTestSupport.signIn("u-1");
        FeedBottomSheetActivity feed = openFeed("feed-unit");
        DialogFragment sheet = (DialogFragment) feed.getSupportFragmentManager().findFragmentByTag(FeedInterstitialAdBottomSheetDialog.TAG);
        assertNotNull(text(sheet.getDialog().getWindow().getDecorView(), "Kitchen deals this week"));
        sheet.dismiss();
        // A sheet with no ad of its kind closes itself.
        FeedSdkAdBottomSheetDialog sdkSheet = new FeedSdkAdBottomSheetDialog();
        // The SDK-ad sheet gets the entry sheet's arguments; with no ad of its kind it removes
        // itself, so its tag is gone after settle.
        sdkSheet.setArguments(sheet.getArguments());
        sdkSheet.show(feed.getSupportFragmentManager(), "sdk");
        ZenvitecTestSupport.settle();
        assertNull(feed.getSupportFragmentManager().findFragmentByTag("sdk"));

        // Back on the feed starts the exit ad as an activity for result rather than finishing the
        // feed.
        feed.onBackPressed();
        Intent exitAd = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertTrue(exitAd.getBooleanExtra(FeedInterstitialDialog.KEY_IS_EXIT_AD, false));
        // The exit-ad activity is built by hand from the captured intent, because Robolectric only
        // records started activities.
        FeedInterstitialDialog dialog = Robolectric.buildActivity(FeedInterstitialDialog.class, exitAd).setup().get();
        ZenvitecTestSupport.settle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.adLayout).getVisibility());
        dialog.findViewById(R.id.stayButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        // The result is delivered back by hand; RESULT_CANCELED from Stay leaves the feed open.
        shadowOf(feed).receiveResult(exitAd, Activity.RESULT_CANCELED, null);
        assertFalse(feed.isFinishing());

        feed.onBackPressed();
        // A second back press starts a fresh exit ad, built the same way.
        dialog = Robolectric.buildActivity(FeedInterstitialDialog.class, shadowOf(feed).getNextStartedActivityForResult().intent).setup().get();
        ZenvitecTestSupport.settle();
        dialog.findViewById(R.id.closeButton).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The result is delivered against the first captured intent; RESULT_OK from Close is what
        // finishes the feed.
        shadowOf(feed).receiveResult(exitAd, Activity.RESULT_OK, null);
        assertTrue(feed.isFinishing());
    }

    /**
     * Writes a current external-auth provider and an account id into the external-auth data store;
     * the settings page then treats the account as linked and shows its point-history row.
     */
    private static void loggedInExtauth(Context context) {
        DataStore store = ExtauthModule_ProvideExternalAuthDataStoreFactory.provideExternalAuthDataStore(context);
        new ExternalAuthProviderLocalDatasource(store).saveCurrentAuthProvider(
                new ExternalAuthProvider("naverpay", "Pay", "Pay points", "P", "", ""));
        new ExternalAuthAccountIdLocalDatasource(store).saveAccountId("acc-1");
    }

    /** The toolbar's settings page (point history for a linked account) and the lowest-price notice. */
    @Test
    public void settingsPageAndLowestPriceDialog() {
        // Enables the external-auth feature with its provider, ticker and click-command factories,
        // so the settings page has a point-history row to show or hide.
        ZenvitecTestSupport.init(new FeedConfig("feed-unit"), ConfigurableFeature.EXTAUTH_PROVIDER,
                new ExtauthProviderConfig(new ExternalAuthProviderManagerFactory(), new ExternalAuthProviderTickerManagerFactory(),
                        new ExternalAuthFeedOpenClickCommandFactory(new IsAnonymousUsecase())));
        ZenvitecTestSupport.signIn("u-1");
        FeedBottomSheetActivity feed = openFeed("feed-unit");
        text(root(feed), "Settings").performClick();
        ZenvitecTestSupport.settle();
        // No account is linked yet, so the point-history row is hidden.
        assertEquals(View.GONE, feed.findViewById(R.id.layoutPointHistory).getVisibility());
        feed.findViewById(R.id.backButton).performClick();
        ZenvitecTestSupport.settle();
        // After going back, the settings page's views are gone from the feed.
        assertNull(feed.findViewById(R.id.layoutInquiry));

        // The account is linked on the open feed, and reopening settings reads the new state.
        loggedInExtauth(feed);
        text(root(feed), "Settings").performClick();
        ZenvitecTestSupport.settle();
        feed.findViewById(R.id.layoutPointHistory).performClick();
        // The row opens the provider's point page as a started activity.
        assertEquals("https://m.pay.naver.com/o/point?tabMenu=POINT_TOTAL", shadowOf(feed).getNextStartedActivity().getDataString());
        feed.onBackPressed();
        ZenvitecTestSupport.settle();

        text(root(feed), "Shopping").performClick();
        ZenvitecTestSupport.settle();
        text(root(feed), "Lowest price guaranteed").performClick();
        ZenvitecTestSupport.settle();
        // The notice is a dialog fragment that may sit under another fragment, so findDialog
        // searches child fragment managers too.
        DialogFragment lowest = (DialogFragment) findDialog(feed, FeedLowestPriceDialog.TAG);
        lowest.requireView().findViewById(R.id.closeButton).performClick();
        ZenvitecTestSupport.settle();
        // Close removes the fragment, so the search finds nothing.
        assertNull(findDialog(feed, FeedLowestPriceDialog.TAG));
    }

    /**
     * Walks each of the activity's fragments and all its descendants, returning the first with the
     * tag, or null when none matches.
     */
    private static Object findDialog(FragmentActivity activity, String tag) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment c : all(f)) {
                if (tag.equals(c.getTag())) return c;
            }
        }
        return null;
    }

    private static List<androidx.fragment.app.Fragment> all(androidx.fragment.app.Fragment f) {
        List<androidx.fragment.app.Fragment> out = new ArrayList<>();
        out.add(f);
        // getChildFragmentManager throws on a fragment with no host, so fragments that are not
        // added are listed but not searched into.
        if (f.isAdded()) for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) out.addAll(all(c));
        return out;
    }
}
