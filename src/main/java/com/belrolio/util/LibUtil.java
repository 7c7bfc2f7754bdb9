package com.belrolio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class LibUtil {

    /** Opens the link in whatever handles it (browser, store). */
    public static void gotoLinkUrl(String url, Context context) {
        if (url == null || context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showContextToast(url, context);
        }
    }

    /** Starts the installed app's launcher activity; does nothing when it is not installed. */
    public static void gotoInstalledApp(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Finds a view inside parent by its id's name in the host app's package. */
    public static View getViewByString(String idName, View parent, Activity activity) {
        int resId = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return parent.findViewById(resId);
    }
}
