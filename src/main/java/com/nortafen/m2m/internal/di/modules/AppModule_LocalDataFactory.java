/*
 * Supplies LocalData by calling AppModule.localData on each get, through provideInstance and
 * proxyLocalData. The factory holds only the module and keeps no produced value.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.data.LocalData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_LocalDataFactory implements Factory<LocalData> {
  private final AppModule module;

  public AppModule_LocalDataFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_LocalDataFactory create(AppModule module) {
    return new AppModule_LocalDataFactory(module);
  }

  public static LocalData provideInstance(AppModule module) {
    return proxyLocalData(module);
  }

  public static LocalData proxyLocalData(AppModule instance) {
    // Throws NullPointerException with this message when the module's localData returns null.
    return Preconditions.checkNotNull(instance.localData(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocalData get() {
    return provideInstance(module);
  }
}
