/*
 * Supplies AbTestsConfigManager objects by taking an AbTestsManager from its provider and passing
 * it to ABTestsModule.abTestsConfigManager. Each get call goes through provideInstance and
 * proxyAbTestsConfigManager. Because the factory stores no result, every call resolves the manager
 * afresh and calls the module again.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ABTestsModule_AbTestsConfigManagerFactory implements Factory<AbTestsConfigManager> {
  private final ABTestsModule module;

  /**
   * Read on every get and never at construction, so the manager is not resolved until a config
   * manager is requested.
   */
  private final Provider<AbTestsManager> abTestsManagerProvider;

  public ABTestsModule_AbTestsConfigManagerFactory(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider) {
    this.module = module;
    this.abTestsManagerProvider = abTestsManagerProvider;
  }

  public static ABTestsModule_AbTestsConfigManagerFactory create(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider) {
    return new ABTestsModule_AbTestsConfigManagerFactory(module, abTestsManagerProvider);
  }

  public static AbTestsConfigManager provideInstance(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider) {
    return proxyAbTestsConfigManager(module, abTestsManagerProvider.get());
  }

  public static AbTestsConfigManager proxyAbTestsConfigManager(ABTestsModule instance, AbTestsManager abTestsManager) {
    // A null from the module becomes a NullPointerException with this message, so callers of get
    // never see null.
    return Preconditions.checkNotNull(instance.abTestsConfigManager(abTestsManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AbTestsConfigManager get() {
    return provideInstance(module, abTestsManagerProvider);
  }
}
