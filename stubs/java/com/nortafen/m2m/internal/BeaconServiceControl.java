// Stand-in for the location-offer SDK's beacon ranging control (not shipped in this tree): this
// build has no beacon scanning, so a special ranging request is only logged.
package com.nortafen.m2m.internal;

import android.content.Context;

import com.nortafen.m2m.internal.log.Log;

public class BeaconServiceControl {
    public static void doSpecialRanging(Context context, int sleepSecs, int rangeSecs) {
        Log.d("inmarket.BeaconServiceControl", "no beacon ranging: sleep " + sleepSecs + " s, range " + rangeSecs + " s");
    }
}
