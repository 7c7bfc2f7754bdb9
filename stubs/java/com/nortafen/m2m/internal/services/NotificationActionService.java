// Stand-in for the location-offer SDK's notification-tap service (not shipped in this tree): runs
// the handlers deferred for the tap and opens the app.
package com.nortafen.m2m.internal.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.di.ComponentManager;

import javax.inject.Inject;

public class NotificationActionService extends Service {
    public static final String EXTRA_TYPE = "notification_type";
    public static final String EXTRA_LAUNCH = "launch_activity";
    @Inject
    AnalyticsManager analyticsManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ComponentManager.instance.getAppComponent(this).inject(this);
        if (intent != null) {
            analyticsManager.fireEvent(intent.getStringExtra(EXTRA_TYPE) + "_notification_tapped");
            State.singleton().getDecisionData().runDeferredActionHandlers(this);
            String launch = intent.getStringExtra(EXTRA_LAUNCH);
            if (launch != null) {
                startActivity(new Intent().setClassName(this, launch).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
