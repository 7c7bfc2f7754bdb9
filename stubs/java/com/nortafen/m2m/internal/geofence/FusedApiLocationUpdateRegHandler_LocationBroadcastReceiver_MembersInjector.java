// Stand-in for the Dagger-generated injector of the location-offer SDK's FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver (not shipped in
// this tree).
package com.nortafen.m2m.internal.geofence;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FusedApiLocationUpdateRegHandler_LocationBroadcastReceiver_MembersInjector implements MembersInjector<FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public FusedApiLocationUpdateRegHandler_LocationBroadcastReceiver_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver> create(Provider<AnalyticsManager> analyticsManagerProvider) {
    return new FusedApiLocationUpdateRegHandler_LocationBroadcastReceiver_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
