// Stand-in for the location-offer SDK's alarm-driven location checks (not shipped in this tree):
// an inexact repeating alarm asks LocationBroadcastReceiver to take the last known fix.
package com.nortafen.m2m.internal.geofence;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

class AlarmLocationUpdateRegHandler extends LocationUpdateRegistrationHandler {
    AlarmLocationUpdateRegHandler(Context context, LocationManager locationManager) {
        super(context, locationManager);
    }

    @Override
    PendingIntent pendingIntent(int flags) {
        return FusedApiLocationUpdateRegHandler.receiverIntent(context, FusedApiLocationUpdateRegHandler.ACTION_ALARM, PendingIntent.FLAG_IMMUTABLE | flags);
    }

    @Override
    void register() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent(0));
    }

    @Override
    void unregister() {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent(0));
    }
}
