/*
 * Persists the current user's UserInfo as a Gson JSON string in shared preferences and reads it
 * back. saveUserJsonInfo first converts a json-simple JSONObject into a UserInfo with
 * UserInfo.parseUserInfo, then saves it through saveUserInfo. The delete methods clear single
 * entries through SharedPrefUtil by their mapped names.
 */
package com.bradaria.app.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.CrashUtil;

import java.lang.reflect.Type;
import java.util.EnumMap;

import org.json.simple.JSONObject;

public class SharedPrefJson {

    private enum JsonKey {
        MY_USERINFO,
        OTHER_USER_PROFILE,
        UNUSED_ROCKEt_RESCUE_OFFER
    }

    /**
     * Built once at class load; getKeyName rebuilds it and logs to CrashUtil if it is null.
     */
    private final static EnumMap<JsonKey, String> keyNames = buildKeyNames();

    private static String getKeyName(JsonKey jsonKey) {
        if (keyNames != null) {
            return keyNames.get(jsonKey);
        }
        // Failure safe
        CrashUtil.log(new Exception("null kMap!"));
        EnumMap<JsonKey, String> backupMap = buildKeyNames();
        return backupMap.get(jsonKey);
    }

    private static EnumMap<JsonKey, String> buildKeyNames() {
        EnumMap<JsonKey, String> map = new EnumMap<>(JsonKey.class);

        map.put(JsonKey.MY_USERINFO, "json_my_user_info");
        map.put(JsonKey.OTHER_USER_PROFILE, "json_other_user_offer");
        map.put(JsonKey.UNUSED_ROCKEt_RESCUE_OFFER, "json_rocket_rescue_offer");

        return map;
    }

    /**
     * Removes the entry for OTHER_USER_PROFILE, whose stored name is json_other_user_offer.
     */
    public static void deleteOtherUser(Context context) {
        SharedPrefUtil.deleteEntry(getKeyName(JsonKey.OTHER_USER_PROFILE), context);
    }

    public static void deleteUnused(Context context) {
        SharedPrefUtil.deleteEntry(getKeyName(JsonKey.UNUSED_ROCKEt_RESCUE_OFFER), context);
    }

    public static UserInfo getUserInfo(Context context) {
        SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
        // Gson serializes a null UserInfo to the text "null", so a saved null comes back as that
        // string and is treated below as missing.
        String jsonString = prefs.getString(getKeyName(JsonKey.MY_USERINFO), null);
        // Also check "null" string for safety check when user info is missing.
        if (jsonString != null && !jsonString.equals("null")) {
            Gson gson = new Gson();
            Type type = new TypeToken<UserInfo>() {
            }.getType();
            // A malformed stored string makes Gson throw, and there is no catch here, so the
            // exception reaches the caller.
            return gson.fromJson(jsonString, type);
        }
        // The case metadata is missing.
        return null;
    }

    public static void saveUserInfo(UserInfo userInfo, Context context) {
        SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(userInfo);
        prefsEditor.putString(getKeyName(JsonKey.MY_USERINFO), json);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getUserInfo called right after already sees the new value.
        prefsEditor.apply();
    }

    public static void saveUserJsonInfo(JSONObject jsonInfo, Context context) {

        // Whatever parseUserInfo returns is saved; if it returns null, the text "null" is stored
        // and later read back as missing.
        UserInfo userInfo = UserInfo.parseUserInfo(jsonInfo);

        saveUserInfo(userInfo, context);
    }
}
