package com.bradaria.app.http_request;

import android.content.Context;

import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2mss.M2MScanSenseListener;
import com.bradaria.app.model.InMarketLocationData;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.InMarketUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one InMarket scan-location lookup. Results and failures come back only through
 * scanListener, so this callback has no finally step.
 */
public class InMarketLocationRequest {
    private IRequestResponse callback;
    private ResponseInfo responseInfo;
    public InMarketLocationRequest(){}

    public void fetchScanLocations(final UserInfo userInfo, final IRequestResponse callback, final Context context) {
        this.callback = callback;
        this.callback.onStartService();
        // scanListener writes into whichever ResponseInfo and callback the latest call set, so
        // each call must replace both before the lookup starts.
        responseInfo = new ResponseInfo();
        InMarketUtil.requestScanLocations(userInfo, scanListener, context);
    }

    private M2MScanSenseListener scanListener = new M2MScanSenseListener()
    {
        //Called when the scanner UI is shown
        public void didShowScanner()
        {
            Log.PUB_INFO.i("inmarket.M2M", "Showing Scanner ");
        }
        //Called when scan location data is available; delivers it to the callback
        public void onAvailableScanLocations(JSONArray scanLocations)
        {
            super.onAvailableScanLocations(scanLocations);
            // locList is replaced each time locations arrive, and onSuccess fires once per
            // delivery.
            responseInfo.locList = InMarketLocationData.parseDataList(scanLocations);
            callback.onSuccess(responseInfo);
        }
        //Called when product data is available
        public void onAvailableProducts(String scanId, JSONArray products)
        {
            Log.v("inmarket.M2M", "Available Products: " + products.toString());
        }
        //Called when a M2M object has been successfully scanned
        public void onSuccessfulScan(String scanId, JSONObject scan)
        {
            Log.PUB_INFO.i("inmarket.M2M", "Successfully scanned " + scan.toString());
        }
        //Called when a M2M object has been failed to scan
        public void onFailedScan(String scanId, JSONObject scan, JSONObject error)
        {
            Log.PUB_INFO.i("inmarket.M2M", "Failed Scanning error: " + error.toString() + " for: " + scan.toString());
            // A failed scan or a failed request reaches onFail. If the scanner is just dismissed,
            // the caller gets neither onSuccess nor onFail.
            callback.onFail(error.toString());
        }
        //Called when a request fails, for example when the network is offline
        public void onError(JSONObject error)
        {
            callback.onFail(error.toString());
        }
        //Called when the scanner UI disappears from the screen
        public void onScanSenseDismissed()
        {
            Log.PUB_INFO.i("inmarket.M2M", "ScanSense Dismissed");
        }
    };

    public static class ResponseInfo {
        public ArrayList<InMarketLocationData> locList;
    }

    public interface IRequestResponse {
        public void onStartService();

        public void onSuccess(final ResponseInfo info);

        public void onFail(String errorMsg);
    }
}
