/*
 * Names float preference keys, and here only deletes them: deleteUnused removes the stored
 * UNUSED_REWARD_PERCENT value through SharedPrefUtil. Names come from a map built once at class
 * load, which is rebuilt on the spot if it is ever null.
 */
package com.bradaria.app.localcache.preference;

import android.content.Context;

import com.bradaria.app.sdk.CrashUtil;

import java.util.EnumMap;

public class SharedPrefFloat {
    public enum FloatKey {
        UNUSED_REWARD_PERCENT
    }

    private final static EnumMap<FloatKey, String> keyNames = buildKeyNames();


    public static void deleteEntry(FloatKey floatKey, Context context) {
        SharedPrefUtil.deleteEntry(getKeyName(floatKey), context);
    }

    public static void deleteUnused(Context context) {
        // Delete legacy key
        deleteEntry(FloatKey.UNUSED_REWARD_PERCENT, context);
    }

    /**
     * Returns the same string from the static map or from the rebuilt one; the rebuild case is
     * logged to CrashUtil.
     */
    private static String getKeyName(FloatKey floatKey) {
        if (keyNames != null) {
            return keyNames.get(floatKey);
        }
        // Failure safe
        CrashUtil.log(new Exception("null kMapFloat!"));
        EnumMap<FloatKey, String> backupMap = buildKeyNames();
        return backupMap.get(floatKey);
    }

    private static EnumMap<FloatKey, String> buildKeyNames() {
        EnumMap<FloatKey, String> map = new EnumMap<>(FloatKey.class);

        map.put(FloatKey.UNUSED_REWARD_PERCENT, "float_reward_percent");

        return map;
    }

}
