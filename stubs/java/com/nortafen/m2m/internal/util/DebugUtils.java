// Stand-in for the location-offer SDK's build-kind check (not shipped in this tree): a debuggable
// app counts as a QA build.
package com.nortafen.m2m.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtils {
    private final Context context;

    public DebugUtils(Context context) {
        this.context = context;
    }

    public boolean isQaBuild() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
