// Stand-in for the Dagger-generated injector of the location-offer SDK's LocationUpdatedHandler (not shipped in
// this tree).
package com.nortafen.m2m.internal.geofence;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationUpdatedHandler_MembersInjector implements MembersInjector<LocationUpdatedHandler> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public LocationUpdatedHandler_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<LocationUpdatedHandler> create(Provider<AnalyticsManager> analyticsManagerProvider) {
    return new LocationUpdatedHandler_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(LocationUpdatedHandler instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(LocationUpdatedHandler instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
