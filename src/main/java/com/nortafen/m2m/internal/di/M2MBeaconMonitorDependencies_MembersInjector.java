/*
 * Fills the analyticsManager and abTestsConfigManager fields of an M2MBeaconMonitorDependencies
 * object. injectMembers takes one value from each stored provider and passes it to the static
 * setters, which assign the fields directly. The static setters need no injector instance, and
 * DaggerAppComponent uses them that way with its own providers.
 */
package com.nortafen.m2m.internal.di;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class M2MBeaconMonitorDependencies_MembersInjector implements MembersInjector<M2MBeaconMonitorDependencies> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<AbTestsConfigManager> abTestsConfigManagerProvider;

  public M2MBeaconMonitorDependencies_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider, Provider<AbTestsConfigManager> abTestsConfigManagerProvider) {  
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.abTestsConfigManagerProvider = abTestsConfigManagerProvider;
  }

  public static MembersInjector<M2MBeaconMonitorDependencies> create(Provider<AnalyticsManager> analyticsManagerProvider, Provider<AbTestsConfigManager> abTestsConfigManagerProvider) {  
      return new M2MBeaconMonitorDependencies_MembersInjector(analyticsManagerProvider, abTestsConfigManagerProvider);
  }

  /**
   * Resolves each provider at call time, the analytics manager first. Nothing is cached here, so
   * whether objects share values depends only on the providers passed to create.
   */
  @Override
  public void injectMembers(M2MBeaconMonitorDependencies instance) {  
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectAbTestsConfigManager(instance, abTestsConfigManagerProvider.get());
  }

  public static void injectAnalyticsManager(M2MBeaconMonitorDependencies instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectAbTestsConfigManager(M2MBeaconMonitorDependencies instance, AbTestsConfigManager abTestsConfigManager) {
    instance.abTestsConfigManager = abTestsConfigManager;
  }
}
