// Stand-in for the location-offer SDK's user position (not shipped in this tree): a copy of a
// device fix.
package com.nortafen.m2m.internal.data;

import android.location.Location;

public class UserLocation {
    private final Location location;

    public UserLocation(Location location) {
        this.location = new Location(location);
    }

    public UserLocation(UserLocation other) {
        this(other.location);
    }

    public Location getLocation() { return new Location(location); }
    public Double getLatitude() { return location.getLatitude(); }
    public Double getLongitude() { return location.getLongitude(); }
    /** Metres (larger is worse). */
    public float getAccuracy() { return location.getAccuracy(); }
    /** m/s, or null when the fix has none. */
    public Double getSpeed() { return location.hasSpeed() ? (double) location.getSpeed() : null; }

    @Override
    public String toString() {
        return "UserLocation(" + location.getLatitude() + "," + location.getLongitude() + " ±" + location.getAccuracy() + ")";
    }
}
