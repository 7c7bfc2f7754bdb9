/*
 * Drives the app's home tab end to end through AppDriver, starting each test from a fresh launch.
 * home() taps past the launch button and two prompts to reach MainActivity. Each test then edits
 * the server's State, device settings or static flags, and checks the rows, dialogs, toasts and
 * outgoing intents that follow. Helpers find shown rows in the home RecyclerView by text and fire
 * pull-to-refresh through the layout's private listener. refetch() also clears both fragments'
 * static fetch timestamps, so a pull really fetches instead of redrawing the cache. The server's
 * last user is taken as the app's own user throughout.
 */
package com.bradaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradaria.app.localcache.database.DbHome;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.model.HomeData;
import com.bradaria.app.ui.activity.UpdateMainActivity;
import com.bradaria.app.ui.home.HomePrimaryFragment;
import com.bradaria.app.ui.home.HomeSecondaryFragment;
import com.bradaria.app.ui.home.InProgressOfferActivity;
import com.bradaria.app.ui.home.MainActivity;
import com.bradaria.app.ui.other.ContainerActivity;
import com.bradaria.app.ui.other.SignUpActivity;
import com.bradaria.stubserver.State;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import io.adjoe.sdk.Adjoe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Jobs of the home tab, each from the app's start against the server stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // scratching a card erases real pixels
public class HomeJobsTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own driver,
     * and with it its own app and server.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Adjoe.outage is a static field set by some tests before launch; it is cleared here before
     * the driver stops, so no outage outlives the test that set it.
     */
    @After
    public void tearDown() {
        Adjoe.outage = null;
        driver.stop();
    }

    // ------------------------------------------------------------------ helpers

    private Activity home() throws Exception {
        // Tests that must edit server settings or the device before launch call
        // driver.withServer() themselves; home() only creates a server when none exists, so those
        // edits are kept.
        if (driver.server == null) driver.withServer();
        driver.launch();
        // Launch button, then "No" and "Accept" on the prompts that follow; the activity the last
        // tap settles on must be MainActivity, and driver.describe() supplies the failure message.
        driver.tap("launch_button");
        driver.tapText("No");
        Activity a = driver.tapText("Accept");
        assertTrue(driver.describe(), a instanceof MainActivity);
        return a;
    }

    private State state() {
        return driver.server.state();
    }

    private State.User user() {
        // The app's user is the last entry in the server's user list; with an empty list this
        // throws IndexOutOfBoundsException.
        return state().users.get(state().users.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> settings() {
        // Unchecked cast of the "settings" entry of the server data; tests edit it before home()
        // so the values are already in place when the app first loads.
        return (Map<String, Object>) state().data.get("settings");
    }

    /** An app on the device, with a launcher activity. */
    private void install(String pkg) {
        // Registers the package, adds an activity named "<pkg>.Main" and gives it a MAIN/LAUNCHER
        // filter, so the app can resolve a launch intent for it; install("com.example.roadracer")
        // yields the component com.example.roadracer/com.example.roadracer.Main.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(driver.app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(driver.app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(driver.app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The shown row of the screen's home list that holds this text, or null. */
    private View row(String text) {
        // Only children currently attached to the RecyclerView are searched, so a row scrolled out
        // of view is not found; the tall screen set in @Config lays out more rows at once.
        RecyclerView list = (RecyclerView) driver.activity().findViewById(R.id.home_main_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first search that skips a hidden view together with all its children and matches
     * TextView text by substring, so "Galaxy Farm" also matches a row reading "You completed
     * Galaxy Farm".
     */
    private static boolean has(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private Activity tapIn(String rowText, int id) {
        // Throws NullPointerException when no shown row holds the text or the row lacks that view
        // id; returns the activity driver.settle() reports after the click.
        row(rowText).findViewById(id).performClick();
        return driver.settle();
    }

    /** Pull to refresh on the shown home list. */
    private void pull() throws Exception {
        // The refresh is triggered by reading SwipeRefreshLayout's private mListener field and
        // calling onRefresh() directly, without any touch gesture, then letting the app settle.
        SwipeRefreshLayout swipe = driver.activity().findViewById(R.id.swipe_refresh_home);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        driver.settle();
    }

    /** Pull to refresh once the fetch throttles' windows have passed. */
    private void refetch() throws Exception {
        // Both fragments keep their last full-fetch time in static fields; zeroing them puts the
        // last fetch far outside any throttle window, so the pull goes to the server instead of
        // redrawing the cached list.
        HomePrimaryFragment.sFetchTS_HomeFull = 0;
        HomeSecondaryFragment.sFetchTS_HomeFull = 0;
        pull();
    }

    private void resume() {
        // Pauses and resumes the top activity, as when the user comes back from settings or
        // another app, so the screen's resume-time checks run again.
        driver.top().pause().resume();
        driver.settle();
    }

    private Intent lastExternal() {
        // The latest intent the app sent outside itself; throws when none was sent.
        return driver.external.get(driver.external.size() - 1);
    }

    private Activity bonusWall() {
        // The primary FAB must lead to ContainerActivity, which hosts the bonus wall.
        Activity a = driver.tap("home_primary_fab_btn");
        assertTrue(driver.describe(), a instanceof ContainerActivity);
        return a;
    }

    // ------------------------------------------------------------------ jobs

    /** The server's list with each kind of row; the throttle; notices then rate-us after a fetch. */
    @Test
    public void primaryWallFetchesThrottlesAndNotifies() throws Exception {
        home();
        // Each string stands for one kind of row the server's list holds; every one must be shown
        // after the first load.
        for (String text : new String[] {"Sign up", "Install and earn", "Galaxy Farm", "Lucky Dog", "Playtime", "Shop and scan", "Tile Garden"}) {
            assertNotNull(text + " on " + driver.describe(), row(text));
        }
        // The first-click dialog text saved in the app's preferences must equal the server's
        // strings_info entry "adjoe_playtime_ftue".
        assertEquals(((Map<?, ?>) state().data.get("strings_info")).get("adjoe_playtime_ftue"), SharedPrefGroupStrings.getGroupStringsData(driver.app).ftueFirstClickDialogMsg);

        // Three server-side changes that only a real fetch can reveal: the offer is completed, a
        // notice of an unshown kind is put first in the queue, and a new card is issued.
        state().completeOffer(user(), "o_galaxy_farm");
        user().notices.add(0, Map.<String, Object>of("reward_type", "reward_notice_future")); // a kind the app doesn't show
        user().cards.add(new State.Card());
        pull(); // inside the 30 s window: the cached list is redrawn, nothing is fetched
        assertNotNull(row("Galaxy Farm"));
        assertNull(driver.dialog());

        // After a real fetch the popups come in a chain: completion notice, then the first-reward
        // badge, then rate-us. The unknown notice at the head of the list must not block them, and
        // the shown balance must match the server's points.
        refetch();
        assertNull(row("Galaxy Farm"));
        assertTrue(driver.describe(), driver.shows("You completed Galaxy Farm"));
        driver.tap("reward_notice_ok_btn");
        assertTrue(driver.describe(), driver.shows("First reward"));
        driver.tap("popup_badge_close");
        assertTrue(driver.describe(), driver.shows("Enjoying Bradaria?"));
        assertTrue(driver.describe(), driver.shows(user().points + " pts"));
    }

    /** Error paths: a flagged user gets the fraud wall; a refused fetch shows the server's error dialog. */
    @Test
    public void fraudWallAndServerError() throws Exception {
        home();
        // With the fraud flag set, the refetch shows the review wall and no offer rows.
        user().fraud = true;
        refetch();
        assertTrue(driver.describe(), driver.shows("Your account is under review"));
        assertNull(row("Galaxy Farm"));

        // A mismatched secureAuth makes the server refuse the fetch; the app must show its error
        // dialog and the placeholder view instead of a list.
        user().secureAuth = "stale";
        refetch();
        assertNotNull(driver.dialog());
        assertTrue(driver.describe(), driver.shows("Your session is no longer valid"));
        assertTrue(driver.find("home_placeholder_view").isShown());
    }

    /** No usage access → the prompt → usage-access settings; granted on return → the wall loads. */
    @Test
    public void usageAccessPrompt() throws Exception {
        // The server is created first so home() keeps it, and the usage-stats app op is set to
        // IGNORED before launch, so the app starts without usage access.
        driver.withServer();
        AppOpsManager ops = (AppOpsManager) driver.app.getSystemService(Context.APP_OPS_SERVICE);
        int uid = driver.app.getApplicationInfo().uid;
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, driver.app.getPackageName(), AppOpsManager.MODE_IGNORED);
        home();
        assertTrue(driver.describe(), driver.shows("needs usage access"));
        driver.tap("adjoe_btn_ok");
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, lastExternal().getAction());

        // Access is granted while the user is away in settings; resume() makes the app check again
        // and load the wall, and "Tile Garden" is a playtime row.
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, driver.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        resume();
        assertTrue(Adjoe.hasAcceptedUsagePermission(driver.app));
        assertNotNull(driver.describe(), row("Tile Garden"));
    }

    /** The "no offers" view: Adjoe can't start → init retried → fetched anyway; retry once it's back. */
    @Test
    public void adjoeInitRetryAndNoOffersView() throws Exception {
        // Set before launch, the outage makes Adjoe's start fail; the home still fetches but shows
        // the no-entries view with its message.
        Adjoe.outage = new Exception("Adjoe unreachable");
        home();
        assertTrue(driver.describe(), driver.find("home_no_entries").isShown());
        assertTrue(driver.shows("Offers could not load"));

        // With the outage cleared, "try again" must hide the no-entries view and load both the
        // playtime rows and the server's offer rows.
        Adjoe.outage = null;
        driver.tap("no_offers_try_again_btn");
        assertFalse(driver.find("home_no_entries").isShown());
        assertNotNull(driver.describe(), row("Tile Garden"));
        assertNotNull(row("Galaxy Farm"));
    }

    /** The home FAB opens the bonus wall (its hint then retires); a fraud user's empty wall; its FAB closes it. */
    @Test
    public void secondaryWall() throws Exception {
        home();
        user().playtimePoints = 10; // so the bonus hint is the one the home picks
        refetch();
        // The hint over the FAB must be shown after the refetch.
        assertTrue(driver.find("ftue_fab_msg_container").isShown());

        bonusWall();
        for (String text : new String[] {"Lucky Dog", "Daily check-in", "Watch videos", "Ad feed"}) assertNotNull(text, row(text));
        assertNull(row("Kitchen deals this week")); // native ads only with the boot-up flag on
        // The bonus wall uses the same swipe_refresh_home and home_main_view ids, so refetch() and
        // row() work on this screen too; for a fraud user it refetches to the no-entries view.
        user().fraud = true;
        refetch();
        assertTrue(driver.describe(), driver.find("home_no_entries").isShown());

        // The additional FAB must return to MainActivity, where the FAB hint is now hidden because
        // the bonus wall was opened once.
        driver.tap("home_additional_fab_btn");
        assertTrue(driver.activity() instanceof MainActivity);
        assertFalse(driver.find("ftue_fab_msg_container").isShown());
    }

    /** Featured offer → precheck at once; others → confirm popup → precheck → tracking link; refused precheck. */
    @Test
    public void offerClick() throws Exception {
        home();
        // The featured offer skips the confirm popup; its tracking link must carry the offer id
        // and the user's clientUserId.
        driver.tapRow("Opinion Panel");
        assertNull(driver.dialog());
        assertTrue(lastExternal().getDataString(), lastExternal().getDataString().contains("offer=o_survey_panel&uid=" + user().clientUserId));

        // A regular offer first shows the confirm popup, which mentions the scratch card; install
        // must open the offer's link, and the server must record a click.
        driver.tapRow("Galaxy Farm");
        assertTrue(driver.shows("Plus 1 scratch card"));
        driver.tap("offer_dialog_install_btn");
        assertTrue(lastExternal().getDataString().contains("offer=o_galaxy_farm"));
        assertTrue(user().clicks.containsKey("o_galaxy_farm"));

        user().removedOffers.add("o_word_quest"); // gone on the server meanwhile
        // The precheck now fails on the server, so the app must show the refusal instead of
        // opening the link.
        driver.tapRow("Word Quest");
        driver.tap("offer_dialog_install_btn");
        assertTrue(driver.describe(), driver.shows("This offer is no longer available."));
    }

    /** Triple dot → remove → confirm → the row leaves, and the server leaves it out afterwards. */
    @Test
    public void removeOffer() throws Exception {
        home();
        // The triple-dot opens an AlertDialog list whose first item is remove; it is clicked by
        // position 0, then confirmed with "Yes".
        tapIn("Word Quest", R.id.offer_item_menu);
        ListView menu = ((AlertDialog) driver.dialog()).getListView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        driver.settle();
        driver.tapText("Yes");
        assertEquals("Offer removed", driver.toast());
        assertNull(row("Word Quest"));
        assertTrue(user().removedOffers.contains("o_word_quest"));
        // The server recorded the removal, so the row must stay gone after a real fetch while
        // other offers still load.
        refetch();
        assertNull(row("Word Quest"));
        assertNotNull(row("Galaxy Farm"));
    }

    /** Installed row opens the app; recommended row runs Adjoe's click; its video plays, pauses and ends. */
    @Test
    public void playtimeClickAndVideoPreview() throws Exception {
        // The server and the installed package are set up before launch, so the "Installed apps"
        // section lists the package from the first load.
        driver.withServer();
        install("com.example.roadracer");
        home();
        assertTrue(driver.shows("Installed apps"));
        // Tapping the installed row must launch that package, and the server must record
        // playtimeClicked.
        tapIn("Road Racer", R.id.adjoe_installed_item_view_container);
        assertEquals("com.example.roadracer", lastExternal().getComponent().getPackageName());
        assertTrue(user().playtimeClicked);

        // The bottom container opens a full-screen intro; tapping its click region must open the
        // store page for the package.
        tapIn("Tile Garden", R.id.adjoe_item_bottom_container);
        assertTrue(driver.describe(), driver.shows("Play Tile Garden to earn your first"));
        driver.tap("fullscreen_click_region");
        assertEquals("market://details?id=com.example.tilegarden", lastExternal().getDataString());

        // The video view is looked up once and reused. The three top-container taps play it, pause
        // it and play it again; firing the completion listener by hand must then hide it.
        VideoView video = row("Tile Garden").findViewById(R.id.offer_item_landscape_video);
        tapIn("Tile Garden", R.id.adjoe_item_top_container);
        assertTrue(video.isShown());
        assertTrue(video.isPlaying());
        tapIn("Tile Garden", R.id.adjoe_item_top_container);
        assertFalse(video.isPlaying());
        tapIn("Tile Garden", R.id.adjoe_item_top_container);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertFalse(video.isShown());
    }

    /** Daily check-in: refused when already done elsewhere today; ready → reward → bonus wall; then the countdown. */
    @Test
    public void dailyCheckin() throws Exception {
        home();
        bonusWall();
        user().lastCheckin = LocalDate.now(ZoneOffset.UTC); // checked in elsewhere today
        driver.tapRow("Daily check-in");
        // The check-in page opens; the server refuses because lastCheckin is today, and "OK"
        // dismisses the refusal.
        assertTrue(driver.describe(), driver.shows("Day 7"));
        driver.tap("checkin_button");
        assertTrue(driver.describe(), driver.shows("You already checked in today. Come back tomorrow!"));
        driver.tapText("OK");

        // With lastCheckin cleared the user is eligible; the server must issue exactly one more
        // scratcher.
        user().lastCheckin = null;
        int cards = user().scratchers.size();
        driver.tapRow("Daily check-in");
        driver.tap("checkin_button");
        assertTrue(driver.describe(), driver.shows("Day 1 check-in complete!"));
        assertEquals(cards + 1, user().scratchers.size());
        // OK returns to the bonus wall's ContainerActivity with exactly three activities on the
        // driver's stack.
        driver.tap("scratcher_ok_btn");
        assertTrue(driver.activity() instanceof ContainerActivity);
        assertEquals(3, driver.stack.size());

        driver.tapRow("Daily check-in"); // not ready: the button counts down to the next check-in
        // Reopened after checking in, the button shows an HH:MM:SS countdown. Thread.sleep moves
        // the wall clock and driver.advance moves the app's scheduler, so the text must differ
        // between the two reads.
        String before = ((TextView) driver.find("checkin_button")).getText().toString();
        Thread.sleep(1100); // the countdowns run on the wall clock
        driver.advance(Duration.ofSeconds(2));
        String after = ((TextView) driver.find("checkin_button")).getText().toString();
        assertTrue(before + " / " + after, before.matches("Next check-in in \\d\\d:\\d\\d:\\d\\d") && !before.equals(after));
    }

    /** Watch video: the first ready SDK in the server's order plays; none ready → toast; limit → notice. */
    @Test
    public void watchVideo() throws Exception {
        List<String> played = new ArrayList<>();
        // Records each placement id as Unity starts playing it; only onUnityAdsStart matters here.
        UnityAds.addListener(new IUnityAdsListener() {
            public void onUnityAdsReady(String p) { }
            public void onUnityAdsStart(String p) { played.add(p); }
            public void onUnityAdsFinish(String p, UnityAds.FinishState r) { }
            public void onUnityAdsError(UnityAds.UnityAdsError e, String m) { }
        });
        home();
        bonusWall();
        driver.tapRow("Watch videos");
        // Exactly one start of "unity_rewarded_video" must be recorded, and the server must count
        // one video for today.
        assertEquals(Arrays.asList("unity_rewarded_video"), played);
        assertEquals(1, user().videosToday);

        // Priorities listing only AppLovin take effect on refetch; no SDK is then ready, so the
        // tap must give the "no videos" toast.
        state().data.put("video_priorities", List.of(Map.of("video_sdk_id", "videosdk_applovin")));
        refetch();
        driver.tapRow("Watch videos");
        assertEquals("No videos are available right now. Please try again later.", ShadowToast.getTextOfLatestToast());

        user().videosToday = 5; // the daily limit, reached elsewhere: the stale row still asks the server
        driver.tapRow("Watch videos");
        assertTrue(driver.describe(), driver.shows("You watched all videos for today."));
    }

    /** Location offers, home side: disabled → permission request / location settings / app settings; active → locations page. */
    @Test
    public void locationOffers() throws Exception {
        home();
        // Without location permission the row opens the "Turn on location" dialog, and its OK must
        // request fine and coarse location.
        driver.tapRow("Shop and scan");
        assertTrue(driver.shows("Turn on location"));
        driver.tap("dialog_ok_btn");
        String[] asked = shadowOf(driver.activity()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), Arrays.asList(asked));
        shadowOf(driver.app).grantPermissions(asked); // Allow grants what was asked: the row's check (coarse) passes from now on
        // The permission result is delivered by hand with M2MBeaconMonitor's request code, both
        // entries granted.
        driver.activity().onRequestPermissionsResult(M2MBeaconMonitor.LOCATION_PERMISSION_REQUEST_CODE, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // With the permission held but location mode OFF, the dialog's OK must open the location
        // source settings.
        Settings.Secure.putInt(driver.app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        driver.tapRow("Shop and scan");
        driver.tap("dialog_ok_btn");
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", lastExternal().getAction());

        // With location on in high accuracy the dialog still appears, and its OK now opens the
        // app's details settings.
        Settings.Secure.putInt(driver.app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        driver.tapRow("Shop and scan");
        driver.tap("dialog_ok_btn");
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", lastExternal().getAction());

        refetch(); // the server now offers the active entry
        driver.tapRow("Shop and scan");
        // On the active entry the dialog shows nearby stores, and its button must open
        // ContainerActivity.
        assertTrue(driver.shows("Stores near you"));
        assertTrue(driver.tap("goto_locations_btn") instanceof ContainerActivity);
    }

    /** Adjoe wall: the stand-in can't show it, so the code's toast. */
    @Test
    public void adjoeWall() throws Exception {
        home();
        driver.tapRow("Playtime");
        // The Playtime row's tap must end in this toast.
        assertEquals("Playtime not available", driver.toast());
    }

    /** Native-ad rows when the boot-up flag is on; a click deletes the row. */
    @Test
    public void nativeAdRows() throws Exception {
        driver.withServer();
        // The boot-up flag is put in the server settings before launch, so native-ad rows appear
        // on the bonus wall.
        settings().put("enable_native_buzzad", true);
        home();
        bonusWall();
        assertNotNull(driver.describe(), row("Kitchen deals this week"));
        tapIn("Kitchen deals this week", R.id.buzzad_item_view_container);
        // A click opens the ad's URL; the loop then checks that no entry in the locally stored
        // secondary list still carries that ad's title.
        assertEquals("https://example.com/ads/1001", lastExternal().getDataString());
        for (HomeData h : DbHome.getFilteredHomeList(DbHome.HomeType.SECONDARY, driver.app)) {
            assertFalse(h.mBuzzAdData != null && "Kitchen deals this week".equals(h.mBuzzAdData.nativeAd.getAd().getTitle()));
        }
    }

    /** Reminder rows, each as HomeAdapter routes it. */
    @Test
    public void reminderRows() throws Exception {
        driver.withServer();
        // Settings and installs are set before launch, so the update reminder and the two "Open"
        // rows appear on the first load.
        settings().put("latest_version", "9.0");
        install("com.cashkarma.app");
        install("com.appkarma.app");
        home();
        driver.tapRow("Update available");
        assertEquals("https://play.google.com/store/apps/details?id=com.bradaria.app", lastExternal().getDataString());
        driver.tapRow("Open CashKarma");
        assertEquals("market://launch?id=com.cashkarma.app", lastExternal().getDataString());
        driver.tapRow("Open AppKarma");
        assertEquals("market://launch?id=com.appkarma.app", lastExternal().getDataString());
        // Sign up opens SignUpActivity; finishing it and settling returns to the home list for the
        // next row.
        assertTrue(driver.tapRow("Sign up") instanceof SignUpActivity);
        driver.activity().finish();
        driver.settle();

        driver.tapRow("Tell us about you");
        driver.tap("submit_profile_btn");
        // Submitting without a gender must give the no-gender toast from the app's own string
        // resource.
        assertEquals(driver.app.getString(R.string.profile_error_no_gender_submitted), driver.toast());
        ((RadioButton) driver.find("gender_female")).setChecked(true);
        // Month and year are picked by calling each dropdown's item listener directly with
        // positions 2 and 10, skipping the popup list.
        View form = driver.dialog().getWindow().getDecorView();
        ((AutoCompleteTextView) form.findViewById(R.id.dropdown_month).findViewById(R.id.dropdown_text_id)).getOnItemClickListener().onItemClick(null, null, 2, 0);
        ((AutoCompleteTextView) form.findViewById(R.id.dropdown_year).findViewById(R.id.dropdown_text_id)).getOnItemClickListener().onItemClick(null, null, 10, 0);
        driver.tap("submit_profile_btn");
        driver.tapText("OK");
        // The server must store the submitted birth year, and the profile reminder row must leave
        // the list.
        assertEquals(1998, user().birthYear);
        assertNull(row("Tell us about you"));

        // A registered user with an email gets the verify-email row on the next fetch; it and "Got
        // an invite?" must both open UpdateMainActivity.
        user().registered = true;
        user().email = "kim@example.com";
        refetch();
        assertTrue(driver.tapRow("Verify your email") instanceof UpdateMainActivity);
        driver.activity().finish();
        driver.settle();
        assertTrue(driver.tapRow("Got an invite?") instanceof UpdateMainActivity);
    }

    /** In-progress offers: list, a row confirms then opens the link or the installed app; empty view; back. */
    @Test
    public void inProgressOffers() throws Exception {
        home();
        // Starting the install puts Galaxy Farm in progress; the category link on the "Install and
        // earn" row opens the in-progress list.
        driver.tapRow("Galaxy Farm");
        driver.tap("offer_dialog_install_btn");
        Activity a = tapIn("Install and earn", R.id.category_linktext);
        assertTrue(a instanceof InProgressOfferActivity);
        assertTrue(driver.describe(), driver.shows("Galaxy Farm"));
        // The package is not installed yet, so "yes" must open the tracking link.
        tapInProgressRow();
        driver.tap("inprogress_yes_btn");
        assertTrue(lastExternal().getDataString().contains("offer=o_galaxy_farm"));

        // Once the package is installed, the same row and "yes" must launch the app instead.
        install("com.example.galaxyfarm");
        tapInProgressRow();
        driver.tap("inprogress_yes_btn");
        assertEquals("com.example.galaxyfarm", lastExternal().getComponent().getPackageName());

        // The offer is completed on the server and the screen's fetch throttle is reset, so
        // resume() refetches and must show the empty view.
        state().completeOffer(user(), "o_galaxy_farm");
        InProgressOfferActivity.resetFetch();
        resume();
        assertTrue(driver.describe(), driver.shows("Nothing in progress"));
        assertTrue(driver.tap("tool_bar_imgview") instanceof MainActivity);
    }

    private void tapInProgressRow() {
        ((RecyclerView) driver.find("inprogress_offer_recycler")).getChildAt(0).performClick();
        driver.settle();
    }

    /** Scratch card: interstitial → card page → payout table → both covers → points; row gone, balance; reveal refused. */
    @Test
    public void scratchCard() throws Exception {
        home();
        // The first scratcher's nine-symbol board and multiplier index are fixed before the card
        // is opened, so the result is known; the board holds three dogs, matching "3 x Dog" in the
        // payout table.
        State.Scratcher card = user().scratchers.get(0);
        card.board = new ArrayList<>(Arrays.asList("scratcher_dog", "scratcher_bull", "scratcher_dog", "scratcher_swan", "scratcher_dog",
                "scratcher_bull", "scratcher_jaguar", "scratcher_swan", "scratcher_dragon"));
        card.multiplierIndex = 1;
        Activity page = driver.tapRow("Lucky Dog");
        assertTrue(driver.describe(), page instanceof ContainerActivity);
        assertTrue(driver.shows("Win up to 250 points"));
        driver.tap("scratcher_payout_table_link");
        assertTrue(driver.describe(), driver.shows("3 x Dog = 10 pts"));
        driver.tap("payout_table_dismiss");

        // Scratching only the multiplier must open no dialog; scratching the board cover completes
        // the reveal, and "You won!" must show with the points.
        scratch("scratch_multiplier_cover");
        assertNull(driver.dialog());
        scratch("scratch_board_cover");
        assertTrue(driver.describe(), driver.shows("You won!") && driver.shows("+20 pts"));
        driver.tap("reward_notice_ok_btn");
        assertTrue(driver.activity() instanceof MainActivity);
        assertNull(row("Lucky Dog"));
        // After a real fetch the shown balance must equal the server's points.
        refetch();
        assertTrue(driver.describe(), driver.shows(user().points + " pts"));

        // A second card is fetched first and only then marked revealed on the server, so the app
        // still shows it but the reveal is refused.
        State.Scratcher again = state().addScratcher(user(), "scratcher_dog");
        refetch();
        again.revealed = true; // revealed already (another device)
        driver.tapRow("Lucky Dog");
        scratch("scratch_multiplier_cover");
        scratch("scratch_board_cover");
        assertTrue(driver.describe(), driver.shows("This card was already revealed."));
    }

    /** Drags a finger over the whole cover, row by row. */
    private void scratch(String cover) {
        // All events share one timestamp t. Down at the top-left, then moves on rows 20 px apart
        // in 20 px steps, and up at the bottom-right.
        View v = driver.find(cover);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 0; y <= v.getHeight(); y += 20) {
            for (int x = 0; x <= v.getWidth(); x += 20) {
                // Even rows run left to right and odd rows right to left; on a 100 px wide cover
                // the row at y = 20 visits x = 100, 80, … 0, so the path never jumps back across
                // the cover.
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (y / 20) % 2 == 0 ? x : v.getWidth() - x, y, 0));
            }
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth(), v.getHeight(), 0));
        driver.settle();
    }
}
