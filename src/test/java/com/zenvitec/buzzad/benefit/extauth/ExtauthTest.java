/*
 * Tests the external-auth layer with the SDK set up through the shared support; most tests
 * register the ext-auth provider feature with manager, ticker and feed-open click factories. A
 * login is simulated by writing a provider, and optionally an account id, into the ext-auth data
 * store. The tests cover the ticker message counting clicks on one ad, and click commands that
 * continue only after a sign-in or a stored login. They also check the snackbar shown on resume
 * after an action-ad click, and the comeback activity finishing as soon as it is created.
 */
package com.zenvitec.buzzad.benefit.extauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvitec.buzzad.benefit.ZenvitecTestSupport;
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase;
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature;
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.extauth.data.model.ExternalAuthProvider;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthAccountIdLocalDatasource;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthProviderLocalDatasource;
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthModule_ProvideExternalAuthDataStoreFactory;
import com.zenvitec.buzzad.benefit.extauth.presentation.view.ExternalAuthComebackDummyActivity;
import com.zenvitec.buzzad.benefit.extauth.provider.BuzzAdBenefitExtauthProvider;
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderManagerFactory;
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderTickerManagerFactory;
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory;
import com.zenvitec.buzzad.benefit.presentation.click.ExternalAuthClickCommandFactory;
import com.zenvitec.buzzad.benefit.presentation.click.ExternalAuthFeedOpenClickCommandFactory;
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager;
import com.zenvitec.buzzad.benefit.presentation.media.TickerView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/** The ext-auth ticker, login gating of clicks, point-history snackbar and the comeback screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtauthTest {

    /** What the provider's login leaves in the SDK's ext-auth store. */
    private static void loggedIn(Context context, boolean withAccount) {
        // Obtains the store through the module's own factory rather than building one by hand.
        DataStore store = ExtauthModule_ProvideExternalAuthDataStoreFactory.provideExternalAuthDataStore(context);
        new ExternalAuthProviderLocalDatasource(store).saveCurrentAuthProvider(
                new ExternalAuthProvider("naverpay", "Pay", "Pay points", "P", "", ""));
        // Without an account id only the provider is saved; every caller here passes true.
        if (withAccount) new ExternalAuthAccountIdLocalDatasource(store).saveAccountId("acc-1");
    }

    private static Application initWithProviders(Object... more) {
        // The provider feature and its config fill the first two slots as a pair, as init expects,
        // and any further pairs are copied in after them.
        Object[] configs = new Object[2 + more.length];
        configs[0] = ConfigurableFeature.EXTAUTH_PROVIDER;
        configs[1] = new ExtauthProviderConfig(new ExternalAuthProviderManagerFactory(),
                new ExternalAuthProviderTickerManagerFactory(), new ExternalAuthFeedOpenClickCommandFactory(anonymous()));
        System.arraycopy(more, 0, configs, 2, more.length);
        return ZenvitecTestSupport.init(configs);
    }

    private static IsAnonymousUsecase anonymous() {
        return new IsAnonymousUsecase();
    }

    /** The ticker shows the provider's message while fewer than 3 ad clicks are stored. */
    @Test
    public void tickerUntilThreeClicks() {
        Application app = initWithProviders();
        loggedIn(app, true);
        NativeAd ad = ZenvitecTestSupport.loadAds().get(0);
        // The same ad is bound to a fresh view on each pass while clicks accumulate: passes 0, 1
        // and 2 see 0, 1 and 2 earlier clicks and show the message, and pass 3, after three
        // clicks, shows an empty ticker.
        for (int shown = 0; shown < 4; shown++) {
            NativeAdView view = new NativeAdView(app);
            TickerView ticker = new TickerView(app);
            FrameLayout clickable = new FrameLayout(app);
            view.addView(ticker);
            view.addView(clickable);
            // Only the frame layout is clickable, so its performClick counts as the ad's click.
            view.setClickableViews(Collections.singletonList(clickable));
            view.setNativeAd(ad);
            TextView message = ticker.findViewById(com.zenvitec.buzzad.benefit.nativead.R.id.textTickerMessage);
            assertEquals(shown < 3 ? "Earn Pay points with this ad" : "", message.getText().toString());
            clickable.performClick();
        }
    }

    /** An anonymous user's click waits for a login, which the stand-in never gives; a named user's goes on. */
    @Test
    public void loginGatesClicks() {
        // The EXTAUTH feature pair is appended after the provider pair.
        Application app = initWithProviders(ConfigurableFeature.EXTAUTH, new BuzzAdBenefitExtauthConfig.Builder(
                RuntimeEnvironment.getApplication()).build());
        AtomicInteger continued = new AtomicInteger();
        ClickCommandFactory ads = new ExternalAuthClickCommandFactory(anonymous()).with(app, "native-unit");
        ClickCommandFactory feed = new ExternalAuthFeedOpenClickCommandFactory(anonymous()).with(app, "feed-unit");

        // Both commands run with no user; settle gives background work a chance to run, and the
        // counter staying at 0 shows neither continued.
        ads.getClickCommand(continued::incrementAndGet).execute();
        feed.getClickCommand(continued::incrementAndGet).execute();
        ZenvitecTestSupport.settle();
        assertEquals(0, continued.get());

        ZenvitecTestSupport.signIn("u-1");
        // After signIn the ad command continues at once, taking the counter from 0 to 1 without
        // any settling.
        ads.getClickCommand(continued::incrementAndGet).execute();
        assertEquals(1, continued.get());
        // With the ext-auth config, a feed opening first checks the login.
        feed.getClickCommand(continued::incrementAndGet).execute();
        ZenvitecTestSupport.settle();
        // Still 1, because no login is stored yet and the feed opening is held.
        assertEquals(1, continued.get());
        loggedIn(app, true);
        feed.getClickCommand(continued::incrementAndGet).execute();
        // With the login stored, the feed opening continues synchronously, taking the counter from
        // 1 to 2.
        assertEquals(2, continued.get());
    }

    /** After a click on an action ad, a logged-in user gets the point-history snackbar on return. */
    @Test
    public void pointHistorySnackbar() {
        Application app = initWithProviders();
        loggedIn(app, true);
        // setup drives the activity to the resumed state, so the pause below is a real lifecycle
        // transition.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        NativeAdView view = new NativeAdView(activity);
        FrameLayout clickable = new FrameLayout(activity);
        view.addView(clickable);
        activity.setContentView(view);
        // The manager is tied to the activity's lifecycle, and it sees the login saved above.
        ExtauthProviderManager manager =
                BuzzAdBenefitExtauthProvider.createExtauthProviderManager(activity, activity.getLifecycle());
        assertTrue(manager.isLoggedIn());
        BuzzAdBenefitExtauthProvider.addExtauthNativeAdOnEventListener(manager, view);
        view.setClickableViews(Collections.singletonList(clickable));
        // The ad at index 3 is the one this test expects to produce the action-ad snackbar text.
        view.setNativeAd(ZenvitecTestSupport.loadAds().get(3));

        // Pause, click, then resume mimics leaving for the ad and coming back; the snackbar is
        // expected after the resume.
        controller.pause();
        clickable.performClick();
        controller.resume();
        // Advances the main looper's clock by one second for delayed posts, then runs anything
        // that is due.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's text view is found in the decor view by the material library's id.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.bz_extauth_snackbar_point_reward_cpa), text.getText().toString());
    }

    /** The comeback screen closes at once. */
    @Test
    public void comebackClosesAtOnce() {
        ZenvitecTestSupport.init();
        // isFinishing being true right after setup means finish was already called while the
        // activity was being created.
        assertTrue(Robolectric.buildActivity(ExternalAuthComebackDummyActivity.class).setup().get().isFinishing());
    }
}
