// Stand-in for the location-offer SDK's GET task base (not shipped in this tree): postBody's
// fields go into the query string.
package com.nortafen.m2m.internal.network;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

public abstract class GetNetworkTask extends OkNetworkTask {
    @Override
    public Request.Builder buildRequest(Request.Builder rb) {
        JSONObject query = new JSONObject();
        try {
            postBody(query);
        } catch (JSONException ignored) {
        }
        return rb.url("https://" + baseUrl() + urlPath() + "?" + Json.jsonToForm(query)).get();
    }
}
