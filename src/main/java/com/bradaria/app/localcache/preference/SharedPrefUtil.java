/*
 * Helpers over one private preferences file named "appkarma_shared_prefs". They remove single
 * entries, keep a list of package names stored as a JSON string array under "app_uninstall_list",
 * and write a boolean flag under a key the caller gives. addToUninstallList reads the list through
 * getUninstallList, appends the name if it is absent, and writes the whole list back with Gson;
 * isUninstalled reads the same list to test membership. deleteEntry commits synchronously, while
 * the list and flag writes use apply, which finishes in the background.
 */
package com.bradaria.app.localcache.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradaria.app.sdk.CrashUtil;
import com.bradaria.app.util.MyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharedPrefUtil
{
	  /**
	   * Private constructor: the class holds only static helpers.
	   */
	  private SharedPrefUtil() {}

    //////////////////////////////////////////////////////////////////////////////////////////////
    public static SharedPreferences getSharedPrefSettings(final Context ctx) {
        final String prefsName = "appkarma_shared_prefs";
        // MODE_PRIVATE keeps the file to this app. SharedPrefTimeStamp reads and writes through
        // this same file.
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////

    public static void deleteEntry(final String key, final Context ctx) {
        SharedPreferences.Editor editor = getSharedPrefSettings(ctx).edit();
        editor.remove(key);
        editor.commit();
    }



    //////////////////////////////////////////////////////////////////////////////////////////////////
    // uninstall list

    public static void addToUninstallList(Activity activity, String pkgName) {
        // An invalid name is logged and dropped before anything is read or written. Because this
        // check comes first, it runs even when activity is null.
        if (!MyUtil.isValidPackageName(pkgName)) {
            Exception e = new Exception("adduninstalllist4343");
            CrashUtil.log(e);
            return;
        }

        if (activity == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPrefSettings(activity).edit();

        ArrayList<String> uninstallList = getUninstallList(activity);

        // The scan runs to the end even after a match. Since a name is only added when absent, the
        // list holds each name once as long as all writes come through here.
        boolean alreadyAdded = false;
        if (uninstallList != null) {
            for (int i = 0; i < uninstallList.size(); i++) {
                String curPkgName = uninstallList.get(i);
                if (pkgName.equals(curPkgName)) {
                    alreadyAdded = true;
                }
            }
        }
        else {
             // No stored list yet, so the first valid name becomes a one-element list such as
             // ["pkg"].
             uninstallList = new ArrayList<>();
        }

        // Writes only when the list changed. The whole list is re-serialized each time, e.g.
        // ["a","b"] plus "c" is stored as ["a","b","c"].
        if (!alreadyAdded) {
            uninstallList.add(pkgName);

            String uninstallListJson = new Gson().toJson(uninstallList);
            editor.putString("app_uninstall_list",uninstallListJson);
            editor.apply();
        }
    }


    /**
     * Returns null both for a null activity and when nothing is stored, so callers must handle
     * null. A stored string that is not a JSON string array makes Gson throw, and nothing here
     * catches it.
     */
    public static ArrayList<String> getUninstallList(Activity activity) {
        if (activity == null) {
            return null;
        }

        SharedPreferences settings = getSharedPrefSettings(activity);
        final String uninstallListJson =
                        settings.getString("app_uninstall_list", /* defaultVal = */ null);
        if (uninstallListJson != null) {
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            ArrayList<String> uninstallList = new Gson().fromJson(uninstallListJson,type);
            return uninstallList;
        }
        return null;
    }


    /**
     * Returns false for an invalid name (after logging it), for a null activity (getUninstallList
     * yields null) and for a name not on the list.
     */
    public static boolean isUninstalled(Activity activity, String pkgName) {
        if (!MyUtil.isValidPackageName(pkgName)) {
            Exception e = new Exception("isUninstalled1231");
            CrashUtil.log(e);
            return false;
        }

        ArrayList<String> uninstallList = getUninstallList(activity);

        if (uninstallList != null) {
            boolean isUninstalledFlag = false;
            for (int i = 0; i < uninstallList.size(); i++) {
                String curPkgName = uninstallList.get(i);
                if (pkgName.equals(curPkgName)) {
                    isUninstalledFlag = true;
                }
            }
            if (isUninstalledFlag) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }



    //////////////////////////////////////////////////////////////////////////////////////////////////
    // "photo changed" flag

    public static void setUserPhotoUpdateFlag(Activity activity, String key, boolean bool) {
        // Written with apply, so the call returns before the value reaches disk. The key is
        // whatever the caller passes.
        SharedPreferences.Editor editor = getSharedPrefSettings(activity).edit();

        editor.putBoolean(key, bool);
        editor.apply();
    }
}
