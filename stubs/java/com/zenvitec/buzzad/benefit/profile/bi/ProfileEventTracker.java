// Stand-in for the ad SDK's profile-form event tracker (part of the SDK not shipped in this tree).
// The BI server can't be had: events are logged.
package com.zenvitec.buzzad.benefit.profile.bi;

import com.zenvitec.lib.BuzzLog;

import java.util.Map;

public class ProfileEventTracker {
    public enum EventType { PROFILE }

    public enum EventName { SHOW, CLOSE, SKIP, TRY_SUBMIT, SUBMIT_SUCCESS, SUBMIT_FAILED }

    public enum EventAttributesKey { REASON }

    public enum EventAttributesReasonValue { UNKNOWN, BIRTH_YEAR, GENDER }

    public void trackEvent(EventType type, EventName name) {
        trackEvent(type, name, null);
    }

    public void trackEvent(EventType type, EventName name, Map<String, String> attributes) {
        BuzzLog.d("ProfileEventTracker", type + " " + name + " " + attributes);
    }
}
