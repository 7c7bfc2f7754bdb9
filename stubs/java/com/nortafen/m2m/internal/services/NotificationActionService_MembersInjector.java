// Stand-in for the Dagger-generated injector of the location-offer SDK's
// NotificationActionService (not shipped in this tree).
package com.nortafen.m2m.internal.services;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActionService_MembersInjector implements MembersInjector<NotificationActionService> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public NotificationActionService_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<NotificationActionService> create(Provider<AnalyticsManager> analyticsManagerProvider) {
    return new NotificationActionService_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(NotificationActionService instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(NotificationActionService instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
