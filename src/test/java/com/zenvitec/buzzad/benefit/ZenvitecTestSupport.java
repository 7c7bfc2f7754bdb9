/*
 * Helpers shared by the SDK tests. init builds the SDK config from a loose varargs list, and
 * component reads the SDK's dependency component out of the injection provider map. signIn changes
 * the user id and waits for registration, and loadAds loads native ads for "native-unit". settle
 * and await pump the main looper between short sleeps. The tests call init before the other
 * helpers.
 */
package com.zenvitec.buzzad.benefit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zenvitec.buzzad.benefit.config.ConfigurableFeature;
import com.zenvitec.buzzad.benefit.config.FeatureConfig;
import com.zenvitec.buzzad.benefit.config.UnitConfig;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitComponent;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import org.robolectric.RuntimeEnvironment;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

/** SDK setup as an app makes it, and waiting for the SDK's background work. */
public final class ZenvitecTestSupport {
    private ZenvitecTestSupport() {
    }

    /** Inits the SDK with the given unit configs, and feature / feature-config pairs. */
    public static Application init(Object... configs) {
        Application app = RuntimeEnvironment.getApplication();
        BuzzAdBenefitConfig.Builder builder = new BuzzAdBenefitConfig.Builder(app);
        // Arguments are read in order: a UnitConfig takes one slot, and anything else is a feature
        // followed by its config, so i skips past the pair. For example, (unit, FEATURE, cfg) adds
        // the unit, then sets one feature.
        for (int i = 0; i < configs.length; i++) {
            if (configs[i] instanceof UnitConfig) builder.add((UnitConfig) configs[i]);
            else builder.setFeatureConfig((ConfigurableFeature) configs[i], (FeatureConfig) configs[++i]);
        }
        BuzzAdBenefit.init(app, builder.build());
        return app;
    }

    public static BuzzAdBenefitComponent component() {
        return ((BuzzAdBenefitProvider) Injection.getProviderMap().get("BuzzAdBenefit")).getBuzzAdBenefitComponent();
    }

    /** Sets the user as the app does, and waits for the session. */
    public static void signIn(String userId) {
        // Copies the current profile and changes only the user id, so fields already set, such as
        // gender and birth year, are kept.
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId(userId).build());
        // Registration completes asynchronously; polling stops once the profile counts as
        // registered.
        await(() -> !BuzzAdBenefit.getUserProfile().isNotRegistered());
    }

    /** The stand-in ad source's ads, loaded as a native-ad caller loads them. */
    public static List<NativeAd> loadAds() {
        List<NativeAd> ads = new ArrayList<>();
        new NativeAdLoader("native-unit").loadAds(new NativeAdLoader.OnAdsLoadedListener() {
            @Override
            public void onAdsLoaded(Collection<NativeAd> nativeAds) {
                ads.addAll(nativeAds);
            }

            @Override
            public void onLoadError(AdError adError) {
                // Throwing from the listener turns a load error into a test failure where it is
                // reported.
                throw new AssertionError(adError);
            }
        }, 10);
        // The list is returned after a single idle, holding whatever was delivered by then.
        shadowOf(Looper.getMainLooper()).idle();
        return ads;
    }

    /** Lets the SDK's background work and main-thread posts run. */
    public static void settle() {
        // 20 fixed rounds of idle plus a 5 ms sleep, about 100 ms, with no condition; used where a
        // test asserts that something does not happen.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void await(BooleanSupplier done) {
        // Up to 500 rounds of 5 ms, at least 2.5 s; the check after the loop lets a success on the
        // last round still pass.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
