/*
 * Dagger factory that produces the NavigateCommand for the feed from BuzzAdBenefitConfig,
 * delegating to the BuzzAdBenefitModule singleton.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.presentation.navigation.NavigateCommand;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class BuzzAdBenefitModule_ProvideNavigateToFeedCommandFactory implements Factory<NavigateCommand> {
  private final Provider<BuzzAdBenefitConfig> configProvider;

  public BuzzAdBenefitModule_ProvideNavigateToFeedCommandFactory(
      Provider<BuzzAdBenefitConfig> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  @Nullable
  public NavigateCommand get() {
    // The config provider is consulted on every get(). Whatever the module returns, null included,
    // is handed back as is.
    return provideNavigateToFeedCommand(configProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideNavigateToFeedCommandFactory create(
      Provider<BuzzAdBenefitConfig> configProvider) {
    return new BuzzAdBenefitModule_ProvideNavigateToFeedCommandFactory(configProvider);
  }

  @Nullable
  public static NavigateCommand provideNavigateToFeedCommand(BuzzAdBenefitConfig config) {
    // A static entry point that generated code can use without a factory instance.
    return BuzzAdBenefitModule.INSTANCE.provideNavigateToFeedCommand(config);
  }
}
