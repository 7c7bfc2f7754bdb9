// Stand-in for the ad SDK's logger (part of the SDK not shipped in this tree): writes to logcat.
package com.zenvitec.lib;

import android.util.Log;

public final class BuzzLog {
    private BuzzLog() {
    }

    public static void d(String tag, String msg) { Log.d(tag, msg); }

    public static void d(String tag, Throwable t) { Log.d(tag, String.valueOf(t), t); }

    public static void d(String tag, String msg, Throwable t) { Log.d(tag, msg, t); }

    public static void w(String tag, String msg) { Log.w(tag, msg); }

    public static void w(String tag, Throwable t) { Log.w(tag, t); }

    public static void e(String tag, String msg) { Log.e(tag, msg); }

    public static void e(String tag, Throwable t) { Log.e(tag, String.valueOf(t), t); }

    public static void e(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
}
