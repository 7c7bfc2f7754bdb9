/*
 * Robolectric shadows that make the Play services location APIs usable in tests. FusedLocation and
 * Geofencing inherit Client's empty GoogleApi constructor, and each of their calls returns an
 * already completed Task. PendingIntent location requests and geofencing requests are recorded in
 * two static lists, which tests poll and reset empties. Location answers come from deviceLocation,
 * so a test controls them only through the simulated GPS fix.
 */
package com.nortafen;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's Play services for Robolectric (which has none): the fused location client answers from the
 * device's LocationManager (what a test sets with ShadowLocationManager.simulateLocation), and geofences
 * and PendingIntent location requests are only kept in lists a test can read.
 * The clients skip the connection to the Play services app (GoogleApi's set-up), and the availability check
 * reports the Play services app present. Named in robolectric.properties, so every test and run has them.
 */
public final class PlayServicesShadows {
    /** PendingIntents registered for location updates. */
    public static final List<PendingIntent> LOCATION_REQUESTS = new CopyOnWriteArrayList<>();
    /**
     * Holds each added request in order. Removing geofences by PendingIntent empties the whole
     * list.
     */
    public static final List<GeofencingRequest> GEOFENCE_REQUESTS = new CopyOnWriteArrayList<>();

    /**
     * Empties both lists. Otherwise only the matching remove calls take entries out.
     */
    public static void reset() {
        LOCATION_REQUESTS.clear();
        GEOFENCE_REQUESTS.clear();
    }

    @SuppressWarnings("MissingPermission")
    static Location deviceLocation() {
        android.location.LocationManager lm = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Null when no GPS fix has been simulated. Callers pass that null on as their result.
        return lm.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
    }

    @Implements(GoogleApiAvailability.class)
    public static class Availability {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            // Reports success whatever context is given.
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(GoogleApi.class)
    public static class Client {
        /**
         * The empty body replaces GoogleApi's set-up, so clients can be built without connecting.
         * FusedLocation and Geofencing extend this shadow, so their constructors skip that set-up
         * too.
         */
        @Implementation
        protected void __constructor__(Context context, Activity activity, Api<?> api, Api.ApiOptions options, GoogleApi.Settings settings) {
        }
    }

    @Implements(FusedLocationProviderClient.class)
    public static class FusedLocation extends Client {
        @Implementation
        public Task<Location> getLastLocation() {
            return Tasks.forResult(deviceLocation());
        }

        @Implementation
        public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            // Delivers at most one result: the current fix, posted once, or nothing when no fix
            // exists. The callback is not kept, so later fixes never reach it.
            Location location = deviceLocation();
            if (location != null) {
                // Posted rather than called directly, so the callback runs on the looper the
                // caller gave.
                new Handler(looper).post(() -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))));
            }
            return Tasks.forResult(null);
        }

        @Implementation
        public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) {
            // Only kept for tests to inspect. Nothing is ever delivered to the PendingIntent.
            LOCATION_REQUESTS.add(intent);
            return Tasks.forResult(null);
        }

        @Implementation
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            // Nothing to undo, because callbacks are never stored.
            return Tasks.forResult(null);
        }

        @Implementation
        public Task<Void> removeLocationUpdates(PendingIntent intent) {
            // Removes only the first equal entry, so a PendingIntent registered twice stays in the
            // list once.
            LOCATION_REQUESTS.remove(intent);
            return Tasks.forResult(null);
        }
    }

    @Implements(GeofencingClient.class)
    public static class Geofencing extends Client {
        @Implementation
        public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
            GEOFENCE_REQUESTS.add(request);
            return Tasks.forResult(null);
        }

        @Implementation
        public Task<Void> removeGeofences(PendingIntent intent) {
            // Ignores which intent is given and drops every stored request.
            GEOFENCE_REQUESTS.clear();
            return Tasks.forResult(null);
        }
    }
}
