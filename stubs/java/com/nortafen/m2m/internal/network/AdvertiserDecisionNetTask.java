// Stand-in for the location-offer SDK's decision request (not shipped in this tree): asks the M2M
// server what to show for a store; the actions of its reply run through the task base.
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.data.M2MSvcConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiserDecisionNetTask extends OkNetworkTask {
    public boolean publisherLink;
    public boolean publisherPush;
    public boolean advertiserPush;
    /** The store entered, or 0. */
    public long locationId;

    @Override
    public String baseUrl() {
        return m2mHost();
    }

    @Override
    public String urlPath() {
        return "/m2m/decision";
    }

    @Override
    public JSONObject postBody(JSONObject json) throws JSONException {
        M2MSvcConfig config = M2MSvcConfig.instance();
        if (config != null && config.getInstanceId() != null) {
            json.put("inst_id", config.getInstanceId()).put("inst_sign", config.getInstanceIdSignature());
        }
        return json.put("location_id", locationId).put("publisher_link", publisherLink)
                .put("publisher_push", publisherPush).put("advertiser_push", advertiserPush)
                .put("request_id", RequestID.getNextRequestId());
    }
}
