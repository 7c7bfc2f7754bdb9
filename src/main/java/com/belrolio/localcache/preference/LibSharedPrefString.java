package com.belrolio.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumMap;

/**
 * Convenience class exposing static methods to manage persistent settings which can be saved on the phone for all things shared via Preferences
 * (i.e. next time app is opened, its still there)
 */
public class LibSharedPrefString {

    /**
     * Enum of all keys so we can separate global accessors - any time you add a value to StringKey, be sure to ALSO update
     * "prefKeyNames" below.
     *
     */
    public enum StringKey {
        // Advertising Id (AAID) for google play services
        CURRENT_GOOGLE_ADVID,
        // The previously stored google play ad id
        PREVIOUS_GOOGLE_ADVID,
        /**
         * Each constant needs a matching entry in buildPrefKeyNames, otherwise getPrefName returns
         * null for it and it has no storage key.
         */
        OVERRIDE_LANGUAGE
    }

    /**
     * Mappings for all keys used for each key item in the full Key mapping enum 'StringKey' so each has its own storage
     * "key" string
     */
    private static final EnumMap<StringKey, String> prefKeyNames = buildPrefKeyNames();

    /**
     * Method that builds the map for all keys used for each key item in the full Key mapping enum 'StringKey' so each has its own storage
     * "key" string
     */
    private static EnumMap<StringKey, String> buildPrefKeyNames() {

        // One storage key string per StringKey constant.
        EnumMap<StringKey, String> prefNames = new EnumMap<>(StringKey.class);

        // These strings are the keys stored on the device, so renaming one leaves values saved
        // under the old name unreachable.
        prefNames.put(StringKey.CURRENT_GOOGLE_ADVID, "lib_string_google_advId");
        prefNames.put(StringKey.PREVIOUS_GOOGLE_ADVID, "lib_string_prev_google_advId");
        prefNames.put(StringKey.OVERRIDE_LANGUAGE, "lib_string_override_language");
        return prefNames;
    }

     /*
        Convenience method to get the key name for whatever preference has been passed, which we use for uniquely setting / retrieving and deleting from that preference
     */
    private static String getPrefName(StringKey key) {
        // prefKeyNames is built once during class initialisation, so lookups normally use the
        // cached map.
        return (prefKeyNames != null) ? prefKeyNames.get(key)
                : buildPrefKeyNames().get(key); //< will work but is inefficient
    }

    // ========== Delete Preference Entry =======================//

    /**
     * Method that simply deletes the entry for the pref key name specified.
     */
    public static void deleteEntry(final StringKey key, Context context) {
        LibSharedPrefUtil.deleteEntry(getPrefName(key), context);
    }

    // ======================== String Preference Accessors ======================//

    /**
     * Method that will dynamically get any String value preference depending on the enum passed
     *
     */
    public static String getPrefString0(final StringKey key, Context context) {

        SharedPreferences sharedPref = LibSharedPrefUtil.getSharedPrefSettings(context);
        // Returns null when nothing has been stored under this key.
        return sharedPref.getString(getPrefName(key), null);
    }

    /**
     * Method that will dynamically get any String value preference depending on the enum passed- but the difference is instead of returning null for
     * The default when no key found, it returns the defaultVal parameter that is passed
     */
    public static String getWithDefaultString(final StringKey key, String defaultVal, Context context) {

        SharedPreferences sharedPref = LibSharedPrefUtil.getSharedPrefSettings(context);
        return sharedPref.getString(getPrefName(key), defaultVal);
    }


    /**
     * Convenience method to set a string preference for a given entry mapping from the StringKey enum, using the string value that is passed
     */
    public static void setString(final StringKey key, String val, Context context) {

        SharedPreferences sharedPref = LibSharedPrefUtil.getSharedPrefSettings(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        // In SharedPreferences, putting a null value removes the entry.
        editor.putString(getPrefName(key), val);
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }




}
