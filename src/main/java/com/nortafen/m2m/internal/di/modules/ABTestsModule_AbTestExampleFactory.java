/*
 * Supplies AbTestExample objects by resolving an AbTestsManager, an AbTestsConfigManager and an
 * Analytics from their providers and passing them to ABTestsModule.abTestExample. On each request,
 * get calls provideInstance, which pulls one value from each provider in that order. It then calls
 * proxyAbTestExample, which calls the module and rejects a null result. Nothing is cached here, so
 * every get call reaches the module method again.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestExample;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ABTestsModule_AbTestExampleFactory implements Factory<AbTestExample> {
  /**
   * Module instance whose abTestExample method returns the object; it is held for the factory's
   * whole life.
   */
  private final ABTestsModule module;

  private final Provider<AbTestsManager> abTestsManagerProvider;

  private final Provider<AbTestsConfigManager> abTestsConfigManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  public ABTestsModule_AbTestExampleFactory(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider, Provider<AbTestsConfigManager> abTestsConfigManagerProvider, Provider<Analytics> analyticsProvider) {
    this.module = module;
    this.abTestsManagerProvider = abTestsManagerProvider;
    this.abTestsConfigManagerProvider = abTestsConfigManagerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static ABTestsModule_AbTestExampleFactory create(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider, Provider<AbTestsConfigManager> abTestsConfigManagerProvider, Provider<Analytics> analyticsProvider) {
    return new ABTestsModule_AbTestExampleFactory(module, abTestsManagerProvider, abTestsConfigManagerProvider, analyticsProvider);
  }

  /**
   * Usable without a factory instance; each provider's get runs once per call, left to right as
   * listed.
   */
  public static AbTestExample provideInstance(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider, Provider<AbTestsConfigManager> abTestsConfigManagerProvider, Provider<Analytics> analyticsProvider) {
    return proxyAbTestExample(module, abTestsManagerProvider.get(), abTestsConfigManagerProvider.get(), analyticsProvider.get());
  }

  public static AbTestExample proxyAbTestExample(ABTestsModule instance, AbTestsManager abTestsManager, AbTestsConfigManager abTestsConfigManager, Analytics analytics) {
    // A null from the module makes checkNotNull throw a NullPointerException carrying this message
    // instead of handing null to the caller.
    return Preconditions.checkNotNull(instance.abTestExample(abTestsManager, abTestsConfigManager, analytics), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AbTestExample get() {
    return provideInstance(module, abTestsManagerProvider, abTestsConfigManagerProvider, analyticsProvider);
  }
}
