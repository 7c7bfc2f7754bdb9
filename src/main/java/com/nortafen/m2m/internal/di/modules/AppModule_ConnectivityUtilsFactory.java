/*
 * Supplies ConnectivityUtils by calling AppModule.connectivityUtils on every get, routed through
 * provideInstance and proxyConnectivityUtils. The proxy throws NullPointerException with its
 * message when the module returns null, and no result is cached here.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.util.ConnectivityUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConnectivityUtilsFactory implements Factory<ConnectivityUtils> {
  private final AppModule module;

  public AppModule_ConnectivityUtilsFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ConnectivityUtilsFactory create(AppModule module) {
    return new AppModule_ConnectivityUtilsFactory(module);
  }

  public static ConnectivityUtils provideInstance(AppModule module) {
    return proxyConnectivityUtils(module);
  }

  /**
   * Static so callers holding the module can obtain the value without a factory instance.
   */
  public static ConnectivityUtils proxyConnectivityUtils(AppModule instance) {
    return Preconditions.checkNotNull(instance.connectivityUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ConnectivityUtils get() {
    return provideInstance(module);
  }
}
