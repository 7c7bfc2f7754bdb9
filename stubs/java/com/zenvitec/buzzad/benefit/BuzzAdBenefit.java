// Stand-in for the ad SDK's entry point (part of the SDK not shipped in this tree): keeps the app's
// user profile and preferences (in a preference file), and opens a session for the user once a
// user id is set, announcing it with a local "session ready" broadcast. The ad server can't be
// had: the session is opened locally, and lasts for the process.
package com.zenvitec.buzzad.benefit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvitec.buzzad.benefit.core.models.AutoplayType;
import com.zenvitec.buzzad.benefit.core.models.UserPreferences;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import java.util.UUID;

public class BuzzAdBenefit {
    public static final String ACTION_SESSION_READY = "com.zenvitec.buzzad.benefit.SESSION_READY";

    private static Application application;
    private static BuzzAdBenefitConfig config;
    private static UserProfile userProfile = new UserProfile.Builder().build();
    private static UserPreferences userPreferences = new UserPreferences.Builder().build();

    public static void init(@NonNull Application app, @NonNull BuzzAdBenefitConfig benefitConfig) {
        application = app;
        config = benefitConfig;
        SharedPreferences prefs = prefs();
        String gender = prefs.getString("gender", null);
        userProfile = new UserProfile.Builder()
                .userId(prefs.getString("userId", null))
                .gender(gender == null ? null : UserProfile.Gender.valueOf(gender))
                .birthYear(prefs.getInt("birthYear", 0))
                .build();
        userPreferences = new UserPreferences.Builder()
                .autoplayType(AutoplayType.valueOf(prefs.getString("autoplayType", AutoplayType.ENABLED.name())))
                .build();
    }

    @Nullable
    public static Application getApplication() {
        return application;
    }

    @Nullable
    public static BuzzAdBenefitConfig getConfig() {
        return config;
    }

    public static IntentFilter getSessionReadyIntentFilter() {
        return new IntentFilter(ACTION_SESSION_READY);
    }

    @NonNull
    public static UserProfile getUserProfile() {
        return userProfile;
    }

    public static void setUserProfile(@Nullable UserProfile profile) {
        userProfile = profile == null ? new UserProfile.Builder().build() : profile;
        if (application == null) return;
        prefs().edit()
                .putString("userId", userProfile.getUserId())
                .putString("gender", userProfile.getGender())
                .putInt("birthYear", userProfile.getBirthYear())
                .apply();
        if (userProfile.getUserId() != null && userProfile.isNotRegistered()) {
            new Handler(Looper.getMainLooper()).post(BuzzAdBenefit::openSession);
        }
    }

    @NonNull
    public static UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public static void setUserPreferences(@Nullable UserPreferences preferences) {
        userPreferences = preferences == null ? new UserPreferences.Builder().build() : preferences;
        if (application != null) {
            prefs().edit().putString("autoplayType", userPreferences.getAutoplayType().name()).apply();
        }
    }

    /** Gives the current user a session, then tells the app. */
    private static void openSession() {
        if (userProfile.getUserId() == null || !userProfile.isNotRegistered()) return;
        userProfile = new UserProfile.Builder(userProfile).sessionKey(UUID.randomUUID().toString()).build();
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent(ACTION_SESSION_READY));
    }

    private static SharedPreferences prefs() {
        return application.getSharedPreferences("buzzad.benefit." + config.getAppId(), Context.MODE_PRIVATE);
    }
}
