/*
 * Stores one StringsInfoData object in shared preferences as a Gson JSON string under the
 * STRINGS_INFO key, and reads it back by parsing that string. The key enum is private, so these
 * two methods are the only way to reach that entry. deleteUnused has nothing to remove.
 */
package com.bradaria.app.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradaria.app.model.StringsInfoData;
import com.bradaria.app.sdk.CrashUtil;

import java.lang.reflect.Type;
import java.util.EnumMap;

public class SharedPrefGroupStrings {
    private enum GroupKey {
        STRINGS_INFO
    }
    private final static EnumMap<GroupKey, String> keyNames = buildKeyNames();

    private static String getKeyName(GroupKey groupKey) {
        if (keyNames != null) {
            return keyNames.get(groupKey);
        }
        // Failure safe
        CrashUtil.log(new Exception("null kMap!"));
        EnumMap<GroupKey, String> backupMap = buildKeyNames();
        return backupMap.get(groupKey);
    }

    private static EnumMap<GroupKey, String> buildKeyNames() {
        EnumMap<GroupKey, String> map = new EnumMap<>(GroupKey.class);

        map.put(GroupKey.STRINGS_INFO, "group_strings_strings_info");

        return map;
    }

    public static StringsInfoData getGroupStringsData(Context context) {
        SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
        // When nothing has been saved the string is null, and Gson's fromJson returns null for
        // null input, so callers get null rather than an empty object.
        String jsonString = prefs.getString(getKeyName(GroupKey.STRINGS_INFO),
                null);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures StringsInfoData as the type Gson parses into.
        Type type = new TypeToken<StringsInfoData>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    public static void saveGroupStringsData(StringsInfoData strings, Context context) {
        SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        // Saving null produces the text "null", which fromJson reads back as null.
        String json = gson.toJson(strings);
        prefsEditor.putString(getKeyName(GroupKey.STRINGS_INFO), json);
        // commit writes synchronously, so the JSON is stored before this method returns.
        prefsEditor.commit();
    }
    public static void deleteUnused(Context context) {
        // No unused keys to delete
    }
}
