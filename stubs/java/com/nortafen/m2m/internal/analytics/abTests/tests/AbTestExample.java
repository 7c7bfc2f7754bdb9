// Stand-in for the location-offer SDK's sample A/B test (not shipped in this tree).
package com.nortafen.m2m.internal.analytics.abTests.tests;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestConfig;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

public class AbTestExample extends AbTestBase {
    static final String NAME = "example";

    public AbTestExample(AbTestsManager manager, AbTestsConfigManager configManager, Analytics analytics) {
        super(manager, configManager.getAbTestConfig(NAME, new AbTestConfig(NAME, 0.5f)), analytics);
    }

    @Override
    void onConfigured() {
        recordEvent("location_fetch_finished");
    }
}
