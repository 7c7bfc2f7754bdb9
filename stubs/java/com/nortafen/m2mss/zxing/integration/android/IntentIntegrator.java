// Stand-in for the location-offer SDK's renamed copy of the barcode library's scan-intent helper
// (not shipped in this tree): the library's helper.
package com.nortafen.m2mss.zxing.integration.android;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class IntentIntegrator {
    public static final int REQUEST_CODE = com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE;
    private final com.google.zxing.integration.android.IntentIntegrator integrator;

    private IntentIntegrator(com.google.zxing.integration.android.IntentIntegrator integrator) {
        this.integrator = integrator;
    }

    public static IntentIntegrator forSupportFragment(Fragment fragment) {
        return new IntentIntegrator(com.google.zxing.integration.android.IntentIntegrator.forSupportFragment(fragment));
    }

    public void initiateScan() {
        integrator.initiateScan();
    }

    /** Null when the result isn't a scan's. */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        com.google.zxing.integration.android.IntentResult result =
                com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        return result == null ? null : new IntentResult(result.getContents());
    }
}
