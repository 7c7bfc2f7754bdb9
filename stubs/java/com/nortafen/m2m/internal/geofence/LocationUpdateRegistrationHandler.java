// Stand-in for the location-offer SDK's location-updates registration base (not shipped in this
// tree).
package com.nortafen.m2m.internal.geofence;

import android.app.PendingIntent;
import android.content.Context;

abstract class LocationUpdateRegistrationHandler {
    protected final Context context;
    protected final LocationManager locationManager;

    LocationUpdateRegistrationHandler(Context context, LocationManager locationManager) {
        this.context = context.getApplicationContext();
        this.locationManager = locationManager;
    }

    boolean isRegisteredForLocationUpdates() {
        return pendingIntent(PendingIntent.FLAG_NO_CREATE) != null;
    }

    void registerForLocationUpdates() {
        if (!isRegisteredForLocationUpdates()) {
            register();
        }
    }

    void unregisterForLocationUpdates() {
        unregisterForLocationUpdates(null);
    }

    /** Then runs the runnable. */
    void unregisterForLocationUpdates(Runnable then) {
        PendingIntent registered = pendingIntent(PendingIntent.FLAG_NO_CREATE);
        if (registered != null) {
            unregister();
            registered.cancel();
        }
        if (then != null) {
            then.run();
        }
    }

    /** True when the updates are on. */
    abstract void register();

    abstract void unregister();

    /** The PendingIntent the updates go to; with FLAG_NO_CREATE null while none is registered (it outlives the process). */
    abstract PendingIntent pendingIntent(int flags);
}
