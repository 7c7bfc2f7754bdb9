/*
 * Runs the two lookups of the scan feature: the products of one scan location, and the list of
 * scan locations. Each lookup sends at most one request at a time. A public entry point rejects a
 * call with error -230 while its lookup waits for a location fix or its request task is active;
 * otherwise it hands off to a private method. That method checks the service config, asks
 * LocationManager for a fresh fix and, in the fix callback, attaches the location, wires the
 * success and error listeners and queues the request. Results and errors reach the app as JSON
 * through the listener managers. When no instance id exists yet, the scan location lookup starts
 * the service and is retried from scanSenseListener once the service reports a start.
 */
package com.nortafen.m2mss.manager;

import android.content.Context;
import android.location.Location;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2mss.M2MScanSense;
import com.nortafen.m2mss.M2MScanSenseListener;
import com.nortafen.m2mss.data.M2MScanState;
import com.nortafen.m2mss.network.ScanSense.SSProductRequest;
import com.nortafen.m2mss.network.ScanSense.SSScanLocationRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M2MScanRequestManager {
    /**
     * Set only when a scan location lookup found no instance id and started the service; only the
     * first service start after that triggers a retry.
     */
    private static boolean awaitingServiceStart = false;

    // Set while a lookup waits for its location fix, before its request is queued
    private static volatile boolean productRequestPending = false;
    private static volatile boolean scanLocationRequestPending = false;

    // Retries the scan location request once the M2M service has started
    private static M2MScanSenseListener scanSenseListener = new M2MScanSenseListener() {
        @Override
        public void onStartM2MService() {
            super.onStartM2MService();
            // Service starts that no scan location lookup asked for are ignored.
            if (!awaitingServiceStart) {
                return;
            }
            // Cleared before the retry, so that getScanLocations can set it again if the instance
            // id is still missing and begin a fresh wait.
            awaitingServiceStart = false;
            // The retry goes through getScanLocations, so it is subject to the same -230 guard as
            // a call from the app.
            getScanLocations();
        }

    };

    /**
     * Needs a config with an instance id, then waits for a location fix, limited by the config's
     * refresh location timeout, before sending. A missing config only logs. A missing instance id
     * reports error -98 and, unlike requestScanLocations, does not start the service.
     */
    private static void requestProducts(final String scanLocationId) {
        final Context context = State.singleton().getContext();
        M2MSvcConfig config = M2MSvcConfig.instance(context.getApplicationContext());
        if (config != null) {
            if (config.getInstanceId() != null) {
                final SSProductRequest request = new SSProductRequest(scanLocationId);
                // Raised before asking for a fix so that a second getProducts during the wait is
                // rejected; the callback lowers it once the request is queued, and from then on
                // the active-task check in getProducts does the guarding.
                productRequestPending = true;
                // getLocationUpdate returns false when no fix will be delivered; the branch then
                // lowers the pending flag so that later calls are not blocked for good.
                if (!LocationManager.singleton(context).getLocationUpdate(context.getApplicationContext(),
                        config.getRefreshLocationTimeout(), (Location location) -> {
                                request.location = location;
                                request.setSuccessListener(() -> {
                                        // A negative status result in the response is passed on as
                                        // an error carrying the server's own code and message.
                                        if (request.status.result < 0) {
                                            M2MError error = new M2MError(request.status.result,
                                                    request.status.message);
                                            Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
                                            M2MScanState.singleton().getListenerManager().onError(error.toJson());
                                        } else {
                                            JSONObject response = new JSONObject();
                                            // A response without a data key is reported as error
                                            // -100.
                                            if (request.responseJson.has("data")) {
                                                try {
                                                    if (request.responseJson.get("data") instanceof JSONObject) {
                                                        JSONObject resData = (JSONObject) request.responseJson.get("data");
                                                        // The actions entry is removed from the data object
                                                        // before it is passed on, so it never reaches the
                                                        // listener.
                                                        resData.remove("actions");
                                                        response.put("data", resData);
                                                    } else {
                                                        response.put("data", request.responseJson.get("data"));
                                                    }

                                                } catch (JSONException e) {
                                                    // Any JSONException while copying data is reported
                                                    // as error -100 and ends the callback without
                                                    // calling onAvailableProducts.
                                                    M2MError error = new M2MError(-100, "M2M Server has responded with improper JSON");
                                                    Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
                                                    State.singleton().getListenerManager().onError(error.toJson());
                                                    return;
                                                }
                                                // Example: data {"products":[p1,p2],"actions":[...]}
                                                // hands [p1,p2] to onAvailableProducts; data that is
                                                // not an object, or an object without a products
                                                // key, leaves the empty array.
                                                JSONArray productsArray = new JSONArray();
                                                JSONObject productData = response.optJSONObject("data");
                                                if (productData != null && productData.has("products")) {
                                                    productsArray = productData.optJSONArray("products");
                                                }
                                                M2MScanState.singleton().getListenerManager().onAvailableProducts(scanLocationId, productsArray);
                                            } else {
                                                M2MError error = new M2MError(-100, "M2M Server has responded with improper JSON");
                                                Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
                                                State.singleton().getListenerManager().onError(error.toJson());
                                            }

                                        }
                                });
                                // Failures of the request task itself, as opposed to a negative
                                // status in a response, arrive here as an M2MError and are
                                // forwarded as JSON.
                                request.setErrorListener(error -> {
                                        JSONObject json = error.toJson();
                                        Log.PUB_INFO.e("inmarket.M2M", "onError For Checkin:" + error.toJson().toString());
                                        M2MScanState.singleton().getListenerManager().onError(json);
                                });

                                // Queued only inside the fix callback, so the location set above
                                // is in place before the task runs.
                                ExecutorUtil.executeNetworkTask(request);
                                productRequestPending = false;
                        })) {
                    // Without location permission no fix, and so no request, will come
                    productRequestPending = false;
                }
            } else {
                M2MError error = new M2MError(-98, "M2M Server has responded with improper JSON");
                Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
                State.singleton().getListenerManager().onError(error.toJson());
            }

        } else {
            Log.PUB_INFO.d("inmarket.M2M", "Cannot Retreive M2MSvcConfig: Check if the InitApplication is called");
        }

    }

    /**
     * Works like requestProducts, but reads data.locations and calls onAvailableScanLocations. It
     * differs when the instance id is missing: instead of reporting an error it starts the service
     * and retries through scanSenseListener.
     */
    private static void requestScanLocations() {
        final Context context = State.singleton().getContext();
        M2MSvcConfig config = M2MSvcConfig.instance(context.getApplicationContext());
        if (config != null) {
            if (config.getInstanceId() != null) {
                final SSScanLocationRequest request = new SSScanLocationRequest();

                // The same kind of guard as productRequestPending, read by getScanLocations.
                scanLocationRequestPending = true;
                if (!LocationManager.singleton(context).getLocationUpdate(context.getApplicationContext(),
                        config.getRefreshLocationTimeout(), (Location location) -> {
                                request.location = location;

                                request.setSuccessListener(() -> {
                                        if (request.status.result < 0) {
                                            M2MError error = new M2MError(request.status.result,
                                                    request.status.message);
                                            Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
                                            M2MScanState.singleton().getListenerManager().onError(error.toJson());
                                        } else {
                                            JSONObject response = new JSONObject();
                                            if (request.responseJson.has("data")) {
                                                try {
                                                    if (request.responseJson.get("data") instanceof JSONObject) {
                                                        JSONObject resData = (JSONObject) request.responseJson.get("data");
                                                        resData.remove("actions");
                                                        response.put("data", resData);
                                                    } else {
                                                        response.put("data", request.responseJson.get("data"));
                                                    }

                                                } catch (JSONException e) {
                                                    M2MError error = new M2MError(-100, "M2M Server has responded with improper JSON");
                                                    Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
                                                    State.singleton().getListenerManager().onError(error.toJson());
                                                    return;
                                                }
                                                // Example: data {"locations":[a,b]} gives [a,b] to
                                                // onAvailableScanLocations; any other shape of data
                                                // gives an empty array.
                                                JSONArray locationsArray = new JSONArray();
                                                JSONObject locationData = response.optJSONObject("data");
                                                if (locationData != null && locationData.has("locations")) {
                                                    locationsArray = locationData.optJSONArray("locations");
                                                }
                                                M2MScanState.singleton().getListenerManager().onAvailableScanLocations(locationsArray);
                                            } else {
                                                M2MError error = new M2MError(-100, "M2M Server has responded with improper JSON");
                                                Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
                                                State.singleton().getListenerManager().onError(error.toJson());
                                            }

                                        }
                                });
                                request.setErrorListener(error -> {
                                        JSONObject json = error.toJson();
                                        Log.PUB_INFO.e("inmarket.M2M", "onError For Checkin:" + error.toJson().toString());
                                        M2MScanState.singleton().getListenerManager().onError(json);
                                });

                                ExecutorUtil.executeNetworkTask(request);
                                scanLocationRequestPending = false;
                        })) {
                    // Without location permission no fix, and so no request, will come
                    scanLocationRequestPending = false;
                }
            } else {
                // No instance yet: start the service and retry once it is running
                awaitingServiceStart = true;
                // Registered before the service is initialised, so that a start reported during
                // initialisation already reaches the listener.
                M2MScanSense.registerListener(scanSenseListener);
                M2MServiceUtil.initialiseForScanSense(context, false);
            }
        } else {
            Log.PUB_INFO.d("inmarket.M2M", "Cannot Retreive M2MSvcConfig: Check if the InitApplication is called");
        }
    }

    /**
     * While an SSProductRequest is pending or active, a second call gets error -230 and sends nothing.
     */
    public static void getProducts(String scanLocationId) {
        // productRequestPending covers the wait for a location fix, and isNetworkTaskActive covers
        // the time the request task runs. Together they allow one product lookup at a time across
        // all scan locations.
        if (productRequestPending || ExecutorUtil.isNetworkTaskActive(SSProductRequest.class)) {
            M2MError error = new M2MError(-230, "Already have an active Product Request");
            Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
            M2MScanState.singleton().getListenerManager().onError(error.toJson());
        } else {
            requestProducts(scanLocationId);
        }
    }

    /**
     * While an SSScanLocationRequest is pending or active, a second call gets error -230 and sends nothing.
     */
    public static void getScanLocations() {
        // This guard is separate from the product guard, so a product lookup and a scan location
        // lookup can be in progress at the same time.
        if (scanLocationRequestPending || ExecutorUtil.isNetworkTaskActive(SSScanLocationRequest.class)) {
            M2MError error = new M2MError(-230, "Already have an active Scan Location Request");
            Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
            M2MScanState.singleton().getListenerManager().onError(error.toJson());
        } else {
            requestScanLocations();
        }
    }
}
