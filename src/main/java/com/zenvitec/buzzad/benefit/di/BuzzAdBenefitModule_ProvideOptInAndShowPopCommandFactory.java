/*
 * Dagger factory for an OptInAndShowCommand built from config, a DataStore and a Context by
 * BuzzAdBenefitModule.provideOptInAndShowPopCommand. Each get() resolves all three providers and
 * forwards their values. A null return is allowed because the binding is nullable.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class BuzzAdBenefitModule_ProvideOptInAndShowPopCommandFactory implements Factory<OptInAndShowCommand> {
  private final Provider<BuzzAdBenefitConfig> configProvider;

  private final Provider<DataStore> storeProvider;

  private final Provider<Context> contextProvider;

  public BuzzAdBenefitModule_ProvideOptInAndShowPopCommandFactory(
      Provider<BuzzAdBenefitConfig> configProvider, Provider<DataStore> storeProvider,
      Provider<Context> contextProvider) {
    this.configProvider = configProvider;
    this.storeProvider = storeProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  @Nullable
  public OptInAndShowCommand get() {
    // Arguments are resolved left to right (config, store, context) in the same order as the
    // module method's parameters.
    return provideOptInAndShowPopCommand(configProvider.get(), storeProvider.get(), contextProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideOptInAndShowPopCommandFactory create(
      Provider<BuzzAdBenefitConfig> configProvider, Provider<DataStore> storeProvider,
      Provider<Context> contextProvider) {
    // Holds the providers only; nothing is created until get() is called.
    return new BuzzAdBenefitModule_ProvideOptInAndShowPopCommandFactory(configProvider, storeProvider, contextProvider);
  }

  @Nullable
  public static OptInAndShowCommand provideOptInAndShowPopCommand(BuzzAdBenefitConfig config,
      DataStore store, Context context) {
    return BuzzAdBenefitModule.INSTANCE.provideOptInAndShowPopCommand(config, store, context);
  }
}
