// Stand-in for the location-offer SDK's product model (not shipped in this tree), read from a
// ScanSense product {id, name, description, image, upc: [regex, ...]}.
package com.nortafen.m2mss.data.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class M2MProduct {
    private JSONObject json;
    private final List<String> upcArray = new ArrayList<>();

    public static M2MProduct fromJSON(JSONObject json) throws JSONException {
        M2MProduct p = new M2MProduct();
        p.json = json;
        json.getString("id");
        JSONArray upc = json.optJSONArray("upc");
        for (int i = 0; upc != null && i < upc.length(); i++) {
            p.upcArray.add(upc.getString(i));
        }
        return p;
    }

    public String getProductId() { return json.optString("id"); }
    public String getName() { return json.optString("name", null); }
    public String getDescription() { return json.optString("description", null); }
    public String getImage() { return json.optString("image", null); }
    /** Regular expressions a scanned code must match at its start. */
    public List<String> getUpcArray() { return upcArray; }
    public JSONObject toJSON() { return json; }
}
