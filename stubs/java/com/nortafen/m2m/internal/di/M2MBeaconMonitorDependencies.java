// Stand-in for the location-offer SDK's injection holder of M2MBeaconMonitor (not shipped in
// this tree).
package com.nortafen.m2m.internal.di;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;

import javax.inject.Inject;

public class M2MBeaconMonitorDependencies {
    @Inject AnalyticsManager analyticsManager;
    @Inject AbTestsConfigManager abTestsConfigManager;
}
