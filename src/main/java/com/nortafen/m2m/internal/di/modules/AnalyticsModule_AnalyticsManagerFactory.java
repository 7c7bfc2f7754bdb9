/*
 * Supplies AnalyticsManager objects built by AnalyticsModule.analyticsManager from an Analytics
 * and a LocalData. A get call goes to provideInstance, which reads the Analytics provider and then
 * the LocalData provider. It then goes to proxyAnalyticsManager, which calls the module and throws
 * on null. The factory keeps no produced value, so repeated get calls repeat that whole path.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.LocalData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_AnalyticsManagerFactory implements Factory<AnalyticsManager> {
  private final AnalyticsModule module;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<LocalData> localDataProvider;

  public AnalyticsModule_AnalyticsManagerFactory(AnalyticsModule module, Provider<Analytics> analyticsProvider, Provider<LocalData> localDataProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
    this.localDataProvider = localDataProvider;
  }

  public static AnalyticsModule_AnalyticsManagerFactory create(AnalyticsModule module, Provider<Analytics> analyticsProvider, Provider<LocalData> localDataProvider) {
    return new AnalyticsModule_AnalyticsManagerFactory(module, analyticsProvider, localDataProvider);
  }

  public static AnalyticsManager provideInstance(AnalyticsModule module, Provider<Analytics> analyticsProvider, Provider<LocalData> localDataProvider) {
    // Both providers are read once per call, Analytics before LocalData.
    return proxyAnalyticsManager(module, analyticsProvider.get(), localDataProvider.get());
  }

  public static AnalyticsManager proxyAnalyticsManager(AnalyticsModule instance, Analytics analytics, LocalData localData) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.analyticsManager(analytics, localData), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AnalyticsManager get() {
    return provideInstance(module, analyticsProvider, localDataProvider);
  }
}
