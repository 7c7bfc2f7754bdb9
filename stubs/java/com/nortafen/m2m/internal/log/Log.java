// Stand-in for the location-offer SDK's logger (not shipped in this tree): static calls that go to
// android.util.Log, plus the named channels the SDK and the app log to.
package com.nortafen.m2m.internal.log;

public class Log {
    public static final LogI PUB_INFO = new LogI("PUB_INFO");
    public static final LogI GEO = new LogI("GEO");
    public static final LogI NETWORK = new LogI("NETWORK");

    public static void v(String tag, String msg) { android.util.Log.v(tag, msg); }
    public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }
    public static void i(String tag, String msg) { android.util.Log.i(tag, msg); }
    public static void w(String tag, String msg) { android.util.Log.w(tag, msg); }
    public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }
    public static void w(String tag, String msg, Throwable t) { android.util.Log.w(tag, msg, t); }
    public static void e(String tag, String msg, Throwable t) { android.util.Log.e(tag, msg, t); }
}
