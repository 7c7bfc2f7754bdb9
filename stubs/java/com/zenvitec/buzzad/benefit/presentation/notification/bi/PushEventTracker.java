// Stand-in for the ad SDK's push event tracker (part of the SDK not shipped in this tree). The BI
// server can't be had: events are logged.
package com.zenvitec.buzzad.benefit.presentation.notification.bi;

import com.zenvitec.lib.BuzzLog;

public class PushEventTracker {
    public enum EventType { APP, PUSH_CLICK, PUSH_SERVICE_NOTI_CLICK }

    public enum EventName { SETTING_STARTED, ENABLED, FEED_ENTRY }

    public void trackEvent(EventType type, EventName name) {
        BuzzLog.d("PushEventTracker", type + " " + name);
    }
}
