/*
 * Dagger members injector for DisplayInterstitialActionHandler. It holds a Provider of
 * AnalyticsManager, and injectMembers assigns a value from it to the handler's package-visible
 * analyticsManager field. The static injectAnalyticsManager makes the same assignment directly.
 * The handler calls the app component's inject only on its expired path, and only while the field
 * is null.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DisplayInterstitialActionHandler_MembersInjector
    implements MembersInjector<DisplayInterstitialActionHandler> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public DisplayInterstitialActionHandler_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<DisplayInterstitialActionHandler> create(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new DisplayInterstitialActionHandler_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(DisplayInterstitialActionHandler instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(
      DisplayInterstitialActionHandler instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
