// Stand-in for the location-offer SDK's distance and location helpers (not shipped in this tree).
package com.nortafen.m2m.internal.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.GeofenceStatusCodes;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;

import java.util.Collections;
import java.util.List;

public class LocationUtil {
    public static double convertFeetToMeters(double feet) {
        return feet * 0.3048;
    }

    public static double metersPerSecondToMilesPerHour(double mps) {
        return mps * 2.236936;
    }

    /** Metres between two points. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }

    public static double distanceToUserLocation(UserLocation user, StoreLocation store) {
        return distance(user.getLatitude(), user.getLongitude(), store.getLatitude(), store.getLongitude());
    }

    public static double userDistance(UserLocation a, UserLocation b) {
        return distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /** Nearest store first. */
    public static void sortRelativeTo(List<StoreLocation> stores, UserLocation user) {
        Collections.sort(stores, (a, b) -> Double.compare(distanceToUserLocation(user, a), distanceToUserLocation(user, b)));
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }

    public static String getErrorString(Context context, int errorCode) {
        return GeofenceStatusCodes.getStatusCodeString(errorCode);
    }
}
