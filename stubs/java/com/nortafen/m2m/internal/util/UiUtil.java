// Stand-in for the location-offer SDK's UI helpers (not shipped in this tree): notification texts
// and posting, and the debug toasts (shown only with the server's debug log switched on).
package com.nortafen.m2m.internal.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.services.NotificationActionService;

public class UiUtil {
    /** The first line of a notification text. */
    public static String getTitle(String text) {
        if (text == null) {
            return null;
        }
        int nl = text.indexOf('\n');
        return nl < 0 ? text : text.substring(0, nl);
    }

    /** The text after its title line ("" when it has only the title). */
    public static String getMessage(String text, String title) {
        if (text == null || title == null || !text.startsWith(title)) {
            return text;
        }
        return text.substring(title.length()).trim();
    }

    /**
     * Posts a notification on the publisher's channel; a tap goes to NotificationActionService,
     * which opens the app (the ClassNotFoundException when the app has no launcher activity).
     */
    public static void sendNotification(Context context, int id, String title, String message, boolean silent, String type) throws ClassNotFoundException {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            throw new ClassNotFoundException("no launcher activity in " + context.getPackageName());
        }
        Intent tap = new Intent(context, NotificationActionService.class).putExtra(NotificationActionService.EXTRA_TYPE, type)
                .putExtra(NotificationActionService.EXTRA_LAUNCH, launch.getComponent().getClassName());
        PendingIntent pending = PendingIntent.getService(context, id, tap, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 && M2MBeaconMonitor.getNotificationChannelId() != null
                ? new Notification.Builder(context, M2MBeaconMonitor.getNotificationChannelId()) : new Notification.Builder(context);
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(message).setAutoCancel(true).setContentIntent(pending);
        if (silent) {
            builder.setOnlyAlertOnce(true);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }

    public static void toast(Context context, String text) {
        M2MSvcConfig config = M2MSvcConfig.instance();
        if (context != null && config != null && config.isEnableDebugLog()) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }
}
