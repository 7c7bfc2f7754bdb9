package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for LocalPushActionHandler. It keeps a Provider of AnalyticsManager, and
 * injectMembers sets the handler's package-visible analyticsManager field from it. The static
 * injectAnalyticsManager assigns a given value directly. The handler calls the app component's
 * inject only when local notifications are enabled and the field is still null.
 */
public final class LocalPushActionHandler_MembersInjector
    implements MembersInjector<LocalPushActionHandler> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public LocalPushActionHandler_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<LocalPushActionHandler> create(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new LocalPushActionHandler_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(LocalPushActionHandler instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(
      LocalPushActionHandler instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
