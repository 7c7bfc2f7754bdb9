// Stand-in for the location-offer SDK's JSON helpers (not shipped in this tree).
package com.nortafen.m2m.internal.network;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class Json {
    /** k=v&k=v, URL-encoded; nested values as their JSON text. */
    public static String jsonToForm(JSONObject json) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(json.opt(key)), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /** The device fix as latitude, longitude, accuracy (m) and location_time (s); nothing without a fix. */
    public static JSONObject androidLocationJson(JSONObject json, Location location) throws JSONException {
        if (location != null) {
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("accuracy", location.getAccuracy());
            json.put("location_time", location.getTime() / 1000);
        }
        return json;
    }
}
