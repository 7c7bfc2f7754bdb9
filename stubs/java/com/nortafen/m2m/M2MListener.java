// Stand-in for the location-offer SDK's listener base class (not shipped in this tree): every
// callback does nothing unless a subclass overrides it.
package com.nortafen.m2m;

import org.json.JSONObject;

public class M2MListener implements M2MListenerInterface {
    @Override public void onAvailableOpps(JSONObject availableOpps) {}
    @Override public void onDetection(JSONObject detection) {}
    @Override public void engagementReceived() {}
    @Override public void engagementShowing() {}
    @Override public void engagementNotAvailable() {}
    @Override public void engagementDismissed() {}
    @Override public void onM2MServiceStopped() {}
    @Override public void onStartM2MService() {}
    @Override public void onError(JSONObject error) {}
    @Override public void onM2mDecisionWithData(JSONObject data) {}
}
