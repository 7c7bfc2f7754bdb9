// Stand-in for the location-offer SDK's renamed copy of the barcode library's result callback
// (not shipped in this tree).
package com.nortafen.m2mss.barcodeScanner;

import com.google.zxing.ResultPoint;

import java.util.List;

public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);

    default void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
}
