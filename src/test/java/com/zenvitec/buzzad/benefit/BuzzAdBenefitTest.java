package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.AutoplayType;
import com.zenvitec.buzzad.benefit.core.models.UserPreferences;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.nativead.R;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NativeToFeedLayout;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.overlay.presentation.NativeToFeedOverlayView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.dagger.base.Injection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuzzAdBenefitTest {

    /** Job 1: init, then the profile sync the app makes; the session-ready broadcast follows. */
    @Test
    public void initAndProfileSync() {
        Application app = ZenvitecTestSupport.init();
        assertTrue(Injection.getProviderMap().get("BuzzAdBenefit") instanceof BuzzAdBenefit);
        assertNull(ZenvitecTestSupport.component().pointManager());

        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile())
                .userId("u-7").gender(UserProfile.Gender.FEMALE).birthYear(1990).build());
        BuzzAdBenefit.setUserPreferences(new UserPreferences.Builder(BuzzAdBenefit.getUserPreferences())
                .autoplayType(AutoplayType.ON_WIFI).build());
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got.add(i);
            }
        }, BuzzAdBenefit.getSessionReadyIntentFilter());
        ZenvitecTestSupport.await(() -> !got.isEmpty());

        UserProfile p = BuzzAdBenefit.getUserProfile();
        assertEquals("u-7", p.getUserId());
        assertEquals("FEMALE", p.getGender());
        assertEquals(1990, p.getBirthYear());
        assertNotNull(p.getAdId());
        assertFalse(p.isNotRegistered());
        assertEquals(p, BuzzAdBenefitBase.getInstance().getCore().getUserProfile());
        assertNotNull(ZenvitecTestSupport.component().pointManager());

        // Read back by the next process.
        ZenvitecTestSupport.init();
        assertEquals("u-7", BuzzAdBenefit.getUserProfile().getUserId());
        assertEquals(1990, BuzzAdBenefit.getUserProfile().getBirthYear());
        assertEquals(AutoplayType.ON_WIFI, BuzzAdBenefit.getUserPreferences().getAutoplayType());
    }

    /**
     * Jobs 2 and 3: loaded ads, bound to a native view; impression, click and participation reach
     * the listener; the view's link and overlay lead to the configured feed.
     */
    @Test
    public void nativeAdsLoadShowAndClick() {
        ZenvitecTestSupport.init(new FeedConfig("feed-unit"));
        ZenvitecTestSupport.signIn("u-1");
        List<NativeAd> ads = ZenvitecTestSupport.loadAds();
        // The app keeps a row only with a reward not yet received.
        assertEquals(0, ads.get(1).getAd().getReward());
        assertEquals(Ad.RewardStatus.RECEIVED, ads.get(2).getAd().getRewardStatus());
        NativeAd ad = ads.get(0);
        assertTrue(ad.getAd().getReward() > 0 && ad.getAd().getRewardStatus() != Ad.RewardStatus.RECEIVED);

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
        view.setClickableViews(Collections.singletonList(media));
        List<String> events = new ArrayList<>();
        view.addOnNativeAdEventListener(new NativeAdView.OnNativeAdEventListener() {
            public void onImpressed(NativeAdView v, NativeAd a) { events.add("impressed"); }
            public void onClicked(NativeAdView v, NativeAd a) { events.add("clicked"); }
            public void onRewardRequested(NativeAdView v, NativeAd a) { events.add("rewardRequested"); }
            public void onRewarded(NativeAdView v, NativeAd a, RewardResult r) { events.add("rewarded"); }
            public void onParticipated(NativeAdView v, NativeAd a) { events.add("participated"); }
        });
        view.setNativeAd(ad);
        shadowOf(Looper.getMainLooper()).idle();
        media.performClick();

        assertEquals(List.of("impressed", "clicked", "participated"), events);
        assertTrue(ad.isImpressed() && ad.isClicked() && ad.isParticipated());
        assertEquals(0, ad.getAvailableReward());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Back from the landing page: the overlay offers the feed (no base reward is offered).
        overlay.onWindowFocusChanged(true);
        ZenvitecTestSupport.await(() -> overlay.getVisibility() == View.VISIBLE);
        overlay.findViewById(R.id.nativeToFeedOverlayRippleView).performClick();
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBottomSheetActivity.class.getName(), feed.getComponent().getClassName());
        EntryPoint entry = feed.getBundleExtra(EXTRA + "EXTRA_BUNDLE").getParcelable(EXTRA + "EXTRA_ENTRY_POINT");
        assertEquals("NATIVE_TO_FEED_OVERLAY", entry.getName());
        assertEquals("native-unit", entry.getUnitId());
        // Shown once a minute at most.
        overlay.onWindowFocusChanged(false);
        overlay.onWindowFocusChanged(true);
        ZenvitecTestSupport.settle();
        assertEquals(View.GONE, overlay.getVisibility());
        link.performClick();
        assertEquals("feed-unit", ((FeedConfig) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra(EXTRA + "EXTRA_FEED_CONFIG")).getUnitId());
    }

    private static final String EXTRA = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.";
}
