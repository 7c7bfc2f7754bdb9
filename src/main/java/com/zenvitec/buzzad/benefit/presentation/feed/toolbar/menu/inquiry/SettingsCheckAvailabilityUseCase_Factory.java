/*
 * Dagger factory for SettingsCheckAvailabilityUseCase: each get or newInstance call builds a new
 * use case with no arguments, and create returns a single shared factory.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry;

import dagger.internal.Factory;

public final class SettingsCheckAvailabilityUseCase_Factory implements Factory<SettingsCheckAvailabilityUseCase> {
  @Override
  public SettingsCheckAvailabilityUseCase get() {
    return newInstance();
  }

  public static SettingsCheckAvailabilityUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SettingsCheckAvailabilityUseCase newInstance() {
    return new SettingsCheckAvailabilityUseCase();
  }

  /**
   * Loaded only on first access to INSTANCE, so the shared factory is created lazily and once.
   */
  private static final class InstanceHolder {
    private static final SettingsCheckAvailabilityUseCase_Factory INSTANCE = new SettingsCheckAvailabilityUseCase_Factory();
  }
}
