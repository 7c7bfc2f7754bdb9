// Stand-in for the location-offer SDK's trail of the locations whose stores could not be fetched
// (not shipped in this tree).
package com.nortafen.m2m.internal.util;

import android.content.Context;

public class FailedLocLogger extends LocationLogger {
    private static final FailedLocLogger instance = new FailedLocLogger();

    private FailedLocLogger() {
        super("inmarket.FailedLocLogger");
    }

    public static FailedLocLogger logger(Context context) {
        return instance;
    }
}
