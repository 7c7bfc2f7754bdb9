// Stand-in for the location-offer SDK's public listener type (not shipped in this tree): the
// callbacks the publisher app implements.
package com.nortafen.m2m;

import org.json.JSONObject;

public interface M2MListenerInterface {
    void onAvailableOpps(JSONObject availableOpps);
    void onDetection(JSONObject detection);
    void engagementReceived();
    void engagementShowing();
    void engagementNotAvailable();
    void engagementDismissed();
    void onM2MServiceStopped();
    void onStartM2MService();
    void onError(JSONObject error);
    void onM2mDecisionWithData(JSONObject data);
}
