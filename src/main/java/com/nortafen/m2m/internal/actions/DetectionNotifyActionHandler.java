/*
 * Passes the action's "info" object, which is null when missing or not an object, to
 * M2MServiceUtil.notifyAMIBeacon each time the handler runs.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.log.Log;

import org.json.JSONObject;

public class DetectionNotifyActionHandler extends ActionHandler {

    JSONObject info;

    public DetectionNotifyActionHandler(JSONObject config) {
        super(config);
        info = config.optJSONObject("info");
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        Log.d("DETECTION-NOTIFY", "Sending notify");
        M2MServiceUtil.notifyAMIBeacon(info);
    }
}
