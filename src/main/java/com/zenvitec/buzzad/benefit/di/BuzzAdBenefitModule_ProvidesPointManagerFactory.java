/*
 * Dagger factory that obtains a PointManager from BuzzAdBenefitModule.providesPointManager, taking
 * the whole BuzzAdBenefitBaseComponent as its single input.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.point.PointManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class BuzzAdBenefitModule_ProvidesPointManagerFactory implements Factory<PointManager> {
  private final Provider<BuzzAdBenefitBaseComponent> componentProvider;

  public BuzzAdBenefitModule_ProvidesPointManagerFactory(
      Provider<BuzzAdBenefitBaseComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  @Nullable
  public PointManager get() {
    // The component is fetched on each call. A null PointManager from the module is returned
    // unchecked, as the nullable annotation allows.
    return providesPointManager(componentProvider.get());
  }

  public static BuzzAdBenefitModule_ProvidesPointManagerFactory create(
      Provider<BuzzAdBenefitBaseComponent> componentProvider) {
    return new BuzzAdBenefitModule_ProvidesPointManagerFactory(componentProvider);
  }

  @Nullable
  public static PointManager providesPointManager(BuzzAdBenefitBaseComponent component) {
    return BuzzAdBenefitModule.INSTANCE.providesPointManager(component);
  }
}
