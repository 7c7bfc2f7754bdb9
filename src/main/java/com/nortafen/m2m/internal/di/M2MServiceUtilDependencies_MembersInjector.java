/*
 * Sets the analyticsManager field of an M2MServiceUtilDependencies object. It does this either
 * through injectMembers with the stored provider, or through the static setter with a value the
 * caller already holds.
 */
package com.nortafen.m2m.internal.di;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class M2MServiceUtilDependencies_MembersInjector implements MembersInjector<M2MServiceUtilDependencies> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public M2MServiceUtilDependencies_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {  
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<M2MServiceUtilDependencies> create(Provider<AnalyticsManager> analyticsManagerProvider) {  
      return new M2MServiceUtilDependencies_MembersInjector(analyticsManagerProvider);
  }

  /**
   * Calls get() on every injection. Whether objects share one AnalyticsManager depends on the
   * provider given to create.
   */
  @Override
  public void injectMembers(M2MServiceUtilDependencies instance) {  
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(M2MServiceUtilDependencies instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
