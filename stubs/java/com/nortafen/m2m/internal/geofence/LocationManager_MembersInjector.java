// Stand-in for the Dagger-generated injector of the location-offer SDK's LocationManager (not shipped in
// this tree).
package com.nortafen.m2m.internal.geofence;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationManager_MembersInjector implements MembersInjector<LocationManager> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public LocationManager_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<LocationManager> create(Provider<AnalyticsManager> analyticsManagerProvider) {
    return new LocationManager_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(LocationManager instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(LocationManager instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
