// Stand-in for the ad SDK's feed event tracker (part of the SDK not shipped in this tree). The BI
// server can't be had: events are logged.
package com.zenvitec.buzzad.benefit.presentation.bi;

import com.zenvitec.lib.BuzzLog;

import java.util.Map;

public class FeedEventTracker {
    public enum EventType { FEED, FEED_SHOW, FEED_CLICK, FEED_CREATE, FEED_DESTROY, NATIVE_SHOW, NATIVE_CLICK }

    public enum EventName { FAB, FIRST_OPEN, STAY_DURATION, TAB_AD, TAB_SHOPPING, SHOW, PROFILE_BANNER, FEED_ENTRY }

    public enum EventAttributeKey { ENTRY_POINT, ENTRY_POINT_UNIT_ID, ENTRY_POINT_SESSION_ID, DURATION, UNIT_ID, VISIBILITY }

    private final String unitId;

    public FeedEventTracker(String unitId) {
        this.unitId = unitId;
    }

    public void trackEvent(EventType type, EventName name) {
        trackEvent(type, name, (Map<String, Object>) null);
    }

    public void trackEvent(EventType type, EventName name, Map<String, Object> attributes) {
        BuzzLog.d("FeedEventTracker", unitId + " " + type + " " + name + " " + attributes);
    }
}
