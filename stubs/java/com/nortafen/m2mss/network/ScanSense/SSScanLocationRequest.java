// Stand-in for the location-offer SDK's scan-locations request (not shipped in this tree): the
// ScanSense stores near the device's fix.
package com.nortafen.m2mss.network.ScanSense;

import android.location.Location;

import com.nortafen.m2m.internal.network.Json;

import org.json.JSONException;
import org.json.JSONObject;

public class SSScanLocationRequest extends SSGetRequest {
    public Location location;

    @Override
    public String urlPath() {
        return "/locations";
    }

    @Override
    public JSONObject postBody(JSONObject json) throws JSONException {
        return Json.androidLocationJson(json, location);
    }
}
