// Stand-in for the location-offer SDK's renamed copy of the barcode library's capture lifecycle
// (not shipped in this tree).
package com.nortafen.m2mss.barcodeScanner;

import android.app.Activity;

public class CaptureManager extends com.journeyapps.barcodescanner.CaptureManager {
    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }
}
