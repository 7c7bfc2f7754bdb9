/*
 * Stores long values in shared preferences under names mapped from LongKey, the only key being
 * REFRESH_WAIT_DURATION_HOME. Reads return the caller's default for a missing key or for any
 * exception, without logging on that path. Writes log failures to CrashUtil and commit
 * synchronously.
 */
package com.bradaria.app.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradaria.app.sdk.CrashUtil;

import java.util.EnumMap;

public class SharedPrefLong {
    public enum LongKey {
        REFRESH_WAIT_DURATION_HOME
    }

    private final static EnumMap<LongKey, String> keyNames = buildKeyNames();

    private static String getKeyName(LongKey longKey) {
        if (keyNames != null) {
            return keyNames.get(longKey);
        }
        // Failure safe
        CrashUtil.log(new Exception("null kMapInt!"));
        EnumMap<LongKey, String> backupMap = buildKeyNames();
        return backupMap.get(longKey);
    }

    private static EnumMap<LongKey, String> buildKeyNames() {
        EnumMap<LongKey, String> map = new EnumMap<>(LongKey.class);

        map.put(LongKey.REFRESH_WAIT_DURATION_HOME, "long_refresh_wait_duration_home");

        return map;
    }

    public static void deleteEntry(LongKey longKey, Context context) {
        SharedPrefUtil.deleteEntry(getKeyName(longKey), context);
    }

    public static long getLongWithDefault(LongKey longKey, long defaultValue,
            Context context) {
        try {
            SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
            // A value saved under this name with a non-long type throws ClassCastException here,
            // which the catch turns into defaultValue.
            return prefs.getLong(getKeyName(longKey), defaultValue);
        } catch (Exception e) {
            // On exception return value is unchanged
        }

        return defaultValue;
    }

    public static void setLong(LongKey longKey, long longValue, Context context) {
        try {
            SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(getKeyName(longKey), longValue);
            // commit blocks until the value is written, so a getLongWithDefault call right after
            // reads it.
            editor.commit();
        } catch (Exception e) {
            CrashUtil.log(e);
        }
    }

}
