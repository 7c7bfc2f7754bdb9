// Stand-in for the location-offer SDK's injection holder of M2MServiceUtil (not shipped in this
// tree).
package com.nortafen.m2m.internal.di;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import javax.inject.Inject;

public class M2MServiceUtilDependencies {
    @Inject AnalyticsManager analyticsManager;
}
