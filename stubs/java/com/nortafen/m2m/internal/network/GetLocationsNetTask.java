// Stand-in for the location-offer SDK's store-batch request (not shipped in this tree): the M2M
// server's stores around the user, for the geofences.
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetLocationsNetTask extends GetNetworkTask {
    private final UserLocation userLocation;
    public List<StoreLocation> locations;

    public GetLocationsNetTask(UserLocation userLocation) {
        this.userLocation = userLocation;
    }

    @Override
    public String baseUrl() {
        return m2mHost();
    }

    @Override
    public String urlPath() {
        return "/m2m/locations";
    }

    @Override
    public JSONObject postBody(JSONObject json) throws JSONException {
        M2MSvcConfig config = M2MSvcConfig.instance();
        if (config != null && config.getInstanceId() != null) {
            json.put("inst_id", config.getInstanceId()).put("inst_sign", config.getInstanceIdSignature());
        }
        json.put("request_id", RequestID.getNextLocationRequestId());
        return Json.androidLocationJson(json, userLocation.getLocation());
    }

    /** data.locations: [{id, chain_name, lat, lon, radius}] */
    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        JSONObject data = json.optJSONObject("data");
        JSONArray array = data == null ? null : data.optJSONArray("locations");
        if (array != null) {
            locations = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                locations.add(new StoreLocation().setLocationId(o.getLong("id")).setChainName(o.optString("chain_name"))
                        .setLatitude(o.getDouble("lat")).setLongitude(o.getDouble("lon")).setRadius(o.optInt("radius")));
            }
        }
    }
}
