// Stand-in for the location-offer SDK's renamed copy of the barcode library's scanner view (not
// shipped in this tree): the library's view, reporting to this package's callback.
package com.nortafen.m2mss.barcodeScanner;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;

import java.util.List;

public class DecoratedBarcodeView extends com.journeyapps.barcodescanner.DecoratedBarcodeView {
    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void decodeContinuous(BarcodeCallback callback) {
        decodeContinuous(new com.journeyapps.barcodescanner.BarcodeCallback() {
            @Override
            public void barcodeResult(com.journeyapps.barcodescanner.BarcodeResult result) {
                callback.barcodeResult(BarcodeResult.of(result));
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
                callback.possibleResultPoints(resultPoints);
            }
        });
    }
}
