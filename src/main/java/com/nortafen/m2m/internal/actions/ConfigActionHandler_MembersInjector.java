/*
 * Dagger members injector for ConfigActionHandler. It keeps a Provider of Analytics, and
 * injectMembers stores a value from that provider into the handler's package-visible analytics
 * field. The static injectAnalytics does the same assignment for a value the caller already has.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfigActionHandler_MembersInjector
    implements MembersInjector<ConfigActionHandler> {
  private final Provider<Analytics> analyticsProvider;

  public ConfigActionHandler_MembersInjector(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<ConfigActionHandler> create(Provider<Analytics> analyticsProvider) {
    return new ConfigActionHandler_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(ConfigActionHandler instance) {
    // Asks the provider for a value on each injection; whether that value is shared depends on the
    // provider's binding.
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectAnalytics(ConfigActionHandler instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
