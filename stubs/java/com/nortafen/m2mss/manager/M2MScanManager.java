// Stand-in for the location-offer SDK's scanner launcher (not shipped in this tree): opens
// M2MSSActivity for a store's product.
package com.nortafen.m2mss.manager;

import android.app.Activity;
import android.content.Intent;

import com.nortafen.m2mss.data.M2MScanState;
import com.nortafen.m2mss.view.M2MSSActivity;

import org.json.JSONObject;

public class M2MScanManager {
    public static final int START_SCANSENSE = 1;

    public static void showScanner(Activity activity, JSONObject location, JSONObject product) {
        activity.startActivity(new Intent(activity, M2MSSActivity.class).putExtra("action", START_SCANSENSE)
                .putExtra("location", location.toString()).putExtra("product", product.toString()));
        M2MScanState.singleton().getListenerManager().didShowScanner();
    }
}
