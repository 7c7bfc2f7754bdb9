/*
 * Reads and writes boolean flags in the app's shared preferences, addressed by BoolKey values that
 * buildKeyNames maps to fixed preference names. The get and set methods can append a suffix to the
 * name, so one BoolKey can hold several separate flags. Failures are reported to CrashUtil and
 * swallowed: a failed read yields false and a failed write stores nothing.
 */
package com.bradaria.app.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradaria.app.sdk.CrashUtil;

import java.util.EnumMap;

public class SharedPrefBool {
    public enum BoolKey {
        FTUE_DIALOG_FIRST_PLAYTIME_CLICK, FTUE_SHOW_FIRST_CLICK_MSG,
        HAS_AVAILABLE_BONUSES, HAS_NEW_REDEEMED_CARD,
        ENABLE_NATIVE_BUZZAD, HAS_ZERO_PLAYTIME_POINTS,
        UNUSED_SERVER_HAS_UTM_INFO
    }

    /**
     * Built once when the class loads; every name lookup goes through getStringFromEnumBool.
     */
    private final static EnumMap<BoolKey, String> keyNames = buildKeyNames();

    private static void deleteBoolEntry(BoolKey booleanKey, Context context) {
        SharedPrefUtil.deleteEntry(getStringFromEnumBool(booleanKey), context);
    }

    private static EnumMap<BoolKey, String> buildKeyNames() {
        EnumMap<BoolKey, String> map = new EnumMap<>(BoolKey.class);

        // These strings are the stored preference names; changing one leaves values saved under
        // the old name unreachable.
        map.put(BoolKey.FTUE_DIALOG_FIRST_PLAYTIME_CLICK, "bool_ftue_dialog_first_playtime_click");
        map.put(BoolKey.FTUE_SHOW_FIRST_CLICK_MSG, "bool_ftue_show_first_click_msg");
        map.put(BoolKey.HAS_AVAILABLE_BONUSES, "bool_has_available_bonuses");
        map.put(BoolKey.HAS_NEW_REDEEMED_CARD, "bool_has_new_redeemed_card");
        map.put(BoolKey.ENABLE_NATIVE_BUZZAD, "bool_enable_native_buzzad");
        map.put(BoolKey.HAS_ZERO_PLAYTIME_POINTS, "bool_has_zero_playtime_points");
        // The stored name differs from the enum name, so the value can only be found through this
        // map entry.
        map.put(BoolKey.UNUSED_SERVER_HAS_UTM_INFO, "bool_sent_utm_info");

        return map;
    }

    /**
     * Removes the stored value for UNUSED_SERVER_HAS_UTM_INFO only; the other flags are untouched.
     */
    public static void deleteUnused(Context context) {
        deleteBoolEntry(BoolKey.UNUSED_SERVER_HAS_UTM_INFO, context);
    }

    public static boolean getBooleanFlag1(BoolKey booleanKey, Context context) {
        return getBooleanFlag2(booleanKey, null, context);
    }

    /**
     * A missing key reads as false. With HAS_AVAILABLE_BONUSES and append "42", the name looked up
     * is bool_has_available_bonuses42.
     */
    public static boolean getBooleanFlag2(BoolKey booleanKey, String append, Context context) {
        boolean getValue = false;
        try {
            String boolFlagKey;
            if (append != null) {
                String boolFlag = getStringFromEnumBool(booleanKey);
                boolFlagKey = boolFlag + append;
            } else {
                boolFlagKey = getStringFromEnumBool(booleanKey);
            }
            SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
            getValue = prefs.getBoolean(boolFlagKey, false);
        } catch (Exception e) {
            CrashUtil.log(e);
        }
        return getValue;
    }

    public static String getStringFromEnumBool(BoolKey booleanKey) {
        // If the map is null, the same mapping is rebuilt on the spot and the event is logged, so
        // the returned name is the same either way.
        if (keyNames != null) {
            return keyNames.get(booleanKey);
        }
        // Failure safe
        CrashUtil.log(new Exception("null kMapBool!"));
        EnumMap<BoolKey, String> backupMap = buildKeyNames();
        return backupMap.get(booleanKey);
    }

    public static void setBooleanFlag1(BoolKey booleanKey, boolean value, Context context) {
        setBooleanFlag2(booleanKey, null, value, context);
    }

    /**
     * Builds the name the same way as getBooleanFlag2, so a flag must be read back with the same
     * append it was written with.
     */
    public static void setBooleanFlag2(BoolKey booleanKey, String append,
            boolean value, Context context) {
        try {
            String boolFlagKey;
            if (append != null) {
                String boolFlag = getStringFromEnumBool(booleanKey);
                boolFlagKey = boolFlag + append;
            } else {
                boolFlagKey = getStringFromEnumBool(booleanKey);
            }
            SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(boolFlagKey, value);
            // commit writes synchronously, so the value is stored when this returns and an
            // immediate read sees it.
            editor.commit();
        } catch (Exception e) {
            CrashUtil.log(e);
        }
    }
}
