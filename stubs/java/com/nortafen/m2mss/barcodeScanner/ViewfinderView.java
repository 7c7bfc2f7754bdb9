// Stand-in for the location-offer SDK's renamed copy of the barcode library's viewfinder (not
// shipped in this tree).
package com.nortafen.m2mss.barcodeScanner;

import android.content.Context;
import android.util.AttributeSet;

public class ViewfinderView extends com.journeyapps.barcodescanner.ViewfinderView {
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
