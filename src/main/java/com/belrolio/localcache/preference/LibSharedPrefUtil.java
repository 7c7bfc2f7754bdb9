/*
 * Reads and deletes entries in one private preferences file of its own, always opened through the
 * application context.
 */
package com.belrolio.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own preference file.
 */
public class LibSharedPrefUtil {

    private static final String PREF_FILE_NAME = "belrolio_lib_prefs";

    public static SharedPreferences getSharedPrefSettings(Context context) {
        // Going through the application context gives every caller the same file, whichever
        // context it passes.
        return context.getApplicationContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void deleteEntry(String key, Context context) {
        // commit() writes synchronously, so the key is gone from disk when this returns; removing
        // a key that is not there leaves the file as it was.
        getSharedPrefSettings(context).edit().remove(key).commit();
    }
}
