// Stand-in for the location-offer SDK's product-scan entry point (not shipped in this tree): the
// publisher's listeners, its user id, the store and product lookups and the scanner screen.
package com.nortafen.m2mss;

import android.app.Activity;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2mss.data.M2MScanState;
import com.nortafen.m2mss.manager.M2MScanManager;
import com.nortafen.m2mss.manager.M2MScanRequestManager;
import com.nortafen.m2mss.view.M2MSSActivity;

import org.json.JSONObject;

public class M2MScanSense {
    public static void registerListener(M2MScanSenseListener listener) {
        M2MScanState.singleton().addListener(listener);
    }

    public static void setPublisherUserId(String userId) {
        M2MBeaconMonitor.setPublisherUserId(userId);
    }

    /** Stores near the device; the listener hears onAvailableScanLocations. */
    public static void getScanLocations(Activity activity, M2MScanSenseListener listener) {
        registerListener(listener);
        if (State.singleton().getContext() == null) {
            State.singleton().setContext(activity);
        }
        M2MScanRequestManager.getScanLocations();
    }

    /** The products of a store; the listener hears onAvailableProducts. */
    public static void getProducts(String scanLocationId, M2MScanSenseListener listener) {
        registerListener(listener);
        M2MScanRequestManager.getProducts(scanLocationId);
    }

    public static void showScanner(Activity activity, JSONObject location, JSONObject product) {
        M2MScanManager.showScanner(activity, location, product);
    }

    /** Closes the scanner screen in front, if any (call on the main thread). */
    public static void dismissScanner() {
        M2MSSActivity.dismissScanner();
    }
}
