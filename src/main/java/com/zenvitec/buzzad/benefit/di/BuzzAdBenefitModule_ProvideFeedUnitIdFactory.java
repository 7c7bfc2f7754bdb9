/*
 * Dagger factory that supplies a feed unit id string, derived from BuzzAdBenefitConfig by
 * BuzzAdBenefitModule.provideFeedUnitId.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class BuzzAdBenefitModule_ProvideFeedUnitIdFactory implements Factory<String> {
  private final Provider<BuzzAdBenefitConfig> configProvider;

  public BuzzAdBenefitModule_ProvideFeedUnitIdFactory(Provider<BuzzAdBenefitConfig> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  @Nullable
  public String get() {
    // Config is resolved from its provider on each call. A null id passes through unchecked
    // because the binding is nullable.
    return provideFeedUnitId(configProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideFeedUnitIdFactory create(
      Provider<BuzzAdBenefitConfig> configProvider) {
    return new BuzzAdBenefitModule_ProvideFeedUnitIdFactory(configProvider);
  }

  @Nullable
  public static String provideFeedUnitId(BuzzAdBenefitConfig config) {
    return BuzzAdBenefitModule.INSTANCE.provideFeedUnitId(config);
  }
}
