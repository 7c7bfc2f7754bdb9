// Stand-in for the ad SDK's native-ad event tracker (part of the SDK not shipped in this tree). The
// BI server can't be had: events are logged.
package com.zenvitec.buzzad.benefit.presentation.bi;

import com.zenvitec.lib.BuzzLog;

import java.util.Map;

public class NativeEventTracker {
    public enum EventType { NATIVE_TO_FEED_OVERLAY_SHOW, NATIVE_TO_FEED_OVERLAY_CLICK }

    public enum EventName { FEED_ENTRY }

    public enum EventAttributeKey { WITH_BASE_REWARD }

    private final String unitId;

    public NativeEventTracker(String unitId) {
        this.unitId = unitId;
    }

    public void trackEvent(EventType type, EventName name, Map<String, ?> attributes) {
        BuzzLog.d("NativeEventTracker", unitId + " " + type + " " + name + " " + attributes);
    }
}
