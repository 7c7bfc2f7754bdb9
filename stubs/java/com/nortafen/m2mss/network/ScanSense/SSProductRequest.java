// Stand-in for the location-offer SDK's products request (not shipped in this tree): the products
// of one ScanSense store.
package com.nortafen.m2mss.network.ScanSense;

import android.location.Location;

import com.nortafen.m2m.internal.network.Json;

import org.json.JSONException;
import org.json.JSONObject;

public class SSProductRequest extends SSGetRequest {
    private final String scanLocationId;
    public Location location;

    public SSProductRequest(String scanLocationId) {
        this.scanLocationId = scanLocationId;
    }

    @Override
    public String urlPath() {
        return "/location/" + scanLocationId + "/products";
    }

    @Override
    public JSONObject postBody(JSONObject json) throws JSONException {
        return Json.androidLocationJson(json, location);
    }
}
