/*
 * Passes the action's "data" object to the State's listener manager as decision data. It does
 * nothing when "data" is missing or not an object.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.log.Log;

import org.json.JSONObject;

public class DecisionInfoActionHandler extends ActionHandler{
    private JSONObject data;

    public DecisionInfoActionHandler(JSONObject config) {
        super(config);
        // Read once at construction; later changes to config are not seen.
        this.data = config.optJSONObject("data");
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        Log.d("DETECTION-NOTIFY", "Sending notify");
        if (data!=null) {
            State.singleton().getListenerManager().onM2mDecisionWithData(data);
        }
    }
}
