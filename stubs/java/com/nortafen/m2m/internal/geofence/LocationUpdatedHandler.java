// Stand-in for the location-offer SDK's location-change handler (not shipped in this tree): keeps
// the fix as the user's last location and starts a stores fetch when the LocationManager says one
// is due.
package com.nortafen.m2m.internal.geofence;

import android.content.Context;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.di.ComponentManager;

import javax.inject.Inject;

public class LocationUpdatedHandler {
    private final Context context;
    private final LocationManager manager;
    @Inject
    AnalyticsManager analyticsManager;

    public LocationUpdatedHandler(Context context, LocationManager manager) {
        this.context = context.getApplicationContext();
        this.manager = manager;
    }

    public void onLocationChange(UserLocation location) {
        if (location == null) {
            return;
        }
        if (analyticsManager == null) {
            ComponentManager.instance.getAppComponent(context).inject(this);
        }
        analyticsManager.fireEvent("location_changed");
        LocationManagerState.singleton(context).setLastUserLocation(location).commit();
        if (manager.evaluateLocationRefreshRequirement(location, true)) {
            manager.initiateLocationsFetch(context, location);
        }
    }
}
