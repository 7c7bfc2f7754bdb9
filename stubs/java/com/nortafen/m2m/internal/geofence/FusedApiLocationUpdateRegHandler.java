// Stand-in for the location-offer SDK's fused-location registration (not shipped in this tree):
// balanced-power updates delivered by broadcast to LocationBroadcastReceiver, which hands each fix
// to the LocationManager.
package com.nortafen.m2m.internal.geofence;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.di.ComponentManager;

import javax.inject.Inject;

public class FusedApiLocationUpdateRegHandler extends LocationUpdateRegistrationHandler {
    /** The alarm handler's tick: take the last known fix. */
    static final String ACTION_ALARM = FusedApiLocationUpdateRegHandler.class.getName() + ".ALARM";
    private static final long INTERVAL_MS = 5 * 60 * 1000;

    FusedApiLocationUpdateRegHandler(Context context, LocationManager locationManager) {
        super(context, locationManager);
    }

    static PendingIntent receiverIntent(Context context, String action, int mutability) {
        Intent intent = new Intent(context, LocationBroadcastReceiver.class).setAction(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, action == null ? 0 : 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | mutability);
    }

    @Override
    PendingIntent pendingIntent(int flags) {
        return receiverIntent(context, null, PendingIntent.FLAG_MUTABLE | flags);
    }

    @SuppressLint("MissingPermission")
    @Override
    void register() {
        if (!M2MBeaconMonitor.checkLocationPermission(context)) {
            return;
        }
        LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(INTERVAL_MS).setFastestInterval(INTERVAL_MS / 5);
        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(request, pendingIntent(0));
    }

    @Override
    void unregister() {
        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(pendingIntent(0));
    }

    public static class LocationBroadcastReceiver extends BroadcastReceiver {
        @Inject
        AnalyticsManager analyticsManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!M2MBeaconMonitor.isServiceInitialized()
                    && M2MServiceUtil.handleServiceNotInitialized(context, getClass(), "onReceive")) {
                return;
            }
            ComponentManager.instance.getAppComponent(context).inject(this);
            LocationManager manager = LocationManager.singleton(context);
            Location location = LocationResult.hasResult(intent) ? LocationResult.extractResult(intent).getLastLocation() : null;
            if (location != null) {
                analyticsManager.fireEvent("location_update");
                manager.fireLocationChange(new UserLocation(location));
            } else if (ACTION_ALARM.equals(intent.getAction())) {
                manager.getLastLocation(context, last -> {
                    if (last != null) {
                        manager.fireLocationChange(new UserLocation(last));
                    }
                });
            }
        }
    }
}
