/*
 * Manages device location for geofencing. Broadcasts drive a pluggable handler that registers or
 * unregisters for location updates, evaluateLocationRefreshRequirement decides whether a new fix
 * should trigger a refresh, and initiateLocationsFetch may first wait for a more accurate fix
 * before a network task fetches nearby store locations. A successful fetch is saved to the shared
 * LocationManagerState and turned into geofences, plus an optional exit-only boundary fence around
 * the user. These replace the earlier list and are registered with the geofencing client under one
 * PendingIntent. The locationFetchRunning flag refuses new fetches while one runs, and stopping
 * removes all geofences before unregistering from updates.
 */
package com.nortafen.m2m.internal.geofence;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.GeofenceConfig;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.log.LogI;
import com.nortafen.m2m.internal.network.GetLocationsNetTask;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.util.FailedLocLogger;
import com.nortafen.m2m.internal.util.LocationLogger;
import com.nortafen.m2m.internal.util.LocationUtil;
import com.nortafen.m2m.internal.util.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * This class is a wrapper around Fused Location Provider lifecycle and related
 * broadcast receivers.
 * <p>
 * It also hosts the geofence implementation.
 */
public class LocationManager {

    public static final String LOG_TAG = "inmarket." + LocationManager.class.getSimpleName();
    /**
     * The three action strings are prefixed with the class's canonical name. handleIntent treats
     * any other action, or a missing one, as a bad intent and only logs it.
     */
    public static final String LOCATION_REQUEST_ACTION = LocationManager.class.getCanonicalName() + ".LOCATION_REQUEST_ACTION";
    public static final String LOCATION_STOP_SERVICE = LocationManager.class.getCanonicalName() + ".LOCATION_STOP_SERVICE";
    public static final String LOCATION_RESTART_SERVICE = LocationManager.class.getCanonicalName() + ".LOCATION_RESTART_SERVICE";

    /**
     * Created once per process. Every singleton() call refreshes its context, state, handlers and
     * logger.
     */
    private static LocationManager instance;
    /**
     * Process-wide guard. startService sets it and only stopService clears it, so a second start
     * in the same process sends no broadcast until a stop has run.
     */
    private static boolean serviceStarted = false;
    // the callback of the currently running fresh location request, if any
    static com.google.android.gms.location.LocationCallback locationCallback;

    /**
     * singleton() sets this to the application context, but initiateLocationsFetch replaces it
     * with whatever context it is given.
     */
    private Context context;
    private ArrayList<Geofence> registeredGeofences = new ArrayList<>();
    /**
     * Set by initiateLocationsFetch and cleared on the success, error or no-location path, or by
     * the delayed resetLocationFetchFlag. While it is true, new fetches are refused and
     * evaluateLocationRefreshRequirement returns false.
     */
    private boolean locationFetchRunning = false;
    /**
     * Holds the latest batch, and the whole list is sent with each add request. The list is
     * replaced by each batch and emptied by removeAllGeofences.
     */
    private ArrayList<Geofence> geofences = new ArrayList<>();
    /**
     * Holds either the alarm-based or the fused-API implementation, picked from GeofenceConfig by
     * updateLocationUpdateRegistrationHandler.
     */
    LocationUpdateRegistrationHandler locationUpdateRegistrationHandler;
    LocationUpdatedHandler locationUpdatedHandler;

    @Inject
    AnalyticsManager analyticsManager;

    private LocationLogger locationLogger;
    /**
     * Shared state holding the last batch, the boundary region, the last-success location and
     * time, and the counters. Some readers here take its read lock.
     */
    LocationManagerState state;

    private LocationManager() {
    }

    /**
     * Gets the singleton instance of {@link LocationManager}
     *
     * @param context
     * @return
     */
    public static synchronized LocationManager singleton(Context context) {
        // Only the first call creates and injects the instance, which fills analyticsManager.
        // Later calls reuse it.
        if (instance == null) {
            instance = new LocationManager();
            ComponentManager.instance.getAppComponent(context).inject(instance);
        }
        // These assignments run on every call. Each call therefore builds a new
        // LocationUpdatedHandler and may swap the registration handler if GeofenceConfig changed
        // since the last call.
        instance.state = LocationManagerState.singleton(context);
        instance.context = context.getApplicationContext();
        instance.locationUpdatedHandler = new LocationUpdatedHandler(context, instance);
        instance.updateLocationUpdateRegistrationHandler();
        instance.locationLogger = LocationLogger.logger(context);
        return instance;
    }

    /**
     * Copies into a new ArrayList and commits at once, so adding to or removing from the caller's
     * list later does not change the stored batch.
     */
    private void saveLastNetworkBatch(Context context, List<StoreLocation> locationsList) {
        ArrayList<StoreLocation> locations = new ArrayList<>(locationsList);
        state.setLastNetworkRequestedBatch(locations).commit();
    }

    /**
     * Returns whichever of two stores is nearer the user, treating store2 as the current best. A
     * null store2 yields store1, and a tie keeps store2. buildGeofenceList passes its running
     * closest as store2, so ties keep the earlier store. Example: both at 400 gives store2; store1
     * at 350 and store2 at 400 gives store1.
     */
    private StoreLocation closerStoreLocation(UserLocation location, StoreLocation store1, StoreLocation store2) {
        StoreLocation returned = store2;
        if (store2 == null) {
            returned = store1;
        } else {
            double toFirst = LocationUtil.distanceToUserLocation(location, store1);
            double toSecond = LocationUtil.distanceToUserLocation(location, store2);
            if (toFirst < toSecond) {
                returned = store1;
            }
        }
        return returned;
    }

    /**
     * Keeps the current handler when it is already of the configured class, so its registration
     * state carries over. When the class changes, the old handler is unregistered first if it was
     * registered, then dropped. A missing handler is always created.
     */
    private void updateLocationUpdateRegistrationHandler() {
        GeofenceConfig config = GeofenceConfig.load(context);
        Class<?> desired;
        if (config.alarmsOverLocationUpdate) {
            desired = AlarmLocationUpdateRegHandler.class;
        } else {
            desired = FusedApiLocationUpdateRegHandler.class;
        }
        Log.v(LOG_TAG, "updateLocationUpdateRegistrationHandler() - " + " using " + desired.getSimpleName());
        boolean update = true;
        if (locationUpdateRegistrationHandler != null) {
            if (!desired.isAssignableFrom(locationUpdateRegistrationHandler.getClass())) {
                if (locationUpdateRegistrationHandler.isRegisteredForLocationUpdates()) {
                    locationUpdateRegistrationHandler.unregisterForLocationUpdates();
                }
            } else {
                update = false;
            }
        }
        if (update) {
            // Uses the static instance, which is the same object as this once singleton() has run.
            locationUpdateRegistrationHandler = config.alarmsOverLocationUpdate ? new AlarmLocationUpdateRegHandler(context, instance) : new FusedApiLocationUpdateRegHandler(context, instance);
        }
    }

