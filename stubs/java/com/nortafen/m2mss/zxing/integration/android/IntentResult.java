// Stand-in for the location-offer SDK's renamed copy of the barcode library's scan-intent result
// (not shipped in this tree).
package com.nortafen.m2mss.zxing.integration.android;

public final class IntentResult {
    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
