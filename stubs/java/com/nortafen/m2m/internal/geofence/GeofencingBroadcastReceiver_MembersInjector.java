// Stand-in for the Dagger-generated injector of the location-offer SDK's
// GeofencingBroadcastReceiver (not shipped in this tree).
package com.nortafen.m2m.internal.geofence;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeofencingBroadcastReceiver_MembersInjector implements MembersInjector<GeofencingBroadcastReceiver> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;
  private final Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider;

  public GeofencingBroadcastReceiver_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider, Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.abTestLocationNotifyNetTaskProvider = abTestLocationNotifyNetTaskProvider;
  }

  public static MembersInjector<GeofencingBroadcastReceiver> create(Provider<AnalyticsManager> analyticsManagerProvider, Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider) {
    return new GeofencingBroadcastReceiver_MembersInjector(analyticsManagerProvider, abTestLocationNotifyNetTaskProvider);
  }

  @Override
  public void injectMembers(GeofencingBroadcastReceiver instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectAbTestLocationNotifyNetTaskProvider(instance, abTestLocationNotifyNetTaskProvider);
  }

  public static void injectAnalyticsManager(GeofencingBroadcastReceiver instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectAbTestLocationNotifyNetTaskProvider(GeofencingBroadcastReceiver instance, Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider) {
    instance.abTestLocationNotifyNetTaskProvider = abTestLocationNotifyNetTaskProvider;
  }
}