    /**
     * Builds one geofence per store, plus the boundary fence when boundaryRegionRadius is
     * positive. It also writes the chosen radius back into each StoreLocation and stores the
     * boundary region in state. A store whose builder throws is logged and left out, so the result
     * can be shorter than the input.
     */
    private List<Geofence> buildGeofenceList(UserLocation forUserLocation, List<StoreLocation> locations) {
        // Build a list of geofences to add.
        List<Geofence> myList = new ArrayList<>();
        // Falls back to the application context held by State when this field is unset.
        if (context == null) {
            context = State.singleton().getContext().getApplicationContext();
        }
        GeofenceConfig geofenceConfig = GeofenceConfig.load(context);
        StoreLocation closest = null;
        {
            Log.GEO.v(LOG_TAG, "buildGeofenceList() - " + "geofenceConfig.locationExitsEnabled = " + geofenceConfig.locationExitsEnabled);
            Log.GEO.v(LOG_TAG, "buildGeofenceList() - " + "geofenceConfig.minDwellTimeForValidEntry = " + geofenceConfig.minDwellTimeForValidEntry);
        }
        for (StoreLocation store : locations) {
            int radius;
            // A store with a zero radius takes the configured topOppRange, converted from feet to
            // meters and truncated to int. Any other radius is replaced by the fixed value below.
            // The closest store is tracked in the same loop for the boundary radius.
            if (store.getRadius() == 0) {
                radius = (int) LocationUtil.convertFeetToMeters(geofenceConfig.topOppRange);
                store.setRadius(radius);
            } else {
                radius = 300; // override radius to 300 meters
                store.setRadius(radius);
            }
            closest = closerStoreLocation(forUserLocation, store, closest);
            {
                Log.GEO.d(LOG_TAG, "buildGeofenceList() - " + "geofence for " + store.getChainName() + " lat/lon " + store.getLatitude() + "," + store.getLongitude() + " radius " + store.getRadius() + " location id " + store.getLocationId());
            }
            try {
                // The request id is the store's location id as a decimal string. The fence never
                // expires and uses the radius just set on the store.
                Geofence.Builder builder = new Geofence.Builder().setRequestId(Long.toString(store.getLocationId())).setExpirationDuration(Geofence.NEVER_EXPIRE).setCircularRegion(store.getLatitude(), store.getLongitude(), store.getRadius());
                int transitionTypes = 0;
                {
                    // With no positive minimum dwell the fence fires on ENTER; with a positive
                    // dwell it fires on DWELL instead, never both. EXIT is added in either case
                    // when exits are enabled. Example: dwell 60 with exits on gives DWELL|EXIT;
                    // dwell 0 with exits off gives ENTER alone.
                    if (geofenceConfig.minDwellTimeForValidEntry <= 0) {
                        transitionTypes = transitionTypes | Geofence.GEOFENCE_TRANSITION_ENTER;
                    }
                    if (geofenceConfig.locationExitsEnabled) {
                        transitionTypes = transitionTypes | Geofence.GEOFENCE_TRANSITION_EXIT;
                    }

                    if (geofenceConfig.minDwellTimeForValidEntry > 0) {
                        transitionTypes = transitionTypes | Geofence.GEOFENCE_TRANSITION_DWELL;
                    }
                }
                builder = builder.setTransitionTypes(transitionTypes);

                // The config value is multiplied by 1000 because setLoiteringDelay takes
                // milliseconds, so 60 becomes 60000.
                if (geofenceConfig.minDwellTimeForValidEntry > 0) {
                    builder.setLoiteringDelay(geofenceConfig.minDwellTimeForValidEntry * 1000);
                }

                Geofence fence = builder.build();
                myList.add(fence);
            } catch (Exception e) {
                Log.e(LOG_TAG, "buildGeofenceList() - " + "exception", e);
            }
        }

        // The boundary fence is centered on the user, not on a store, watches only EXIT, and
        // reuses one fixed request id for every batch. Its radius comes from computeBoundaryRadius
        // and the closest store found above; an empty batch leaves closest null and uses the
        // configured radius.
        if (geofenceConfig.boundaryRegionRadius > 0) {
            int radius = computeBoundaryRadius(forUserLocation, closest);
            StoreLocation boundaryRegion = new StoreLocation().setChainName("m2m-locations-batch-boundary").setLatitude(forUserLocation.getLatitude()).setLongitude(forUserLocation.getLongitude()).setRadius(radius);
            Log.GEO.v(LOG_TAG, "buildGeofenceList() - " + "GEOFENCE_EXIT_BOUNDARY is " + boundaryRegion);
            // exit-only region around the user, used to notice when the user leaves the current batch area
            Geofence fence = new Geofence.Builder().setRequestId("m2m-locations-batch-boundary").setExpirationDuration(Geofence.NEVER_EXPIRE).setCircularRegion(forUserLocation.getLatitude(), forUserLocation.getLongitude(), radius).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT).build();
            myList.add(fence);
            // Committed here so getLastBoundaryRegion returns the region for the most recent
            // batch.
            state.setLastBoundaryRegion(boundaryRegion).commit();
        } else {
            Log.GEO.v(LOG_TAG, "buildGeofenceList() - " + "GEOFENCE_EXIT_BOUNDARY is disabled");
        }

