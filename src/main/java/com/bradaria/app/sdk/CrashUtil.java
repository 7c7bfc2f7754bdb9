/*
 * Routes error reports and user identity to Firebase Crashlytics through static calls. log and
 * logAppend catch any exception thrown while reporting and write a debug line instead, while
 * setCrashlyticsCustom and the two user-id setters call Crashlytics without a guard, so failures
 * there reach the caller.
 */
package com.bradaria.app.sdk;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bradaria.app.model.UserInfo;

public class CrashUtil {
    //////////////////////////////////////////////////
    //-----            ATTRIBUTES              -----//
    //////////////////////////////////////////////////
    private static final String logTag = "CrashUtil";

    //////////////////////////////////////////////////
    //-----            CONSTRUCTOR             -----//
    //////////////////////////////////////////////////
    private CrashUtil() {
        //nothing
    }

    //////////////////////////////////////////////////
    //-----              METHODS               -----//
    //////////////////////////////////////////////////
    public static void log(final Exception exception) {
        try {
            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (Exception e) {
            // The numbered debug messages tell apart which of the two reporting paths failed.
            Log.d(logTag, "Crashlytics error! 1");
        }
    }
    public static void logAppend(final String additionalMessage, final Exception exception) {
        try {
            // Wrapping keeps the original exception as the cause and makes additionalMessage the
            // recorded message, so the report shows both; a null exception gives a wrapper with no
            // cause.
            FirebaseCrashlytics.getInstance().recordException(new Exception(additionalMessage, exception));
        } catch (Exception e) {
            Log.d(logTag, "Crashlytics error! 2");
        }
    }

    public static void setCrashlyticsCustom(String customKey, String customVal) {
        FirebaseCrashlytics.getInstance().setCustomKey(customKey, customVal);
    }

    public static void setCrashlyticsUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // A null crashlyticsUserId is replaced with the empty string, so this call always
            // overwrites any id set before, including one from setUserInfo; a null userInfo
            // changes nothing.
            if (userInfo.crashlyticsUserId != null) {
                FirebaseCrashlytics.getInstance().setUserId(userInfo.crashlyticsUserId);
            } else {
                FirebaseCrashlytics.getInstance().setUserId("");
            }
            if (userInfo.crashlyticsCustomValue1 != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("CustomEntry1", userInfo.crashlyticsCustomValue1);
            }
        }
    }

    public static void setUserInfo(UserInfo userInfo) {
        // Uses clientUserId rather than crashlyticsUserId, so whichever of this and
        // setCrashlyticsUserInfo runs last decides the recorded id; a null userInfo throws
        // NullPointerException.
        FirebaseCrashlytics.getInstance().setUserId(userInfo.clientUserId);
    }
}
