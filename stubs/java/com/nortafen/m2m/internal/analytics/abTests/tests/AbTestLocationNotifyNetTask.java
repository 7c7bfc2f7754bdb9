// Stand-in for the location-offer SDK's A/B test of the store-entry notice (not shipped in this
// tree): its events are the geofence entries and the locations fetches.
package com.nortafen.m2m.internal.analytics.abTests.tests;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestConfig;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

public class AbTestLocationNotifyNetTask extends AbTestBase {
    static final String NAME = "location_notify_net_task";

    public AbTestLocationNotifyNetTask(AbTestsManager manager, AbTestsConfigManager configManager, Analytics analytics) {
        super(manager, configManager.getAbTestConfig(NAME, new AbTestConfig(NAME, 0.5f)), analytics);
    }

    @Override
    void onConfigured() {
        recordEvent("on_get_locations_net_task_success");
    }
}
