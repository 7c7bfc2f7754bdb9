// Stand-in for the location-offer SDK's analytics manager (not shipped in this tree): counts each
// event in the SDK's local data and passes it on.
package com.nortafen.m2m.internal.analytics;

import com.nortafen.m2m.internal.data.LocalData;

public class AnalyticsManager {
    private final Analytics analytics;
    private final LocalData localData;

    public AnalyticsManager(Analytics analytics, LocalData localData) {
        this.analytics = analytics;
        this.localData = localData;
    }

    public void fireEvent(String eventName) {
        localData.putInt("event_counts", eventName, localData.getInt("event_counts", eventName, 0) + 1);
        analytics.fireEvent(eventName);
    }
}
