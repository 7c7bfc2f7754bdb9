/*
 * Reports whether location can be used, combining the system-wide location switch with this app's
 * runtime permissions. The checks depend on the API level. From API 29, either foreground (coarse)
 * or background permission counts as granted. On API 23 to 28, fine location permission is
 * required. Earlier versions grant permissions at install, so they count as granted. The global
 * check reads LOCATION_MODE from API 19 and the list of allowed providers before that.
 */
package com.belrolio.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class MyLocationUtil {

    private MyLocationUtil() {

    }

    /**
     * Internal grading of the permission state; only the API 29+ branch uses it.
     */
    private enum LocationAccessLevel {
        ALWAYS, WHEN_IN_USE, DENIED
    }

    /**
     * Both checks always run, and the result is true only when location is on system-wide and the
     * app holds a qualifying permission.
     */
    public static boolean isLocationEnabledAll(Context context) {
        boolean globalEnabled = isLocationEnabledGlobal(context);
        boolean appEnabled = isLocationEnabledAppSpecific(context);
        return globalEnabled && appEnabled;
    }

    public static boolean isLocationEnabledAppSpecific(Context context) {
        boolean bEnable;
        // From API 29, background location is a separate permission from foreground access.
        if (Build.VERSION.SDK_INT >= 29) {

            boolean foreGroundLocationGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            boolean backgroundLocationGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;

            LocationAccessLevel locLevel;
            if (backgroundLocationGranted) {
                locLevel = LocationAccessLevel.ALWAYS;
            } else if (foreGroundLocationGranted) {
                locLevel = LocationAccessLevel.WHEN_IN_USE;
            } else {
                locLevel = LocationAccessLevel.DENIED;
            }

            // Either ALWAYS or WHEN_IN_USE counts, so only DENIED gives false. For example, coarse
            // denied but background granted gives ALWAYS, which gives true.
            bEnable = locLevel == LocationAccessLevel.ALWAYS || locLevel == LocationAccessLevel.WHEN_IN_USE;

        } else if (Build.VERSION.SDK_INT >= 23) {
            // API 23 to 28 use runtime permissions, and here only fine location is checked.
            bEnable = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Below API 23, permissions are granted at install time, so they are taken as held.
            bEnable = true;
        }
        return bEnable;
    }

    public static boolean isLocationEnabledGlobal(Context context) {

        if (Build.VERSION.SDK_INT >= 19) {
            boolean bEnable;
            try {
                // Any mode other than LOCATION_MODE_OFF, whether sensors only, battery saving or
                // high accuracy, counts as enabled.
                bEnable = android.provider.Settings.Secure.getInt(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.LOCATION_MODE
                ) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                // A missing setting is reported as disabled.
                bEnable = false;
            }
            return bEnable;
        } else {
            String locationPrivider = Settings.Secure.getString(
                    context.getContentResolver(),
                    android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            );
            // Before API 19 the setting is a comma-separated list of providers, so a null or empty
            // value means none are allowed.
            return !TextUtils.isEmpty(locationPrivider);

        }
    }


}
