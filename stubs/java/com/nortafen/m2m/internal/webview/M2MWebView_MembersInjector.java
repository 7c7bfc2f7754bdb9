// Stand-in for the Dagger-generated injector of the location-offer SDK's
// M2MWebView (not shipped in this tree).
package com.nortafen.m2m.internal.webview;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class M2MWebView_MembersInjector implements MembersInjector<M2MWebView> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public M2MWebView_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<M2MWebView> create(Provider<AnalyticsManager> analyticsManagerProvider) {
    return new M2MWebView_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(M2MWebView instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(M2MWebView instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
