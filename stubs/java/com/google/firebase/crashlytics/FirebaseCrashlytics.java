// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics, not served here): user id and keys
// are kept in memory; recorded exceptions go to the log only.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private final Map<String, String> keys = new HashMap<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() { return instance; }

    public void recordException(Throwable t) { Log.w("Crashlytics", "recorded for user " + userId, t); }

    public void setCustomKey(String key, String value) { keys.put(key, value); }

    public void setUserId(String id) { userId = id; }
}
