// Stand-in for the location-offer SDK's channel logger (not shipped in this tree): one named
// channel that writes to android.util.Log under "<channel>.<tag>".
package com.nortafen.m2m.internal.log;

public class LogI {
    private final String channel;

    public LogI(String channel) {
        this.channel = channel;
    }

    private String tag(String tag) {
        return channel + "." + tag;
    }

    public void v(String tag, String msg) { android.util.Log.v(tag(tag), msg); }
    public void d(String tag, String msg) { android.util.Log.d(tag(tag), msg); }
    public void i(String tag, String msg) { android.util.Log.i(tag(tag), msg); }
    public void w(String tag, String msg) { android.util.Log.w(tag(tag), msg); }
    public void e(String tag, String msg) { android.util.Log.e(tag(tag), msg); }
}
