// Stand-in for the location-offer SDK's geofencing state (not shipped in this tree): the last
// user fix and speed, the last stores batch and boundary region, and the fetch bookkeeping;
// commit() keeps it in the geofencing preferences.
package com.nortafen.m2m.internal.geofence;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LocationManagerState {
    private static LocationManagerState instance;

    private final Context context;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final List<StoreLocation> lastNetworkRequestedBatch = new ArrayList<>();
    private StoreLocation lastBoundaryRegion;
    private UserLocation lastUserLocation;
    private UserLocation lastSuccessfulLocationsRequestedAt;
    private long lastSuccessfulLocationsRequestTime;
    private int locationUpdatesFailingToTriggerFetch;
    private int locationRefreshRetryCount;

    private LocationManagerState(Context context) {
        this.context = context;
        try {
            JSONObject j = new JSONObject(prefs().getString("state", "{}"));
            lastUserLocation = user(j.optJSONObject("user"));
            lastSuccessfulLocationsRequestedAt = user(j.optJSONObject("fetched_at"));
            lastSuccessfulLocationsRequestTime = j.optLong("fetched_time");
            locationUpdatesFailingToTriggerFetch = j.optInt("failing");
            locationRefreshRetryCount = j.optInt("retries");
            lastBoundaryRegion = store(j.optJSONObject("boundary"));
            JSONArray batch = j.optJSONArray("batch");
            for (int i = 0; batch != null && i < batch.length(); i++) {
                lastNetworkRequestedBatch.add(store(batch.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }
    }

    /** The state of this app (read again when the app context changes). */
    public static synchronized LocationManagerState singleton(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new LocationManagerState(app);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(M2mConstants.GEOFENCING_PREFS, Context.MODE_PRIVATE);
    }

    public ReadWriteLock getReadWriteLock() { return lock; }
    public UserLocation getLastUserLocation() { return lastUserLocation; }

    public LocationManagerState setLastUserLocation(UserLocation l) {
        lastUserLocation = l;
        return this;
    }

    public Double getLastUserSpeed() { return lastUserLocation == null ? null : lastUserLocation.getSpeed(); }
    /** Never null; callers lock on it. */
    public List<StoreLocation> getLastNetworkRequestedBatch() { return lastNetworkRequestedBatch; }

    public LocationManagerState setLastNetworkRequestedBatch(ArrayList<StoreLocation> batch) {
        synchronized (lastNetworkRequestedBatch) {
            lastNetworkRequestedBatch.clear();
            lastNetworkRequestedBatch.addAll(batch);
        }
        return this;
    }

    public StoreLocation getLastBoundaryRegion() { return lastBoundaryRegion; }

    public LocationManagerState setLastBoundaryRegion(StoreLocation r) {
        lastBoundaryRegion = r;
        return this;
    }

    public int getLocationUpdatesFailingToTriggerFetch() { return locationUpdatesFailingToTriggerFetch; }

    public LocationManagerState setLocationUpdatesFailingToTriggerFetch(int n) {
        locationUpdatesFailingToTriggerFetch = n;
        return this;
    }

    public LocationManagerState setLocationRefreshRetryCount(int n) {
        locationRefreshRetryCount = n;
        return this;
    }

    public UserLocation getLastSuccessfulLocationsRequestedAt() { return lastSuccessfulLocationsRequestedAt; }

    public LocationManagerState setLastSuccessfulLocationsRequestedAt(UserLocation l) {
        lastSuccessfulLocationsRequestedAt = l;
        return this;
    }

    public long getLastSuccessfulLocationsRequestTime() { return lastSuccessfulLocationsRequestTime; }

    public LocationManagerState setLastSuccessfulLocationsRequestTime(long t) {
        lastSuccessfulLocationsRequestTime = t;
        return this;
    }

    public LocationManagerState commit() {
        try {
            JSONArray batch = new JSONArray();
            synchronized (lastNetworkRequestedBatch) {
                for (StoreLocation s : lastNetworkRequestedBatch) {
                    batch.put(json(s));
                }
            }
            JSONObject j = new JSONObject().put("user", json(lastUserLocation)).put("fetched_at", json(lastSuccessfulLocationsRequestedAt))
                    .put("fetched_time", lastSuccessfulLocationsRequestTime).put("failing", locationUpdatesFailingToTriggerFetch)
                    .put("retries", locationRefreshRetryCount).put("boundary", json(lastBoundaryRegion)).put("batch", batch);
            prefs().edit().putString("state", j.toString()).apply();
        } catch (JSONException ignored) {
        }
        return this;
    }

    private static JSONObject json(UserLocation u) throws JSONException {
        if (u == null) {
            return null;
        }
        Location l = u.getLocation();
        JSONObject j = new JSONObject().put("lat", l.getLatitude()).put("lon", l.getLongitude())
                .put("acc", l.getAccuracy()).put("time", l.getTime());
        return l.hasSpeed() ? j.put("speed", l.getSpeed()) : j;
    }

    private static UserLocation user(JSONObject j) {
        if (j == null) {
            return null;
        }
        Location l = new Location("stored");
        l.setLatitude(j.optDouble("lat"));
        l.setLongitude(j.optDouble("lon"));
        l.setAccuracy((float) j.optDouble("acc"));
        l.setTime(j.optLong("time"));
        if (j.has("speed")) {
            l.setSpeed((float) j.optDouble("speed"));
        }
        return new UserLocation(l);
    }

    private static JSONObject json(StoreLocation s) throws JSONException {
        return s == null ? null : new JSONObject().put("id", s.getLocationId()).put("chain", s.getChainName())
                .put("lat", s.getLatitude()).put("lon", s.getLongitude()).put("radius", s.getRadius());
    }

    private static StoreLocation store(JSONObject j) {
        return j == null ? null : new StoreLocation().setLocationId(j.optLong("id")).setChainName(j.optString("chain"))
                .setLatitude(j.optDouble("lat")).setLongitude(j.optDouble("lon")).setRadius(j.optInt("radius"));
    }
}
