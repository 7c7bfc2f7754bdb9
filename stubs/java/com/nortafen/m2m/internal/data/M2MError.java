// Stand-in for the location-offer SDK's error value (not shipped in this tree): a code and a
// message, as {"error":{"error_code":..,"error_message":..}} for the listeners.
package com.nortafen.m2m.internal.data;

import org.json.JSONException;
import org.json.JSONObject;

public class M2MError {
    private final int code;
    private final String message;

    public M2MError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("error", new JSONObject().put("error_code", code).put("error_message", message));
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return "M2MError(" + code + ", " + message + ")";
    }
}
