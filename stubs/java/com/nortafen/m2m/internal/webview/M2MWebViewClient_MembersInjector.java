// Stand-in for the Dagger-generated injector of the location-offer SDK's
// M2MWebViewClient (not shipped in this tree).
package com.nortafen.m2m.internal.webview;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class M2MWebViewClient_MembersInjector implements MembersInjector<M2MWebViewClient> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public M2MWebViewClient_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<M2MWebViewClient> create(Provider<AnalyticsManager> analyticsManagerProvider) {
    return new M2MWebViewClient_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(M2MWebViewClient instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(M2MWebViewClient instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
