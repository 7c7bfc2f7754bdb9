/*
 * Exercises the SDK's reward push under the host app's test runner: the consent and hour dialogs,
 * the periodic notification posted by a WorkManager worker, the hourly due check, the push
 * service's foreground notification and the reward notification. setUp initialises the SDK with
 * the app's feed unit, starts WorkManager through its startup provider, registers the push
 * receiver and builds BuzzAdPush with the worker declared here. Tests move the local clock with
 * setLocalHour by changing the default time zone, which tearDown restores. waitFor drives
 * background threads and the main looper until a condition holds. Results come from the results
 * list, the notification manager's shadow, toasts and started or stopped services.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.work.WorkerParameters;

import com.bradaria.app.AppTestRunner;
import com.bradaria.app.sdk.BuzzAdUtil;
import com.google.gson.Gson;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.ZenvitecTestSupport;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.Notification;
import com.zenvitec.buzzad.benefit.notification.R;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.buzzad.benefit.presentation.notification.service.DefaultPushService;
import com.zenvitec.locker.BuzzLockerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Push registration, the periodic notification, the push receiver, the push service. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class BuzzAdPushTest {
    /**
     * The id the worker posts its notification under; tests look the notification up by it.
     */
    private static final int WORKER_NOTIFICATION_ID = 7301;
    /**
     * Read once from the host app's config, so the worker and the tests use the same feed unit.
     */
    private static final String FEED_UNIT = BuzzAdUtil.getBuzzAdConfigInfo().feedUnitId;
    /**
     * The default time zone before any test changes it, restored in tearDown.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Events in arrival order, written by both the register listener and the fetch listener.
     */
    private final List<String> results = new ArrayList<>();
    private Application app;
    private Activity activity;
    private BuzzAdPush push;

    /**
     * The host app's worker for the SDK's periodic push notification (BuzzAdPush takes its class): the SDK's
     * worker needs the app's notification id and the feed unit the notification opens.
     */
    public static class BuzzAdNotificationWorker extends NotificationWorker {

        public BuzzAdNotificationWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public NotificationConfig getNotificationConfig() {
            return new NotificationConfig(WORKER_NOTIFICATION_ID, FEED_UNIT);
        }
    }

    @Before
    public void setUp() {
        app = ZenvitecTestSupport.init(new FeedConfig(FEED_UNIT));
        // WorkManager starts from its manifest provider at the app's start; Robolectric creates it when asked for.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".androidx-startup").close();
        app.registerReceiver(new PushNotificationReceiver(), new IntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        activity = Robolectric.setupActivity(Activity.class);
        push = new BuzzAdPush(BuzzAdNotificationWorker.class, new PushDialogConfig());
    }

    @After
    public void tearDown() {
        // The default time zone is JVM-wide, so without this the hour set by setLocalHour would
        // carry into later tests.
        TimeZone.setDefault(zone);
    }

    private final BuzzAdPush.OnRegisterListener listener = new BuzzAdPush.OnRegisterListener() {
        @Override
        public void onSuccess() { results.add("success"); }

        @Override
        public void onCanceled() { results.add("canceled"); }
    };

    /** The clock's hour of day becomes this one (a time zone of whole hours). */
    private static void setLocalHour(int hour) {
        // Picks the whole-hour offset in -12..11 that turns the current UTC hour into the target.
        // Example: UTC hour 20, target 12: floorMod(12 - 20 + 12, 24) = 4, minus 12 gives -8, and
        // 20 - 8 = 12.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
    }

    private void registerAt(int hour) {
        // The hour options must be fetched before hours can be set; the assertion makes sure the
        // fetch succeeded and nothing else was recorded.
        push.fetchPushHoursOptionIfNeeded(activity, new PushRepository.OnFetchResultListener() {
            public void onFetchSuccess() { results.add("fetched"); }

            public void onFetchFail() { results.add("fetch failed"); }
        });
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("fetched"), results);
        // Saves the one chosen hour, then registers, so push work starts with that hour in place.
        push.setPushHours(activity, Collections.singletonList(hour));
        push.register(activity);
    }

    /** WorkManager's and the HTTP client's threads, and the main looper, run until done (slow on a loaded machine). */
    private static void waitFor(BooleanSupplier done) {
        // Each round settles pending work, then rechecks; after 30 s of wall time it fails instead
        // of hanging.
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean(); ZenvitecTestSupport.settle()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void click(View view) {
        view.performClick();
        // Settling after each click lets the dialog's reaction, such as showing the next step, run
        // before the next check.
        ZenvitecTestSupport.settle();
    }

    @Test
    public void registersWithConsentAndChosenHours() {
        push.registerWithDialog(activity, listener);
        // Negative on the consent dialog reports onCanceled.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(Collections.singletonList("canceled"), results);

        push.registerWithDialog(activity, listener);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Dialog step1 = ShadowDialog.getLatestDialog();
        assertEquals("Get reward alerts", ((TextView) step1.findViewById(R.id.textViewTitle)).getText().toString());
        click(step1.findViewById(R.id.positiveButton));
        // The hour picker's checkboxes appear only after the offered hours arrive from the server,
        // hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.layoutNotiPlusCheckbox) != null);

        // The hours the push config server offers, after the "all" box; confirm waits for a choice.
        Dialog step2 = ShadowDialog.getLatestDialog();
        ViewGroup boxes = step2.findViewById(R.id.layoutNotiPlusCheckbox);
        List<String> labels = new ArrayList<>();
        // Child 0 is the "all" box, so hour labels start at index 1.
        for (int i = 1; i < boxes.getChildCount(); i++) labels.add(((CheckBox) boxes.getChildAt(i)).getText().toString());
        assertEquals(List.of("8 AM", "12 PM", "8 PM"), labels);
        View confirm = step2.findViewById(R.id.positiveButton);
        assertFalse(confirm.isEnabled());
        // Ticking and then unticking the 8 PM box shows confirm is enabled only while some hour is
        // chosen.
        click(boxes.getChildAt(3));
        assertTrue(confirm.isEnabled());
        click(boxes.getChildAt(3));
        assertFalse(confirm.isEnabled());
        // Ticking "all" checks every hour; unticking 12 PM then clears "all", leaving 8 AM and 8
        // PM chosen.
        click(boxes.getChildAt(0));
        assertTrue(((CheckBox) boxes.getChildAt(2)).isChecked());
        click(boxes.getChildAt(2));
        assertFalse(((CheckBox) boxes.getChildAt(0)).isChecked());
        click(confirm);

        assertEquals(List.of("canceled", "success"), results);
        // Hours are stored in 24-hour form joined by a space: 8 AM and 8 PM give "8 20".
        assertEquals("8 20", push.getPushRepository(activity).getPushHours());
        // The toast carries today's month and day; Calendar months start at 0, hence the +1.
        Calendar today = Calendar.getInstance();
        assertEquals("Reward alerts are on (" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + ")",
                ShadowToast.getTextOfLatestToast());
        assertTrue(push.isRegistered(activity));

        // Unregistering clears both the registration and the push-enabled flag.
        push.unregister(activity);
        assertFalse(push.isRegistered(activity));
        assertFalse(push.getPushRepository(activity).isPushEnabled());
    }

    /** A valid feed ad at a chosen hour gives the hour's notification; its tap opens the feed. */
    @Test
    public void notifiesWhenDueAndOpensFeed() throws Exception {
        // Local hour 12 matches the hour registered below, so the worker's run is due at once.
        setLocalHour(12);
        ZenvitecTestSupport.signIn("u-2");
        registerAt(12);
        waitFor(() -> shadowOf(notifications()).getNotification(WORKER_NOTIFICATION_ID) != null);
        android.app.Notification shown = shadowOf(notifications()).getNotification(WORKER_NOTIFICATION_ID);
        assertEquals("New rewards are waiting", shadowOf(shown).getContentTitle().toString());

        // Sending the content intent opens the feed with FEED_UNIT in its config extra and removes
        // the notification.
        shown.contentIntent.send();
        ZenvitecTestSupport.settle();
        Intent feed = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBottomSheetActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(FEED_UNIT, ((FeedConfig) feed.getSerializableExtra(
                "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.EXTRA_FEED_CONFIG")).getUnitId());
        assertNull(shadowOf(notifications()).getNotification(WORKER_NOTIFICATION_ID));
    }

    /** A feed whose first ad has no call to action. */
    @Implements(FeedHandler.class)
    public static class FeedOfAdWithoutCta {
        /**
         * volatile, so a write made while preloading on another thread is seen by waitFor's loop.
         */
        static volatile boolean preloaded;
        private NativeAd first;

        @Implementation
        protected void preload(FeedHandler.FeedPreloadListener listener) {
            // The ad has a title, description and click URL but no call-to-action text, and the
            // test expects no notification for it.
            first = NativeAd.fromAd(new Gson().fromJson("{\"id\":5,\"action_reward\":5,\"creative\":{\"title\":\"Shoes\","
                    + "\"description\":\"New shoes\",\"click_url\":\"https://example.com/5\"}}", Ad.class), FEED_UNIT);
            listener.onPreloaded();
            // Set after onPreloaded returns; the settle that follows the wait lets any remaining
            // work run before the check.
            preloaded = true;
        }

        @Implementation
        protected NativeAd getFirstNativeAd() {
            return first;
        }
    }

    @Test
    public void notifiesOnceAtAChosenHourEachDay() {
        PushRepository repository = push.getPushRepository(activity);
        setLocalHour(0);
        repository.setPushHours(Collections.singletonList(0));
        repository.setLastNotifiedAt();
        // Notified at hour 0 a moment ago, so the same hour does not call for another
        // notification.
        assertFalse(repository.needToNotify());
        setLocalHour(12);
        repository.setPushHours(Collections.singletonList(12));
        // Writes the last-notified time under the repository's key as exactly 24 hours ago, the
        // same hour yesterday, which makes today's chosen hour due.
        new PreferenceStore(app, BuzzAdBenefitBase.getInstance().getCore().getAppId()).set(
                "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_LAST_NOTIFIED_AT",
                System.currentTimeMillis() - 24 * 60 * 60 * 1000L); // this hour, yesterday
        assertTrue(repository.needToNotify());
    }

    /**
     * The shadow replaces FeedHandler's preload and getFirstNativeAd; instrumentedPackages makes
     * Robolectric instrument the feed package so the shadow applies there.
     */
    @Test
    @Config(shadows = FeedOfAdWithoutCta.class, instrumentedPackages = "com.zenvitec.buzzad.benefit.presentation.feed")
    public void noNotificationForAnIncompleteAd() {
        setLocalHour(12);
        ZenvitecTestSupport.signIn("u-2");
        registerAt(12);
        waitFor(() -> FeedOfAdWithoutCta.preloaded);
        ZenvitecTestSupport.settle();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void serviceNotificationOpensFeedAndRewardIsNotified() throws Exception {
        // create followed by startCommand with flags 0 and start id 1 runs the service to its
        // foreground notification.
        ServiceController<DefaultPushService> service = Robolectric.buildService(DefaultPushService.class).create().startCommand(0, 1);
        android.app.Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Rewards are waiting", shadowOf(foreground).getContentTitle().toString());
        foreground.contentIntent.send();
        ZenvitecTestSupport.settle();
        Intent feed = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBottomSheetActivity.class.getName(), feed.getComponent().getClassName());
        Bundle bundle = feed.getBundleExtra("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.EXTRA_BUNDLE");
        // The bundle needs EntryPoint's class loader before getParcelable can rebuild the
        // parcelable.
        bundle.setClassLoader(EntryPoint.class.getClassLoader());
        assertEquals("PUSH_SERVICE_NOTI", ((EntryPoint) bundle.getParcelable(
                "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.EXTRA_ENTRY_POINT")).getName());

        RewardNotificationConfig config = new RewardNotificationConfig(77, android.R.drawable.star_on, Notification.Importance.HIGH);
        // A reward of 0 posts nothing; 30 posts a notification under id 77 and shows the same text
        // as a toast.
        BuzzAdPush.showRewardNotification(activity, config, 0);
        ZenvitecTestSupport.settle();
        assertNull(shadowOf(notifications()).getNotification(77));
        BuzzAdPush.showRewardNotification(activity, config, 30);
        ZenvitecTestSupport.settle();
        assertEquals("You earned 30 points", ShadowToast.getTextOfLatestToast());
        assertEquals("You earned 30 points", shadowOf(shadowOf(notifications()).getNotification(77)).getContentText().toString());
    }

    /**
     * Fills the ActivityManager shadow's running-service list with the given classes, which the
     * service worker reads to decide whether to stop the push service.
     */
    private void running(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> s : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, s);
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /** The service's worker starts it while nothing else runs, and stops it for the lock screen's. */
    @Test
    public void serviceWorkerStartsAndStopsService() {
        push.register(activity);
        // register starts the service at once; the worker started with it starts it again, which
        // the wait below observes.
        assertEquals(DefaultPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(DefaultPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With the lock screen's service also running, the worker stops the push service and
        // starts nothing.
        running(DefaultPushService.class, BuzzLockerService.class);
        push.registerWorkerIfNeeded(activity);
        // A one-element array lets the lambda keep the stopped intent it polls for.
        Intent[] stopped = new Intent[1];
        waitFor(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        assertEquals(DefaultPushService.class.getName(), stopped[0].getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
