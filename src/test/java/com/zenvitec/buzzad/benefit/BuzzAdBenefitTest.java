/*
 * Drives one native ad through a Robolectric activity. The SDK is set up with a feed unit and a
 * user is signed in. The first loaded ad is then bound to a view holding a media view, a feed link
 * and a feed overlay. Clicking the media view opens the landing page as an ACTION_VIEW intent, and
 * regaining window focus then shows the overlay, whose tap starts the feed bottom sheet with an
 * entry point naming the overlay and the native unit. A second focus cycle leaves the overlay
 * hidden, and the link still opens the feed with the configured feed unit.
 */
package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenvitec.buzzad.benefit.nativead.R;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NativeToFeedLayout;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.overlay.presentation.NativeToFeedOverlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuzzAdBenefitTest {

    /** A loaded ad bound to a native view; after its click, the view's overlay and link lead to the feed. */
    @Test
    public void nativeAdsLoadShowAndClick() {
        ZenvitecTestSupport.init(new FeedConfig("feed-unit"));
        ZenvitecTestSupport.signIn("u-1");
        NativeAd ad = ZenvitecTestSupport.loadAds().get(0);

        Activity activity = Robolectric.setupActivity(Activity.class);
        NativeAdView view = new NativeAdView(activity);
        MediaView media = new MediaView(activity);
        NativeToFeedLayout link = new NativeToFeedLayout(activity);
        NativeToFeedOverlayView overlay = new NativeToFeedOverlayView(activity);
        view.addView(media);
        view.addView(link);
        view.addView(overlay);
        activity.setContentView(view);
        media.setCreative(ad.getAd().getCreative());
        view.setMediaView(media);
        // Only the media view is registered as clickable, so performClick on it counts as the ad's
        // click.
        view.setClickableViews(Collections.singletonList(media));
        view.setNativeAd(ad);
        // Idles before the click so that binding work posted to the main looper has already run.
        shadowOf(Looper.getMainLooper()).idle();
        media.performClick();

        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Back from the landing page: the overlay offers the feed (no base reward is offered).
        overlay.onWindowFocusChanged(true);
        ZenvitecTestSupport.await(() -> overlay.getVisibility() == View.VISIBLE);
        overlay.findViewById(R.id.nativeToFeedOverlayRippleView).performClick();
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBottomSheetActivity.class.getName(), feed.getComponent().getClassName());
        // The entry point is nested inside a bundle extra rather than sitting at the top level,
        // and both keys carry the activity-name prefix.
        EntryPoint entry = feed.getBundleExtra(EXTRA + "EXTRA_BUNDLE").getParcelable(EXTRA + "EXTRA_ENTRY_POINT");
        assertEquals("NATIVE_TO_FEED_OVERLAY", entry.getName());
        // This is the native ad's unit from loadAds, not the feed unit passed to init.
        assertEquals("native-unit", entry.getUnitId());
        // Shown once a minute at most.
        overlay.onWindowFocusChanged(false);
        overlay.onWindowFocusChanged(true);
        // settle is used instead of await because the check is that the overlay stays GONE; await
        // on GONE could pass before any post had run.
        ZenvitecTestSupport.settle();
        assertEquals(View.GONE, overlay.getVisibility());
        link.performClick();
        // The link reads the unit from the FeedConfig given to init, "feed-unit".
        assertEquals("feed-unit", ((FeedConfig) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra(EXTRA + "EXTRA_FEED_CONFIG")).getUnitId());
    }

    /**
     * The feed activity's extra keys are its fully qualified class name followed by a dot and the
     * key name.
     */
    private static final String EXTRA = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.";
}
