// Stand-in for the ad SDK's session manager (part of the SDK not shipped in this tree): keeps the
// user profile the app sets (in the SDK's data store), and once it has a user id opens a session
// for it: the advertising id is added, a session key is made, and a local "session ready"
// broadcast tells the app. The session server can't be had, so the session is made here and lasts
// for the process; its key is the auth token of the SDK's other services.
package com.zenvitec.buzzad.benefit.core.auth;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AuthManager implements BuzzAdSessionRepository {
    public static final String ACTION_SESSION_READY = "com.zenvitec.buzzad.benefit.SESSION_READY";

    private final Context context;
    private final DataStore store;
    private UserProfile userProfile;

    public AuthManager(Context context, DataStore store) {
        this.context = context.getApplicationContext();
        this.store = store;
        String gender = store.get("userProfile.gender", String.class);
        Integer birthYear = store.get("userProfile.birthYear", Integer.class);
        userProfile = new UserProfile.Builder()
                .userId(store.get("userProfile.userId", String.class))
                .gender(gender == null ? null : UserProfile.Gender.valueOf(gender))
                .birthYear(birthYear == null ? 0 : birthYear)
                .build();
    }

    @NonNull
    @Override
    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(@NonNull UserProfile profile) {
        userProfile = profile;
        put("userProfile.userId", profile.getUserId());
        put("userProfile.gender", profile.getGender());
        put("userProfile.birthYear", profile.getBirthYear());
        if (profile.getUserId() != null && profile.isNotRegistered()) openSession(profile.getUserId());
    }

    @Override
    public boolean hasSession() {
        return userProfile.getSessionKey() != null;
    }

    @Nullable
    public String getAuthToken() {
        return userProfile.getSessionKey();
    }

    private void openSession(String userId) {
        LoadAdIdUseCase.INSTANCE.execute(context)
                .onErrorReturnItem("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adId -> {
                    // Only for the user it was opened for, and once.
                    if (!userId.equals(userProfile.getUserId()) || !userProfile.isNotRegistered()) return;
                    userProfile = new UserProfile.Builder(userProfile)
                            .adId(adId.isEmpty() ? null : adId)
                            .sessionKey(UUID.randomUUID().toString())
                            .build();
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_SESSION_READY));
                });
    }

    private void put(String key, Object value) {
        if (value == null) store.delete(key);
        else store.set(key, value);
    }
}
