// Stand-in for the location-offer SDK's scan-location model (not shipped in this tree), read from
// a ScanSense location {id, lat, lon, ...}.
package com.nortafen.m2mss.data.models;

import org.json.JSONException;
import org.json.JSONObject;

public class M2MScanLocation {
    private String idNum;
    private Double lat;
    private Double lng;

    public static M2MScanLocation fromJSON(JSONObject json) throws JSONException {
        M2MScanLocation l = new M2MScanLocation();
        l.idNum = json.getString("id");
        l.lat = json.getDouble("lat");
        l.lng = json.getDouble("lon");
        return l;
    }

    public String getIdNum() { return idNum; }
    public Double getLat() { return lat; }
    public Double getLng() { return lng; }
}
