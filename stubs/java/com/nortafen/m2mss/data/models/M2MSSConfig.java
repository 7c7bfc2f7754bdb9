// Stand-in for the location-offer SDK's ScanSense config (not shipped in this tree): the scan
// radius, which any ScanSense reply may set as config.scan_radius_feet.
package com.nortafen.m2mss.data.models;

import com.nortafen.m2mss.data.M2MScanState;

import org.json.JSONObject;

public class M2MSSConfig {
    private volatile double scanRadiusFeet = 500;

    public double getScanRadiusFeet() {
        return scanRadiusFeet;
    }

    public static void updateFromResponse(JSONObject response) {
        JSONObject config = response == null ? null : response.optJSONObject("config");
        if (config != null && config.has("scan_radius_feet")) {
            M2MScanState.singleton().getConfig().scanRadiusFeet = config.optDouble("scan_radius_feet");
        }
    }
}
