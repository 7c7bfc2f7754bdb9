/*
 * Supplies the Context returned by AppModule.appContext, going from get through provideInstance to
 * proxyAppContext. proxyAppContext calls the module on every request and throws
 * NullPointerException if it returns null.
 */
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_AppContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_AppContextFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_AppContextFactory create(AppModule module) {
    return new AppModule_AppContextFactory(module);
  }

  /**
   * Needs no providers, since appContext takes no arguments.
   */
  public static Context provideInstance(AppModule module) {
    return proxyAppContext(module);
  }

  public static Context proxyAppContext(AppModule instance) {
    return Preconditions.checkNotNull(instance.appContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }
}
