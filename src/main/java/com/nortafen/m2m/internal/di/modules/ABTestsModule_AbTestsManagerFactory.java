/*
 * Supplies AbTestsManager objects by reading a LocalData from its provider and passing it to
 * ABTestsModule.abTestsManager. get calls provideInstance, which resolves the LocalData and then
 * calls proxyAbTestsManager. The result is not stored, so each get reaches the module method
 * again.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.data.LocalData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ABTestsModule_AbTestsManagerFactory implements Factory<AbTestsManager> {
  private final ABTestsModule module;

  private final Provider<LocalData> localDataProvider;

  public ABTestsModule_AbTestsManagerFactory(ABTestsModule module, Provider<LocalData> localDataProvider) {
    this.module = module;
    this.localDataProvider = localDataProvider;
  }

  public static ABTestsModule_AbTestsManagerFactory create(ABTestsModule module, Provider<LocalData> localDataProvider) {
    return new ABTestsModule_AbTestsManagerFactory(module, localDataProvider);
  }

  /**
   * Static entry point that needs only the module and the LocalData provider.
   */
  public static AbTestsManager provideInstance(ABTestsModule module, Provider<LocalData> localDataProvider) {
    return proxyAbTestsManager(module, localDataProvider.get());
  }

  public static AbTestsManager proxyAbTestsManager(ABTestsModule instance, LocalData localData) {
    // checkNotNull turns a null return into a NullPointerException with the given message, so get
    // never returns null.
    return Preconditions.checkNotNull(instance.abTestsManager(localData), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AbTestsManager get() {
    return provideInstance(module, localDataProvider);
  }
}
