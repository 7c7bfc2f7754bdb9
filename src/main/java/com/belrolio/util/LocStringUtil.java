/*
 * Looks up string resources in an optional forced language instead of the device locale. The
 * chosen language is stored in a shared preference, with "no_override" meaning the device locale.
 * The first call reads that preference and keeps it in a static field. The override Locale is
 * built lazily and also kept static. The two setters update both static fields and the preference
 * together, so lookups after them use the new choice without reading the preference again.
 */
package com.belrolio.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.belrolio.localcache.preference.LibSharedPrefString;

import java.util.Locale;

public class LocStringUtil {
    /**
     * Cached language code, or "no_override"; null only until the first read.
     */
    private static String overrideLanguageCache;
    /**
     * Locale matching overrideLanguageCache, or null when there is no override or it has not been
     * built yet.
     */
    private static Locale overrideLocale;

    private LocStringUtil() {

    }

    @NonNull
    private static Resources getLocalizedResources(Locale desLocale, Context context) {
        Configuration conf = context.getResources().getConfiguration();
        // Copies the configuration so that setting the locale does not change the context's own
        // shared Configuration object.
        conf = new Configuration(conf);
        conf.setLocale(desLocale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources();
    }


    private static String getLocStringInternal(int resId, Context context, Object... args) {
        String language = getOverrideLanguage(context);

        // The sentinel value sends lookups through the normal context, which follows the device
        // locale.
        if (language.equals("no_override")) {
            return context.getString(resId, args);
        } else {
            // The cached locale is built from the language on first use and reused after that.
            if (overrideLocale == null) {
                overrideLocale = new Locale(language);
            }
            Resources localizedResources = getLocalizedResources(overrideLocale, context);
            return localizedResources.getString(resId, args);
        }
    }

    public static String getLocString0(int resId, Context context) {
        // The cast makes null stand for the whole varargs array rather than a single null
        // argument.
        return getLocStringInternal(resId, context, (Object[]) null);
    }


    public static String getLocStringArgs(int resId, Context context, Object... args) {
        return getLocStringInternal(resId, context, args);
    }

    public static String getOverrideLanguage(Context context) {
        // Once cached, this value changes only through the two setters below; later edits to the
        // preference made elsewhere are not seen.
        if (overrideLanguageCache != null) {
            return overrideLanguageCache;
        }
        String lang = LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.OVERRIDE_LANGUAGE, context);
        // A missing preference is treated as "no_override" in the cache only; nothing is written
        // back.
        if (lang == null) lang = "no_override";
        overrideLanguageCache = lang;
        return lang;
    }

    /**
     * Forces English for later lookups and saves the choice so it survives a restart.
     */
    public static void setOverrideEnglish(Context context) {
        overrideLanguageCache = "en";
        overrideLocale = new Locale("en");
        LibSharedPrefString.setString(LibSharedPrefString.StringKey.OVERRIDE_LANGUAGE, "en", context);
    }


    /**
     * Clearing overrideLocale makes sure a later language change rebuilds it instead of reusing
     * the old one.
     */
    public static void setOverrideNone(Context context) {
        overrideLanguageCache = "no_override";
        overrideLocale = null;
        LibSharedPrefString.setString(LibSharedPrefString.StringKey.OVERRIDE_LANGUAGE, "no_override", context);
    }








}
