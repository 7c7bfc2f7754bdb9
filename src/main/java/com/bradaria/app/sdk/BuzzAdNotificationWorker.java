package com.bradaria.app.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.zenvitec.buzzad.benefit.presentation.notification.NotificationConfig;
import com.zenvitec.buzzad.benefit.presentation.notification.NotificationWorker;

/**
 * The app's worker for the SDK's periodic push notification (BuzzAdPush takes its class): the SDK's
 * worker needs the app's notification id and the feed unit the notification opens.
 */
public class BuzzAdNotificationWorker extends NotificationWorker {
    private static final int NOTIFICATION_ID = 7301;

    public BuzzAdNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public NotificationConfig getNotificationConfig() {
        return new NotificationConfig(NOTIFICATION_ID, BuzzAdUtil.getBuzzAdConfigInfo().feedUnitId);
    }
}