        return myList;
    }

    /**
     * Returns true when no speed is stored or no speed flags are set. Otherwise the speed, in m/s,
     * maps to one partition bit. If that bit is off in speedBoundsFlags, all geofences are removed
     * and false is returned. Example: lower 2, upper 10, flags 5. A speed of 5 gives bit 2, 5 & 2
     * is 0, so geofencing stops. A speed of 12 gives bit 4 and passes.
     */
    private boolean evaluateUserSpeed() {
        /* Set geofence according to speed */
        final GeofenceConfig config = GeofenceConfig.load(context);
        Double speed = state.getLastUserSpeed();
        Log.v(LOG_TAG, "evaluateUserSpeed() - lastUserSpeed (m/s) = " + speed);
        if (speed != null) {
            if (config.speedBoundsFlags != 0) {
                Log.v(LOG_TAG, "evaluateUserSpeed() - lastUserSpeed (mph) = " + LocationUtil.metersPerSecondToMilesPerHour(speed));
                // partition bits: 1 = lower, 2 = middle, 4 = upper
                int bitMask;
                String partStr;
                // Upper is tested first, so a speed exactly at the upper bound counts as upper and
                // one exactly at the lower bound counts as lower. A NaN speed fails every
                // comparison and gets bit 0, which never matches any flag, so geofencing is
                // disabled.
                if (speed >= config.speedBoundsUpper) {
                    bitMask = 4;
                    partStr = "in the upper partition";
                } else if (speed <= config.speedBoundsLower) {
                    bitMask = 1;
                    partStr = "in the lower partition";
                } else if (speed > config.speedBoundsLower && speed < config.speedBoundsUpper) {
                    bitMask = 2;
                    partStr = "in the middle partition";
                } else {
                    bitMask = 0;
                    partStr = "not in a partition";
                }
                String boundsStr = " lower = " + LocationUtil.metersPerSecondToMilesPerHour(config.speedBoundsLower) + " and upper = " + LocationUtil.metersPerSecondToMilesPerHour(config.speedBoundsUpper);
                Log.v(LOG_TAG, "evaluateUserSpeed() - " + "the speed " + LocationUtil.metersPerSecondToMilesPerHour(speed) + " mph was " + partStr + " of the boundaries " + boundsStr);
                if ((config.speedBoundsFlags & bitMask) == 0) {
                    Log.v(LOG_TAG, "evaluateUserSpeed() - " + "geofencing is disabled when user speed is " + partStr);
                    // disable geofencing... we are outside the bitmask limits.
                    removeAllGeofences(null);
                    return false;
                }
                // Passing the check resets the counter that evaluateLocationRefreshRequirement
                // bumps for updates that did not lead to a fetch.
                state.setLocationUpdatesFailingToTriggerFetch(0).commit();
                Log.v(LOG_TAG, "evaluateUserSpeed() - " + "geofencing is enabled when user speed is " + partStr);
            }
        }
        return true;
    }

    /**
     * Computes the radius of the boundary region; it is shrunk when the given store location
     * is not far outside the configured radius.
     *
     * @param location
     */
    private int computeBoundaryRadius(UserLocation location, StoreLocation closestStore) {
        final GeofenceConfig config = GeofenceConfig.load(context);
        if (closestStore != null) {
            double dist = LocationUtil.distanceToUserLocation(location, closestStore);
            int radius = config.boundaryRegionRadius;
            if (dist > radius && dist < radius * 5) {
                return (int) (dist * 0.75);
            }
        }
        return config.boundaryRegionRadius;
    }

    /**
     * Gets a PendingIntent to send with the request to add or remove Geofences. Location Services
     * issues the Intent inside this PendingIntent whenever a geofence transition occurs for the
     * current list of geofences.
     *
     * @return A PendingIntent for the broadcast receiver that handles geofence transitions.
     */
    private PendingIntent getGeofencePendingIntent(Context context) {
        return getGeofencePendingIntentWithFlags(context, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * With FLAG_NO_CREATE, getBroadcast returns null when no matching PendingIntent exists;
     * removeAllGeofences relies on that to skip removal. FLAG_UPDATE_CURRENT creates the
     * PendingIntent or reuses the existing one.
     */
    private PendingIntent getGeofencePendingIntentWithFlags(Context context, int flag) {

        Log.GEO.d(LOG_TAG, "getGeofencePendingIntent() - " + "context is " + this);
        Intent intent = new Intent(this.context, GeofencingBroadcastReceiver.class);
        intent.setPackage(context.getPackageName());
        // The request code is the hash of the receiver class name, so the add and remove calls
        // build matching PendingIntents. The intent is built on the stored context, while the
        // package comes from the parameter.
        return PendingIntent.getBroadcast(this.context, GeofencingBroadcastReceiver.class.getName().hashCode(), intent, flag);
    }

    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    private GeofencingRequest buildGeofencingRequest() {

        // INITIAL_TRIGGER_ENTER is always set, so fences the device is already inside report at
        // once. DWELL is added only with a positive minimum dwell, the same condition that gives
        // the fences DWELL transitions.
        int initialTrigger = GeofencingRequest.INITIAL_TRIGGER_ENTER;

        GeofenceConfig config = GeofenceConfig.load(context);

        if (config.minDwellTimeForValidEntry > 0) {
            initialTrigger |= GeofencingRequest.INITIAL_TRIGGER_DWELL;
        }

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // The GeofenceRequest object.
        builder.setInitialTrigger(initialTrigger);
        // Sends the whole current list, which updateGeofences has just replaced.
        builder.addGeofences(geofences);
        return builder.build();
    }

    /**
     * Only the three known actions reach the handler, and each first calls singleton() so the
     * handler matches the current config. Start registers for updates. Stop removes all geofences
     * and then unregisters. Restart unregisters and passes a callback that registers again.
     */
    private void handleIntent(Intent intent) {

        context = this.context.getApplicationContext();

        String logPostFix = " - " + intent;

        if (intent == null) {
            Log.GEO.d(LOG_TAG, "handleIntent() - " + "Received null intent" + logPostFix);
            sendLogEntry("Received null intent" + logPostFix);
        } else if (intent.getAction() == null || (!intent.getAction().equals(LOCATION_REQUEST_ACTION) && !intent.getAction().equals(LOCATION_STOP_SERVICE) && !intent.getAction().equals(LOCATION_RESTART_SERVICE))) {
            Log.GEO.d(LOG_TAG, "handleIntent() - " + "Bad intent" + logPostFix);
            sendLogEntry("Bad intent" + logPostFix);
        } else {
            LocationManager.singleton(this.context).updateLocationUpdateRegistrationHandler();
            if (intent.getAction() != null && intent.getAction().equals(LOCATION_REQUEST_ACTION)) {
                Log.GEO.d(LOG_TAG, "handleIntent() - " + "Interpreting as a start intent; registered for loc: " + locationUpdateRegistrationHandler.isRegisteredForLocationUpdates() + logPostFix);
                sendLogEntry("Interpreting as a start intent; registered for loc: " + locationUpdateRegistrationHandler.isRegisteredForLocationUpdates() + logPostFix);
                locationUpdateRegistrationHandler.registerForLocationUpdates();
            } else if (intent.getAction() != null && intent.getAction().equals(LOCATION_STOP_SERVICE)) {
                Log.GEO.d(LOG_TAG, "handleIntent() - " + "Interpreting as a stop intent; registered for loc: " + locationUpdateRegistrationHandler.isRegisteredForLocationUpdates() + logPostFix);
                sendLogEntry("Interpreting as a stop intent; registered for loc: " + locationUpdateRegistrationHandler.isRegisteredForLocationUpdates() + logPostFix);
                removeAllGeofences(null);
                locationUpdateRegistrationHandler.unregisterForLocationUpdates();
            } else if (intent.getAction() != null && intent.getAction().equals(LOCATION_RESTART_SERVICE)) {
                Log.GEO.d(LOG_TAG, "handleIntent() - " + "Interpreting as a restart intent" + logPostFix);
                sendLogEntry("Interpreting as a restart intent" + logPostFix);
                Runnable r = () -> {
                    registerForLocationUpdates();
                };
                // Registering is handed to unregisterForLocationUpdates as its completion callback
                // rather than run right after it.
                locationUpdateRegistrationHandler.unregisterForLocationUpdates(r);
            }
        }

    }

    /**
     * Falls back to the last known location if no location of the desired accuracy
     * was delivered before the timeout.
     *
     * @param success            value to indicate success of getting location update info
     * @param timeoutSecs        timeout for getLocationUpdate call
     * @param context
     * @param locationLCallback receiver for fired location event
     */
    private void useLastLocationAfterTimeout(AtomicBoolean success, int timeoutSecs, Context context, LocationCallback locationLCallback) {
        // Runs from the task that getFreshLocation schedules with a delay of timeoutSecs + 1. If
        // no fix of the required accuracy was delivered by then, the last known location goes to
        // the same callback instead.
        if (!success.get()) {
            Log.GEO.v(LOG_TAG, "Using Last Location after " + timeoutSecs + " secs");
            getLastLocation(context, locationLCallback);
        }
    }

    private void registerForLocationUpdates() {
        this.locationUpdateRegistrationHandler.registerForLocationUpdates();
    }

    /**
     * Asks the location manager receiver to restart location updates.
     *
     * @param context
     */
    public static void restartService(Context context) {
        // Stores the context in State only if none is set yet. It then sends the restart action to
        // LocationManagerBroadcastReceiver in this package; without location permission nothing is
        // sent.
        if (State.singleton().getContext() == null) {
            State.singleton().setContext(context);
        }

        boolean permissionGivenForFineAccess = M2MBeaconMonitor.checkLocationPermission();
        if (!permissionGivenForFineAccess) {
            return;
        }
        Intent intent = new Intent(context, LocationManagerBroadcastReceiver.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(LOCATION_RESTART_SERVICE);

        context.sendBroadcast(intent);
    }

    /**
     * Used as a flag reset.
     * <p>
     * If the locations fetch never reports back, the running flag would block
     * further location refreshes. This method is scheduled by each new {@link #initiateLocationsFetch(Context, UserLocation)}
     */
    private void resetLocationFetchFlag() {
        // Scheduled with a delay by initiateLocationsFetch. If the fetch already finished, the
        // flag is false and this does nothing, so the finished event is not fired twice for that
        // fetch.
        if (locationFetchRunning) {
            Log.GEO.v(LOG_TAG, "locationFetchRunning safety flag reset enacted");
            locationFetchRunning = false;
            analyticsManager.fireEvent("location_fetch_finished");
        }
    }

    /**
     * Starts the location service, where supported
     *
     * @param context
     */
    public static void startService(final Context context) {
        // The checks run in this order: opt-in (a user who has not opted in gets stopService),
        // handler already registered, location permission, then the per-process serviceStarted
        // flag. Only when every check passes is the request action broadcast to the receiver.
        if (context == null) {
            return;
        }
        if (State.singleton().getContext() == null) {
            State.singleton().setContext(context);
        }

        M2MSvcConfig svcConfig = M2MSvcConfig.instance(context);
        if (!svcConfig.isOptedInForGeofencing()) {
            Log.GEO.w(LOG_TAG, "startService() - " + "isOptedInForGeofencing==false, so not actually starting service");
            stopService(context);
            return;
        }
        singleton(context).updateLocationUpdateRegistrationHandler();

        if (singleton(context).locationUpdateRegistrationHandler.isRegisteredForLocationUpdates()) {
            Log.GEO.v(LOG_TAG, "startService() - " + "location fix service already kicked off... returning");
            return;
        }

        boolean permissionGivenForFineAccess = M2MBeaconMonitor.checkLocationPermission();
        if (!permissionGivenForFineAccess) {
            Log.GEO.w(LOG_TAG, "startService() - " + "location permissions are not yet granted");
            return;
        }

        if (serviceStarted) {
            Log.GEO.w(LOG_TAG, "startService() - " + "already doing this for this process");
            return;
        } else {
            serviceStarted = true;
        }
        Log.GEO.v(LOG_TAG, "startService() - " + "kicking off the location fix service");
        Intent intent = new Intent(context, LocationManagerBroadcastReceiver.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(LOCATION_REQUEST_ACTION);
        intent.putExtra("fromStartService", true);

        context.sendBroadcast(intent);
    }

    /**
     * Stops the location service, where supported
     *
     * @param context
     */
    public static void stopService(final Context context) {
        if (State.singleton().getContext() == null) {
            State.singleton().setContext(context);
        }

        // The flag is cleared before any early return, so a later startService can broadcast again
        // even when this call sends no stop intent.
        serviceStarted = false;
        singleton(context).updateLocationUpdateRegistrationHandler();

        if (!singleton(context).locationUpdateRegistrationHandler.isRegisteredForLocationUpdates()) {
            Log.GEO.v(LOG_TAG, "stopService() - " + "location fix service already stopped... returning");
            return;
        }

        boolean permissionGivenForFineAccess = M2MBeaconMonitor.checkLocationPermission();
        if (!permissionGivenForFineAccess) {
            return;
        }

        Intent intent = new Intent(context, LocationManagerBroadcastReceiver.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(LOCATION_STOP_SERVICE);

        context.sendBroadcast(intent);
    }

    /**
     * Broadcast receiver for location manager intents. Used for flexible initialization of location manager
     */
    public static class LocationManagerBroadcastReceiver extends BroadcastReceiver {
        private static final String logTag = "inmarket." + LocationManagerBroadcastReceiver.class.getSimpleName();

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // When the monitor is not initialized, M2MServiceUtil decides whether to drop the
            // intent. If it returns false, the intent is still handled.
            if (!M2MBeaconMonitor.isServiceInitialized()
                    && M2MServiceUtil.handleServiceNotInitialized(context, getClass(), "onReceive")) {
                return;
            }
            LocationManager.singleton(context).handleIntent(intent);
        }
    }

    /**
     * This code will be called after location is updated and resolved for accuracy
     */
    private void whenWeHaveLocation(String callerPrefix, UserLocation fallbackLocation, Location freshLocation) {

        // A fresh location wins over the fallback. When both are null, the fetch ends here with
        // the finished event, because no network task will run to clear the flag. Otherwise a
        // GetLocationsNetTask for the chosen location is run with a delay of 0. Its success and
        // error listeners finish the fetch.
        final String logPrefix = callerPrefix + " - whenWeHaveLocation - ";

        Log.GEO.v(LOG_TAG, logPrefix + "entering");
        if (!LocationUtil.isLocationEnabled(context)) {
            Log.PUB_INFO.e("inmarket.M2M", "LOCATION is Disabled");
        }

        if (freshLocation == null && fallbackLocation == null) {
            Log.w(LOG_TAG, logPrefix + "fallbackLocation and freshLocation was null.  Location fetch has failed, finally.  Returning.");
            locationFetchRunning = false;
            analyticsManager.fireEvent("location_fetch_finished");
            return;
        }

        final UserLocation userLocation;
        if (freshLocation == null) {
            Log.w(LOG_TAG, logPrefix + "location was null.  Falling back to passed in location");
            userLocation = new UserLocation(fallbackLocation);
        } else {
            userLocation = new UserLocation(freshLocation);
        }

        GetLocationsNetTask task = new GetLocationsNetTask(userLocation);

        task.setSuccessListener(() -> onLocationsFetched(userLocation, task, logPrefix));

        task.setErrorListener(error -> onLocationsFetchError(logPrefix, task, userLocation, error));

        analyticsManager.fireEvent("on_get_locations_net_task");
        // State's retry counter is reset before the task starts. onLocationsFetchError increments
        // it and decides on a retry from it.
        State.singleton().resetRetryLocationLoc();
        ExecutorUtil.executeNetworkTask(task, 0);
    }

    private void onLocationsFetched(UserLocation userLocation, GetLocationsNetTask task, String logPrefix) {
        locationFetchRunning = false;
        analyticsManager.fireEvent("location_fetch_finished");
        Context context = this.context;
        // Stores a retry count of -1, a failing counter of 0, and the request location and time
        // that evaluateLocationRefreshRequirement measures distance and expiry from. These are
        // stored even for an empty batch, so an empty answer still postpones the next refresh.
        state.setLocationRefreshRetryCount(-1).setLocationUpdatesFailingToTriggerFetch(0).setLastSuccessfulLocationsRequestedAt(userLocation).setLastSuccessfulLocationsRequestTime(System.currentTimeMillis()).commit();
        // Geofences and the saved batch are replaced only for a non-empty list. A null or empty
        // list keeps the previous fences and batch.
        if (task.locations != null && task.locations.size() > 0) {
            Log.GEO.v(LOG_TAG, logPrefix + "locations have size " + task.locations.size());
            LocationManagerCallbacks.storeLocationsRefreshed(userLocation, task.locations);
            saveLastNetworkBatch(this.context, task.locations);
            analyticsManager.fireEvent("on_get_locations_net_task_success");
            updateGeofences(userLocation, task.locations);
        } else {
            analyticsManager.fireEvent("on_get_locations_net_task_bad_data");
            Log.GEO.v(LOG_TAG, logPrefix + "locations apparently unavailable");
        }

        // After each successful fetch, startService is called if the handler is not registered;
        // startService's own checks decide whether anything is broadcast.
        if (!locationUpdateRegistrationHandler.isRegisteredForLocationUpdates()) {
            Log.GEO.v(LOG_TAG, logPrefix + "we are not registered for location updates, so STARTING LOCATION SERVICE FROM RECEIVER");
            LocationManager.startService(context.getApplicationContext());
        } else {
            Log.GEO.v(LOG_TAG, logPrefix + "already registered for location updates");
        }
    }

    /**
     * Clears the running flag, then re-queues the same task object with a delay of 30 while
     * State's retry counter is positive after incrementing. Otherwise the error event is fired and
     * the location is handed to FailedLocLogger.
     */
    private void onLocationsFetchError(String logPrefix, GetLocationsNetTask task, UserLocation location, M2MError error) {
        Log.GEO.v(LOG_TAG, logPrefix + "there was an error in the locations fetch request " + error.toString());
        locationFetchRunning = false;
        analyticsManager.fireEvent("location_fetch_finished");
        State state = State.singleton();
        state.incrementRetryLocationCount();
        if (state.getRetryLocationLoc() > 0) {
            ExecutorUtil.executeNetworkTask(task, 30);
        } else {
            analyticsManager.fireEvent("on_get_locations_net_task_error");
            FailedLocLogger.logger(this.context).addLocation(location);
        }
    }

    /**
     * Replaces the list with the new fences and registers the whole list. Without fine
     * location permission the fences are still stored but not registered.
     */
    private void updateGeofences(UserLocation forUserLocation, List<StoreLocation> locations) {
        Log.GEO.v(LOG_TAG, "updateGeofences() -  - entering with last location at " + forUserLocation + " and " + locations.size() + " locations");
        List<Geofence> fenceList = buildGeofenceList(forUserLocation, locations);
        this.geofences.clear();
        this.geofences.addAll(fenceList);
        final GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
        boolean permissionGivenForFineAccess = M2MBeaconMonitor.checkLocationPermission(context);
        if (permissionGivenForFineAccess) {
            // Add results only log or toast. When the add fails, the in-memory list still holds
            // the new fences.
            geofencingClient.addGeofences(buildGeofencingRequest(), getGeofencePendingIntent(context)).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.GEO.d(LOG_TAG, "updateGeofences() - " + "geofence request for " + LocationManager.this.geofences.size() + " geofences created");
                    UiUtil.toast(context, "Geofence Updated." + LocationManager.this.geofences.size() + " geofence created");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    M2MServiceUtil.sendDeviceLogEntry(LocationManager.this.context, "log", e);
                    Log.GEO.e(LOG_TAG, "updateGeofences() - " + "Failure to create GeoFences, message=" + e.getLocalizedMessage());
                }
            });
        } else {
            Log.GEO.e(LOG_TAG, "updateGeofences() - " + " NO Fine Access location.");
        }

    }

    /**
     * onDone runs on every path, including failure and missing permission. The in-memory list is
     * cleared when no PendingIntent exists or after removal succeeds, but kept when removal fails
     * or permission is missing. Only a successful removal notifies LocationManagerCallbacks.
     */
    void removeAllGeofences(final Runnable onDone) {
        final String logPrefix = "removeAllGeofences(" + onDone + ") - ";
        {
            Log.GEO.d(LOG_TAG, logPrefix + " entered");
        }
        // first check if pending intent exist
        PendingIntent existingGeofencePendingIntent = getGeofencePendingIntentWithFlags(context, PendingIntent.FLAG_NO_CREATE);
        // With no PendingIntent nothing has been added under it, so only the local list is
        // cleared.
        if (existingGeofencePendingIntent == null) {
            Log.GEO.d(LOG_TAG, logPrefix + "no geofence pending intent exists");
            geofences.clear();
            if (onDone != null) {
                onDone.run();
            }
        } else {
            final GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
            boolean permissionGivenForFineAccess = M2MBeaconMonitor.checkLocationPermission(context);
            if (permissionGivenForFineAccess) {

                // Removal goes by PendingIntent, so every fence added under it, the boundary fence
                // included, is removed in one call.
                geofencingClient.removeGeofences(getGeofencePendingIntent(context)).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        LocationManagerCallbacks.geofencingStateChange(false, null, null);
                        UiUtil.toast(context, "geofences removed");
                        Log.GEO.d(LOG_TAG, "Success on ResultCallback, geofences removed");
                        geofences.clear();
                        if (onDone != null) {
                            onDone.run();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (onDone != null) {
                            onDone.run();
                        }
                        Log.GEO.d(LOG_TAG, logPrefix + "Failure to remove GeoFences, message=" + e.getLocalizedMessage());
                    }
                });
            } else {
                Log.GEO.d(LOG_TAG, logPrefix + " NO Fine Access location.");
                if (onDone != null) {
                    onDone.run();
                }
            }
        }
    }

    /**
     * Device log entries from this class all use the category "location-manager".
     */
    void sendLogEntry(String event) {
        M2MServiceUtil.sendDeviceLogEntry(context, "location-manager", event);
    }

    /**
     * Save the current interval to be able to tell whether or not we are requesting for location update
     * at a larger interval.
     *
     * @param interval
     */
    void saveCurrentInterval(final Context context, int interval) {
        // apply writes asynchronously. getCurrentInterval reads the same key and returns 0 when
        // nothing was saved.
        SharedPreferences.Editor editor = M2MServiceUtil.getSharedPrefs(context).edit();
        editor.putInt("currentInterval", interval);
        editor.apply();
    }

    /**
     * Determines if the conditions dictate that we should update the geofences in the vicinity of the user
     *
     * @param newUserLocation
     */
    public boolean evaluateLocationRefreshRequirement(UserLocation newUserLocation, boolean logLocation) {
        // While a fetch runs or a GetLocationsNetTask is active, it returns false at once, without
        // evaluating speed or counting a miss. Otherwise a refresh is wanted when no earlier
        // successful request location exists, when the user moved beyond a positive
        // minDistanceForLocationUpdate, or when geofenceExpiryInterval seconds passed since the
        // last success. Example: a last success at 1,000,000 ms with expiry 600 triggers once now
        // exceeds 1,600,000.
        final GeofenceConfig config = GeofenceConfig.load(context);
        long nowInMillis = System.currentTimeMillis();
        String logPrefix = "evaluateLocationRefreshRequirement(" + newUserLocation + ") - ";
        boolean shouldRefresh = false;
        // The read lock covers the reads of shared state and is released in finally, including on
        // the early return.
        state.getReadWriteLock().readLock().lock();
        try {
            if (state.getLastSuccessfulLocationsRequestedAt() == null) {
                Log.GEO.d(LOG_TAG, logPrefix + "there is no last successful locations request location, so returning true");
                shouldRefresh = true;
            } else {
                double distance = LocationUtil.userDistance(newUserLocation, state.getLastSuccessfulLocationsRequestedAt());
                {
                    Log.GEO.d(LOG_TAG, logPrefix + "distance from previous location " + distance);
                }
                if (config.minDistanceForLocationUpdate > 0 && config.minDistanceForLocationUpdate < distance) {
                    {
                        Log.GEO.d(LOG_TAG, logPrefix + "distance from last location " + distance + " is greater than minDistanceForLocationUpdate " + config.minDistanceForLocationUpdate);
                    }
                    shouldRefresh = true;
                } else if ((state.getLastSuccessfulLocationsRequestTime() + (config.geofenceExpiryInterval * 1000)) < nowInMillis) {
                    {
                        Log.GEO.d(LOG_TAG, logPrefix + "locations refresh last at " + (state.getLastSuccessfulLocationsRequestTime() + (config.geofenceExpiryInterval * 1000)) + " is greater than now, at " + nowInMillis);
                    }
                    shouldRefresh = true;
                }
            }
            // Logging happens before the running-fetch check, so a location is recorded even when
            // the method then returns false.
            if (logLocation) {
                if (locationLogger != null && newUserLocation != null) {
                    locationLogger.addLocation(newUserLocation);
                }
            } else {
                Log.GEO.d(LOG_TAG, logPrefix + "GOGOGO.  Not Logging as this location already exists.");
            }
            if (!locationFetchRunning && !ExecutorUtil.isNetworkTaskActive(GetLocationsNetTask.class)) {
                Log.GEO.d(LOG_TAG, logPrefix + "GOGOGO.  Last location refresh is NOT running.");
            } else {
                UiUtil.toast(context, logPrefix + "STOPPED.  Last location refresh is still running.");
                Log.GEO.d(LOG_TAG, logPrefix + "STOPPED.  Last location refresh is still running.");
                return false;
            }
        } finally {
            state.getReadWriteLock().readLock().unlock();
        }
        // the speed is evaluated in any case, since it may remove the geofences
        shouldRefresh = evaluateUserSpeed() && shouldRefresh;

        // Each evaluated update that does not lead to a refresh bumps the failing counter; this
        // line does not commit it.
        if (!shouldRefresh) {
            state.setLocationUpdatesFailingToTriggerFetch(state.getLocationUpdatesFailingToTriggerFetch() + 1);
        }
        return shouldRefresh;
    }

    public void fireLocationChange(UserLocation location) {
        // Forwards to the handler that singleton() creates; only logs when none is set.
        if (locationUpdatedHandler != null) {
            locationUpdatedHandler.onLocationChange(location);
        } else {
            Log.GEO.w(LOG_TAG, "fireLocationChange locationUpdatedHandler is null so no location change event was fired");
        }
    }

    /**
     * Sorts the stored batch in place around the new location, so the saved list's order changes
     * with each call, and returns its first entry. An empty batch gives null. The inner
     * synchronized block only guards taking the reference; sorting happens outside it, under the
     * read lock and this object's monitor.
     */
    synchronized StoreLocation getClosestStoreLocation(Context context, UserLocation newUserLocation) {

        String logPrefix = "getClosestTo(context, newUserLocation:" + newUserLocation + ") - ";
        StoreLocation returned = null;
        state.getReadWriteLock().readLock().lock();
        try {
            List<StoreLocation> batch = null;
            synchronized (state.getLastNetworkRequestedBatch()) {
                batch = state.getLastNetworkRequestedBatch();
            }
            {
                Log.GEO.d(LOG_TAG, logPrefix + "we have " + batch.size() + " StoreLocations to eval");
            }
            if (batch.size() > 0) {
                // sorted in place; the first one is the closest
                LocationUtil.sortRelativeTo(batch, newUserLocation);
                returned = batch.get(0);
                {
                    Log.GEO.d(LOG_TAG, logPrefix + "returning StoreLocation:" + returned);
                }
            } else {
                {
                    Log.GEO.d(LOG_TAG, logPrefix + "no locations available to evaluate");
                }
            }
        } finally {
            state.getReadWriteLock().readLock().unlock();
        }
        return returned;
    }

    /**
     * Retrieves the interval for which location update was last requested
     *
     * @return
     */
    public int getCurrentInterval(final Context context) {
        SharedPreferences sharedPrefs = M2MServiceUtil.getSharedPrefs(context);
        // Returns 0 when saveCurrentInterval has never run for these preferences.
        return sharedPrefs.getInt("currentInterval", 0);
    }

    /**
     * Asks the fused provider for high-accuracy updates for up to timeoutSecs. The first fix
     * strictly more accurate than requiredAccuracy meters goes to locationLCallback, and updates
     * then stop. A task scheduled with delay timeoutSecs + 1 falls back to the last known location
     * if no such fix was delivered. Example: timeout 20 and accuracy 50; a 35 m fix at 8 s is
     * delivered, while an 80 m fix is ignored and listening continues.
     */
    @SuppressLint("MissingPermission")
    public void getFreshLocation(final Context appContext, int timeoutSecs, final long requiredAccuracy, final LocationCallback locationLCallback) {
        /*
         * Register for location updates and remove them when location is retrieved
         * or the timeout is reached with some accuracy
         */
        Log.GEO.v(LOG_TAG, "location update for side service");
        final String logPrefix = "getLocationUpdate(appContext," + timeoutSecs + "," + requiredAccuracy + "," + locationLCallback + ") - ";

        final FusedLocationProviderClient locationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        Log.GEO.v(LOG_TAG, logPrefix + "timeout in Secs: " + timeoutSecs);
        final LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // A fastest interval of 100 ms lets fixes arrive as quickly as the provider produces them.
        // The expiration, in milliseconds, ends the request after timeoutSecs even if no fix was
        // accurate enough.
        locationRequest.setFastestInterval(100);
        locationRequest.setExpirationDuration((timeoutSecs) * 1000); //milliseconds
        final AtomicBoolean success = new AtomicBoolean(false);

        ExecutorUtil.executeNetworkTask(() -> useLastLocationAfterTimeout(success, timeoutSecs, appContext, locationLCallback), timeoutSecs + 1);
        final long startTime = System.currentTimeMillis();
        // The callback field is static, so a request left running by an earlier call is cancelled
        // before the new callback replaces it.
        if (locationCallback != null) {
            locationProviderClient.removeLocationUpdates(locationCallback);
        }

        locationCallback = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Log.GEO.v(LOG_TAG, logPrefix + "location update :onLocationChanged:" + locationResult.toString());

                if (locationResult.getLastLocation() != null) {
                    Location location = locationResult.getLastLocation();
                    if (location == null) {
                        Log.PUB_INFO.e("inmarket.M2M", logPrefix + "locationResult.getLastLocation() returns " + null);
                        return;
                    }
                    // The first fix seen while no user location is stored goes to the updated
                    // handler at once, whatever its accuracy.
                    if (state.getLastUserLocation() == null) {
                        locationUpdatedHandler.onLocationChange(new UserLocation(location));
                    }

                    if ((requiredAccuracy > location.getAccuracy())) {
                        Log.PUB_INFO.i("inmarket.M2M", logPrefix + "onLocationChanged:Accuracy is " + location.getAccuracy());

                        // A qualifying fix that arrives after the timeout is not delivered and
                        // success stays false, so the scheduled fallback uses the last known
                        // location. Updates are stopped and the static field cleared in both
                        // cases.
                        if ((System.currentTimeMillis() - startTime) < (timeoutSecs * 1000)) {
                            Log.PUB_INFO.i("inmarket.M2M", logPrefix + "callback.onLocation - got desired accuracy");
                            success.set(true);
                            locationLCallback.onLocation(location);
                        } else {
                            Log.PUB_INFO.i("inmarket.M2M", logPrefix + "Fetch Location is taking longer than," + timeoutSecs + " seconds");
                        }
                        if (LocationManager.locationCallback != null) {

                            locationProviderClient.removeLocationUpdates(LocationManager.locationCallback).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.PUB_INFO.i("inmarket.M2M", logPrefix + "Success RemovingLocationUpdates ");
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.PUB_INFO.i("inmarket.M2M", logPrefix + "Failure RemovingLocationUpdates" + e.getLocalizedMessage());
                                }
                            });

                            LocationManager.locationCallback = null;
                        }
                    } else {
                        // An inaccurate fix keeps the request running and leaves success false, so
                        // the fallback can still fire.
                        success.set(false);
                        Log.PUB_INFO.i("inmarket.M2M", logPrefix + "Accuracy is " + location.getAccuracy());
                    }
                }
            }
        };

        // Results are delivered on the main looper.
        locationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());

    }

    @SuppressLint("MissingPermission")
    public void getLastLocation(final Context context, final LocationCallback locationLCallback) {
        final FusedLocationProviderClient locationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        locationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                Log.GEO.v(LOG_TAG, "location update :Using Last Location");
                locationLCallback.onLocation(location);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }

    public StoreLocation getLastBoundaryRegion() {
        return state.getLastBoundaryRegion();
    }

    /**
     * returns the last batch of store locations received from the network
     *
     * @return
     */
    public List<StoreLocation> getLastNetworkRequestedBatch() {
        return state.getLastNetworkRequestedBatch();
    }

    /**
     * The time of the last successful geofence refresh (ie server receive)
     *
     * @return
     */
    public long getLastSuccessfulLocationsRequestTime() {
        return state.getLastSuccessfulLocationsRequestTime();
    }

    public UserLocation getLastSuccessfulLocationsRequestedAt() {
        return state.getLastSuccessfulLocationsRequestedAt();
    }

    public interface LocationCallback {
        void onLocation(Location location);
    }

    /**
     * Returns false without permission, and the callback is then never called. A timeout of 0 uses
     * the cached last location; any other value waits that many seconds for a fix better than 50
     * m.
     */
    public boolean getLocationUpdate(Context appContext, int timeout, LocationCallback locationLCallback) {
        boolean permissionGivenForFineAccess = M2MBeaconMonitor.checkLocationPermission();
        if (permissionGivenForFineAccess) {
            if (timeout == 0) {
                getLastLocation(appContext, locationLCallback);
            } else {
                getFreshLocation(appContext, timeout, 50 /*accuracy in meters*/, locationLCallback);
            }
            return true;
        }
        return false;
    }

    List<Geofence> getRegisteredGeofences() {
        return registeredGeofences;
    }

    List<Geofence> getGeofencesSnapshot() {
        // Returns a copy, so later clearing or refilling of the live list by updateGeofences or
        // removeAllGeofences does not show in it.
        return new ArrayList<Geofence>(geofences);
    }

    public UserLocation lastUserLocation() {
        return state.getLastUserLocation();
    }

    /**
     * Fetches the store locations around the given {@link UserLocation}, getting a more
     * accurate fix first when required.
     *
     * @param context
     * @param userLocation
     */
    void initiateLocationsFetch(Context context, final UserLocation userLocation) {
        // Refuses to start while a fetch runs or when the context is null. Otherwise it stores the
        // context, sets the running flag and schedules the safety reset after
        // desiredAccuracyTimeout + 30. That is later than getFreshLocation's fallback at
        // desiredAccuracyTimeout + 1; with a timeout of 20, the fallback comes at 21 and the reset
        // at 50.
        if (locationFetchRunning) {
            Log.GEO.w(LOG_TAG, "initiateLocationsFetch() - " + "already running");
            return;
        } else {
            Log.GEO.v(LOG_TAG, "initiateLocationsFetch() - " + "kicking off a new location refresh");

            if (context == null) {
                Log.GEO.v(LOG_TAG, "initiateLocationsFetch() - " + "context is null, so returning");
                return;
            } else {
                Log.GEO.v(LOG_TAG, "initiateLocationsFetch() - " + "context is " + context);
                this.context = context;
            }
            final String logPrefix = "initiateLocationsFetch() - ";
            final GeofenceConfig geofenceConfig = GeofenceConfig.load(context);
            locationFetchRunning = true;
            analyticsManager.fireEvent("location_fetch_started");
            ExecutorUtil.executeNetworkTask(this::resetLocationFetchFlag, geofenceConfig.desiredAccuracyTimeout + 30);
            // for both cases, we eventually end up with a Location.  This callback will act upon it.
            final LocationCallback locationCallback = location -> whenWeHaveLocation(logPrefix, userLocation, location);
            // Accuracy is in meters and larger means worse. A fresh fix is sought only when the
            // check is enabled with a positive desired accuracy and timeout, and the given
            // location is worse. Example: desired 50 and given 120 triggers a fresh fix; given 30
            // is used directly. A null fresh result makes whenWeHaveLocation use userLocation
            // instead.
            if (geofenceConfig.locationRefreshAccuracyCheckEnabled && geofenceConfig.desiredAccuracy > 0 && geofenceConfig.desiredAccuracyTimeout > 0) {
                if (userLocation.getAccuracy() > geofenceConfig.desiredAccuracy) {
                    // We need to get a fresh location
                    Log.GEO.v(LOG_TAG, logPrefix + userLocation.getAccuracy() + " accuracy was less than desired " + geofenceConfig.desiredAccuracy + ", so fetching high accuracy fix ");
                    getFreshLocation(this.context, geofenceConfig.desiredAccuracyTimeout, geofenceConfig.desiredAccuracy, freshLocation -> locationCallback.onLocation(freshLocation));
                } else {
                    Log.GEO.v(LOG_TAG, logPrefix + "accuracy was fine, so moving forward");
                    locationCallback.onLocation(userLocation.getLocation());
                }
            } else {
                Log.GEO.v(LOG_TAG, logPrefix + "accuracy was fine, so moving forward");
                locationCallback.onLocation(userLocation.getLocation());
            }
        }
    }

    private static class GeofenceApiResultCallback implements ResultCallback<Status> {

        private LocationManager locationManager;
        private String toastMessage;

        @Override
        public void onResult(Status result) {
            if (result.isSuccess()) {
                UiUtil.toast(locationManager.context, toastMessage);
                Log.GEO.d(LOG_TAG, "Success on ResultCallback, " + toastMessage);
            } else {
                // Get the status code.
                String errorMessage = LocationUtil.getErrorString(locationManager.context, result.getStatusCode());
                // Log the error.
                Log.GEO.e(LOG_TAG, errorMessage);
            }
        }
    }

}
