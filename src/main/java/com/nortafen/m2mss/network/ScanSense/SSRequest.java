/*
 * A base for POST requests of the scan feature. buildRequest puts the shared fields into one
 * JSONObject: instance id and signature, keywords, foreground flag, timestamp, release and build,
 * request id, publisher user id and Bluetooth status. It lets the subclass add its own fields
 * through postBody and sends the result as JSON or as form fields. parseJson updates M2MSSConfig
 * from each response before the base parsing.
 */
package com.nortafen.m2mss.network.ScanSense;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.Json;
import com.nortafen.m2m.internal.network.OkNetworkTask;
import com.nortafen.m2m.internal.network.RequestID;
import com.nortafen.m2mss.data.models.M2MSSConfig;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SSRequest extends OkNetworkTask
{
    /**
     * A subclass sets this before buildRequest runs; it selects both the body encoding and the
     * matching content type.
     */
    protected boolean keyValueFormat = false;

    @Override
    public String baseUrl() {
        return "scansense.inmrkt.io";
    }

    @Override
    public Request.Builder buildRequest(Request.Builder rb) {
        JSONObject jsonObject = new JSONObject();
        try
        {
            M2MSvcConfig config = M2MSvcConfig.instance();
            if (config != null)
            {
                if (config.getInstanceId() != null)
                {
                    // The instance id is sent as a number here. A non-numeric id throws, is caught
                    // below, and every later field, including the subclass fields, is left out.
                    jsonObject.put("inst_id", Long.parseLong(config.getInstanceId()));
                    jsonObject.put("inst_sign", config.getInstanceIdSignature());
                }
            }
            else
            {
                Log.NETWORK.e("inmarket.M2M-Network", "Config is null");
            }
            if (State.singleton().getM2mKeywords() != null) {
                // The keywords map is sent as a JSON string nested inside the body, not as an
                // object.
                jsonObject.put("keywords", new JSONObject(State.singleton().getM2mKeywords()).toString());
            }

            String isBackground = "0";
            if (!State.singleton().isForeground(State.singleton().getContext())) {
                isBackground = "1";
            }

            jsonObject.put("isBackground", isBackground);

            // seconds since the epoch
            jsonObject.put("client_timestamp", System.currentTimeMillis() / 1000);

            // The release is parsed to a long like the instance id, so a non-numeric value also
            // ends the field building.
            jsonObject.put("m2m_rels", Long.parseLong(M2mConstants.M2M_RELS));
            jsonObject.put("m2m_build", M2mConstants.M2M_BUILD);

            jsonObject.put("request_id", RequestID.getNextRequestId());

            // pub_uid is added only when both the config and the id are non-null.
            if (config != null && config.getPublisherUserId() != null) {
                jsonObject.put("pub_uid", config.getPublisherUserId());
            }

            JSONObject client_status = new JSONObject();
            // client_status is a nested object that carries only the bt_broken flag.
            client_status.put("bt_broken", State.singleton().isBtBroken());
            jsonObject.put("client_status", client_status);

            // let every class add to the post params based upon last object
            postBody(jsonObject);
        }
        catch (Exception e)
        {
            // Build failures are logged, and the request still goes out with the fields put before
            // the failure.
            Log.NETWORK.e("inmarket.M2M-Network", "Error buiding post for " + getClass().getSimpleName());
            Log.NETWORK.e("inmarket.M2M-Network", "Error " + e.getMessage() + ":" + e.getCause());
            e.printStackTrace();
        }

        // Send the body form-encoded when keyValueFormat is set, else as JSON
        String body;
        if(keyValueFormat){
            body = Json.jsonToForm(jsonObject);
        } else {
            body = jsonObject.toString();
        }

        // Unlike SSGetRequest, nothing is appended to the URL; all fields travel in the body.
        rb.url("https://" + baseUrl() + urlPath());
        Log.NETWORK.v("inmarket.M2M-Network", getClass().getSimpleName() + ": Request body: " + body);

        // The header and the body's media type follow the same choice, using the inherited FORM or
        // JSON types.
        rb.addHeader("Content-type", keyValueFormat ? FORM.toString(): "application/json");
        rb.post(RequestBody.create(keyValueFormat ? FORM: JSON, body));

        return rb;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        M2MSSConfig.updateFromResponse(json);
        
        super.parseJson(json);
    }
}
