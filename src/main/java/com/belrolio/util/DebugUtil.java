/*
 * Writes text to the debug log under the DebugUtil tag.
 */
package com.belrolio.util;

import android.content.Context;
import android.util.Log;

public class DebugUtil {

    private static final String TAG = "DebugUtil";

    public static void outputList(String text, Context context) {
        // String.valueOf logs a null text as "null".
        Log.d(TAG, String.valueOf(text));
    }
}
