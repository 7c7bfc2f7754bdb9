// Stand-in for the location-offer SDK's location trail (not shipped in this tree): the last
// locations seen, kept in memory and in the log.
package com.nortafen.m2m.internal.util;

import android.content.Context;

import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.log.Log;

import java.util.ArrayDeque;

public class LocationLogger {
    private static final LocationLogger instance = new LocationLogger("inmarket.LocationLogger");
    private final String tag;
    private final ArrayDeque<UserLocation> locations = new ArrayDeque<>();

    LocationLogger(String tag) {
        this.tag = tag;
    }

    public static LocationLogger logger(Context context) {
        return instance;
    }

    public synchronized void addLocation(UserLocation location) {
        Log.GEO.v(tag, "location " + location);
        locations.addLast(location);
        if (locations.size() > 50) {
            locations.removeFirst();
        }
    }
}
