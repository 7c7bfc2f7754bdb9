// Stand-in for the ad SDK's entry point (part of the SDK not shipped in this tree). init builds the
// SDK's base and main components over an HTTP client that the stand-in server answers, fills
// BuzzAdBenefitBase, and registers this object, the SDK's component provider, under the key
// "BuzzAdBenefit" that the SDK's views and screens look it up by. The user profile and preferences
// the app sets are kept in the SDK's data store; a profile with a user id opens a session, which a
// local "session ready" broadcast announces (AuthManager).
package com.zenvitec.buzzad.benefit;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.models.AutoplayType;
import com.zenvitec.buzzad.benefit.core.models.UserPreferences;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.network.StandInServer;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseModule;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitComponent;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider;
import com.zenvitec.buzzad.benefit.di.DaggerBuzzAdBenefitBaseComponent;
import com.zenvitec.buzzad.benefit.di.DaggerBuzzAdBenefitComponent;
import com.zenvitec.buzzad.benefit.interactor.PopInteractor;
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent;
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponent;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.notification.di.DaggerPushComponent;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponent;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponentProvider;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.Injection;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BuzzAdBenefit implements BuzzAdBenefitProvider, NativeComponentProvider, FeedComponentProvider,
        PushComponentProvider {
    private static final String KEY_AUTOPLAY = "com.zenvitec.buzzad.benefit.KEY_AUTOPLAY_TYPE";
    private static BuzzAdBenefit instance;

    PrivacyPolicyManager privacyPolicyManager;

    private final Application application;
    private final BuzzAdBenefitComponent component;
    private final DataStore dataStore;

    private BuzzAdBenefit(Application application, BuzzAdBenefitComponent component, DataStore dataStore) {
        this.application = application;
        this.component = component;
        this.dataStore = dataStore;
    }

    public static void init(@NonNull Application application, @NonNull BuzzAdBenefitConfig config) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BuzzAdBenefitCore.getBaseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(new StandInServer()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        DaggerBuzzAdBenefitBaseComponent base = (DaggerBuzzAdBenefitBaseComponent) DaggerBuzzAdBenefitBaseComponent
                .factory().create(application, config.getAppId(), config, retrofit);
        base.inject(BuzzAdBenefitBase.getInstance());
        instance = new BuzzAdBenefit(application, new DaggerBuzzAdBenefitComponent(application, config, base, retrofit),
                BuzzAdBenefitBaseModule.INSTANCE.provideDataStore(application, config.getAppId()));
        instance.component.inject(instance);
        Injection.getProviderMap().put("BuzzAdBenefit", instance);
        PopInteractor.initPopProvider(instance);
        instance.component.getBuzzRoulette().init(application);
    }

    public static IntentFilter getSessionReadyIntentFilter() {
        return new IntentFilter(AuthManager.ACTION_SESSION_READY);
    }

    @NonNull
    public static UserProfile getUserProfile() {
        return get().component.getAuthManager().getUserProfile();
    }

    public static void setUserProfile(@Nullable UserProfile profile) {
        get().component.getAuthManager().setUserProfile(profile == null ? new UserProfile.Builder().build() : profile);
    }

    @NonNull
    public static UserPreferences getUserPreferences() {
        String autoplay = get().dataStore.get(KEY_AUTOPLAY, String.class);
        UserPreferences.Builder builder = new UserPreferences.Builder();
        if (autoplay != null) builder.autoplayType(AutoplayType.valueOf(autoplay));
        return builder.build();
    }

    public static void setUserPreferences(@Nullable UserPreferences preferences) {
        if (preferences == null) get().dataStore.delete(KEY_AUTOPLAY);
        else get().dataStore.set(KEY_AUTOPLAY, preferences.getAutoplayType().name());
    }

    @Override
    public BuzzAdBenefitComponent getBuzzAdBenefitComponent() {
        return component;
    }

    @Override
    public FeedComponent getFeedComponent(FeedConfig feedConfig) {
        return component.feedComponentFactory().create(feedConfig);
    }

    @Override
    public FeedComponent getFeedComponent(Context context, String unitId) {
        FeedConfig feedConfig = component.getBuzzAdBenefitConfig().getUnitConfig(unitId, FeedConfig.class);
        return getFeedComponent(feedConfig != null ? feedConfig : new FeedConfig(unitId));
    }

    @Override
    public NativeComponent getNativeComponent(String unitId) {
        return component.nativeComponentFactory().create(unitId);
    }

    private PushComponent pushComponent;

    @Override
    public PushComponent getPushComponent() {
        if (pushComponent == null) {
            pushComponent = new DaggerPushComponent(application, component.getAppId(), privacyPolicyManager);
        }
        return pushComponent;
    }

    private static BuzzAdBenefit get() {
        if (instance == null) throw new IllegalStateException("BuzzAdBenefit must be initialized first");
        return instance;
    }

    /** The application the SDK was initialised with, or null before init. */
    @Nullable
    public static Application getApplication() {
        return instance == null ? null : instance.application;
    }
}
