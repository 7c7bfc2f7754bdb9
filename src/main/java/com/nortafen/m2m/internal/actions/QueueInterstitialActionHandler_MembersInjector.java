/*
 * Sets the analyticsManager field of a QueueInterstitialActionHandler for dagger. injectMembers
 * takes a value from the provider on every call. The static injectAnalyticsManager assigns a given
 * manager directly, and create only wraps the provider. Both write the package-private field
 * directly, which works because the classes share a package.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QueueInterstitialActionHandler_MembersInjector implements MembersInjector<QueueInterstitialActionHandler> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public QueueInterstitialActionHandler_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {  
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<QueueInterstitialActionHandler> create(Provider<AnalyticsManager> analyticsManagerProvider) {  
      return new QueueInterstitialActionHandler_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(QueueInterstitialActionHandler instance) {  
    instance.analyticsManager = analyticsManagerProvider.get();
  }

  public static void injectAnalyticsManager(QueueInterstitialActionHandler instance, AnalyticsManager analyticsManager) {  
    instance.analyticsManager = analyticsManager;
  }
}
