// Stand-in for the location-offer SDK's geofencing notices (not shipped in this tree): a new
// stores batch goes to the M2M listeners as available opportunities.
package com.nortafen.m2m.internal.geofence;

import com.google.android.gms.location.Geofence;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

class LocationManagerCallbacks {
    static void storeLocationsRefreshed(UserLocation at, List<StoreLocation> stores) {
        try {
            JSONArray locations = new JSONArray();
            for (StoreLocation s : stores) {
                locations.put(new JSONObject().put("id", s.getLocationId()).put("chain_name", s.getChainName())
                        .put("lat", s.getLatitude()).put("lon", s.getLongitude()));
            }
            State.singleton().getListenerManager().onAvailableOpps(new JSONObject().put("locations", locations));
        } catch (JSONException e) {
            Log.w(LocationManager.LOG_TAG, "storeLocationsRefreshed", e);
        }
    }

    static void geofencingStateChange(boolean active, List<Geofence> fences, UserLocation at) {
        Log.GEO.d(LocationManager.LOG_TAG, "geofencing " + (active ? "on" : "off") + (fences == null ? "" : ", " + fences.size() + " fences"));
    }
}
