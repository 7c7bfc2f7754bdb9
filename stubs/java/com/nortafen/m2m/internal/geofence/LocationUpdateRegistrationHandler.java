// Stand-in for the location-offer SDK's location-updates registration base (not shipped in this
// tree).
package com.nortafen.m2m.internal.geofence;

import android.content.Context;

abstract class LocationUpdateRegistrationHandler {
    protected final Context context;
    protected final LocationManager locationManager;
    private boolean registered;

    LocationUpdateRegistrationHandler(Context context, LocationManager locationManager) {
        this.context = context.getApplicationContext();
        this.locationManager = locationManager;
    }

    boolean isRegisteredForLocationUpdates() {
        return registered;
    }

    void registerForLocationUpdates() {
        if (!registered) {
            registered = register();
        }
    }

    void unregisterForLocationUpdates() {
        unregisterForLocationUpdates(null);
    }

    /** Then runs the runnable. */
    void unregisterForLocationUpdates(Runnable then) {
        if (registered) {
            unregister();
            registered = false;
        }
        if (then != null) {
            then.run();
        }
    }

    /** True when the updates are on. */
    abstract boolean register();

    abstract void unregister();
}
