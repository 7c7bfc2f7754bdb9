// Stand-in for the location-offer SDK's geofencing settings (not shipped in this tree): the
// SDK's defaults; distances in metres, speeds in m/s, times in seconds, topOppRange in feet.
package com.nortafen.m2m.internal.data;

import android.content.Context;

public class GeofenceConfig {
    private static final GeofenceConfig DEFAULTS = new GeofenceConfig();

    public boolean alarmsOverLocationUpdate = false;
    public boolean locationExitsEnabled = true;
    public boolean locationRefreshAccuracyCheckEnabled = true;
    public int minDwellTimeForValidEntry = 0;
    public int boundaryRegionRadius = 1000;
    public int speedBoundsFlags = 0;
    public int desiredAccuracyTimeout = 10;
    public int desiredAccuracy = 100;
    public double topOppRange = 500;
    public double speedBoundsLower = 2;
    public double speedBoundsUpper = 30;
    public double minDistanceForLocationUpdate = 1000;
    public long geofenceExpiryInterval = 3600;

    public static GeofenceConfig load(Context context) {
        return DEFAULTS;
    }
}
