// Stand-in for the location-offer SDK's renamed copy of the barcode library's camera frame (not
// shipped in this tree): the library's frame.
package com.nortafen.m2mss.barcodeScanner;

public class SourceData extends com.journeyapps.barcodescanner.SourceData {
    public SourceData(byte[] data, int dataWidth, int dataHeight, int imageFormat, int rotation) {
        super(data, dataWidth, dataHeight, imageFormat, rotation);
    }

    static SourceData of(com.journeyapps.barcodescanner.SourceData frame) {
        SourceData copy = new SourceData(frame.getData(), frame.getDataWidth(), frame.getDataHeight(),
                frame.getImageFormat(), frame.isRotated() ? 90 : 0);
        copy.setCropRect(frame.getCropRect());
        return copy;
    }
}
