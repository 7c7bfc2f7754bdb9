/*
 * Supplies DebugUtils by calling AppModule.debugUtils each time get runs, through provideInstance
 * and proxyDebugUtils, with no stored result.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.util.DebugUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_DebugUtilsFactory implements Factory<DebugUtils> {
  private final AppModule module;

  public AppModule_DebugUtilsFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_DebugUtilsFactory create(AppModule module) {
    return new AppModule_DebugUtilsFactory(module);
  }

  public static DebugUtils provideInstance(AppModule module) {
    return proxyDebugUtils(module);
  }

  public static DebugUtils proxyDebugUtils(AppModule instance) {
    // A null from the module is turned into a NullPointerException with this message, so get never
    // hands out null.
    return Preconditions.checkNotNull(instance.debugUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DebugUtils get() {
    return provideInstance(module);
  }
}
