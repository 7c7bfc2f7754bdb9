/*
 * Sets the analyticsManager field of a PublisherPushActionHandler for dagger. injectMembers takes
 * a value from the provider on each call. The static injectAnalyticsManager assigns a given
 * manager directly. create only wraps the provider. Direct assignment works because the field is
 * package-private and both classes share a package.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublisherPushActionHandler_MembersInjector implements MembersInjector<PublisherPushActionHandler> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public PublisherPushActionHandler_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {  
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<PublisherPushActionHandler> create(Provider<AnalyticsManager> analyticsManagerProvider) {  
      return new PublisherPushActionHandler_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(PublisherPushActionHandler instance) {  
    instance.analyticsManager = analyticsManagerProvider.get();
  }

  public static void injectAnalyticsManager(PublisherPushActionHandler instance, AnalyticsManager analyticsManager) {  
    instance.analyticsManager = analyticsManager;
  }
}
