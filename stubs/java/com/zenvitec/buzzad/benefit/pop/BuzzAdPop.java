// Stand-in for the pop module's entry (a module the app doesn't integrate; see BuildConfig):
// present for compiling only.
package com.zenvitec.buzzad.benefit.pop;

import android.content.Context;

public class BuzzAdPop {
    public BuzzAdPop(Context context, String unitId) {
        throw new UnsupportedOperationException("Pop is not integrated");
    }

    public static boolean isPopControlServiceRunning(Context context) {
        return false;
    }
}
