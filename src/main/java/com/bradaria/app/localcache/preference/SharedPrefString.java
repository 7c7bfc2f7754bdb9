/*
 * Keeps string values in shared preferences under names mapped from StringKey, and builds a
 * once-per-day check on top of them. setCurrentCalendar saves today's short calendar text from
 * TimeUtil under a key, and differentCalendarDate compares the saved text with today's. Calling
 * them in that order marks a key as done for the day. The string readers and writer here have no
 * try/catch, so preference errors reach the caller.
 */
package com.bradaria.app.localcache.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.belrolio.util.TimeUtil;
import com.bradaria.app.sdk.CrashUtil;

import java.util.Date;
import java.util.EnumMap;

public class SharedPrefString {

    public enum StringKey {
        BRANCH_REFERRER_NAME,
        TRACKER_REFERRER_NAME,
        CONVERSION_DEBUG_MSG,
        BRANCH_RAW_DATA,
        GIFCARD_SELECTOR_ID,
        ADJOE_ID,
        ADJOE_INIT_ERROR_MSG,
        DEV_APP_URL,
        UNUSED_VIDEO_LIMIT_MSG
    }

    /**
     * Built once at class load; getKeyName rebuilds it and logs to CrashUtil if it is null.
     */
    private final static EnumMap<StringKey, String> keyNames = buildKeyNames();

    private static String getKeyName(StringKey stringKey) {
        if (keyNames != null) {
            return keyNames.get(stringKey);
        }
        // Failure safe
        CrashUtil.log(new Exception("null kMap!"));
        EnumMap<StringKey, String> backupMap = buildKeyNames();
        return backupMap.get(stringKey);
    }

    private static EnumMap<StringKey, String> buildKeyNames() {
        EnumMap<StringKey, String> map = new EnumMap<>(StringKey.class);

        map.put(StringKey.BRANCH_REFERRER_NAME, "string_branch_referrer_name");
        map.put(StringKey.TRACKER_REFERRER_NAME, "string_tracker_referrer_name");
        map.put(StringKey.CONVERSION_DEBUG_MSG, "string_conversion_debug_msg");
        map.put(StringKey.BRANCH_RAW_DATA, "string_branch_raw_data");
        // The stored name differs from the enum name, so saved values are found only through this
        // string.
        map.put(StringKey.GIFCARD_SELECTOR_ID, "string_giftcard_country_spinner_val");
        map.put(StringKey.ADJOE_ID, "string_adjoe_id");
        map.put(StringKey.ADJOE_INIT_ERROR_MSG, "string_adjoe_init_error_msg");
        map.put(StringKey.DEV_APP_URL, "string_dev_app_url");

        map.put(StringKey.UNUSED_VIDEO_LIMIT_MSG, "string_video_limit_msg");

        return map;
    }

    public static void deleteEntry(StringKey stringKey, Context context) {
        SharedPrefUtil.deleteEntry(getKeyName(stringKey), context);
    }

    /**
     * Removes only the value of UNUSED_VIDEO_LIMIT_MSG; other entries stay.
     */
    public static void deleteUnused(Context context) {
        // Delete legacy key
        deleteEntry(StringKey.UNUSED_VIDEO_LIMIT_MSG, context);
    }

    /**
     * Returns true when nothing is saved or the saved text differs from today's. For example, a
     * key never set returns true, and after setCurrentCalendar on the same day it returns false.
     */
    public static boolean differentCalendarDate(StringKey stringKey, Activity activity) {
        String savedYearMonthDay = getPrefString0(stringKey, activity);

        // new Date() reads the device clock at call time, so the answer flips once the formatted
        // day changes.
        Date refreshTime = new Date();
        long longRefreshTime = refreshTime.getTime();
        String todayYearMonthDay = TimeUtil.convertLongToCalendarShort(longRefreshTime);

        return savedYearMonthDay == null || !savedYearMonthDay.equals(todayYearMonthDay);
    }

    public static String getPrefString0(StringKey stringKey, Context context) {
        SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
        // putString with a null value removes the entry, so null here means nothing is stored
        // under this name.
        return prefs.getString(getKeyName(stringKey), null);
    }

    public static String getWithDefaultString(StringKey stringKey,
            String defaultValue, Context context) {
        SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
        // defaultValue is returned only when the key is absent; a value of another type throws
        // ClassCastException, which is not caught here.
        return prefs.getString(getKeyName(stringKey), defaultValue);
    }

    // This stores the current calendar date for the key
    public static void setCurrentCalendar(StringKey stringKey, Activity activity) {
        Date refreshTime = new Date();
        long longRefreshTime = refreshTime.getTime();
        String todayYearMonthDay = TimeUtil.convertLongToCalendarShort(longRefreshTime);
        // Overwrites any earlier date under this key, so only the latest day is remembered.
        setString(stringKey, todayYearMonthDay, activity);
    }

    public static void setString(StringKey stringKey, String stringValue, Context context) {
        SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getKeyName(stringKey), stringValue);
        // commit writes synchronously, so differentCalendarDate sees the new date as soon as
        // setCurrentCalendar returns.
        editor.commit();
    }

}
