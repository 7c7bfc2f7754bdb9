// Stand-in for the location-offer SDK's package helper (not shipped in this tree).
package com.nortafen.m2m.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {
    public static boolean isWebViewPackageInstalled(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
    }
}
