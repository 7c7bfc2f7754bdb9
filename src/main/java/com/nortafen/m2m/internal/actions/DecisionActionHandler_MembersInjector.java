/*
 * Dagger members injector for DecisionActionHandler. It keeps a Provider of AnalyticsManager, and
 * injectMembers writes a value from that provider into the handler's package-visible
 * analyticsManager field. The static injectAnalyticsManager performs the same assignment directly.
 * handle calls the app component's inject only while that field is still null.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DecisionActionHandler_MembersInjector
    implements MembersInjector<DecisionActionHandler> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public DecisionActionHandler_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<DecisionActionHandler> create(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new DecisionActionHandler_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(DecisionActionHandler instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(
      DecisionActionHandler instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
