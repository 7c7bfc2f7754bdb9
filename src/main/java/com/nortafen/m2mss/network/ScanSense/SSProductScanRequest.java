/*
 * Reports the outcome of scanning one product as a POST to a path built from productId. It adds
 * the device location, the location and product ids, the upc, the scan status with an optional
 * failure reason, and an optional image to the shared fields that SSRequest sets.
 */
package com.nortafen.m2mss.network.ScanSense;

import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.network.Json;
import com.nortafen.m2m.internal.network.RequestID;

import org.json.JSONException;
import org.json.JSONObject;

public class SSProductScanRequest extends SSRequest
{
    private UserLocation userLocation;
    private String locationId;
    private String productId;
    private String upc;
    private Integer scanStatus;
    private String scanImage;

    public SSProductScanRequest(UserLocation userLocation, String locationId, String productId,String upc, Integer scanStatus, String scanImage) {
        shouldFireEngagementNotAvailable = true;
        this.userLocation = userLocation;
        this.locationId = locationId;
        this.productId = productId;
        this.upc = upc;
        this.scanStatus = scanStatus;
        this.scanImage = scanImage;
    }

    @Override
    public JSONObject postBody(JSONObject jsonObject) throws JSONException {
        // The location fields are read from userLocation, so it must be non-null when the request
        // is built.
        Json.androidLocationJson(jsonObject, userLocation.getLocation());
        // A new location request id is drawn each time the body is built.
        jsonObject.put("location_request_id", RequestID.getNextLocationRequestId());
        /*scansense specific params*/
        jsonObject.put("location_id",Long.parseLong(locationId));
        jsonObject.put("product_id", Long.parseLong(productId));
        jsonObject.put("upc", upc);
        jsonObject.put("scan_status",scanStatus);
        // scan_status -1 and -2 also carry a failure_reason text; any other status adds none.
        switch (scanStatus) {
            case -1:
                jsonObject.put("failure_reason", "Invalid upc , Wrong Product");
                break;
            case -2:
                jsonObject.put("failure_reason", "You are too far away from the store");
                break;
        }
        // scan_image is sent only when an image was given.
        if (scanImage != null) {
            jsonObject.put("scan_image", scanImage);
        }
        return jsonObject;
    }

    @Override
    public String urlPath() {
        // Example: productId "42" gives the path /product/42/scan.
        return String.format("/product/%s/scan",productId);
    }
}
