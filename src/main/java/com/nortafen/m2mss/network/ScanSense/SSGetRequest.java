/*
 * A base for GET requests of the scan feature. buildRequest gathers the instance, publisher,
 * foreground, timestamp, release, build and request id fields into a JSONObject and lets the
 * subclass add its own through postBody. It then form-encodes the result and appends it to the URL
 * as the query string. parseJson updates M2MSSConfig from each response and then runs the base
 * parsing.
 */
package com.nortafen.m2mss.network.ScanSense;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.GetNetworkTask;
import com.nortafen.m2m.internal.network.Json;
import com.nortafen.m2m.internal.network.RequestID;
import com.nortafen.m2mss.data.models.M2MSSConfig;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SSGetRequest extends GetNetworkTask
{
    private static final String logTag = "inmarket." + SSGetRequest.class.getSimpleName();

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
                    // Unlike SSRequest, the instance id, the release and the build are sent as
                    // strings here.
                    jsonObject.put("inst_id", config.getInstanceId());
                    jsonObject.put("inst_sign", config.getInstanceIdSignature());
                }
            }
            else
            {
                Log.NETWORK.e(logTag, "Config is null");
            }

            if (config != null) {
                // pub_uid is added whenever a config exists, whether or not it has an instance id.
                jsonObject.put("pub_uid", config.getPublisherUserId());
            }

            String isBackground = "0";
            if (!State.singleton().isForeground(State.singleton().getContext())) {
                isBackground = "1";
            }

            jsonObject.put("isBackground", isBackground);

            // seconds since the epoch
            jsonObject.put("client_timestamp", System.currentTimeMillis() / 1000);

            jsonObject.put("m2m_rels", M2mConstants.M2M_RELS);
            jsonObject.put("m2m_build", String.valueOf(M2mConstants.M2M_BUILD));

            jsonObject.put("request_id", RequestID.getNextRequestId());

            // let every class add to the post params based upon last object
            postBody(jsonObject);
        }
        catch (Exception e)
        {
            // Any exception, from config access or from a subclass postBody, is logged and
            // swallowed; the request is still built from the fields put before the failure.
            Log.NETWORK.e(logTag, "Error buiding post for " + getClass().getSimpleName());
            Log.NETWORK.e(logTag, "Error " + e.getMessage() + ":" + e.getCause());
            e.printStackTrace();
        }
        String body = Json.jsonToForm(jsonObject);
        Log.NETWORK.v(logTag, getClass().getSimpleName() + ":Request body: " + body);
        // Example: urlPath /x and the form body a=1&b=2 give the base URL followed by /x?a=1&b=2;
        // no slash is inserted, so urlPath must supply it.
        rb.url("https://" + baseUrl() + urlPath() + "?" +body);
        // GET is set with a null body because OkHttp does not accept a body on a GET request.
        rb.method("GET", null);


        return rb;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {

        // M2MSSConfig is updated from every response before the base parsing runs.
        M2MSSConfig.updateFromResponse(json);

        super.parseJson(json);
    }

}
