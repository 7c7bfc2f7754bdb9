/*
 * Checks whether the user has allowed this app to read usage statistics, which is controlled
 * through AppOps rather than a runtime permission.
 */
package com.belrolio.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {


    private PermissionUtil() {

    }


    public static boolean hasAppUsagePermission(Context context) {
        boolean granted = false;
        // API levels below 21 are reported as granted without any check.
        if (Build.VERSION.SDK_INT >= 21) {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo appInfo;
            try {
                // Looks up this app's own ApplicationInfo for the uid that AppOps needs; a failed
                // lookup returns false.
                appInfo = pm.getApplicationInfo(context.getApplicationContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }

            AppOpsManager appOpsManager = (AppOpsManager) context.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow reports the mode as a value instead of throwing a SecurityException.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    appInfo.uid, appInfo.packageName
            );
            // Only MODE_ALLOWED counts. MODE_DEFAULT, used when the user has made no choice, and
            // MODE_IGNORED both give false.
            granted = mode == AppOpsManager.MODE_ALLOWED;
        } else {
            granted = true;
        }
        return granted;
    }
}
