/*
 * Reads and writes int values in shared preferences under names mapped from IntKey. Reads fall
 * back to a default, -1 when none is given, both for a missing key and when the read throws. Write
 * failures are logged to CrashUtil and leave the stored value unchanged. getOtherUserId and
 * setOtherUserId are fixed-key shortcuts for OTHER_USERID.
 */
package com.bradaria.app.localcache.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bradaria.app.sdk.CrashUtil;

import java.util.EnumMap;

public class SharedPrefInt {
    public enum IntKey {
        OTHER_USERID, BRANCH_LINK_TYPE, TRACKER_LINK_TYPE, TRACKER_REFERRER_POINTS
    }

    private final static EnumMap<IntKey, String> keyNames = buildKeyNames();


    private static String getKeyName(IntKey intKey) {
        if (keyNames != null) {
            return keyNames.get(intKey);
        }
        // Failure safe
        CrashUtil.log(new Exception("null kMapInt!"));
        EnumMap<IntKey, String> backupMap = buildKeyNames();
        return backupMap.get(intKey);
    }

    private static EnumMap<IntKey, String> buildKeyNames() {
        EnumMap<IntKey, String> map = new EnumMap<>(IntKey.class);

        map.put(IntKey.OTHER_USERID, "int_otheruser_id");
        map.put(IntKey.BRANCH_LINK_TYPE, "int_branch_link_type");
        map.put(IntKey.TRACKER_LINK_TYPE, "int_tracker_link_type");
        map.put(IntKey.TRACKER_REFERRER_POINTS, "int_tracker_referrer_points");

        return map;
    }

    public static void deleteEntry(IntKey intKey, Context context) {
        SharedPrefUtil.deleteEntry(getKeyName(intKey), context);
    }

    public static int getInt(IntKey intKey, Context context) {
        // Because -1 also means "not stored", a real stored -1 cannot be told apart from a missing
        // value through this method.
        return getIntWithDefault(intKey, -1, context);
    }

    public static int getIntWithDefault(IntKey intKey, int def, Context context) {
        try {
            SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
            // A value stored under this name with another type makes getInt throw
            // ClassCastException, which the catch turns into def.
            return prefs.getInt(getKeyName(intKey), def);
        } catch (Exception e) {
            CrashUtil.log(e);
        }

        return def;
    }

    public static int getOtherUserId(Activity activity) {
        return getInt(IntKey.OTHER_USERID, activity);
    }

    public static void setInt(IntKey intKey, int intvalue, Context context) {
        try {
            SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(getKeyName(intKey), intvalue);
            // commit writes synchronously, so getInt sees the new value right after.
            editor.commit();
        } catch (Exception e) {
            CrashUtil.log(e);
        }
    }

    public static void setOtherUserId(int userid, Activity activity) {
        setInt(IntKey.OTHER_USERID, userid, activity);
    }
}
