package com.bradaria.app.http_request;

import android.content.Context;

import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2mss.M2MScanSenseListener;
import com.bradaria.app.model.InMarketProductData;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.InMarketUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one InMarket product lookup for a scan location id. The result is delivered only through
 * scanListener.
 */
public class InMarketProductRequest {
    private IRequestResponse callback;
    private ResponseInfo responseInfo;
    public InMarketProductRequest(){}

    public void fetchProducts(final UserInfo userInfo, String scanLocationId, final IRequestResponse callback, final Context context) {
        this.callback = callback;
        this.callback.onStartService();
        responseInfo = new ResponseInfo();
        // The context is not passed on here. Only userInfo, scanLocationId and the listener reach
        // InMarketUtil.
        InMarketUtil.requestProducts(userInfo, scanLocationId, scanListener);
    }

    private M2MScanSenseListener scanListener = new M2MScanSenseListener()
    {
        //Called when the scanner UI is shown
        public void didShowScanner()
        {
            Log.PUB_INFO.i("inmarket.M2M", "Showing Scanner ");
        }
        //Called when scan location data is available
        public void onAvailableScanLocations(JSONArray scanLocations)
        {
            // Location data is ignored here. Only products complete this request.
            super.onAvailableScanLocations(scanLocations);
        }
        //Called when product data is available; delivers it to the callback
        public void onAvailableProducts(String scanId, JSONArray products)
        {
            // productList is replaced on each delivery. The log below runs after the caller has
            // already handled the result.
            responseInfo.productList = InMarketProductData.parseDataList(products);
            callback.onSuccess(responseInfo);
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
            // A failed scan is the only path to onFail. Dismissing the scanner reports nothing to
            // the caller.
            callback.onFail(error.toString());
        }
        //Called when the scanner UI disappears from the screen
        public void onScanSenseDismissed()
        {
            Log.PUB_INFO.i("inmarket.M2M", "ScanSense Dismissed");
        }
    };

    public static class ResponseInfo {
        public ArrayList<InMarketProductData> productList;
    }

    public interface IRequestResponse {
        public void onStartService();

        public void onSuccess(final ResponseInfo info);

        public void onFail(String errorMsg);
    }
}
