// Stand-in for the location-offer SDK's renamed copy of the barcode library's scan result (not
// shipped in this tree): the library's result, with its camera frame made public.
package com.nortafen.m2mss.barcodeScanner;

import com.google.zxing.Result;

import java.lang.reflect.Field;

public class BarcodeResult extends com.journeyapps.barcodescanner.BarcodeResult {
    public BarcodeResult(Result result, SourceData sourceData) {
        super(result, sourceData);
    }

    public SourceData getSourceData() {
        return (SourceData) sourceData;
    }

    /** The library keeps the frame in a protected field only. */
    static BarcodeResult of(com.journeyapps.barcodescanner.BarcodeResult result) {
        try {
            Field frame = com.journeyapps.barcodescanner.BarcodeResult.class.getDeclaredField("sourceData");
            frame.setAccessible(true);
            return new BarcodeResult(result.getResult(), SourceData.of((com.journeyapps.barcodescanner.SourceData) frame.get(result)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
