// Stand-in for the location-offer SDK's scan listener base (not shipped in this tree): every
// callback does nothing unless a subclass overrides it.
package com.nortafen.m2mss;

import org.json.JSONArray;
import org.json.JSONObject;

public class M2MScanSenseListener {
    public void onStartM2MService() {}
    public void didShowScanner() {}
    public void onAvailableScanLocations(JSONArray scanLocations) {}
    public void onAvailableProducts(String scanLocationId, JSONArray products) {}
    public void onSuccessfulScan(String scanSessionId, JSONObject scannedProduct) {}
    public void onFailedScan(String scanSessionId, JSONObject scannedProduct, JSONObject failReason) {}
    public void onScanSenseDismissed() {}
    public void onError(JSONObject error) {}
}
